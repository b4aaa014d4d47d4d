package callbacks;

import android.media.MediaPlayer;

import com.lanbera.testmod.R;
import com.lanbera.testmod.game.GamePlayActivity;

/**
 * Posted on resume while the game screen has no background music: creates its shared player,
 * looping, and starts it. The player stays unset when the sound cannot be prepared.
 */
public final class GameStartTask implements Runnable {
    public final GamePlayActivity activity;

    public GameStartTask(GamePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GamePlayActivity.sharedPlayer = MediaPlayer.create(activity, R.raw.background_music);
        if (GamePlayActivity.sharedPlayer != null) {
            GamePlayActivity.sharedPlayer.setLooping(true);
            GamePlayActivity.sharedPlayer.start();
        }
    }
}
