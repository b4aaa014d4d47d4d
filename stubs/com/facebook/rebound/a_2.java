// Stand-in for a name that only an obfuscated build had: a spring looper on the real Rebound,
// driven frame by frame by the Choreographer.
package com.facebook.rebound;

import android.os.SystemClock;
import android.view.Choreographer;

public class a_2 extends SpringLooper implements Choreographer.FrameCallback {
    private final Choreographer choreographer;
    private boolean running;
    private long lastFrameMs;

    public a_2(Choreographer choreographer) {
        this.choreographer = choreographer;
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            lastFrameMs = SystemClock.uptimeMillis();
            choreographer.postFrameCallback(this);
        }
    }

    @Override
    public void stop() {
        running = false;
        choreographer.removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        mSpringSystem.loop(now - lastFrameMs);
        lastFrameMs = now;
        if (running) {
            choreographer.postFrameCallback(this);
        }
    }
}
