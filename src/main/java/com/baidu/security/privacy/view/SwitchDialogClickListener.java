/*
 * Shared click handler for a SwitchDialog's three buttons. It dispatches by view id to the stored
 * callback, and it always dismisses the dialog, whether or not a callback is set.
 */
package com.baidu.security.privacy.view;

import android.view.View;

import com.baidu.security.R;

final class SwitchDialogClickListener implements View.OnClickListener {
    final SwitchDialog dialog;
    
    SwitchDialogClickListener(SwitchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.callback != null) {
            switch(view.getId()) {
                case R.id.left_btn:
                    dialog.callback.onCancel();
                    break;
                // There is no callback method for the middle button, so its click only dismisses
                // the dialog.
                case R.id.middle_btn:
                    break;
                case R.id.right_btn:
                    dialog.callback.onConfirm();
                    break;
            }
        }
        dialog.dismiss();
    }
}
