package v4;

import android.media.MediaPlayer;

import com.lanbera.testmod.R;
import com.lanbera.testmod.levels.GamePlayActivity;

/**
 * Posted on resume while the game screen has no background music: creates its shared player,
 * looping, and starts it. The player stays unset when the sound cannot be prepared.
 */
public final class ResumeRunnable implements Runnable {
    public final GamePlayActivity activity;

    public ResumeRunnable(GamePlayActivity activity) {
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
