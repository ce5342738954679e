/*
 * Handles the permit button of a PermissionDialog. It reports choice 1 to the dialog's listener,
 * marks the dialog decided so the countdown stops, and closes it. Without a listener, the click is
 * ignored.
 */
package com.baidu.security.privacy.view;

import android.view.View;

final class PermissionPermitClickListener implements View.OnClickListener {
    
    final PermissionDialog dialog;
    
    PermissionPermitClickListener(PermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.onClickListener != null) {
            dialog.onClickListener.onClick(dialog, 1);
            dialog.decided = true;
            dialog.dismiss();
        }
    }

}
