/*
 * Re-enables the bill settings screen's hand-adjust control when the hand-adjust dialog closes,
 * undoing the disable in SoftInputClickListener.onClick.
 */
package com.baidu.security.billguard.billadjust;

import android.content.DialogInterface;

final class SoftInputDismissListener implements DialogInterface.OnDismissListener {
    final SoftInputClickListener parent;

    SoftInputDismissListener(SoftInputClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onDismiss(DialogInterface arg0) {
        parent.activity.handAdjust.setClickable(true);

    }

}
