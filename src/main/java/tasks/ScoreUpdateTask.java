package tasks;

import com.lanbera.testmod.game3.GamePlayActivity;

/**
 * Posted by the game screen's worker: shows its progress on the progress bar.
 */
public final class ScoreUpdateTask implements Runnable {
    public final GamePlayActivity activity;

    public ScoreUpdateTask(GamePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setProgress(activity.progress);
    }
}
