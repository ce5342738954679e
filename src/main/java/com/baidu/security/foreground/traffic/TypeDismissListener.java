/*
 * After the type list closes, re-enables the type row, shows the selected type label and refreshes
 * the confirm button, then marks traffic and bill SMS info for update.
 */
package com.baidu.security.foreground.traffic;

import android.content.DialogInterface;

final class TypeDismissListener implements DialogInterface.OnDismissListener {
    final TypeClickListener parent;

    TypeDismissListener(TypeClickListener owner) {
        parent = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        parent.activity.typeLayout.setClickable(true);
        parent.activity.typeText.setText(TrafficDialogs.selectedLabel);
        parent.activity.refreshConfirmButton();

        parent.activity.settings.setNeedUpdateSmsInfo(true);
        parent.activity.settings.setBillNeedUpdateSmsInfo(true);
    }
}
