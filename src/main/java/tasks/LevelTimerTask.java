/*
 * Serves two screens with one runnable: the constructor that is used decides which of game2 or
 * game3 is set. When run, it writes that screen's score to the "score" preferences, then opens the
 * matching level-complete screen.
 */
package tasks;

import android.app.Activity;
import android.content.Context;

import com.lanbera.testmod.game2.GamePlayActivity;

import navigation.ActivityNavigator;

/**
 * Fires when the level time of the game2 or game3 screen has run out: stores that screen's score
 * and opens its level-complete screen.
 */
public final class LevelTimerTask implements Runnable {
    /**
     * Exactly one of game2 and game3 is non-null, depending on the constructor called.
     */
    public final GamePlayActivity game2;
    public final com.lanbera.testmod.game3.GamePlayActivity game3;

    public LevelTimerTask(GamePlayActivity activity) {
        game2 = activity;
        game3 = null;
    }

    public LevelTimerTask(com.lanbera.testmod.game3.GamePlayActivity activity) {
        game2 = null;
        game3 = activity;
    }

    @Override
    public void run() {
        // For game2 the stored score is clickCount; for game3 it is the score field.
        if (game2 != null) {
            end(game2, game2.clickCount, com.lanbera.testmod.game2.LevelCompleteActivity.class);
        } else {
            end(game3, game3.score, com.lanbera.testmod.game3.LevelCompleteActivity.class);
        }
    }

    private static void end(Activity game, int score, Class<? extends Activity> levelComplete) {
        // commit writes before it returns, so the score is stored before the level-complete screen
        // is started.
        game.getSharedPreferences("score", Context.MODE_PRIVATE).edit().putInt("score", score).commit();
        ActivityNavigator.INSTANCE.open(game, levelComplete);
    }
}
