/*
 * Handler that reacts only to message 0, by calling SelfStartActivity.refreshRootView with false,
 * and ignores any other message. Messages run on the looper of the thread that created the
 * handler.
 */
package com.baidu.security.speedup.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 刷新页面显示
 */
final class SelfStartResultHandler extends Handler {

    /**
     * 外部类实例
     */
    final SelfStartActivity activity;

    /**
     * @param activity {@link com.baidu.security.speedup.activity.SelfStartResultHandler#activity}
     */
    SelfStartResultHandler(final SelfStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {

        case 0:
            SelfStartActivity.refreshRootView(activity, false);
            break;

        default:
            break;
        }
    }
}
