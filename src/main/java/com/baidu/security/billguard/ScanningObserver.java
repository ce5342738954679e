/*
 * Receives callbacks from the scan engine and hands each one to the UI thread through
 * runOnUiThread, wrapped in one of the small Runnable classes. Each callback is ignored once the
 * activity is destroyed.
 */
package com.baidu.security.billguard;

import com.baidu.security.common.NotificationHelper;
import com.baidu.security.scan.ScanObserver;
import com.baidu.security.scan.ScanResult;

final class ScanningObserver extends ScanObserver {
    final ScanningState state;

    ScanningObserver(ScanningState state) {
        this.state = state;
    }
    
    @Override
    public final void onResult(ScanResult result) {
        if (!state.activity.destroyed) {
            state.activity.runOnUiThread(new AddResultRunnable(this, result));
            // A canceled but unfinished result blocks the calling thread, not the UI thread, for
            // 250 ms after posting.
            if (result.isCanceled && !result.isFinished) {
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onProgress(int progress) {
        if (!state.activity.destroyed) {
            state.activity.runOnUiThread(new StateChangedRunnable(this, progress));
        }
    }
    
    @Override
    public final void onPause() {
        if (!state.activity.destroyed) {
            state.activity.runOnUiThread(new StartListenerRunnable(this));
        }
    }

    @Override
    public final void onStart() {
        if (!state.activity.destroyed) {
            // With an adjustment pending, only the traffic notification is refreshed. Otherwise
            // the finish steps are posted to the UI thread and the static pending flag is cleared
            // straight away.
            if (state.pendingAdjust) {
                NotificationHelper.showTrafficNotification(state.activity);
            } else {
                state.activity.runOnUiThread(new FinishScanRunnable(this));
                MainActivity.isAdjustPending = false;
            }
        }
    }

    /**
     * 设置当前运行的扫描器标题。
     */
    @Override
    public final void onMessage(String message) {
        if (!state.activity.destroyed) {
            state.activity.runOnUiThread(new TitleRunnable(this, message));
        }
    }
}
