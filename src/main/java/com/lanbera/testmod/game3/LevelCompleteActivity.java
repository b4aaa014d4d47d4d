/*
 * Shows the end-of-level screen: it plays a finish sound once, displays the score stored under
 * "score" in the "score" preferences, and offers menu, replay, more-apps and rate buttons. The
 * LevelController goes through initialize, configure, prepare and start, with count set to 5
 * before prepare, and its listener is attached after start. Replay opens GamePlayActivity and
 * resets the saved progress in the "timer" preferences. onDestroy stops the Volley request queue
 * and releases the sound.
 */
package com.lanbera.testmod.game3;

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

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import banner.BannerListener;
import com.safedk.android.utils.Logger;
import com.lanbera.testmod.R;
import com.lanbera.testmod.menu.MainMenuActivity;
import com.lanbera.testmod.menu.MoreAppsActivity;
import com.lanbera.testmod.pr.BannerPromote;

import listeners.LevelEventListener;

import controller.LevelController;

import navigation.ActivityNavigator;

import callbacks.RateSubmitListener;

public class LevelCompleteActivity extends Activity {
    public int score = 0;
    public LevelController levelController;
    public ImageView menuButton;
    public ImageView replyButton;
    public ImageView rateButton;
    public ImageView moreAppsButton;
    public MediaPlayer levelSound;
    /**
     * Created in onCreate and stopped in onDestroy.
     */
    public RequestQueue requestQueue;
    /**
     * Editor on the "timer" preferences, the same file GamePlayActivity saves its progress to.
     */
    public SharedPreferences.Editor prefsEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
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

        levelController = new LevelController(this);
        levelController.initialize();
        levelController.configure();
        levelController.count = 5;
        levelController.prepare();
        levelController.start();
        levelController.listener = new LevelEventListener();

        prefsEditor = getSharedPreferences("timer", MODE_PRIVATE).edit();
        // Falls back to 0 when no score has been stored.
        score = getSharedPreferences("score", Context.MODE_PRIVATE).getInt("score", 0);

        TextView scoreText = findViewById(R.id.tvScore);
        scoreText.setText(String.valueOf(score));

        // Plays once because looping is off; onDestroy releases it.
        levelSound = MediaPlayer.create(this, R.raw.level_finish_completed);
        levelSound.setLooping(false);
        levelSound.start();
        // Menu and more-apps go through startActivityLogged, with intents built from the
        // application context.
        menuButton.setOnClickListener(view -> startActivityLogged(LevelCompleteActivity.this, new Intent(getApplicationContext(), MainMenuActivity.class)));
        replyButton.setOnClickListener(view -> {
            ActivityNavigator.INSTANCE.open(LevelCompleteActivity.this, GamePlayActivity.class);
            // Writing 0 to "time" and committing it synchronously makes the replayed level load
            // progress 0 rather than the value saved at the last pause.
            prefsEditor.putInt("time", 0);
            prefsEditor.commit();
        });
        moreAppsButton.setOnClickListener(view -> startActivityLogged(LevelCompleteActivity.this, new Intent(getApplicationContext(), MoreAppsActivity.class)));
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the same non-cancelable rate dialog as the play screen, but wires the
                // Level listeners to its later and close controls.
                Dialog dialog = new Dialog(LevelCompleteActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                dialog.setContentView(R.layout.rateusdialog);

                AppCompatButton yes = dialog.findViewById(R.id.submit);
                RatingBar ratingBar = dialog.findViewById(R.id.ratingbar);
                TextView no = dialog.findViewById(R.id.tvLater);
                AppCompatImageView close = dialog.findViewById(R.id.ivClose);
                no.setOnClickListener(new LevelLaterListener(dialog));
                close.setOnClickListener(new LevelCloseListener(dialog));
                // Here this is the anonymous click listener, which RateSubmitListener receives
                // along with the rating bar and dialog.
                yes.setOnClickListener(new RateSubmitListener(this, ratingBar, dialog));
                dialog.show();
            }
        });
    }

    // Logs the call before starting the activity; a null intent is ignored.
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue's dispatcher threads and the finish sound are freed with the screen.
        requestQueue.stop();
        levelSound.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it does not leave this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
