// Stand-in for the app-update SDK (outside code; see README): progress of the APK download.
package com.daldato.appupdate;

import android.content.Context;

public interface DownloadListener {
    void onStarted(Context context, String file, long received, long total);

    void onProgress(Context context, long received, long total);

    /** status 2 means the download completed. */
    void onCompleted(Context context, String file, boolean success, int retryAfter, String newUri, int status);
}
