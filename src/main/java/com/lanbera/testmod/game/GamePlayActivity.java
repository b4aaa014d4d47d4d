/*
 * Runs the game screen. Four arrow buttons each add a point per tap, and while held they switch
 * the character animation, play a sound and mark the pressed button. A background ProgressWorker
 * thread advances progress one step every 1620 ms up to 100, lowers remainingTime and posts a
 * ScoreUpdateTask to the main thread for each step. onPause halts the worker, saves progress to
 * the "timer" preferences and cancels the pending game timer. onResume restores progress, wakes
 * the worker and schedules a GameTimerTask for the time left. onDestroy clears the worker's thread
 * and releases both media players.
 */
package com.lanbera.testmod.game;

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


import ads.AdManager;
import databinding.GamePlayBinding;
import callbacks.GameStartTask;
import callbacks.GameTimerTask;
import callbacks.RateSubmitListener;
import callbacks.ScoreUpdateTask;
import decor.FloatingDecorView;
import navigation.ActivityNavigator;

/**
 * Implements OnTouchListener so this one activity handles presses on all four arrow buttons in
 * onTouch.
 */
public class GamePlayActivity extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Static, so one player is shared by every instance of this screen. onPause and onResume pause
     * it and resume it at playbackPosition, and onDestroy stops and releases it.
     */
    public static MediaPlayer sharedPlayer;

    public GamePlayBinding binding;
    /**
     * Holds this same instance; onTouch passes it as the Context for MediaPlayer.create.
     */
    public GamePlayActivity activity;
    /**
     * Plays one arrow sound at a time; each new press releases the previous player before it
     * creates the next.
     */
    public MediaPlayer soundPlayer;

    /**
     * Raised by one per arrow click in incrementScore.
     */
    public int score = 0;

    public ImageView rateButton, menuButton;
    public TextView scoreText;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Step count from 0 to 100, written by the worker thread and saved under "time" in onPause.
     * Starting from zero, 100 steps of 1620 ms use exactly the 162000 ms below.
     */
    public volatile int progress = 0;
    public volatile int remainingTime = 162000; // Initial remaining time in milliseconds
    public ProgressWorker worker;
    public ProgressBar progressBar;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. Posts from the worker through uiHandler therefore run on the UI thread.
     */
    public Handler uiHandler = new Handler();
    public Handler timerHandler = new Handler();
    public Handler mainHandler = new Handler();


    /**
     * Created anew on every onResume and removed again in onPause.
     */
    public GameTimerTask gameTimerTask;
    /**
     * Copy of remainingTime taken in onPause. It stays zero until the first pause, so onResume
     * restores it only after one.
     */
    public int savedTimeLimit;
    public int playbackPosition = 0;
    /**
     * Set by onPause and read by the worker thread. It ends doUnitOfWork's step loop, while
     * worker.paused idles the outer run loop.
     */
    public volatile boolean paused = false;

    /**
     * Builds the views, adds the decor overlay and wires the buttons. It starts the worker last,
     * once every view the steps touch exists.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View root = getLayoutInflater().inflate(R.layout.activity_game_play3, null, false);
        // Bind the layout, failing on any missing required view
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
        // The inflated root must be a ConstraintLayout, or this cast throws.
        ConstraintLayout layout = (ConstraintLayout) root;
        binding = new GamePlayBinding(layout, buttonDown, buttonLeft, buttonRight, buttonUp, imageCharacter);
        setContentView(layout);
        // The "timer" file holds the saved step count under "time"; LevelFinishActivity's replay
        // button writes to the same key.
        prefs = getSharedPreferences("timer", Context.MODE_PRIVATE);

        this.prefsEditor = prefs.edit();

        activity = GamePlayActivity.this;
        new Dialog(this);

        // Attach the floating decor view to the content view once
        ViewGroup content = findViewById(android.R.id.content);
        View existingDecor = content.findViewById(R.id.floating_decor);
        // A view that has this id but is of another type does not count, and a new decor is added
        // beside it.
        if (!(existingDecor instanceof FloatingDecorView)) {
            View floatingDecor = new FloatingDecorView(this);
            floatingDecor.setId(R.id.floating_decor);
            content.addView(floatingDecor);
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

        // onTouch returns false, so these touch listeners leave the click listeners below working,
        // and each tap both animates and scores.
        binding.buttonRight.setOnTouchListener(this);
        binding.buttonLeft.setOnTouchListener(this);
        binding.buttonUp.setOnTouchListener(this);
        binding.buttonDown.setOnTouchListener(this);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Opens the main menu through ActivityNavigator; the game keeps running until this
                // activity's onPause.
                ActivityNavigator.INSTANCE.open(GamePlayActivity.this, MainMenuActivity.class);
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // A new full-screen dialog is built on every click. Because it is not cancelable,
                // back presses and outside touches do not close it.
                final Dialog mSubmitScoreDialog = new Dialog(GamePlayActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

                /** Removing the title from the popup dialog */
                mSubmitScoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                /** Disabling the back presses on the dialog */
                mSubmitScoreDialog.setCancelable(false);

                /** Making the dialog background transparent */
                mSubmitScoreDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                /** Setting the layout xml for the popup */
                mSubmitScoreDialog.setContentView(R.layout.rateusdialog);


                /** Getting the reference from the popup layout xml */

                AppCompatButton btSubmitPopup = mSubmitScoreDialog.findViewById(R.id.submit);
                RatingBar mRatingBar = mSubmitScoreDialog.findViewById(R.id.ratingbar);
                TextView tvLater = mSubmitScoreDialog.findViewById(R.id.tvLater);
                AppCompatImageView ivClose = mSubmitScoreDialog.findViewById(R.id.ivClose);
                // Later and close both just dismiss the dialog.
                tvLater.setOnClickListener(new RatePopupLaterListener(mSubmitScoreDialog));
                ivClose.setOnClickListener(new RatePopupCloseListener(mSubmitScoreDialog));

                /** Performing action when user submits the rating */
                btSubmitPopup.setOnClickListener(new RateSubmitListener(this, mRatingBar, mSubmitScoreDialog));
                mSubmitScoreDialog.show();
            }
        });

        // Each of the four arrows scores the same single point per click.
        binding.buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                incrementScore(GamePlayActivity.this);
            }
        });


        binding.buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                incrementScore(GamePlayActivity.this);
            }
        });

        binding.buttonUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                incrementScore(GamePlayActivity.this);
            }
        });

        binding.buttonDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                incrementScore(GamePlayActivity.this);
            }
        });

        // The character starts in its idle animation before any press.
        playIdleAnimation();

        // The worker gets its thread before start, because run loops only while thread is
        // non-null. onResume runs after this and interrupts that thread.
        worker = new ProgressWorker();
        worker.paused = false;
        worker.thread = new Thread(worker);
        worker.thread.start();
    }

    /**
     * Returns the child with the given id, cast to whatever type the caller assigns it to. If the
     * child is absent, it throws a NullPointerException that names the missing resource.
     */
    private static <T extends View> T requireView(View root, int id) {
        T view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return view;
    }

    /**
     * Adds one to game.score and shows the new value in scoreText; for example, a score of 4
     * becomes 5, which is displayed and returned. It must run on the main thread because it sets a
     * view's text.
     */
    public static int incrementScore(GamePlayActivity game) {
        Log.e("TAG", "1: " + 1);
        Log.e("TAG", "2: " + game.score);
        int addingScore = game.score + 1;
        Log.e("TAG", "3: " + addingScore);
        game.score = addingScore;
        Log.e("TAG", "4: " + game.score);
        game.scoreText.setText(String.valueOf(game.score));
        return addingScore;
    }

    /**
     * Loads the idle Lottie animation into the character and plays it. It is used at start and on
     * every release of an arrow.
     */
    public final void playIdleAnimation() {
        binding.imageCharacter.setAnimation(R.raw.upset_idle);
        binding.imageCharacter.playAnimation();
    }

    /**
     * sharedPlayer is stopped, released and set to null, so a later instance's onResume finds it
     * null instead of touching a released player.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Release the MediaPlayer resources
        if (GamePlayActivity.sharedPlayer != null) {
            GamePlayActivity.sharedPlayer.stop();
            GamePlayActivity.sharedPlayer.release();
            GamePlayActivity.sharedPlayer = null;
        }
        if (soundPlayer != null) soundPlayer.release();
        // Clearing the thread ends the worker's loop; the interrupt cuts its sleep short.
        worker.thread.interrupt();
        worker.thread = null;
    }

    /**
     * Runs for every touch event on the four arrows. Only ACTION_DOWN and ACTION_UP change
     * anything; other actions, such as moves, fall through with no effect.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Any view other than right, left or up takes the down branch. restingImage holds the
        // resting image of whichever button was touched.
        int characterAnim;
        int soundFx;
        int restingImage;
        if (v.getId() == R.id.buttonRight) {
            characterAnim = R.raw.upset_right;
            soundFx = R.raw.dusky_right;
            restingImage = R.drawable.fall_right;
        } else {
            if (v.getId() == R.id.buttonLeft) {
                characterAnim = R.raw.upset_left;
                soundFx = R.raw.dusky_left;
                restingImage = R.drawable.fall_left;
            } else if (v.getId() == R.id.buttonUp) {
                characterAnim = R.raw.upset_up;
                soundFx = R.raw.dusky_up;
                restingImage = R.drawable.fall_up;

            } else {
                characterAnim = R.raw.upset_down;
                soundFx = R.raw.dusky_down;
                restingImage = R.drawable.fall_down;

            }
        }

        // On a press, the direction's animation starts first, then its sound, then the button
        // images are swapped.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            binding.imageCharacter.setAnimation(characterAnim);
            binding.imageCharacter.playAnimation();

            // Releasing first keeps at most one sound player alive, so a quick second press cuts
            // the first sound off.
            if (soundPlayer != null) {
                soundPlayer.release();
                soundPlayer = null;
            }

            // MediaPlayer.create returns null when it fails, so start would throw. The catch
            // prints that exception, and the touch still goes on to update the images.
            try {
                soundPlayer = MediaPlayer.create(this.activity, soundFx); //Here we passed the resource of the audio
                soundPlayer.start(); //Starting the audio
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The choice is keyed by restingImage: the pressed button shows its clicked image and
            // the other three go back to resting. For example, pressing up leaves right, left and
            // down resting.
            if (restingImage == R.drawable.fall_right) {
                binding.buttonRight.setImageResource(R.drawable.right_clicked);
                binding.buttonLeft.setImageResource(R.drawable.fall_left);
                binding.buttonUp.setImageResource(R.drawable.fall_up);
                binding.buttonDown.setImageResource(R.drawable.fall_down);
            } else if (restingImage == R.drawable.fall_left) {
                binding.buttonRight.setImageResource(R.drawable.fall_right);
                binding.buttonLeft.setImageResource(R.drawable.left_clicked);
                binding.buttonUp.setImageResource(R.drawable.fall_up);
                binding.buttonDown.setImageResource(R.drawable.fall_down);
            } else if (restingImage == R.drawable.fall_up) {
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

        } else {
            // Releasing any arrow brings back the idle animation and the resting images on all
            // four buttons.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                playIdleAnimation();
                binding.buttonRight.setImageResource(R.drawable.fall_right);
                binding.buttonLeft.setImageResource(R.drawable.fall_left);
                binding.buttonUp.setImageResource(R.drawable.fall_up);
                binding.buttonDown.setImageResource(R.drawable.fall_down);
            }
        }

        // Returning false leaves the event unconsumed, so the button's own click still fires and
        // incrementScore runs.
        return false;
    }

    /**
     * The back key is consumed and does nothing, so it never closes this screen; other keys take
     * the default path.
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


    /**
     * Freezes the game. It pauses the shared player at its position, halts the worker, saves
     * progress, and cancels the pending timer after noting the time left.
     */
    @Override
    public final void onPause() {
        super.onPause();
        mainHandler.removeCallbacks(null);

        if (sharedPlayer != null) {
            sharedPlayer.pause();
            playbackPosition = sharedPlayer.getCurrentPosition();
        }

        // worker.paused idles the run loop, and the activity's paused flag, set below, ends a step
        // loop that is already running.
        worker.paused = true;

        // The "time" key is read back by onResume and reset by LevelFinishActivity's replay
        // button. commit writes it before returning.
        prefsEditor.putInt("time", progress);
        prefsEditor.commit();
        prefsEditor.apply();
        paused = true;

        // remainingTime already reflects every finished step, so the timer rescheduled in onResume
        // covers only what is left.
        savedTimeLimit = remainingTime;
        timerHandler.removeCallbacks(gameTimerTask);
    }

    /**
     * Resumes or starts the music, wakes the worker, restores progress and schedules a fresh
     * GameTimerTask for the remaining time.
     */
    @Override
    public final void onResume() {
        super.onResume();

        if (sharedPlayer != null)
        {
            sharedPlayer.seekTo(playbackPosition);
            sharedPlayer.start();
        } else {
            // With no shared player yet, a GameStartTask is posted to the main looper 1 ms later
            // instead.
            new Handler(Looper.getMainLooper()).postDelayed(new GameStartTask(GamePlayActivity.this), 1);
        }


        worker.paused = false;
        // The interrupt wakes the worker from its 100 ms idle sleep, so it sees paused as false at
        // once.
        if (worker.thread!= null) worker.thread.interrupt();
        paused = false;

        // Reads back the count saved in onPause. It gets 0 when nothing was saved or when the
        // replay button reset it.
        progress = prefs.getInt("time", 0);
        // Applies only after a pause. On the first resume, remainingTime is left as the worker
        // already has it.
        if (savedTimeLimit != 0) remainingTime = savedTimeLimit;
        Log.d("TAG", "gotoLevel: " + remainingTime);
        // A new task is made on each resume so that onPause removes the one currently posted.
        gameTimerTask = new GameTimerTask(this);
        // The timer fires once after remainingTime ms. For example, a pause after 30 steps leaves
        // 162000 − 30 × 1620 = 113400 ms.
        timerHandler.postDelayed(gameTimerTask, remainingTime);

        if (savedTimeLimit != 0) remainingTime = savedTimeLimit;
    }

    /**
     * Runs until onDestroy clears its thread, checking the paused flag every 100 ms while paused.
     */
    public final class ProgressWorker implements Runnable {
        /**
         * Cleared by onDestroy to end run; it is volatile so the worker thread sees the change.
         */
        public volatile Thread thread;
        /**
         * Set from the main thread in onPause and onResume, and volatile for the same reason.
         */
        public volatile boolean paused = false;

        @Override
        public final void run() {
            while (thread != null) {
                if (paused) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ignored) {
                    }
                } else {
                    // Returns to this loop once progress reaches 100 or the activity pauses.
                    doUnitOfWork();
                }
            }
        }

        /**
         * Runs on the worker thread, so it sets no views itself and hands each step to uiHandler
         * instead.
         */
        private void doUnitOfWork() {
            // Each step adds 1 to progress and removes its 1620 ms. It stops at 100 or as soon as
            // the activity pauses, and resumes from the saved count.
            while (progress < 100 && !GamePlayActivity.this.paused) {
                progress += 1;
                remainingTime -= 1620; // Decrease remaining time by the step's 1620 ms

                Log.d("TAG", "doUnitOfWork: " + progress);

                // Post the UI update to the main thread
                uiHandler.post(new ScoreUpdateTask(GamePlayActivity.this));

                // An interrupt during this sleep, such as the one from onResume or onDestroy, is
                // printed, and then the loop checks its condition again.
                try {
                    Thread.sleep(1620);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
