/*
 * Runs one timed level on the main thread while a ScoreWorker thread counts progress from 0 to
 * 100, one step every 1620 ms, and posts each step back to the main thread through mainHandler.
 * Each of the four arrow buttons animates the character, plays its sound, highlights its own image
 * and adds one to the score. onPause stops the counting, stores progress under "time" in the
 * "timer" preferences, keeps the remaining time and cancels the pending LevelRunnable. onResume
 * restores both and posts a new LevelRunnable for the time that is left. The fields progress,
 * timeLeft and paused are shared between the worker and the main thread.
 */
package com.lanbera.testmod.levels;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.rebound.SpringSystem;
import com.lanbera.testmod.R;
import com.lanbera.testmod.menu.MainMenuActivity;

import decor.FloatingDecorView;

import navigation.ActivityNavigator;

import ads.AdManager;

import databinding.GamePlayBinding;

import callbacks.RateSubmitListener;
import v4.LevelRunnable;
import v4.ResumeRunnable;
import v4.ScoreUpdateRunnable;


public class GamePlayActivity extends AppCompatActivity implements View.OnTouchListener {
    public GamePlayBinding binding;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public TextView scoreText;
    /**
     * Tap count shown in scoreText; only incrementScore changes it, starting from 0, so the first
     * tap shows 1.
     */
    public int score = 0;
    /**
     * Level progress from 0 to 100, written by the worker thread and by onResume on the main
     * thread, hence volatile.
     */
    public volatile int progress = 0;
    /**
     * Milliseconds left in the level: 100 steps of 1620 ms make 162000, so it reaches 0 when
     * progress counts from 0 to 100.
     */
    public volatile int timeLeft = 162000;
    /**
     * These handlers are made with the activity on the main thread and so post to its looper;
     * mainHandler carries worker updates and delayHandler the level deadline.
     */
    public Handler mainHandler = new Handler();
    public Handler delayHandler = new Handler();
    public Handler idleHandler = new Handler();
    /**
     * Music position in milliseconds, taken in onPause and sought back to in onResume.
     */
    public int playbackPosition = 0;
    /**
     * Set in onPause and cleared in onResume; the worker reads it on its own thread to end a
     * counting run.
     */
    public volatile boolean paused = false;
    /**
     * timeLeft as it was at the last onPause; 0, the field default, means this instance has not
     * paused yet, so onResume keeps timeLeft as it is.
     */
    public int savedTimeLeft;
    /**
     * Self reference, used as the MediaPlayer context inside onTouch.
     */
    public GamePlayActivity activity;
    /**
     * Static, so one player is shared by every instance of this activity; onDestroy releases it,
     * playing or paused.
     */
    public static MediaPlayer backgroundMusic;
    /**
     * Player for the latest arrow sound; onTouch releases it before making the next one, so at
     * most one is held.
     */
    public MediaPlayer clickSound;
    public ProgressBar progressBar;
    /**
     * Deadline posted on delayHandler by onResume and removed by onPause, so it only counts down
     * while the screen is in front.
     */
    public LevelRunnable levelRunnable;
    public ImageView menuButton, rateButton;
    public ScoreWorker scoreWorker;

    public final void playIdleAnimation() {
        binding.imageCharacter.setAnimation(R.raw.pinkie_idle);
        binding.imageCharacter.playAnimation();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Inflated without a parent, so the returned root is the layout's own ConstraintLayout,
        // which is cast below.
        View view = getLayoutInflater().inflate(R.layout.activity_game_play4, null, false);
        ImageButton buttonDown = ViewBindings.findChildViewById(view, R.id.buttonDown);
        ImageButton buttonLeft = ViewBindings.findChildViewById(view, R.id.buttonLeft);
        ImageButton buttonRight = ViewBindings.findChildViewById(view, R.id.buttonRight);
        ImageButton buttonUp = ViewBindings.findChildViewById(view, R.id.buttonUp);
        LottieAnimationView imageCharacter = ViewBindings.findChildViewById(view, R.id.imageCharacter);
        // Every view of the layout must be present; the first missing one is reported
        int missingId = 0;
        if (ViewBindings.findChildViewById(view, R.id.bg1) == null) {
            missingId = R.id.bg1;
        } else if (buttonDown == null) {
            missingId = R.id.buttonDown;
        } else if (buttonLeft == null) {
            missingId = R.id.buttonLeft;
        } else if (buttonRight == null) {
            missingId = R.id.buttonRight;
        } else if (buttonUp == null) {
            missingId = R.id.buttonUp;
        } else if (ViewBindings.findChildViewById(view, R.id.hits) == null) {
            missingId = R.id.hits;
        } else if (imageCharacter == null) {
            missingId = R.id.imageCharacter;
        } else if (ViewBindings.findChildViewById(view, R.id.linearLayout) == null) {
            missingId = R.id.linearLayout;
        } else if (ViewBindings.findChildViewById(view, R.id.linearLayout1) == null) {
            missingId = R.id.linearLayout1;
        } else if (ViewBindings.findChildViewById(view, R.id.linearLayout2) == null) {
            missingId = R.id.linearLayout2;
        } else if (ViewBindings.findChildViewById(view, R.id.menu) == null) {
            missingId = R.id.menu;
        } else if (ViewBindings.findChildViewById(view, R.id.rate) == null) {
            missingId = R.id.rate;
        } else if (ViewBindings.findChildViewById(view, R.id.seekbar) == null) {
            missingId = R.id.seekbar;
        } else if (ViewBindings.findChildViewById(view, R.id.textViewScore) == null) {
            missingId = R.id.textViewScore;
        } else if (ViewBindings.findChildViewById(view, R.id.tvScore1) == null) {
            missingId = R.id.tvScore1;
        }
        if (missingId != 0) {
            // getResourceName turns the numeric id into its resource name, so the message names
            // the missing view.
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(missingId)));
        }
        ConstraintLayout layout = (ConstraintLayout) view;
        // The binding keeps the root and the five views the rest of the class uses through it;
        // menu, rate, seekbar and tvScore1 are looked up again by id below.
        binding = new GamePlayBinding(layout, buttonDown, buttonLeft, buttonRight, buttonUp, imageCharacter);
        setContentView(layout);
        // LevelCompleteActivity writes to this same "timer" file, setting "time" to 0 on replay so
        // the next run's progress starts at 0.
        prefs = getSharedPreferences("timer", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        activity = this;
        new Dialog(this);
        // Attach the floating decor view to the content only once
        ViewGroup content = findViewById(android.R.id.content);
        View floatingDecor = content.findViewById(R.id.floating_decor);
        if (!(floatingDecor instanceof FloatingDecorView)) {
            View decorView = new FloatingDecorView(this);
            decorView.setId(R.id.floating_decor);
            content.addView(decorView);
        }
        SpringSystem.create();
        menuButton = findViewById(R.id.menu);
        rateButton = findViewById(R.id.rate);
        progressBar = findViewById(R.id.seekbar);
        new Dialog(this);
        progressBar.setProgress(0);
        scoreText = findViewById(R.id.tvScore1);
        AnimationUtils.loadAnimation(this, R.anim.scale_up);
        AnimationUtils.loadAnimation(this, R.anim.scale_down);
        AnimationUtils.loadAnimation(this, R.anim.scale_up2);
        AnimationUtils.loadAnimation(this, R.anim.scale_down2);
        AdManager.load(this);
        AdManager.load(this);
        // Each arrow has both a touch and a click listener; onTouch returns false, so the tap
        // still reaches the click listener that adds to the score.
        binding.buttonRight.setOnTouchListener(this);
        binding.buttonLeft.setOnTouchListener(this);
        binding.buttonUp.setOnTouchListener(this);
        binding.buttonDown.setOnTouchListener(this);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back key is swallowed by onKeyDown, so this button is the way out of the
                // level.
                ActivityNavigator.INSTANCE.open(GamePlayActivity.this, MainMenuActivity.class);
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Full-screen dialog whose window background is made transparent so only the layout's
            // own drawing shows.
            final Dialog rateusDialog = new Dialog(GamePlayActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            rateusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the back key and taps outside leave it open; the Later text and
            // the close icon dismiss it.
            rateusDialog.setCancelable(false);
            rateusDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            rateusDialog.setContentView(R.layout.rateusdialog);
            final AppCompatButton submitButton = rateusDialog.findViewById(R.id.submit);
            final RatingBar ratingBar = rateusDialog.findViewById(R.id.ratingbar);
            final TextView laterButton = rateusDialog.findViewById(R.id.tvLater);
            final AppCompatImageView closeButton = rateusDialog.findViewById(R.id.ivClose);
            laterButton.setOnClickListener(new GameRateLaterListener(rateusDialog));
            closeButton.setOnClickListener(new GameRateCloseListener(rateusDialog));
            submitButton.setOnClickListener(new RateSubmitListener(this, ratingBar, rateusDialog));
            rateusDialog.show();
            }
        });
        binding.buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four arrow click listeners do the same thing: add one to the score.
                GamePlayActivity.incrementScore(GamePlayActivity.this);
            }
        });
        binding.buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GamePlayActivity.incrementScore(GamePlayActivity.this);
            }
        });
        binding.buttonUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GamePlayActivity.incrementScore(GamePlayActivity.this);
            }
        });
        binding.buttonDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                incrementScore(GamePlayActivity.this);
            }
        });
        // The character starts on the idle animation until an arrow is pressed.
        playIdleAnimation();
        // Start the score worker thread
        scoreWorker = new ScoreWorker();
        // The flag is cleared before start, so the first pass counts at once unless the activity's
        // own paused flag is already set.
        scoreWorker.paused = false;
        scoreWorker.thread = new Thread(scoreWorker);
        scoreWorker.thread.start();
    }

    /**
     * Adds one to activity.score, shows the new value in scoreText and returns it; a score of 4
     * becomes 5 and the text reads "5". It is called from the click listeners on the main thread,
     * where scoreText may be changed. The assignment after the pre-increment stores the same value
     * again.
     */
    public static int incrementScore(GamePlayActivity activity) {
        Log.e("TAG", "1: 1");
        Log.e("TAG", "2: " + activity.score);
        int incrementedScore = ++activity.score;
        Log.e("TAG", "3: " + incrementedScore);
        activity.score = incrementedScore;
        Log.e("TAG", "4: " + activity.score);
        activity.scoreText.setText(String.valueOf(activity.score));
        return incrementedScore;
    }

    /**
     * Background loop that runs until onDestroy clears thread; it only idles while paused and
     * counts progress up to 100 otherwise.
     */
    public final class ScoreWorker implements Runnable {
        /**
         * Cleared by onDestroy on the main thread; volatile so this loop sees null and exits.
         */
        public volatile Thread thread;
        /**
         * Set by onPause and cleared by onResume from the main thread; volatile for the same
         * reason.
         */
        public volatile boolean paused = false;
        @Override
        public void run() {
            while (thread != null) {
                if (paused) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // interrupted by onResume to continue at once
                    }
                } else {
                    // Stops at 100 or as soon as the activity pauses; each step adds 1 to progress
                    // and takes its 1620 ms off timeLeft.
                    while (progress < 100 && !GamePlayActivity.this.paused) {
                        progress++;
                        // Ten steps from the start leave progress at 10 and timeLeft at 162000 −
                        // 10 × 1620 = 145800.
                        timeLeft -= 1620;
                        Log.d("TAG", "doUnitOfWork: " + progress);
                        // Views may only be changed on the main thread, so each step is handed
                        // over as a ScoreUpdateRunnable rather than touching the UI here.
                        mainHandler.post(new ScoreUpdateRunnable(GamePlayActivity.this));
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
    public final void onDestroy() {
        super.onDestroy();
        // The static player is nulled after release so the null checks in onPause and onResume
        // skip it.
        if (backgroundMusic != null) {
            backgroundMusic.stop();
            backgroundMusic.release();
            backgroundMusic = null;
        }
        if (clickSound != null) clickSound.release();
        // Clearing the thread ends the worker's loop; the interrupt cuts its sleep short.
        scoreWorker.thread.interrupt();
        scoreWorker.thread = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        idleHandler.removeCallbacks(null);
        // Background music
        if (backgroundMusic != null) {
            backgroundMusic.pause();
            // The position is read after pausing, so onResume restarts from where playback
            // stopped.
            playbackPosition = backgroundMusic.getCurrentPosition();
        }
        // Pause the score worker when activity is not in the foreground
        scoreWorker.paused = true;
        // onResume reads this back as progress, so the stored value, not the in-memory one,
        // decides where counting continues.
        prefsEditor.putInt("time", progress);
        prefsEditor.commit();
        prefsEditor.apply();
        // The worker's counting loop sees this at its next check, at most one 1620 ms sleep later.
        paused = true;
        // Pausing after ten steps stores 145800 here.
        savedTimeLeft = timeLeft;
        // Removing the deadline keeps it from firing while paused; onResume posts a new one.
        delayHandler.removeCallbacks(levelRunnable);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Background music
        if (backgroundMusic != null) {
            backgroundMusic.seekTo(playbackPosition);
            backgroundMusic.start();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            // With no music player, a ResumeRunnable is posted to the main looper 1 ms later
            // instead of starting playback here.
            handler.postDelayed(new ResumeRunnable(this), 1);
        }
        // Resume the score worker when activity is in the foreground
        scoreWorker.paused = false;
        if (scoreWorker.thread != null) {
            // Wakes the worker from its 100 ms idle sleep so counting resumes without waiting; if
            // it is inside a 1620 ms step sleep instead, that step ends early.
            scoreWorker.thread.interrupt();
        }
        paused = false;
        // progress comes from the preferences while timeLeft comes from the in-memory
        // savedTimeLeft, so the two are restored from different places.
        progress = prefs.getInt("time", 0);
        // On the first resume savedTimeLeft is 0 and timeLeft stays 162000; after a pause at
        // 145800 the deadline below is posted 145800 ms out.
        if (savedTimeLeft != 0) {
            timeLeft = savedTimeLeft;
        }
        Log.d("TAG", "gotoLevel: " + timeLeft);
        levelRunnable = new LevelRunnable(this);
        // The LevelRunnable runs on the main thread once timeLeft ms pass without an onPause
        // removing it.
        delayHandler.postDelayed(levelRunnable, timeLeft);
        if (savedTimeLeft != 0) {
            timeLeft = savedTimeLeft;
        }
    }

    /**
     * Any view other than right, left and up falls to the down case. ACTION_DOWN plays that
     * arrow's character animation and sound and shows its pressed image with the other three
     * normal; ACTION_UP returns to idle with all four normal. Other actions, such as moves or
     * ACTION_CANCEL, change nothing. Returning false leaves the event to the button, so its click
     * listener still fires.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int animationRawId;
        int soundFileId;
        int arrowDrawableId;

        if (view.getId() == R.id.buttonRight) {
            animationRawId = R.raw.pinkie_right;
            soundFileId = R.raw.pinky_right;
            arrowDrawableId = R.drawable.fall_right;
        } else if (view.getId() == R.id.buttonLeft) {
            animationRawId = R.raw.pinkie_left;
            soundFileId = R.raw.pinky_left;
            arrowDrawableId = R.drawable.fall_left;
        } else if (view.getId() == R.id.buttonUp) {
            animationRawId = R.raw.pinkie_up;
            soundFileId = R.raw.pinky_up;
            arrowDrawableId = R.drawable.fall_up;
        } else {
            animationRawId = R.raw.pinkie_down;
            soundFileId = R.raw.pinky_down;
            arrowDrawableId = R.drawable.fall_down;
        }
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            binding.imageCharacter.setAnimation(animationRawId);
            binding.imageCharacter.playAnimation();
            if (clickSound != null) {
                // The previous player is released first, so quick repeated taps do not pile up
                // players.
                clickSound.release();
                clickSound = null;
            }
            try {
                // MediaPlayer.create returns null when no player can be made; start then throws,
                // and the catch lets the tap still highlight its arrow.
                clickSound = MediaPlayer.create(activity, soundFileId);
                clickSound.start();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // The pressed arrow gets its clicked image and the other three their normal one;
            // pressing up gives up_clicked on Up and fall_* on the rest.
            if (arrowDrawableId == R.drawable.fall_right) {
                binding.buttonRight.setImageResource(R.drawable.right_clicked);
                binding.buttonLeft.setImageResource(R.drawable.fall_left);
                binding.buttonUp.setImageResource(R.drawable.fall_up);
                binding.buttonDown.setImageResource(R.drawable.fall_down);
            } else if (arrowDrawableId == R.drawable.fall_left) {
                binding.buttonRight.setImageResource(R.drawable.fall_right);
                binding.buttonLeft.setImageResource(R.drawable.left_clicked);
                binding.buttonUp.setImageResource(R.drawable.fall_up);
                binding.buttonDown.setImageResource(R.drawable.fall_down);
            } else if (arrowDrawableId == R.drawable.fall_up) {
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
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            playIdleAnimation();
            binding.buttonRight.setImageResource(R.drawable.fall_right);
            binding.buttonLeft.setImageResource(R.drawable.fall_left);
            binding.buttonUp.setImageResource(R.drawable.fall_up);
            binding.buttonDown.setImageResource(R.drawable.fall_down);
        }
        return false;
    }

    /**
     * Returning true consumes the back key so it cannot close the level; other keys get the
     * default handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
