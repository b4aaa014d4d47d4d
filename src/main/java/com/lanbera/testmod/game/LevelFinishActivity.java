/*
 * Shows the level-complete screen. It plays a finish sound once, shows the score stored under
 * "score" in the "score" preferences, and sets up a LevelController and a promo banner. It offers
 * menu, replay, more-apps and rate buttons. Replay reopens GamePlayActivity and sets the saved
 * step count in the "timer" preferences to 0, so the next game starts from the beginning. The
 * request queue and the sound player made in onCreate are freed in onDestroy, and the back key
 * does nothing on this screen.
 */
package com.lanbera.testmod.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import listeners.LevelEventListener;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import banner.BannerListener;
import com.lanbera.testmod.R;
import com.lanbera.testmod.menu.MainMenuActivity;
import com.lanbera.testmod.menu.MoreAppsActivity;
import com.lanbera.testmod.pr.BannerPromote;

import navigation.ActivityNavigator;

import callbacks.RateSubmitListener;

import controller.LevelController;

public class LevelFinishActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lc_);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Kept in a field so onDestroy can stop it; this class adds no requests to it.
        requestQueue = Volley.newRequestQueue(this);
        rateButton = findViewById(R.id.rate);
        menuButton = findViewById(R.id.menu);
        replyButton = findViewById(R.id.reply);
        moreAppsButton = findViewById(R.id.moreapps);
        new Dialog(this);

        BannerPromote bannerPromote = findViewById(R.id.banner_view);

        // Banner events go to a fresh BannerListener.
        bannerPromote.setOnBannerListener(new BannerListener());

        // The controller is built around this activity and driven in a fixed order: initialize,
        // configure, set count to 5, prepare, then start. Its listener is assigned only after
        // start.
        levelController = new LevelController(LevelFinishActivity.this);

        levelController.initialize();
        levelController.configure();

        levelController.count = 5;
        levelController.prepare();
        levelController.start();
        levelController.listener = new LevelEventListener();

        // Uses the same "timer" file and "time" key that GamePlayActivity saves its step count
        // under; replay writes 0 through this editor.
        this.prefsEditor = this.getSharedPreferences("timer", Context.MODE_PRIVATE).edit();

        SharedPreferences prefs = this.getSharedPreferences("score", Context.MODE_PRIVATE);
        // Falls back to 0 when no score was ever stored; this screen only displays it.
        score = prefs.getInt("score", 0);

        TextView scoreText = findViewById(R.id.tvScore);
        scoreText.setText(String.valueOf(score));

        mediaPlayer = MediaPlayer.create(this, R.raw.level_finish_completed);
        // With looping off, the finish sound plays once; the player is kept in a field so
        // onDestroy can release it.
        mediaPlayer.setLooping(false);
        mediaPlayer.start();


        // Menu and more apps use plain intents, while replay goes through ActivityNavigator.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainMenuActivity.class);
                startActivity(intent);
            }
        });

        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The reset is committed right after the game is opened. commit finishes before
                // this handler returns, so the new game reads progress 0 when it resumes.
                ActivityNavigator.INSTANCE.open(LevelFinishActivity.this, GamePlayActivity.class);
                prefsEditor.putInt("time", 0);
                prefsEditor.commit();
            }
        });
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MoreAppsActivity.class);
                startActivity(intent);
            }
        });


        // Builds the same non-cancelable dialog as the game screen's rate button, but closes it
        // through the FinishRate listeners.
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                final Dialog mSubmitScoreDialog = new Dialog(LevelFinishActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

                /** Removing the title from the popup dialog */
                mSubmitScoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                /** Disabling the back presses on the dialog */
                mSubmitScoreDialog.setCancelable(false);

                /** Making the dialog background transparent */
                mSubmitScoreDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                /** Setting the layout xml for the popup */
                mSubmitScoreDialog.setContentView(R.layout.rateusdialog);


                /** Getting the reference from the popup layout xml */

                AppCompatButton btSubmit = mSubmitScoreDialog.findViewById(R.id.submit);
                RatingBar mRatingBar = mSubmitScoreDialog.findViewById(R.id.ratingbar);
                TextView tvLater = mSubmitScoreDialog.findViewById(R.id.tvLater);
                AppCompatImageView ivClose = mSubmitScoreDialog.findViewById(R.id.ivClose);
                // Later and close both only dismiss the dialog.
                tvLater.setOnClickListener(new FinishRateLaterListener(mSubmitScoreDialog));
                ivClose.setOnClickListener(new FinishRateCloseListener(mSubmitScoreDialog));

                /** Performing action when user submits the rating */
                btSubmit.setOnClickListener(new RateSubmitListener(this, mRatingBar, mSubmitScoreDialog));
                mSubmitScoreDialog.show();

            }
        });
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The queue's dispatcher threads and the finish sound are freed with the screen.
        requestQueue.stop();
        mediaPlayer.release();
    }

    /**
     * The back key is consumed, so it never leaves the finish screen; other keys get default
     * handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public int score = 0;
    public ImageView rateButton, menuButton, replyButton, moreAppsButton;
    public LevelController levelController;
    public MediaPlayer mediaPlayer;
    public RequestQueue requestQueue;

    public SharedPreferences.Editor prefsEditor;
}
