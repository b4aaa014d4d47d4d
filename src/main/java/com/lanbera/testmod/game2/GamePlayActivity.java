/*
 * Runs a tap game screen where four direction buttons animate a character, play a sound and raise
 * a tap count, while a background thread moves a 0 to 100 progress value against a level clock.
 * The worker thread raises the shared volatile progress and remainingTime fields and posts
 * ScoreUpdateRunnable to the main thread on each step. onPause halts the worker through paused,
 * saves progress under "time" in the "timer" preferences and keeps the remaining time. onResume
 * restores both and posts a new LevelTimerTask to run after the remaining time. onDestroy ends the
 * worker by clearing its thread reference.
 */
package com.lanbera.testmod.game2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.rebound.SpringSystem;
import com.lanbera.testmod.R;
import com.lanbera.testmod.menu.MainMenuActivity;

import decor.FloatingDecorView;

import navigation.ActivityNavigator;

import ads.AdManager;

import binding.GamePlayBinding2;

import callbacks.RateSubmitListener;
import tasks.GameStartRunnable;
import tasks.LevelTimerTask;
import tasks.ScoreUpdateRunnable;


public class GamePlayActivity extends AppCompatActivity implements View.OnTouchListener {
	public GamePlayBinding2 binding;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;

    public ImageView menuButton, rateButton;
    public ProgressBar progressBar;
    public TextView scoreText;
    public MediaPlayer clickSound;
    public GamePlayActivity context;

    /**
     * Number of direction-button taps, shown in scoreText by incrementScore.
     */
    public int clickCount = 0;
    /**
     * Shared with the worker thread, hence volatile; it runs from 0 to 100 and is saved to and
     * reloaded from the "time" preference across pause and resume.
     */
    public volatile int progress = 0;
    /**
     * Starting time in milliseconds. The worker takes 1620 from it per progress step, so after 10
     * steps it reads 145800.
     */
    public volatile int remainingTime = 162000;  // level time in milliseconds

    /**
     * All three handlers are created while the activity is built on the main thread, so they post
     * to the main looper; uiHandler carries the worker's per-step updates and timerHandler the
     * level timer.
     */
    public Handler uiHandler = new Handler();
    public Handler timerHandler = new Handler();
    public Handler idleHandler = new Handler();

    /**
     * Static, so it outlives this instance. onDestroy releases it and clears the reference, so
     * onResume then creates a new one.
     */
    public static MediaPlayer backgroundMusic;
    public int savedPosition = 0;

    public LevelTimerTask levelTimer;
    /**
     * Set by onPause to end the worker's inner stepping loop, and cleared by onResume.
     */
    public volatile boolean paused = false;
    /**
     * Copy of remainingTime taken at pause; it stays 0 until the first pause, so the first
     * onResume keeps the initial 162000.
     */
    public int pausedRemaining;

    public ProgressWorker worker;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = GamePlayBinding2.inflate(getLayoutInflater());
        setContentView(binding.getRoot());


        // === PREFERENCES ===
        prefs = getSharedPreferences("timer", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        context=this;

        new Dialog(context);

        // === Floating decor view, added once to the content view ===
        ViewGroup content = findViewById(android.R.id.content);
        // The id is looked up first so the decor view is added only when the content view does not
        // already hold one; a null result also fails the instanceof test.
        View decorView = content.findViewById(R.id.floating_decor);
        if (!(decorView instanceof FloatingDecorView)) {
            View floatingDecor = new FloatingDecorView(this);
            floatingDecor.setId(R.id.floating_decor);
            content.addView(floatingDecor);
        }

        SpringSystem.create();

        // === Find views ===
        menuButton = findViewById(R.id.menu);
        rateButton = findViewById(R.id.rate);
        progressBar = findViewById(R.id.seekbar);
        new Dialog(this);

        progressBar.setProgress(0);

        scoreText = findViewById(R.id.tvScore1);

        // === Animations ===
        AnimationUtils.loadAnimation(this, R.anim.scale_up);
        AnimationUtils.loadAnimation(this, R.anim.scale_down);
        AnimationUtils.loadAnimation(this, R.anim.scale_up2);
        AnimationUtils.loadAnimation(this, R.anim.scale_down2);

        AdManager.load(this);
        AdManager.load(this);


        // === TOUCH LISTENERS ===
        binding.buttonRight.setOnTouchListener(this);
        binding.buttonLeft.setOnTouchListener(this);
        binding.buttonUp.setOnTouchListener(this);
        binding.buttonDown.setOnTouchListener(this);
        // === MENU BUTTON ===
		menuButton.setOnClickListener(v -> ActivityNavigator.INSTANCE.open(this, MainMenuActivity.class));

        // === RATE BUTTON ===
        rateButton.setOnClickListener(v -> {
            // The dialog is not cancelable, so back presses and outside taps leave it open; Later
            // and the close icon dismiss it, and the submit listener is given the dialog.
            Dialog dialog1 = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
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

		// === CLICKS ===
		binding.buttonRight.setOnClickListener(v -> incrementScore());
		binding.buttonLeft.setOnClickListener(v -> incrementScore());
		binding.buttonUp.setOnClickListener(v -> incrementScore());
		binding.buttonDown.setOnClickListener(v -> incrementScore());

        // === START IDLE LOGIC ===
		playIdleAnimation();

        // === Start Worker ===
        worker = new ProgressWorker();
        worker.stopped = false;
        worker.thread = new Thread(worker);
        worker.thread.start();

    }

    // === DESTROY ===
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops and releases it, playing or already paused by onPause.
        if (backgroundMusic != null) {
            backgroundMusic.stop();
            backgroundMusic.release();
            backgroundMusic = null;
        }
        if (clickSound != null) clickSound.release();
        // Clearing the thread ends the worker's loop; the interrupt cuts its sleep short.
        worker.thread.interrupt();
        worker.thread = null;
    }

    // === KEY HANDLING ===
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so it neither finishes the activity nor reaches the default
        // handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called at start and whenever a direction button is released.
     */
    public final void playIdleAnimation() {
		binding.imageCharacter.setAnimation(R.raw.twilight_idle);
		binding.imageCharacter.playAnimation();
	}


    // === INCREMENT SCORE ===
    public void incrementScore() {
        Log.e("TAG", "1: " + "1");
        Log.e("TAG", "2: " + clickCount);
        clickCount++;
        Log.e("TAG", "3: " + clickCount);
        Log.e("TAG", "4: " + clickCount);
        scoreText.setText(String.valueOf(clickCount));
    }

    // === ON PAUSE ===
    @Override
    public final void onPause() {
        super.onPause();
        idleHandler.removeCallbacks(null);
        if (backgroundMusic != null) {
            backgroundMusic.pause();
            savedPosition = backgroundMusic.getCurrentPosition();
        }
        // stopped moves the worker into its 100 ms poll, but the inner stepping loop only ends
        // once paused is set below.
        worker.stopped = true;

        // Saved so onResume can continue it: pausing at 37 stores 37, and after resume the worker
        // goes on with 38.
        prefsEditor.putInt("time", progress);
        prefsEditor.commit();
        prefsEditor.apply();

        paused = true;
        // Kept for onResume; after 25 steps this is 162000 - 25 × 1620 = 121500.
        pausedRemaining = remainingTime;

        // Cancels the pending level timer so it cannot run while paused; onResume posts a new one.
        timerHandler.removeCallbacks(levelTimer);
    }

    // === ON RESUME ===
    @Override
    public final void onResume() {
        super.onResume();
        // A surviving music player resumes from the position saved in onPause; with none,
        // GameStartRunnable is posted to the main looper to run after this callback.
        if (backgroundMusic != null) {
            backgroundMusic.seekTo(savedPosition);
            backgroundMusic.start();
        } else {
			new Handler(Looper.getMainLooper()).postDelayed(new GameStartRunnable(this), 1);
		}

        // Clearing stopped and paused lets the worker step again; the interrupt cuts short its 100
        // ms poll sleep so it notices sooner.
        worker.stopped = false;
        if (worker.thread != null) {
            worker.thread.interrupt();
        }

        paused = false;
        // Reads the saved progress, or 0 when nothing was stored; the replay button in
        // LevelCompleteActivity writes 0 here.
        progress = prefs.getInt("time", 0);
        if (pausedRemaining != 0) {
            remainingTime = pausedRemaining;
        } // Resume

        Log.d("TAG", "gotoLevel: " + remainingTime);

		// A new timer task is posted on each resume with the time left, for example 121500 ms
		// after 25 steps.
		levelTimer = new LevelTimerTask(this);
		timerHandler.postDelayed(levelTimer, remainingTime);


        if (pausedRemaining != 0) {
            remainingTime = pausedRemaining; // Resume from where left
        }
    }

    // === Progress worker ===
    public final class ProgressWorker implements Runnable {
        /**
         * Checked only in the outer loop; the inner stepping loop watches the activity's paused
         * flag instead.
         */
        public volatile boolean stopped = false;
        /**
         * Set by onCreate before the thread starts and nulled by onDestroy, which ends the outer
         * loop in run.
         */
        public volatile Thread thread;

        @Override
        public void run() {
            // Runs until onDestroy clears thread. It polls every 100 ms while stopped and
            // otherwise steps progress up to 100.
            while (thread != null) {
                if (stopped) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ignored) {
                    }
                } else {
                    // Stops at 100 or when paused; each step posts ScoreUpdateRunnable through
                    // uiHandler, because views must be updated on the main thread.
                    while (progress < 100 && !paused) {
                        progress++;
                        // One step removes the 1620 ms it sleeps, so 100 steps take about 162 s,
                        // matching the 162000 start.
                        remainingTime -= 1620;
                        Log.d("TAG", "doUnitOfWork: " + progress);
						uiHandler.post(new ScoreUpdateRunnable(GamePlayActivity.this));
                        try {
                            Thread.sleep(1620);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Picks the animation, sound and normal button image by view id; any view other than right,
     * left or up is treated as the down button.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int animationRes, soundRes, imageRes;
        if (v.getId() == R.id.buttonRight) {
            animationRes = R.raw.twilight_right;
            soundRes = R.raw.dusky_right;
            imageRes=R.drawable.fall_right;
        } else if (v.getId() == R.id.buttonLeft) {
            animationRes = R.raw.twilight_left;
            soundRes = R.raw.dusky_left;
            imageRes=R.drawable.fall_left;
        } else if (v.getId() == R.id.buttonUp) {
            animationRes = R.raw.twilight_up;
            soundRes = R.raw.dusky_up;
            imageRes=R.drawable.fall_up;
        } else {
            animationRes = R.raw.twilight_down;
            soundRes = R.raw.dusky_down;
            imageRes=R.drawable.fall_down;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Stop idle and play move animation
			binding.imageCharacter.setAnimation(animationRes);
			binding.imageCharacter.playAnimation();

			// Play sound
			if (clickSound != null) {
				clickSound.release();
				clickSound = null;
			}
			try {
				clickSound = MediaPlayer.create(context, soundRes);
				clickSound.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
            // The pressed button shows its clicked image and the other three are reset, so only
            // one button looks pressed.
            if (imageRes == R.drawable.fall_right) {
                binding.buttonRight.setImageResource(R.drawable.right_clicked);
                binding.buttonLeft.setImageResource(R.drawable.fall_left);
                binding.buttonUp.setImageResource(R.drawable.fall_up);
                binding.buttonDown.setImageResource(R.drawable.fall_down);
            } else if (imageRes == R.drawable.fall_left) {
                binding.buttonRight.setImageResource(R.drawable.fall_right);
                binding.buttonLeft.setImageResource(R.drawable.left_clicked);
                binding.buttonUp.setImageResource(R.drawable.fall_up);
                binding.buttonDown.setImageResource(R.drawable.fall_down);
            } else if (imageRes == R.drawable.fall_up) {
                binding.buttonRight.setImageResource(R.drawable.fall_right);
                binding.buttonLeft.setImageResource(R.drawable.fall_left);
                binding.buttonUp.setImageResource(R.drawable.up_clicked);
                binding.buttonDown.setImageResource(R.drawable.fall_down);
            } else {
                binding.buttonRight.setImageResource(R.drawable.fall_right);
                binding.buttonLeft.setImageResource(R.drawable.fall_left);
                binding.buttonUp.setImageResource(R.drawable.fall_up);
                binding.buttonDown.setImageResource(R.drawable.down_clicked);
            }
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            // On release the idle animation returns and every button shows its normal image.
            playIdleAnimation();
            binding.buttonRight.setImageResource(R.drawable.fall_right);
            binding.buttonLeft.setImageResource(R.drawable.fall_left);
            binding.buttonUp.setImageResource(R.drawable.fall_up);
            binding.buttonDown.setImageResource(R.drawable.fall_down);
        }

        // Returning false leaves the event to the view, which then performs the click that calls
        // incrementScore.
        return false;
    }

}
