/*
 * Handles the deny button of a PermissionDialog. It reports choice 0 to the dialog's listener,
 * marks the dialog decided so the countdown stops, and closes it. With no listener set, the click
 * does nothing.
 */
package com.baidu.security.privacy.view;

import android.view.View;

final class PermissionDenyClickListener implements View.OnClickListener {
    final PermissionDialog dialog;
    
    PermissionDenyClickListener(PermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.onClickListener != null) {
            dialog.onClickListener.onClick(dialog, 0);
            dialog.decided = true;
            dialog.dismiss();
        }
    }

}
