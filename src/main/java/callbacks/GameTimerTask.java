package callbacks;

import android.content.Context;

import com.lanbera.testmod.game.LevelFinishActivity;
import com.lanbera.testmod.game.GamePlayActivity;

import navigation.ActivityNavigator;

/**
 * Fires when the game screen's level time has run out: stores the score and opens the
 * level-complete screen.
 */
public final class GameTimerTask implements Runnable {
    public final GamePlayActivity activity;

    public GameTimerTask(GamePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getSharedPreferences("score", Context.MODE_PRIVATE).edit().putInt("score", activity.score).commit();
        ActivityNavigator.INSTANCE.open(activity, LevelFinishActivity.class);
    }
}
