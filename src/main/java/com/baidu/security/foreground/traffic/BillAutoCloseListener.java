/*
 * Confirm handler for the auto-adjust-fail dialog: when its checkbox is ticked, it turns off bill
 * period auto-adjust, then closes the dialog.
 */
package com.baidu.security.foreground.traffic;

import android.content.DialogInterface;

import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.speedup.view.BaiduCheckBox;

final class BillAutoCloseListener implements DialogInterface.OnClickListener {
    final BaiduCheckBox checkBox;
    final AppPrefs prefs;

    BillAutoCloseListener(BaiduCheckBox checkBox, AppPrefs prefs) {
        this.checkBox = checkBox;
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An unticked box leaves the setting as it was; nothing here switches it back on.
        if (checkBox.isChecked()) {
            prefs.setAbleAdjustPeriodBill(false);
        }
        dialog.dismiss();
    }
}
