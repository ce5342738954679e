/*
 * Handles the permit button of a TrustDialog. It reports choice 1 to the dialog's listener and
 * closes the dialog; without a listener, the click is ignored.
 */
package com.baidu.security.privacy.view;

import android.view.View;

final class TrustPermitClickListener implements View.OnClickListener {
    
    final TrustDialog dialog;
    
    TrustPermitClickListener(TrustDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.onClickListener != null) {
            dialog.onClickListener.onClick(dialog, 1);
            dialog.dismiss();
        }
    }

}
