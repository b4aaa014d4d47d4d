/*
 * Click listener that dismisses the dialog given to its constructor; the level-complete screen's
 * rate dialog uses it on its close icon.
 */
package com.lanbera.testmod.game3;

import android.app.Dialog;
import android.view.View;

public final class LevelCloseListener implements View.OnClickListener{
    public final Dialog dialog;
    public LevelCloseListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
