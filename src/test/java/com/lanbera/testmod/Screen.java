/*
 * Describes the four game screens the tests drive: each constant holds its menu button, its play
 * and level-complete activity classes, the names of the public fields tests read, and its raw
 * animation and sound ids. The static helpers do what the system would do on a device. host()
 * prepares media and Lottie before a test. start() builds activities and records their
 * controllers, and startNext() and openFromMenu() follow recorded intents. leave() pauses whatever
 * is still resumed. get() and setStatic() reach fields by name through reflection.
 */
package com.lanbera.testmod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.airbnb.lottie.LottieTask;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.lanbera.testmod.menu.MainMenuActivity;

/**
 * The four game screens as the tests see them (their buttons, art and field names differ), and
 * what a device does itself that a Robolectric run must do.
 */
enum Screen {
    /**
     * Arguments follow constructor order: menu button, the two activity classes, seven field
     * names, idle animation, then four animations and four sounds in BUTTONS order.
     */
    GAME(R.id.game1, com.lanbera.testmod.game.GamePlayActivity.class, com.lanbera.testmod.game.LevelFinishActivity.class,
            "sharedPlayer", "soundPlayer", "score", "remainingTime", "savedTimeLimit", "mediaPlayer", "worker", R.raw.upset_idle,
            new int[]{R.raw.upset_right, R.raw.upset_left, R.raw.upset_up, R.raw.upset_down},
            new int[]{R.raw.dusky_right, R.raw.dusky_left, R.raw.dusky_up, R.raw.dusky_down}),
    GAME2(R.id.game2, com.lanbera.testmod.game2.GamePlayActivity.class, com.lanbera.testmod.game2.LevelCompleteActivity.class,
            "backgroundMusic", "clickSound", "clickCount", "remainingTime", "pausedRemaining", "levelMusic", "worker", R.raw.twilight_idle,
            new int[]{R.raw.twilight_right, R.raw.twilight_left, R.raw.twilight_up, R.raw.twilight_down},
            new int[]{R.raw.dusky_right, R.raw.dusky_left, R.raw.dusky_up, R.raw.dusky_down}),
    GAME3(R.id.game3, com.lanbera.testmod.game3.GamePlayActivity.class, com.lanbera.testmod.game3.LevelCompleteActivity.class,
            "backgroundMusic", "effectPlayer", "score", "timeLeft", "savedTimeLeft", "levelSound", "worker", R.raw.glowing_idle,
            new int[]{R.raw.glowing_right, R.raw.glowing_left, R.raw.glowing_up, R.raw.glowing_down},
            new int[]{R.raw.dusky_right, R.raw.dusky_left, R.raw.dusky_up, R.raw.dusky_down}),
    LEVELS(R.id.game4, com.lanbera.testmod.levels.GamePlayActivity.class, com.lanbera.testmod.levels.LevelCompleteActivity.class,
            "backgroundMusic", "clickSound", "score", "timeLeft", "savedTimeLeft", "mediaPlayer", "scoreWorker", R.raw.pinkie_idle,
            new int[]{R.raw.pinkie_right, R.raw.pinkie_left, R.raw.pinkie_up, R.raw.pinkie_down},
            new int[]{R.raw.pinky_right, R.raw.pinky_left, R.raw.pinky_up, R.raw.pinky_down});

    /** The direction buttons, in the order of the animation and sound arrays. */
    static final int[] BUTTONS = {R.id.buttonRight, R.id.buttonLeft, R.id.buttonUp, R.id.buttonDown};
    /**
     * Indexed like BUTTONS, so index 2 pairs buttonUp with fall_up at rest and up_clicked while
     * pressed.
     */
    static final int[] RESTING = {R.drawable.fall_right, R.drawable.fall_left, R.drawable.fall_up, R.drawable.fall_down};
    static final int[] PRESSED = {R.drawable.right_clicked, R.drawable.left_clicked, R.drawable.up_clicked, R.drawable.down_clicked};

    /**
     * The main menu button that opens this screen; openFromMenu() clicks it.
     */
    final int menuButton;
    /**
     * setStatic() uses game as the class that holds the static music field.
     */
    final Class<? extends Activity> game, levelComplete;
    /**
     * Names are looked up with getField(), so each must name a public field; they differ per
     * screen, e.g. the score is "score" in GAME but "clickCount" in GAME2.
     */
    final String music, sound, score, timeLeft, savedTimeLeft, finishSound, worker;
    final int idle;
    /**
     * Four ids each, in BUTTONS order; the first three screens share the same dusky sounds.
     */
    final int[] animations, sounds;

    Screen(int menuButton, Class<? extends Activity> game, Class<? extends Activity> levelComplete, String music,
           String sound, String score, String timeLeft, String savedTimeLeft, String finishSound, String worker, int idle,
           int[] animations, int[] sounds) {
        this.menuButton = menuButton;
        this.game = game;
        this.levelComplete = levelComplete;
        this.music = music;
        this.sound = sound;
        this.score = score;
        this.timeLeft = timeLeft;
        this.savedTimeLeft = savedTimeLeft;
        this.finishSound = finishSound;
        this.worker = worker;
        this.idle = idle;
        this.animations = animations;
        this.sounds = sounds;
    }

    /**
     * Every controller start() built since the last leave(); it is static, so all constants and
     * tests share it.
     */
    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<>();

    /**
     * A device decodes media and loads Lottie files itself; here each test asks for it. The sounds
     * last ten minutes, longer than any test runs its looper.
     */
    static void host() {
        // MediaInfo takes the duration in milliseconds and a preparation delay; a delay of 0 lets
        // prepare finish at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // Lottie tasks then run on the calling thread, so a composition is loaded before the load
        // call returns.
        LottieTask.EXECUTOR = Runnable::run;
        for (Screen screen : values()) {
            // Clears each game's static music field, so no test sees a value an earlier test left
            // there.
            setStatic(screen.game, screen.music, null);
        }
    }

    /** Starts an activity and remembers it, so that leave() can pause its worker. */
    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and makes the activity visible, so the returned
        // activity is resumed.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller;
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type) {
        // A null intent leaves Robolectric to build a default intent for the class.
        return start(type, null);
    }

    /** Pauses each game screen still resumed, so that its worker thread goes idle. */
    static void leave() {
        for (ActivityController<? extends Activity> controller : STARTED) {
            Activity activity = controller.get();
            // Only activities still resumed are paused, so pause() is never called from a later
            // state; a plain Activity has no lifecycle here and is skipped.
            if (activity instanceof AppCompatActivity
                    && ((AppCompatActivity) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                controller.pause();
            }
        }
        // Emptied so the next test starts with no controllers from this one.
        STARTED.clear();
    }

    static void idleMain() {
        // Runs every task already due on the main looper, such as callbacks posted during setup or
        // a click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one started last, as the system would. */
    static <T extends Activity> T startNext(Activity from) {
        // Takes the most recently recorded intent; if nothing was started, next is null and the
        // next line throws NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            return start(type, next).get();
        } catch (ClassNotFoundException e) {
            // Turns a missing class into a test failure.
            throw new AssertionError(e);
        }
    }

    /** Opens this game screen from the launcher's main menu. */
    Activity openFromMenu() {
        Activity menu = start(MainMenuActivity.class).get();
        // The click only records the intent the menu sends; startNext() then starts the activity.
        menu.findViewById(menuButton).performClick();
        return startNext(menu);
    }

    static Object get(Object target, String field) {
        try {
            // getField() finds public fields only, inherited ones included; any other name fails
            // the test through an AssertionError.
            return target.getClass().getField(field).get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void setStatic(Class<?> type, String field, Object value) {
        try {
            // A null target works only for a static field.
            type.getField(field).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
