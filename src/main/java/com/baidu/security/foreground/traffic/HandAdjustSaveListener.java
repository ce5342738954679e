/*
 * Save handler for the hand-adjust dialog: reads the typed amount, completes a bare decimal point,
 * stores it as the month bill, and closes the dialog.
 */
package com.baidu.security.foreground.traffic;

import android.content.DialogInterface;
import android.widget.EditText;

import com.baidu.security.prefs.AppPrefs;

final class HandAdjustSaveListener implements DialogInterface.OnClickListener {
    final EditText limitText;
    final AppPrefs prefs;

    HandAdjustSaveListener(EditText limitText, AppPrefs prefs) {
        this.limitText = limitText;
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String input = limitText.getText().toString().trim();
        // Blank input closes the dialog and leaves the saved bill unchanged.
        if (input.length() == 0) {
            dialog.dismiss();
            return;
        }
        String value = input;
        // complete a leading or trailing decimal point
        if (value.charAt(0) == '.') {
            // Concatenating the int 0 turns ".5" into "0.5"; the else branch turns "12." into
            // "12.0".
            value = 0 + value;
        } else if (value.charAt(value.length() - 1) == '.') {
            value = value + "0";
        }

        prefs.setMonthBill(Float.valueOf(value));
        dialog.dismiss();
    }
}
