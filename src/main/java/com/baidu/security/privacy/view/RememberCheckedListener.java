/*
 * Copies each checked change of the remember checkbox into the dialog's remembered field, which
 * isRemembered returns to callers.
 */
package com.baidu.security.privacy.view;

import android.widget.CompoundButton;

final class RememberCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final PermissionDialog dialog;
    
    RememberCheckedListener(PermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        dialog.remembered = checked;
    }
}
