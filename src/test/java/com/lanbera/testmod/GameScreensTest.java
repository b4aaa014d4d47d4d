/*
 * Drives each Screen value's game activity under Robolectric: direction-button touches, worker
 * progress and the timer across pause and resume, and the level end storing the score. It also
 * covers background music through pause, resume and a failed prepare, the menu button, a replay
 * screen and the back key. Screen supplies the per-screen classes, ids and keys, host and leave
 * around each test, get for reading a screen's values, and idleMain for running main-looper work.
 */
package com.lanbera.testmod;

import static com.lanbera.testmod.Screen.get;
import static com.lanbera.testmod.Screen.idleMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.lanbera.testmod.menu.MainMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

/**
 * RobolectricTestRunner runs these tests on the JVM against shadowed Android classes, which is
 * what makes shadowOf below possible.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreensTest {

    /**
     * JUnit calls host before each test method and leave after it, pairing Screen's setup and
     * teardown around every test.
     */
    @Before
    public void host() {
        Screen.host();
    }

    @After
    public void leave() {
        Screen.leave();
    }

    /**
     * Builds a single-pointer event at coordinates 0,0 with the given action and sends it straight
     * to the view's touch handling.
     */
    private static void touch(Activity game, int button, int action) {
        game.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /**
     * pressed is an index into BUTTONS; passing -1 matches no index, so every button must show its
     * resting image. getCreatedFromResId is the drawable resource the image was loaded from.
     */
    private static void assertImages(Activity game, int pressed) {
        for (int i = 0; i < Screen.BUTTONS.length; i++) {
            ImageButton button = game.findViewById(Screen.BUTTONS[i]);
            int expected = i == pressed ? Screen.PRESSED[i] : Screen.RESTING[i];
            assertEquals(expected, shadowOf(button.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * assertSame only holds if the screen uses the same composition that Lottie returns for that
     * raw resource, so this checks which animation is set, not just that one is set.
     */
    private static void assertCharacter(Activity game, int animation) {
        LottieAnimationView character = game.findViewById(R.id.imageCharacter);
        assertSame(LottieCompositionFactory.fromRawResSync(game, animation).getValue(), character.getComposition());
        // Lottie holds a play until its drawable is visible, which a device's window makes it.
        character.getDrawable().setVisible(true, false);
        assertTrue(character.isAnimating());
    }

    /**
     * For each button i in turn: a press must show animation i, play sound i and show the pressed
     * image. Release and click must return to the idle animation and resting images and raise the
     * score by one, so after the third button the text is "3".
     */
    @Test
    public void directionButtonsScoreAndShowTheirPress() {
        for (Screen screen : Screen.values()) {
            Activity game = screen.openFromMenu();
            for (int i = 0; i < Screen.BUTTONS.length; i++) {
                touch(game, Screen.BUTTONS[i], MotionEvent.ACTION_DOWN);
                assertCharacter(game, screen.animations[i]);
                // The player is read again after each touch because its source must match
                // sounds[i].
                MediaPlayer sound = (MediaPlayer) get(game, screen.sound);
                assertEquals(screen + " sound " + i, screen.sounds[i], shadowOf(sound).getSourceResId());
                assertTrue(sound.isPlaying());
                assertImages(game, i);

                touch(game, Screen.BUTTONS[i], MotionEvent.ACTION_UP);
                game.findViewById(Screen.BUTTONS[i]).performClick();
                assertCharacter(game, screen.idle);
                assertImages(game, -1);
                assertEquals(String.valueOf(i + 1), ((TextView) game.findViewById(R.id.tvScore1)).getText().toString());
            }
        }
    }

    @Test
    public void workerMovesProgressAndPauseKeepsIt() throws InterruptedException {
        for (Screen screen : Screen.values()) {
            ActivityController<? extends Activity> controller = Screen.start(screen.game);
            Activity game = controller.get();
            ProgressBar bar = game.findViewById(R.id.seekbar);
            // Polls up to 100 times, sleeping 20 ms and then running posted main-looper tasks, so
            // the worker's progress update can reach the bar. That allows roughly two seconds
            // before failing.
            for (int wait = 0; wait < 100 && bar.getProgress() == 0; wait++) {
                Thread.sleep(20);
                idleMain();
            }
            assertTrue(screen + " progress bar moved", bar.getProgress() > 0);

            controller.pause();
            // Pausing must store the current progress under "time" and copy the level time left
            // into the saved field.
            SharedPreferences timer = game.getSharedPreferences("timer", Context.MODE_PRIVATE);
            assertEquals(get(game, "progress"), timer.getInt("time", -1));
            int timeLeft = (int) get(game, screen.timeLeft);
            // Each step of 1620 ms takes as much off the level time.
            assertTrue(timeLeft < 162000);
            // Example: after 3 steps, timeLeft is 162000 − 3 × 1620 = 157140, and the remainder is
            // 0.
            assertEquals(0, (162000 - timeLeft) % 1620);
            assertEquals(timeLeft, get(game, screen.savedTimeLeft));

            // A changed stored time of 42 must be read back on resume, so progress cannot start
            // below it.
            timer.edit().putInt("time", 42).commit();
            controller.resume();
            assertTrue((int) get(game, "progress") >= 42);
            // The level timer runs on the time kept at the pause, not the full level time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(timeLeft - 1));
            // One millisecond before timeLeft nothing has started; the next millisecond must open
            // the level-complete screen.
            assertNull(shadowOf(game).peekNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(screen.levelComplete.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
            controller.pause();
        }
    }

    /**
     * Two clicks give a score of 2. Running the full 162000 ms level time must store that 2 and
     * open the level-complete screen, which must show "2".
     */
    @Test
    public void levelEndStoresScoreAndOpensLevelComplete() {
        for (Screen screen : Screen.values()) {
            Activity game = screen.openFromMenu();
            game.findViewById(R.id.buttonUp).performClick();
            game.findViewById(R.id.buttonDown).performClick();
            assertNull(shadowOf(game).peekNextStartedActivity());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(162000));
            assertEquals(2, game.getSharedPreferences("score", Context.MODE_PRIVATE).getInt("score", -1));
            // startNext starts the activity the game asked for, so its layout and score text can
            // be read.
            Activity levelComplete = Screen.startNext(game);
            assertEquals(screen.levelComplete, levelComplete.getClass());
            assertEquals("2", ((TextView) levelComplete.findViewById(R.id.tvScore)).getText().toString());
        }
    }

    @Test
    public void backgroundMusicLoopsAndFollowsPauseAndResume() {
        for (Screen screen : Screen.values()) {
            ActivityController<? extends Activity> controller = Screen.start(screen.game);
            // The music is created by a task posted on resume, so the main looper must run before
            // the player is read.
            idleMain();
            MediaPlayer music = (MediaPlayer) get(controller.get(), screen.music);
            assertNotNull(screen + " music", music);
            assertEquals(R.raw.background_music, shadowOf(music).getSourceResId());
            assertTrue(music.isLooping());
            assertTrue(music.isPlaying());

            controller.pause();
            assertFalse(music.isPlaying());
            controller.resume();
            assertTrue(music.isPlaying());
            // Resume must keep the existing player rather than make a new one while one is set.
            assertSame(music, get(controller.get(), screen.music));
            controller.pause();
        }
    }

    @Test
    public void noMusicWhenItCannotBePrepared() {
        // Makes the background_music data source throw IOException on prepare, so
        // MediaPlayer.create returns null and the screen's music stays unset.
        ShadowMediaPlayer.addException(DataSource.toDataSource("android.resource://com.lanbera.testmod/" + R.raw.background_music),
                new IOException("cannot prepare"));
        for (Screen screen : Screen.values()) {
            ActivityController<? extends Activity> controller = Screen.start(screen.game);
            idleMain();
            assertNull(get(controller.get(), screen.music));
            // Pausing and resuming with no player must not throw.
            controller.pause().resume();
            idleMain();
        }
    }

    @Test
    public void menuButtonOpensMainMenu() {
        for (Screen screen : Screen.values()) {
            Activity game = screen.openFromMenu();
            game.findViewById(R.id.menu).performClick();
            assertEquals(MainMenuActivity.class, Screen.startNext(game).getClass());
        }
    }

    /**
     * A second copy of the screen is started while the first is still alive. Destroying the first
     * must end its worker thread within two seconds. The second, after pause and resume, must hold
     * a different player from the one it had, and that player must be playing.
     */
    @Test
    public void replayScreenSurvivesTheFirstOneBeingDestroyed() throws InterruptedException {
        for (Screen screen : Screen.values()) {
            ActivityController<? extends Activity> first = Screen.start(screen.game);
            idleMain();
            first.pause();
            ActivityController<? extends Activity> second = Screen.start(screen.game);
            MediaPlayer music = (MediaPlayer) get(second.get(), screen.music);
            // The worker is read from the first screen and its "thread" value from the worker, so
            // the join below waits on that exact thread.
            Thread worker = (Thread) get(get(first.get(), screen.worker), "thread");
            first.stop().destroy();
            worker.join(2000);
            assertFalse(screen + " worker ended", worker.isAlive());

            second.pause().resume();
            idleMain();
            MediaPlayer newMusic = (MediaPlayer) get(second.get(), screen.music);
            assertNotSame(music, newMusic);
            assertTrue(newMusic.isPlaying());
            second.pause();
        }
    }

    /**
     * On both the game and the level-complete screen, the back key must be consumed (onKeyDown
     * returns true) and must not finish the activity.
     */
    @Test
    public void backIsSwallowed() {
        for (Screen screen : Screen.values()) {
            for (Class<? extends Activity> type : java.util.List.of(screen.game, screen.levelComplete)) {
                Activity activity = Screen.start(type).get();
                assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
                assertFalse(activity.isFinishing());
            }
        }
    }
}
