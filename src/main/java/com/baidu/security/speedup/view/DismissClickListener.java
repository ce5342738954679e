/*
 * Click handler for a closeable ProgressDialog's bottom view: it calls the dialog's cancel
 * listener if one is set, then always dismisses the dialog.
 */
package com.baidu.security.speedup.view;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    final ProgressDialog dialog;

    DismissClickListener(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.mCancelListener != null) {
            dialog.mCancelListener.onCancel();
        }
        dialog.dismiss();
    }
}
