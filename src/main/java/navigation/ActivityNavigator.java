package navigation;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens; the game and level-complete screens all go through this one instance.
 */
public final class ActivityNavigator {

    public static final ActivityNavigator INSTANCE = new ActivityNavigator();

    private ActivityNavigator() {
    }

    public void open(Activity from, Class<? extends Activity> screen) {
        from.startActivity(new Intent(from, screen));
    }
}
