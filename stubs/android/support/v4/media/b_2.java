// Stand-in for a name that only an obfuscated build had: starts a StringBuilder with the given text.
package android.support.v4.media;

public final class b_2 {

    private b_2() {
    }

    public static StringBuilder b(String start) {
        return new StringBuilder(start);
    }
}
