/*
 * Dialog button handler that closes the NumberInterception activity without saving anything.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;

/**
 * 对话框点击后finish后退
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener {
    final NumberInterception owner;

    FinishOnClickListener(NumberInterception restrictNumberInterception) {
        owner = restrictNumberInterception;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.finish();
        // Called right after finish so the left-slide enter and exit animations replace the
        // default transition for this close.
        owner.overridePendingTransition(R.anim.enter_left_anim,
                R.anim.exit_left_anim);
    }
}
