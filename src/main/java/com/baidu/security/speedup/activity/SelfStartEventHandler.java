/*
 * Handles self-start page events on the handler's looper. Message 10 reloads the list: it shows
 * progress, reinitializes the list, resets AutoLaunchAppHelper and starts a reload, in that order.
 * Message 11 counts a package change and wakes every thread waiting on activity.lock2. notifyAll
 * must run while holding that same monitor, or Java throws IllegalMonitorStateException.
 */
package com.baidu.security.speedup.activity;

import android.os.Handler;
import android.os.Message;

import com.baidu.security.speedup.util.AppLogger;
import com.baidu.security.speedup.work.AutoLaunchAppHelper;

final class SelfStartEventHandler extends Handler {

    /**
     * 外部类实例
     */
    final SelfStartActivity activity;

    /**
     * @param activity {@link com.baidu.security.speedup.activity.SelfStartEventHandler#activity}
     */
    SelfStartEventHandler(final SelfStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {

        // 刷新列表
        case 10:
            AppLogger.log("SelfStartActivity", "receive EVENT_REFRESH_LISTVIEW");
            activity.showProgress();
            activity.initList();
            AutoLaunchAppHelper.getInstance(activity.appContext).reset();
            SelfStartActivity.startReload(activity);
            break;

        // 应用包变化，唤醒等待的线程
        case 11:
            AppLogger.log("SelfStartActivity", "receive EVENT_RECEIVE_PKGCHANGE");
            activity.pkgChangeNum = activity.pkgChangeNum + 1;
            synchronized (activity.lock2) {
                AppLogger.log("12345", "lock notifyAll 1");
                activity.lock2.notifyAll();
            }
            break;

        default:
            break;
        }
    }
}
