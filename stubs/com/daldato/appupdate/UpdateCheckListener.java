// Stand-in for the app-update SDK (outside code; see README): result of an update check.
package com.daldato.appupdate;

import java.util.Map;

public interface UpdateCheckListener {
    void onUpdateFound(int versionCode, String versionName, String description, int priority, Map<String, String> extra);

    void onNetworkError();

    void onNoUpdate();
}
