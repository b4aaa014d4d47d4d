/*
 * Click handler for the game screen's rating popup later link; it dismisses the dialog it holds on
 * every click.
 */
package com.lanbera.testmod.game;

import android.app.Dialog;
import android.view.View;

public final class RatePopupLaterListener implements View.OnClickListener {

    public final Dialog dialog;
    public RatePopupLaterListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        dialog.dismiss();
    }

}
