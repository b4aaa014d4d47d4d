/*
 * Shows the end-of-level screen: it reads the score from the "score" preferences and displays it,
 * plays a finish sound once, and sets up a banner and a LevelController. Four buttons lead to the
 * main menu, a replay of GamePlayActivity, the more-apps screen and a rate dialog. Replay also
 * sets "time" in the "timer" preferences to 0, which GamePlayActivity.onResume reads back as its
 * progress. onDestroy stops the Volley queue and releases the sound, and the back key is consumed
 * so it cannot leave the screen.
 */
package com.lanbera.testmod.levels;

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

import banner.BannerListener;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lanbera.testmod.R;
import com.lanbera.testmod.menu.MainMenuActivity;
import com.lanbera.testmod.menu.MoreAppsActivity;
import com.lanbera.testmod.pr.BannerPromote;

import listeners.LevelEventListener;

import navigation.ActivityNavigator;

import callbacks.RateSubmitListener;

import controller.LevelController;

public class LevelCompleteActivity extends Activity {

    public ImageView menuButton, replyButton, moreAppsButton, rateButton;
    public SharedPreferences.Editor prefsEditor;
    public LevelController adManager;
    public int score = 0;
    public MediaPlayer mediaPlayer;
    public RequestQueue requestQueue;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lc_);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Created here and stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(this);
        menuButton = findViewById(R.id.menu);
        replyButton = findViewById(R.id.reply);
        rateButton = findViewById(R.id.rate);
        moreAppsButton = findViewById(R.id.moreapps);
        new Dialog(this);
        BannerPromote banner = findViewById(R.id.banner_view);
        banner.setOnBannerListener(new BannerListener());
        adManager = new LevelController(this);
        // The controller is set up in this order: initialize, configure, count set to 5, prepare,
        // start; its listener is attached only after start.
        adManager.initialize();
        adManager.configure();
        adManager.count = 5;
        adManager.prepare();
        adManager.start();
        adManager.listener = new LevelEventListener();
        // Editor for the "timer" file from which GamePlayActivity reads "time" on resume.
        prefsEditor = getSharedPreferences("timer", Context.MODE_PRIVATE).edit();
        SharedPreferences prefs = getSharedPreferences("score", MODE_PRIVATE);
        // 0 when no score has been stored in the "score" file.
        score = prefs.getInt("score", 0);
        TextView scoreText = findViewById(R.id.tvScore);
        scoreText.setText(String.valueOf(score));
        mediaPlayer = MediaPlayer.create(this, R.raw.level_finish_completed);
        // Not looping, so the finish sound plays once.
        mediaPlayer.setLooping(false);
        mediaPlayer.start();
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent menuIntent = new Intent(getApplicationContext(), MainMenuActivity.class);
                startActivity(menuIntent);
            }
        });
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.INSTANCE.open(LevelCompleteActivity.this,
                        GamePlayActivity.class);
                // commit writes synchronously, so the zero is stored before this handler returns,
                // ahead of the new GamePlayActivity reading it in onResume on the same main
                // thread.
                prefsEditor.putInt("time", 0);
                prefsEditor.commit();
            }
        });
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent moreAppsIntent = new Intent(getApplicationContext(), MoreAppsActivity.class);
                startActivity(moreAppsIntent);
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog rateusDialog = new Dialog(LevelCompleteActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                rateusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so the back key and outside taps leave it open; Later and the
                // close icon dismiss it.
                rateusDialog.setCancelable(false);
                rateusDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                rateusDialog.setContentView(R.layout.rateusdialog);
                final AppCompatButton submitButton = rateusDialog.findViewById(R.id.submit);
                final RatingBar ratingBar = rateusDialog.findViewById(R.id.ratingbar);
                final TextView laterButton = rateusDialog.findViewById(R.id.tvLater);
                final AppCompatImageView closeButton = rateusDialog.findViewById(R.id.ivClose);
                laterButton.setOnClickListener(new ResultRateLaterListener(rateusDialog));
                closeButton.setOnClickListener(new ResultRateCloseListener(rateusDialog));
                submitButton.setOnClickListener(new RateSubmitListener(this, ratingBar, rateusDialog));
                rateusDialog.show();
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

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
