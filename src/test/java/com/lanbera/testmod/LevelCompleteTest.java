/*
 * Tests each Screen value's level-complete activity, plus the more-apps page. It checks the stored
 * score and a one-shot finish sound, and that leaving releases the sound and ends the Volley
 * dispatcher threads. It also checks where each button and the banner lead, and the rate dialog
 * opened from both the game and level-complete screens. Screen provides start and startNext for
 * launching activities and following the one they started.
 */
package com.lanbera.testmod;

import static com.lanbera.testmod.Screen.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanbera.testmod.menu.MainMenuActivity;
import com.lanbera.testmod.menu.MoreAppsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LevelCompleteTest {

    /**
     * RateSubmitListener builds this address from the package name, so the expected value holds
     * only while the package is com.lanbera.testmod.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.lanbera.testmod";

    @Before
    public void host() {
        Screen.host();
    }

    @After
    public void leave() {
        Screen.leave();
    }

    private static Activity open(Class<? extends Activity> type) {
        return Screen.start(type).get();
    }

    /**
     * Clicks the button and returns the class of the activity that the click started, after
     * starting it.
     */
    private static Class<?> startedBy(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return Screen.startNext(activity).getClass();
    }

    /**
     * The first check runs before any score is written, so "0" is what the screen shows with no
     * stored score. After 37 is committed to the application's "score" file, every level-complete
     * screen must show "37" and play the finish sound without looping.
     */
    @Test
    public void showsStoredScoreAndPlaysFinishSoundOnce() {
        assertEquals("0", ((TextView) open(Screen.GAME.levelComplete).findViewById(R.id.tvScore)).getText().toString());
        RuntimeEnvironment.getApplication().getSharedPreferences("score", Context.MODE_PRIVATE).edit().putInt("score", 37).commit();
        for (Screen screen : Screen.values()) {
            Activity levelComplete = open(screen.levelComplete);
            assertEquals("37", ((TextView) levelComplete.findViewById(R.id.tvScore)).getText().toString());
            MediaPlayer sound = (MediaPlayer) get(levelComplete, screen.finishSound);
            assertEquals(R.raw.level_finish_completed, shadowOf(sound).getSourceResId());
            assertTrue(sound.isPlaying());
            assertFalse(sound.isLooping());
        }
    }

    /**
     * Threads are snapshotted before the screen starts. New threads whose class is in
     * com.android.volley are taken as the request queue's dispatchers. After pause, stop and
     * destroy, the finish sound must be in the END state (released), and each dispatcher must end
     * within two seconds.
     */
    @Test
    public void leavingReleasesFinishSoundAndStopsRequestQueue() throws InterruptedException {
        for (Screen screen : Screen.values()) {
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            ActivityController<? extends Activity> controller = Screen.start(screen.levelComplete);
            List<Thread> dispatchers = new ArrayList<>();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Excluding threads present before the start keeps dispatchers from earlier
                // iterations out of the list.
                if (!before.contains(thread) && thread.getClass().getName().startsWith("com.android.volley.")) {
                    dispatchers.add(thread);
                }
            }
            // At least one dispatcher must be found, or the stop check below would pass with
            // nothing to check.
            assertFalse(dispatchers.isEmpty());
            MediaPlayer sound = (MediaPlayer) get(controller.get(), screen.finishSound);

            controller.pause().stop().destroy();
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
            for (Thread dispatcher : dispatchers) {
                dispatcher.join(2000);
                assertFalse(screen + " request queue stopped", dispatcher.isAlive());
            }
        }
    }

    /**
     * Menu leads to MainMenuActivity, reply to the screen's own game, and both the more-apps
     * button and the banner to MoreAppsActivity.
     */
    @Test
    public void buttonsAndBannerOpenTheirScreens() {
        for (Screen screen : Screen.values()) {
            Activity levelComplete = open(screen.levelComplete);
            levelComplete.getSharedPreferences("timer", Context.MODE_PRIVATE).edit().putInt("time", 55).commit();
            assertEquals(MainMenuActivity.class, startedBy(levelComplete, R.id.menu));
            assertEquals(screen.game, startedBy(levelComplete, R.id.reply));
            // The time was set to 55 first, so reading 0 (not the −1 default) shows that reply
            // wrote 0 to the timer.
            assertEquals(0, levelComplete.getSharedPreferences("timer", Context.MODE_PRIVATE).getInt("time", -1));
            assertEquals(MoreAppsActivity.class, startedBy(levelComplete, R.id.moreapps));
            assertEquals(MoreAppsActivity.class, startedBy(levelComplete, R.id.banner_view));
        }
    }

    private static Dialog openRateDialog(Activity activity) {
        activity.findViewById(R.id.rate).performClick();
        // getLatestDialog returns the most recently shown dialog, which is the rate dialog just
        // opened by the click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void submit(Activity activity, int stars) {
        Dialog dialog = openRateDialog(activity);
        ((RatingBar) dialog.findViewById(R.id.ratingbar)).setRating(stars);
        dialog.findViewById(R.id.submit).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * On both screen types, the later and close controls must each dismiss the dialog. Five stars
     * must open the store page; two stars must show only the thank-you toast and start nothing.
     */
    @Test
    public void rateDialogClosesRatesOrThanks() {
        for (Screen screen : Screen.values()) {
            for (Class<? extends Activity> type : java.util.List.of(screen.game, screen.levelComplete)) {
                Activity activity = open(type);
                for (int dismiss : new int[]{R.id.tvLater, R.id.ivClose}) {
                    Dialog dialog = openRateDialog(activity);
                    dialog.findViewById(dismiss).performClick();
                    assertFalse(dialog.isShowing());
                }
                // Clears earlier starts so the next read sees only the store intent from the
                // five-star submit.
                shadowOf(activity).clearNextStartedActivities();

                submit(activity, 5);
                Intent store = shadowOf(activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals(STORE_PAGE, store.getDataString());

                // Resetting toasts makes the latest toast the one from the two-star submit.
                ShadowToast.reset();
                submit(activity, 2);
                assertNull(shadowOf(activity).getNextStartedActivity());
                assertEquals(activity.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /**
     * MoreAppsActivity finishes inside onCreate, so it is already finishing when setup returns,
     * and its started intent is the view intent for the more-apps address.
     */
    @Test
    public void moreAppsOpensTheStorePageAndFinishes() {
        Activity moreApps = open(MoreAppsActivity.class);
        Intent store = shadowOf(moreApps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/search?q=pub:lanbera", store.getDataString());
        assertTrue(moreApps.isFinishing());
    }
}
