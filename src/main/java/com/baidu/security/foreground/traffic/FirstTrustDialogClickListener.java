/*
 * Dismisses its dialog on a click; the dialog's onStop then forwards the dismissal to its own
 * listener.
 */
package com.baidu.security.foreground.traffic;

import android.view.View;

final class FirstTrustDialogClickListener implements View.OnClickListener {
    final FirstTrustDialog dialog;

    FirstTrustDialogClickListener(FirstTrustDialog owner) {
        dialog = owner;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
