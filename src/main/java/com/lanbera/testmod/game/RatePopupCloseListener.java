/*
 * Click handler for the game screen's rating popup close icon; each click dismisses the dialog
 * passed in at construction.
 */
package com.lanbera.testmod.game;

import android.app.Dialog;
import android.view.View;

public final class RatePopupCloseListener implements View.OnClickListener {

    public final Dialog dialog;
    public RatePopupCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        dialog.dismiss();
    }

}
