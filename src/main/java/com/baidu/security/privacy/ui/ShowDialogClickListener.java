/*
 * On click, shows dialog 1 on the activity and then records event 1002002 in BehaviorDatabase.
 */
package com.baidu.security.privacy.ui;

import android.view.View;

import com.baidu.security.database.BehaviorDatabase;

final class ShowDialogClickListener implements View.OnClickListener {
    final MainActivity activity;

    ShowDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showDialog(1);
        BehaviorDatabase.getInstance(activity).sendRecordNumber("1002002");
    }
}
