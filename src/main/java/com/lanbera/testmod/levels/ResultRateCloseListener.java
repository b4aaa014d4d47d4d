/*
 * Click listener for the level-complete rate dialog close icon; clicking dismisses the dialog
 * given to its constructor.
 */
package com.lanbera.testmod.levels;

import android.app.Dialog;
import android.view.View;

public final class ResultRateCloseListener implements View.OnClickListener {
    public final Dialog dialog;

    public ResultRateCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
