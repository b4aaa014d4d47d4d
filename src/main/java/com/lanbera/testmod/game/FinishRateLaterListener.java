/*
 * Click handler for the level-finish rating popup's later link; a click only dismisses the dialog
 * it was built with.
 */
package com.lanbera.testmod.game;

import android.app.Dialog;
import android.view.View;

public final class FinishRateLaterListener implements View.OnClickListener {

    public final Dialog dialog;

    public FinishRateLaterListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        dialog.dismiss();
    }
}
