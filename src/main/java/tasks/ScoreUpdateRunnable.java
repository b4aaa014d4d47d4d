package tasks;

import com.lanbera.testmod.game2.GamePlayActivity;

/**
 * Posted by the game screen's worker: shows its progress on the progress bar.
 */
public final class ScoreUpdateRunnable implements Runnable {
    public final GamePlayActivity activity;

    public ScoreUpdateRunnable(GamePlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setProgress(activity.progress);
    }
}
