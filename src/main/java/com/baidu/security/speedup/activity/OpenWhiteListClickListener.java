/*
 * Opens ProcessWhiteListActivity from ProcessCleanActivity with a right-slide transition. Request
 * code 2 is the one ProcessCleanActivity gets back in onActivityResult when the whitelist page
 * returns.
 */
package com.baidu.security.speedup.activity;

import android.content.Intent;
import android.view.View;

import com.baidu.security.R;

/**
 * 打开进程白名单页面
 */
final class OpenWhiteListClickListener implements View.OnClickListener {

    /**
     * 外部类实例
     */
    final ProcessCleanActivity activity;

    /**
     * @param activity {@link com.baidu.security.speedup.activity.OpenWhiteListClickListener#activity}
     */
    OpenWhiteListClickListener(final ProcessCleanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View arg0) {
        Intent i = new Intent(activity, ProcessWhiteListActivity.class);
        activity.startActivityForResult(i, 2);
        activity.overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
    }
}
