/*
 * Confirms a single entry in the BlackWhiteDb. When the dialog button is pressed, it removes the
 * row stored under the given id and writes the name and number back as a type 1 entry. It then
 * shows a success toast and closes the import activity with its slide-left animation.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.database.BlackWhiteDb;

final class AddContactConfirmListener implements DialogInterface.OnClickListener {
    private final ImportSmsAndPhoneActivity activity;
    private final String name;
    private final String number;
    private final BlackWhiteDb manager;
    private final int position;

    AddContactConfirmListener(ImportSmsAndPhoneActivity activity,
                                     final BlackWhiteDb manager, final int position,
                                     final String name, final String number) {
        this.activity = activity;
        this.manager = manager;
        this.position = position;
        this.name = name;
        this.number = number;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Deleting before inserting replaces the stored row rather than keeping the number twice;
        // no transaction wraps the two calls, so a failed insert leaves the row deleted.
        manager.deleteById(position);
        manager.insertEntry(1, name, number);
        CommonUtils.showToastById(this.activity, R.string.add_suc);
        // 完成关闭
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
    }
}
