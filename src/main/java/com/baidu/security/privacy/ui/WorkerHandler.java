/*
 * Runs list loading and decision saving on a background looper for AppStateMonitor. Codes 1 and 2
 * load the app list, with code 2 using the permission type in arg1, and post the result to the
 * dispatch handler as code 1. Code 3 stores an app's decision by uid for the type in arg1 and
 * sends nothing.
 */
package com.baidu.security.privacy.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.baidu.security.privacy.controler.PermissionAppInfo;

final class WorkerHandler extends Handler {
    final AppStateMonitor state;

    WorkerHandler(AppStateMonitor backgroundhandler, Looper looper) {
        super(looper);
        state = backgroundhandler;
    }

    @Override
    public final void handleMessage(Message message) {
        boolean notify = true;

        // Raised for the work and lowered at the end, so the idle looper thread runs at background
        // priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);

        AppListResult result = null;
        Integer integer = null;

        switch (message.what) {
            case 2:
                // Code 2 sets the type and falls through so both codes share the load; code 1
                // loads with a null type.
                integer = Integer.valueOf(message.arg1);

                /* fall through */
            case 1:
                result = AppStateMonitor.loadAppList(state, integer);
                break;

            case 3:
                PermissionAppInfo permissionappinfo = (PermissionAppInfo) message.obj;
                int i = permissionappinfo.getDefaultDecision();
                integer = Integer.valueOf(message.arg1);

                AppStateMonitor.permController.updateDecision(permissionappinfo.getAppInfo().uid,
                        integer.intValue(), i);

                // Saving a decision produces no list, so no listener update is sent.
                notify = false;
                break;
        }

        if (notify) {
            Message msg = state.dispatchHandler.obtainMessage();
            msg.what = 1;
            msg.obj = result;
            // -1 stands for no type and becomes a null Integer again in ListenerDispatchHandler.
            // Any other message code also reaches here, with a null result.
            msg.arg1 = integer == null ? -1 : integer.intValue();
            state.dispatchHandler.sendMessage(msg);
        }

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }
}
