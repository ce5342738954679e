/*
 * Closes the import activity when the dialog button is pressed, playing the same slide-left
 * transition the confirm listeners use, without touching any database.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;

final class CloseActivityDialogListener implements DialogInterface.OnClickListener {
    private final ImportSmsAndPhoneActivity activity;

    CloseActivityDialogListener(ImportSmsAndPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface v, int which) {
        // 关闭ImportSmsAndPhoneActivity界面
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
    }
}
