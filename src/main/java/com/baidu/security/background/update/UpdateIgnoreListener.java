/*
 * Handles the dialog's next button by only closing the dialog; it leaves the ignore list and the
 * cached version fields unchanged.
 */
package com.baidu.security.background.update;

import android.content.DialogInterface;

import com.baidu.security.common.Logger;

final class UpdateIgnoreListener implements DialogInterface.OnClickListener {
    final UpdateChecker owner;
    
    UpdateIgnoreListener(UpdateChecker updateChecker) {
        owner = updateChecker;
    }

    public final void onClick(DialogInterface dialog, int which) {

        Logger.debug("__用户忽略则在主界面本次更新周期内不再提示。__");

        dialog.dismiss();

    }
}
