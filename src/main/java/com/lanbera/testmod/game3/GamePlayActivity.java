/*
 * Runs the timed play screen: four arrow buttons each add one point on click and, on touch, swap
 * the character's Lottie animation, play a sound and highlight the pressed arrow. A ProgressWorker
 * thread started in onCreate raises progress toward 100, taking 1620 ms off timeLeft per step and
 * posting a ScoreUpdateTask to the main thread each time. onPause suspends the worker, stores
 * progress under "time" in the "timer" preferences and removes the pending LevelTimerTask.
 * onResume reads progress back, restores timeLeft and posts a fresh LevelTimerTask delayed by the
 * remaining time. The static backgroundMusic player is paused, resumed or released along with
 * these lifecycle calls.
 */
package com.lanbera.testmod.game3;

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


import ads.AdManager;
import databinding.GamePlayBinding;
import decor.FloatingDecorView;
import navigation.ActivityNavigator;
import tasks.DelayedStartTask;
import tasks.LevelTimerTask;
import callbacks.RateSubmitListener;
import tasks.ScoreUpdateTask;

public class GamePlayActivity extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Static, so it outlives a single screen; onResume posts a DelayedStartTask when it is null
     * and otherwise seeks to savedPosition, and onDestroy stops, releases and clears it.
     */
    public static MediaPlayer backgroundMusic;

    public TextView scoreText;
    public ProgressWorker worker;
    /**
     * Set to this in onCreate; onTouch passes it to MediaPlayer.create as the context.
     */
    public GamePlayActivity activity;
    public MediaPlayer effectPlayer;
    public int score = 0;
    /**
     * Level progress from 0 to 100, written by the worker thread and read on the main thread,
     * hence volatile; onPause saves it and onResume reloads it.
     */
    public volatile int progress = 0;
    public ImageView menuButton;
    public ImageView rateButton;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Milliseconds left in the level: 162000 is 100 worker steps of 1620 ms, so from a fresh start
     * it reaches 0 just as progress reaches 100.
     */
    public volatile int timeLeft = 162000;
    public LevelTimerTask levelTimer;
    public ProgressBar progressBar;
    /**
     * Created while the activity is constructed on the main thread, so runnables the worker posts
     * here run on the main thread, where views may be changed.
     */
    public Handler uiHandler = new Handler();
    /**
     * Holds the pending LevelTimerTask; onPause removes it and onResume posts a new one.
     */
    public Handler levelHandler = new Handler();
    public Handler pauseHandler = new Handler();
    /**
     * Music position captured in onPause and sought back to in onResume.
     */
    public int savedPosition = 0;
    /**
     * Read by the worker's inner loop, which stops stepping after its current sleep once this is
     * true.
     */
    public volatile boolean paused = false;
    /**
     * timeLeft captured at the last pause; 0 means no pause has happened yet, so onResume keeps
     * the current timeLeft.
     */
    public int savedTimeLeft;
    public GamePlayBinding binding;

    /**
     * Adds one to the score, shows it in scoreText and returns the new value; the arrow buttons'
     * click listeners call it, so it runs on the main thread.
     */
    public static int incrementScore(GamePlayActivity activity) {
        Log.e("TAG", "1: " + 1);
        Log.e("TAG", "2: " + activity.score);
        int newScore = activity.score + 1;
        Log.e("TAG", "3: " + newScore);
        activity.score = newScore;
        Log.e("TAG", "4: " + activity.score);
        activity.scoreText.setText(String.valueOf(activity.score));
        return newScore;
    }

    /**
     * Shows the idle animation; used at start and whenever an arrow is released.
     */
    public final void playIdleAnimation() {
        binding.imageCharacter.setAnimation(R.raw.glowing_idle);
        binding.imageCharacter.playAnimation();
    }

    // Looks up a view the layout must contain and fails with its resource name when it is absent.
    private static <T extends View> T requireView(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View root = getLayoutInflater().inflate(R.layout.activity_game_play2, null, false);
        // Each lookup throws with the missing resource name if the layout lacks that id, even for
        // views whose reference is not kept.
        requireView(root, R.id.bg1);
        ImageButton buttonDown = requireView(root, R.id.buttonDown);
        ImageButton buttonLeft = requireView(root, R.id.buttonLeft);
        ImageButton buttonRight = requireView(root, R.id.buttonRight);
        ImageButton buttonUp = requireView(root, R.id.buttonUp);
        requireView(root, R.id.hits);
        LottieAnimationView imageCharacter = requireView(root, R.id.imageCharacter);
        requireView(root, R.id.linearLayout);
        requireView(root, R.id.linearLayout1);
        requireView(root, R.id.linearLayout2);
        requireView(root, R.id.menu);
        requireView(root, R.id.rate);
        requireView(root, R.id.seekbar);
        requireView(root, R.id.textViewScore);
        requireView(root, R.id.tvScore1);
        ConstraintLayout layout = (ConstraintLayout) root;
        // The binding keeps the root and the five views that touch handling uses.
        binding = new GamePlayBinding(layout, buttonDown, buttonLeft, buttonRight, buttonUp, imageCharacter);
        setContentView(layout);

        // The "time" key in this file carries progress across pauses, and LevelCompleteActivity's
        // replay button resets it to 0.
        prefs = getSharedPreferences("timer", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        activity = this;
        new Dialog(this);
        ViewGroup content = findViewById(android.R.id.content);
        // The floating decoration is added only when content does not already hold a
        // FloatingDecorView under that id, so a second one is not stacked.
        View existingDecor = content.findViewById(R.id.floating_decor);
        if (!(existingDecor instanceof FloatingDecorView)) {
            FloatingDecorView decorView = new FloatingDecorView(this);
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

        // The touch listeners drive animation, sound and button images, while the click listeners
        // set below add the point.
        binding.buttonRight.setOnTouchListener(this);
        binding.buttonLeft.setOnTouchListener(this);
        binding.buttonUp.setOnTouchListener(this);
        binding.buttonDown.setOnTouchListener(this);
        menuButton.setOnClickListener(view -> ActivityNavigator.INSTANCE.open(this, MainMenuActivity.class));

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fullscreen dialog with a transparent background; it is not cancelable, so the
                // back key does not close it and the later and close controls dismiss it.
                Dialog dialog = new Dialog(GamePlayActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setContentView(R.layout.rateusdialog);
                AppCompatButton yes = dialog.findViewById(R.id.submit);
                RatingBar ratingBar = dialog.findViewById(R.id.ratingbar);
                TextView no = dialog.findViewById(R.id.tvLater);
                AppCompatImageView close = dialog.findViewById(R.id.ivClose);
                no.setOnClickListener(new GameLaterListener(dialog));
                close.setOnClickListener(new GameCloseListener(dialog));
                // Here this is the anonymous click listener, and that is what RateSubmitListener
                // receives along with the rating bar and dialog.
                yes.setOnClickListener(new RateSubmitListener(this, ratingBar, dialog));
                dialog.show();
            }
        });

        binding.buttonRight.setOnClickListener(v -> incrementScore(this));
        binding.buttonLeft.setOnClickListener(v -> incrementScore(this));
        binding.buttonUp.setOnClickListener(v -> incrementScore(this));
        binding.buttonDown.setOnClickListener(v -> incrementScore(this));

        playIdleAnimation();

        // Started last, once the views and handlers it uses are ready; onResume, which follows
        // onCreate, clears suspended again and posts the level timer.
        worker = new ProgressWorker();
        worker.suspended = false;
        worker.thread = new Thread(worker);
        worker.thread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backgroundMusic != null) {
            backgroundMusic.stop();
            backgroundMusic.release();
            backgroundMusic = null;
        }
        if (effectPlayer != null) effectPlayer.release();
        // Clearing the thread ends the worker's loop; the interrupt cuts its sleep short.
        worker.thread.interrupt();
        worker.thread = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseHandler.removeCallbacks(null);
        if (backgroundMusic != null) {
            backgroundMusic.pause();
            savedPosition = backgroundMusic.getCurrentPosition();
        }
        // Suspending sends the worker into its 100 ms polling loop; paused also ends the inner
        // stepping loop after its current 1620 ms sleep.
        worker.suspended = true;
        // Progress is written to preferences so onResume restores it from the stored value.
        prefsEditor.putInt("time", progress);
        prefsEditor.commit();
        prefsEditor.apply();
        paused = true;
        // Saved so the timer re-posted in onResume uses the remaining time rather than the full
        // 162000 ms.
        savedTimeLeft = timeLeft;
        // Removing the pending timer keeps it from firing while the screen is hidden.
        levelHandler.removeCallbacks(levelTimer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Existing music resumes from the saved position; when there is none, a DelayedStartTask
        // is posted 1 ms later on the main looper.
        if (backgroundMusic != null) {
            backgroundMusic.seekTo(savedPosition);
            backgroundMusic.start();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new DelayedStartTask(this), 1);
        }
        // The interrupt wakes the worker from its 100 ms sleep so stepping resumes without
        // waiting; if the worker is in a 1620 ms step sleep, that sleep ends early and the
        // exception is printed.
        worker.suspended = false;
        if (worker.thread != null) {
            worker.thread.interrupt();
        }
        paused = false;
        // Reads 0 when the key is absent, as on a first run.
        progress = prefs.getInt("time", 0);
        // On the first resume savedTimeLeft is still 0, so timeLeft stays at 162000.
        if (savedTimeLeft != 0) {
            timeLeft = savedTimeLeft;
        }
        Log.d("TAG", "gotoLevel: " + timeLeft);
        // The delay is the remaining time. For example, after 40 worker steps it is 162000 - 40 ×
        // 1620 = 97200 ms.
        levelTimer = new LevelTimerTask(this);
        levelHandler.postDelayed(levelTimer, timeLeft);
        if (savedTimeLeft != 0) {
            timeLeft = savedTimeLeft;
        }

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        int animationResId;
        int soundResId;
        int direction;

        // Each arrow maps to its own animation, sound and idle drawable; any view other than
        // right, left or up is treated as down, and the drawable id in direction only selects
        // which highlight is applied below.
        if (v.getId() == R.id.buttonRight) {
            animationResId = R.raw.glowing_right;
            soundResId = R.raw.dusky_right;
            direction = R.drawable.fall_right;
        } else if (v.getId() == R.id.buttonLeft) {
            animationResId = R.raw.glowing_left;
            soundResId = R.raw.dusky_left;
            direction = R.drawable.fall_left;
        } else if (v.getId() == R.id.buttonUp) {
            animationResId = R.raw.glowing_up;
            soundResId = R.raw.dusky_up;
            direction = R.drawable.fall_up;
        } else {
            animationResId = R.raw.glowing_down;
            soundResId = R.raw.dusky_down;
            direction = R.drawable.fall_down;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            binding.imageCharacter.setAnimation(animationResId);
            binding.imageCharacter.playAnimation();
            // The previous effect player is released first, so a new press cuts off the earlier
            // sound.
            if (effectPlayer != null) {
                effectPlayer.release();
                effectPlayer = null;
            }
            // MediaPlayer.create returns null when the sound cannot be prepared, so start would
            // then throw; the catch logs it and the touch handling continues.
            try {
                effectPlayer = MediaPlayer.create(activity, soundResId);
                effectPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The pressed arrow shows its clicked image and the other three are reset to their
            // idle images.
            if (direction == R.drawable.fall_right) {
                binding.buttonRight.setImageResource(R.drawable.right_clicked);
                binding.buttonLeft.setImageResource(R.drawable.fall_left);
                binding.buttonUp.setImageResource(R.drawable.fall_up);
                binding.buttonDown.setImageResource(R.drawable.fall_down);
            } else if (direction == R.drawable.fall_left) {
                binding.buttonRight.setImageResource(R.drawable.fall_right);
                binding.buttonLeft.setImageResource(R.drawable.left_clicked);
                binding.buttonUp.setImageResource(R.drawable.fall_up);
                binding.buttonDown.setImageResource(R.drawable.fall_down);
            } else if (direction == R.drawable.fall_up) {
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
            // Release returns the character to idle and all four arrows to their idle images.
            playIdleAnimation();
            binding.buttonRight.setImageResource(R.drawable.fall_right);
            binding.buttonLeft.setImageResource(R.drawable.fall_left);
            binding.buttonUp.setImageResource(R.drawable.fall_up);
            binding.buttonDown.setImageResource(R.drawable.fall_down);
        }
        // Returning false leaves the event unconsumed, so the button's own click handling, and
        // with it incrementScore, still runs.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it does not leave this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // Advances the level progress about every 1.6 seconds until it reaches 100 or the game is paused.
    // It runs until onDestroy clears thread.
    public final class ProgressWorker implements Runnable {
        /**
         * onDestroy sets this to null; the outer loop checks it on each pass and exits once it is
         * null.
         */
        public volatile Thread thread;
        /**
         * Written on the main thread in onPause and onResume and read by the worker, hence
         * volatile.
         */
        public volatile boolean suspended = false;

        @Override
        public void run() {
            while (thread != null) {
                // While suspended, the worker polls every 100 ms instead of stepping.
                if (suspended) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // woken early on resume
                    }
                    continue;
                }
                // For example, resuming at progress 40 runs 60 more steps, about 97 s, unless
                // paused first.
                while (progress < 100 && !paused) {
                    progress++;
                    // Each step takes 1620 ms off timeLeft while sleeping 1620 ms.
                    timeLeft = timeLeft - 1620;
                    Log.d("TAG", "doUnitOfWork: " + progress);
                    // Posted to uiHandler so the task runs on the main thread.
                    uiHandler.post(new ScoreUpdateTask(GamePlayActivity.this));
                    try {
                        Thread.sleep(1620);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }
}
