/*
 * On every click, records behaviour event 1002002 and opens a fresh GetRootDialog.
 */
package com.baidu.security.speedup.activity;

import android.view.View;

import com.baidu.security.database.BehaviorDatabase;

/**
 * 自启动界面按钮监听器<br>
 */
final class SelfStartHelpClickListener implements View.OnClickListener{
    final SelfStartActivity activity;
    SelfStartHelpClickListener(SelfStartActivity activity){
        this.activity=activity;
    }
    @Override
    public final void onClick(View view) {
        BehaviorDatabase.getInstance(activity).sendRecordNumber("1002002");
        new GetRootDialog(activity).show();
    }
}
