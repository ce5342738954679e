/*
 * Key listener for HarassSettingActivity's dialog that swallows the search key and leaves every
 * other key to the dialog's default handling.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dialog listener, realize dialog key event.
 */
final class HarassSettingDialogKeyListener implements DialogInterface.OnKeyListener {

    /** HarassSettingActivity. */
    final HarassSettingActivity activity;

    /** Constructor.
     * @param context HarassSettingActivity.
     */
    HarassSettingDialogKeyListener(HarassSettingActivity context) {
        activity = context;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        if (KeyEvent.KEYCODE_SEARCH == keyCode) {
            // Returning true consumes the event, so the search key has no effect while the dialog
            // is showing.
            return true;
        }

        return false;
    }

}
