/*
 * Gathers state for the acceleration guide screen in the background. It sets three static flags on
 * AccelerationGuideActivity from PrivacyController. It then either counts auto-launch apps into
 * result or only loads app infos. The status listener receives 100 at construction,
 * STATE_EXECUTING before running, and 102 after the result.
 */
package com.baidu.security.speedup.task;

import android.content.Context;

import com.baidu.security.privacy.controler.PrivacyController;
import com.baidu.security.speedup.activity.AccelerationGuideActivity;
import com.baidu.security.speedup.work.AutoLaunchAppHelper;

public final class GuideTask extends BaseCleanTask {

    private Context context;

    @Override
    protected final Integer doInBackground(Void... params) {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);

        // The notification flag and the accelerated flag both take the root check result; the
        // refresh flag takes the engine state.
        AccelerationGuideActivity.setFromNotification(PrivacyController
                .getInstance(this.context).checkRootState());
        AccelerationGuideActivity.setAccelerated(PrivacyController.getInstance(
                this.context).checkRootState());
        AccelerationGuideActivity.setNeedRefresh(PrivacyController.getInstance(
                this.context).isEngineWorking());


        // Branches on the flag set just above. On the other path, result keeps the 0 set by the
        // base constructor.
        if (AccelerationGuideActivity.isAccelerated()) {
            this.result = AutoLaunchAppHelper.getInstance(this.context)
                    .countAutoLaunch(true);
        } else {
            AutoLaunchAppHelper.getInstance(this.context).loadAppInfos();
        }

        return 0;
    }

    @Override
    protected final void onPostExecute(Integer result) {
        super.onPostExecute(result);

        // Marks the task finished before the listeners run.
        setCancelled(true);

        if (this.resultListener != null) {
            this.resultListener.onResult(this.result);
        }

        if (this.statusListener != null) {
            this.statusListener.onStatus(102);
        }

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (this.statusListener != null) {
            this.statusListener.onStatus(AccelerationGuideActivity.STATE_EXECUTING);
        }
    }

    public GuideTask(Context context, ResultListener resultListener, StatusListener statusListener) {
        super();
        this.context = context;
        this.resultListener = resultListener;
        this.statusListener = statusListener;
        if (this.statusListener != null) {
            this.statusListener.onStatus(100);
        }
    }
}
