/*
 * Click handler for the level-finish rating popup's close icon; each click dismisses the dialog
 * given to its constructor.
 */
package com.lanbera.testmod.game;

import android.app.Dialog;
import android.view.View;

public final class FinishRateCloseListener implements View.OnClickListener {

     public final Dialog dialog;

    public FinishRateCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        dialog.dismiss();
    }

}
