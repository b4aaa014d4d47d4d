/*
 * Shows the main menu layout and wires four buttons, each of which starts a different game screen
 * through the shared navigator.
 */
package com.lanbera.testmod.menu;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanbera.testmod.R;

import navigation.ActivityNavigator;

/**
 * Launcher: one button per game screen.
 */
public class MainMenuActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before openOnClick, because findViewById finds nothing until the layout is set.
        setContentView(R.layout.activity_main_menu);
        openOnClick(R.id.game1, com.lanbera.testmod.game.GamePlayActivity.class);
        openOnClick(R.id.game2, com.lanbera.testmod.game2.GamePlayActivity.class);
        openOnClick(R.id.game3, com.lanbera.testmod.game3.GamePlayActivity.class);
        openOnClick(R.id.game4, com.lanbera.testmod.levels.GamePlayActivity.class);
    }

    /**
     * The lambda captures this activity and the target class; the menu is not finished, so it
     * stays below the started screen.
     */
    private void openOnClick(int buttonId, Class<? extends Activity> screen) {
        findViewById(buttonId).setOnClickListener(v -> ActivityNavigator.INSTANCE.open(this, screen));
    }
}
