/*
 * Drives the acceleration screen by message code. Code 1 updates the header progress and, once
 * progress reaches 100 while accelerating, moves to the final or accelerated state. Code 2 sets
 * the panel progress, 3 starts acceleration, 4 opens deep clean, 5 switches to the state in arg1,
 * 6 starts the scans, and 7 re-reads root and engine state. Whether external storage is mounted
 * decides both the state after acceleration and whether deep clean may open. Unknown codes are
 * ignored.
 */
package com.baidu.security.speedup.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.privacy.controler.PrivacyController;
import com.baidu.security.speedup.util.AppLogger;
import com.baidu.security.speedup.work.AutoLaunchAppHelper;

final class MainHandler extends Handler {
	final AccelerationGuideActivity activity;
	MainHandler(AccelerationGuideActivity activity){
		this.activity = activity;
	}
	public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // The state switch needs both full progress and the accelerating state; the header
                // progress below is updated in every case.
                if (activity.overallProgress >= 100 &&
                        activity.currentState == AccelerationGuideActivity.STATE_ACCLERATEING) {
                    activity.resetCounters();
                    // When external storage is not mounted, the accelerated state is skipped and
                    // the final state is shown directly.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        activity.switchState(AccelerationGuideActivity.STATE_FINAL);
                    } else {
                        activity.switchState(AccelerationGuideActivity.STATE_ACCELERATED);
                    }
                }

                activity.acceleratingHeadView.updateProgress(activity.overallProgress);
                break;

            case 2:
                // arg1 carries the count that ProgressMessageSender puts in the message.
                activity.panelView.changeProgress(msg.arg1);
                break;

            case 3:
                activity.switchState(AccelerationGuideActivity.STATE_ACCLERATEING);
                activity.startAccelerate();
                break;

            case 4:
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(activity.getApplicationContext(),
                            activity.getApplicationContext().getString(R.string.deepclean_can_not_use_sd_card),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(activity, DeepCleanActivity.class);
                    // Request code 3 identifies the deep clean result. The clean worker is paused
                    // once that screen has been launched.
                    activity.startActivityForResult(intent, 3);
                    activity.overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);

                    activity.cleanWorker.pause();
                }

                break;

            case 5:
                activity.switchState(msg.arg1);
                break;

            case 6:
                activity.startScanTasks();
                break;

            case 7:
                // fromNotification and accelerated both take the result of checkRootState;
                // needRefresh takes the result of isEngineWorking.
                AccelerationGuideActivity.setFromNotification(PrivacyController
                        .getInstance(activity.appContext).checkRootState());
                AccelerationGuideActivity.setAccelerated(PrivacyController
                        .getInstance(activity.appContext).checkRootState());
                AccelerationGuideActivity.setNeedRefresh(PrivacyController
                        .getInstance(activity.appContext).isEngineWorking());

                AppLogger.log("AccelerationGuideActivity", AccelerationGuideActivity.fromNotification
                        + " " +AccelerationGuideActivity.accelerated
                        + " " + AccelerationGuideActivity.needRefresh);

                if (AccelerationGuideActivity.accelerated == true) {
                    // Auto-launch items are counted only when checkRootState returned true;
                    // otherwise apkCount is 0.
                    activity.apkCount = AutoLaunchAppHelper.
                        getInstance(activity.appContext).countAutoLaunch(true);
                } else {
                    activity.apkCount = 0;
                }

                AppLogger.log("AccelerationGuideActivity","mStartProblem " + activity.apkCount);

                if (activity.currentState == 0
                    || activity.currentState == 2
                    || activity.currentState == 4) {
                activity.updateStatus();
                }

                if (AccelerationGuideActivity.sharedHandler != null) {
                    // Refresh the root view.
                    AccelerationGuideActivity.sharedHandler.sendEmptyMessage(0);
                    AppLogger.log("AccelerationGuideActivity", "EVENT_REFRESH_ROOTVIEW");
                }

                break;

            default:
                break;
        }
        // Handler's base handleMessage does nothing, so this call only keeps the usual chain.
        super.handleMessage(msg);
    }

}
