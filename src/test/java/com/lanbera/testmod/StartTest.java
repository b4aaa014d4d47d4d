/*
 * Checks that the app's launcher intent names the main menu, then clicks each screen's button on
 * that one menu and checks the started activity is that screen's game class. Each test first calls
 * Screen.host() and afterwards Screen.leave().
 */
package com.lanbera.testmod;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanbera.testmod.menu.MainMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void host() {
        Screen.host();
    }

    @After
    public void leave() {
        Screen.leave();
    }

    @Test
    public void launcherOpensMenuWhoseButtonsOpenTheGameScreens() {
        Context app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher activity; if there is none the result is null and
        // the next line fails.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainMenuActivity.class.getName(), launch.getComponent().getClassName());

        // Started with the launch intent, so the menu receives the same intent the launcher would
        // send.
        Activity menu = Screen.start(MainMenuActivity.class, launch).get();
        for (Screen screen : Screen.values()) {
            // Each click records one intent, and startNext() consumes it, so the same menu serves
            // every screen.
            menu.findViewById(screen.menuButton).performClick();
            assertEquals(screen.game, Screen.startNext(menu).getClass());
        }
    }
}
