/*
 * Closes the ImportSmsAndPhoneActivity screen with the left-side enter and exit animations.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;

final class PhoneImportExitListener implements DialogInterface.OnClickListener {
    final ImportSmsAndPhoneActivity activity;
    
    PhoneImportExitListener(final ImportSmsAndPhoneActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
        // Called right after finish so the custom animations replace the default transition for
        // this closing.
        activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
    }
}
