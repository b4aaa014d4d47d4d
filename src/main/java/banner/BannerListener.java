package banner;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanbera.testmod.menu.MoreAppsActivity;

/**
 * Tap on the level-complete screen's promo banner: opens the more-apps page.
 */
public final class BannerListener implements View.OnClickListener {

    @Override
    public void onClick(View banner) {
        Context context = banner.getContext();
        context.startActivity(new Intent(context, MoreAppsActivity.class));
    }
}
