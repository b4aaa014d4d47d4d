/*
 * Shows the level-complete screen. It reads the score stored under "score" in the "score"
 * preferences, plays a finish sound once, and sets up the promotional banner and LevelController.
 * Its buttons open the main menu, replay GamePlayActivity after resetting its saved progress, open
 * the more-apps screen or show a rating dialog, and the back key is ignored.
 */
package com.lanbera.testmod.game2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lanbera.testmod.R;
import com.lanbera.testmod.menu.MainMenuActivity;
import com.lanbera.testmod.menu.MoreAppsActivity;
import com.lanbera.testmod.pr.BannerPromote;

import banner.BannerListener;

import listeners.LevelEventListener;

import navigation.ActivityNavigator;

import callbacks.RateSubmitListener;

import controller.LevelController;

public class LevelCompleteActivity extends Activity {

    public LevelController adManager;
    public ImageView menuButton, replyButton, rateButton, moreAppsButton;

    public SharedPreferences.Editor prefsEditor;
    public int score = 0;
    public MediaPlayer levelMusic;
    /**
     * Created in onCreate and stopped in onDestroy.
     */
    public RequestQueue requestQueue;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lc_);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        requestQueue = Volley.newRequestQueue(this);


        menuButton = findViewById(R.id.menu);
        replyButton = findViewById(R.id.reply);
        rateButton = findViewById(R.id.rate);
        moreAppsButton = findViewById(R.id.moreapps);


        new Dialog(this);
        BannerPromote bannerPromote = findViewById(R.id.banner_view);
        bannerPromote.setOnBannerListener(new BannerListener());


        // Controller setup
		adManager = new LevelController(this);
		adManager.initialize();
		adManager.configure();
		adManager.count = 5;
		adManager.prepare();
		adManager.start();
		adManager.listener = new LevelEventListener();

        // Preferences for timer reset
        SharedPreferences prefs = getSharedPreferences("timer", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Falls back to 0 when no score was stored.
        score = getSharedPreferences("score", MODE_PRIVATE).getInt("score", 0);
        TextView scoreText = findViewById(R.id.tvScore);
        scoreText.setText(String.valueOf(score));

        levelMusic = MediaPlayer.create(this, R.raw.level_finish_completed);
        // Plays once and is released in onDestroy.
        levelMusic.setLooping(false);
        levelMusic.start();


        // Menu button -> Go to main menu
        menuButton.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), MainMenuActivity.class));
        });


        // Reply button -> Replay level
        replyButton.setOnClickListener(v -> {
			ActivityNavigator.INSTANCE.open(LevelCompleteActivity.this, GamePlayActivity.class);
            // Resets the saved progress to 0 so the replayed level starts from the beginning;
            // commit writes at once, before the new activity's onResume reads the value on the
            // main thread after this handler returns.
            prefsEditor.putInt("time", 0);
            prefsEditor.commit();
        });

        // More Apps button
        moreAppsButton.setOnClickListener(v -> {
            startActivity(new Intent(getApplicationContext(), MoreAppsActivity.class));
        });

        // Rate button -> Open rating dialog
        rateButton.setOnClickListener(v -> {
            // Built the same way as the game screen's rating dialog; it cannot be cancelled, and
            // Later and the close icon dismiss it.
            Dialog dialog1 = new Dialog(LevelCompleteActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setCancelable(false);
            dialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog1.setContentView(R.layout.rateusdialog);

            AppCompatButton submit = dialog1.findViewById(R.id.submit);
            RatingBar ratingBar = dialog1.findViewById(R.id.ratingbar);
            TextView tvlater = dialog1.findViewById(R.id.tvLater);
            AppCompatImageView close = dialog1.findViewById(R.id.ivClose);

            tvlater.setOnClickListener(v1 -> dialog1.dismiss());
            close.setOnClickListener(v1 -> dialog1.dismiss());
            submit.setOnClickListener(new RateSubmitListener(this, ratingBar, dialog1));

            dialog1.show();
        });
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The queue's dispatcher threads and the finish sound are freed with the screen.
        requestQueue.stop();
        levelMusic.release();
    }

    // Disable back press
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the player leaves this screen through one of its buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
