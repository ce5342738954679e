// Stand-in for the app-update SDK (outside code; see README): start and end of the APK download.
package com.daldato.appupdate;

public interface DownloadStartListener {
    void onStart();

    void onFinish();
}
