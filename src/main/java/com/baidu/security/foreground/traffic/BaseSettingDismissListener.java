/*
 * Runs when the used-traffic dialog closes, whether by OK or cancel. It unlocks the hand-adjust
 * row that BaseSettingClickListener disabled and redraws the activity's titles.
 */
package com.baidu.security.foreground.traffic;

import android.content.DialogInterface;

final class BaseSettingDismissListener implements DialogInterface.OnDismissListener {
    final BaseSettingClickListener parent;

    BaseSettingDismissListener(BaseSettingClickListener paramBaseSettingClickListener) {
        this.parent = paramBaseSettingClickListener;
    }

    public final void onDismiss(DialogInterface paramDialogInterface) {
        this.parent.activity.adjustHandLayout.setClickable(true);
        this.parent.activity.refreshTitleViews();
    }
}
