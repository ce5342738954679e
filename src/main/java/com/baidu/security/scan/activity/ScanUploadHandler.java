/*
 * Handler that starts a new ScanUploadLoadTask on message 501 and stores it in the activity; every
 * other message is ignored here.
 */
package com.baidu.security.scan.activity;

import android.os.Handler;
import android.os.Message;

final class ScanUploadHandler extends Handler {
    ScanUploadHandler(ScanUploadActivity scanuploadactivity) {
        activity = scanuploadactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what){
            case 501:
                activity.uploadTask = new ScanUploadLoadTask(activity, (byte) 0);
                activity.uploadTask.execute(new Void[0]);
                break;
            default:
                break;
        }
        // Base handling runs for every message, 501 included.
        super.handleMessage(message);
    }

    final ScanUploadActivity activity;
}
