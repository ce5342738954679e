/*
 * After the operator list closes, re-enables the operator row, shows the chosen operator label and
 * refreshes the titles and confirm button. It then flags both traffic and bill SMS info for
 * update, because the operator may have changed.
 */
package com.baidu.security.foreground.traffic;

import android.content.DialogInterface;

final class OperatorDismissListener implements DialogInterface.OnDismissListener {
    final OperatorClickListener parent;

    OperatorDismissListener(OperatorClickListener attached) {
        parent = attached;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        parent.activity.operatorLayout.setClickable(true);
        parent.activity.operatorText
                .setText(TrafficDialogs.billSelectionLabel);
        parent.activity.refreshTitleViews();
        parent.activity.refreshConfirmButton();

        parent.activity.settings.setNeedUpdateSmsInfo(true);
        parent.activity.settings.setBillNeedUpdateSmsInfo(true);
    }

}
