package callbacks;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import com.lanbera.testmod.R;

/**
 * Submit button of the rate dialog: 4 or 5 stars open the app's store page, fewer show a thank-you
 * note; either way the dialog closes.
 */
public final class RateSubmitListener implements View.OnClickListener {
    public final RatingBar ratingBar;
    public final Dialog dialog;

    /**
     * The owner is the activity or the click listener that built the dialog; the dialog's own
     * context is used instead, so it is not kept.
     */
    public RateSubmitListener(Object owner, RatingBar ratingBar, Dialog dialog) {
        this.ratingBar = ratingBar;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Context context = dialog.getContext();
        if (ratingBar.getRating() >= 4) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        } else {
            Toast.makeText(context, R.string.thank_you, Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
