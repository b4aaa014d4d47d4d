/*
 * Click listener for the level-complete rate dialog Later text; clicking dismisses the dialog
 * given to its constructor.
 */
package com.lanbera.testmod.levels;

import android.app.Dialog;
import android.view.View;

public final class ResultRateLaterListener implements View.OnClickListener {
    public final Dialog dialog;

    public ResultRateLaterListener(Dialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
