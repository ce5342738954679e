/*
 * Receives activity-resume callbacks and makes its service re-check the foreground package.
 * Removing any pending check before posting a new one collapses a burst of resumes into a single
 * check on the main-thread handler.
 */
package com.baidu.security.service;

import android.app.IActivityWatcher;
import android.os.RemoteException;

class TopActivityWatcher extends IActivityWatcher.Stub {
    BaiduService service;

    public void activityResuming(int activityId) throws RemoteException {
        service.mUiHandler.removeCallbacks(service.mCheckTopActivityTask);
        service.mUiHandler.post(service.mCheckTopActivityTask);
    }

    public void closingSystemDialogs(java.lang.String reason) {
    }
}
