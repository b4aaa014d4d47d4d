/*
 * Click listener for the game screen's rate dialog Later text; clicking dismisses the dialog given
 * to its constructor.
 */
package com.lanbera.testmod.levels;

import android.app.Dialog;
import android.view.View;

public final class GameRateLaterListener implements View.OnClickListener {
    public final Dialog dialog;

    public GameRateLaterListener(Dialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
