// Stand-in for a name that only an obfuscated build had: logs prefix and value under the tag as
// an error.
package androidx.recyclerview.widget;

import android.util.Log;

public final class a_2 {

    private a_2() {
    }

    public static void a(String prefix, int value, String tag) {
        Log.e(tag, prefix + value);
    }
}
