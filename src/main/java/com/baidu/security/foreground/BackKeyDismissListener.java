/*
 * Key listener that SettingActivity puts on its loading dialog: the back key both dismisses the
 * dialog and finishes the settings screen.
 */
package com.baidu.security.foreground;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    final SettingActivity activity;

    BackKeyDismissListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            activity.finish();
        }
        // Returns false in every case, so the key event is never reported as consumed.
        return false;
    }
}
