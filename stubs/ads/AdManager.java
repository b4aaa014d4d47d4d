// Stand-in for the ad network's loader, which is not part of this app: no ad is served.
package ads;

import android.app.Activity;
import android.util.Log;

public final class AdManager {

    private AdManager() {
    }

    public static void load(Activity activity) {
        Log.d("AdManager", "no ad is served: " + activity.getLocalClassName());
    }
}
