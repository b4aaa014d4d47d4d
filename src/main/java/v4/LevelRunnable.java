package v4;

import android.content.Context;

import com.lanbera.testmod.levels.LevelCompleteActivity;
import com.lanbera.testmod.levels.GamePlayActivity;

import navigation.ActivityNavigator;

/**
 * Fires when the game screen's level time has run out: stores the score and opens the
 * level-complete screen.
 */
public final class LevelRunnable implements Runnable {
    public final GamePlayActivity activity;

    public LevelRunnable(GamePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getSharedPreferences("score", Context.MODE_PRIVATE).edit().putInt("score", activity.score).commit();
        ActivityNavigator.INSTANCE.open(activity, LevelCompleteActivity.class);
    }
}
