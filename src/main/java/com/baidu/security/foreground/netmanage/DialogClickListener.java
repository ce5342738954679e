/*
 * Click handler that records a behaviour number and shows a GetRootDialog, storing it on the
 * activity. A new dialog is created only if none is stored or the stored one is not showing, so
 * repeated taps do not open a second dialog over a visible one.
 */
package com.baidu.security.foreground.netmanage;

import android.view.View;

import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.speedup.activity.GetRootDialog;

/**
 * 获取root的对话框没有显示，点击后显示对话框。
 *
 */
final class DialogClickListener implements View.OnClickListener {
    final NetManageActivity activity;

    DialogClickListener(NetManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.speedupDialog == null || !activity.speedupDialog.isShowing()) {
            BehaviorDatabase.getInstance(activity).sendRecordNumber("1002002");
            activity.speedupDialog = new GetRootDialog(activity);
            activity.speedupDialog.show();
        }
    }

}
