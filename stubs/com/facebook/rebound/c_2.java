// Stand-in for a name that only an obfuscated build had: a spring system of the real Rebound on
// the Choreographer-driven looper a_2.
package com.facebook.rebound;

public class c_2 extends BaseSpringSystem {

    public c_2(a_2 looper) {
        super(looper);
    }
}
