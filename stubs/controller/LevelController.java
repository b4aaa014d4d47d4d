// Stand-in for the ad controller of the level-complete screens: no ad is served, so each step
// only logs.
package controller;

import android.app.Activity;
import android.util.Log;

import listeners.LevelEventListener;

public final class LevelController {
    public int count;
    public LevelEventListener listener;
    private final Activity activity;

    public LevelController(Activity activity) {
        this.activity = activity;
    }

    public void initialize() {
        log("initialize");
    }

    public void configure() {
        log("configure");
    }

    public void prepare() {
        log("prepare, count " + count);
    }

    public void start() {
        log("start: no ad is served");
    }

    private void log(String step) {
        Log.d("LevelController", activity.getLocalClassName() + ": " + step);
    }
}
