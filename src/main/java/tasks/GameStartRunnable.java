package tasks;

import android.media.MediaPlayer;

import com.lanbera.testmod.R;
import com.lanbera.testmod.game2.GamePlayActivity;

/**
 * Posted on resume while the game screen has no background music: creates its shared player,
 * looping, and starts it. The player stays unset when the sound cannot be prepared.
 */
public final class GameStartRunnable implements Runnable {
    public final GamePlayActivity activity;

    public GameStartRunnable(GamePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GamePlayActivity.backgroundMusic = MediaPlayer.create(activity, R.raw.background_music);
        if (GamePlayActivity.backgroundMusic != null) {
            GamePlayActivity.backgroundMusic.setLooping(true);
            GamePlayActivity.backgroundMusic.start();
        }
    }
}
