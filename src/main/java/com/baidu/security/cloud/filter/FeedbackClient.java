/*
 * Sends user feedback to the server along with the device model, OS release and the app's version
 * name. Once the server accepts it, the saved draft fields in AppPrefs are cleared. The static
 * sending flag is true while a send is in progress.
 */
package com.baidu.security.cloud.filter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.cloud.CloudUrlBuilder;
import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;

public final class FeedbackClient extends BaseEngineClient {
    public static boolean sending = false;
    private CloudUrlBuilder store;
    private AppPrefs settings;
    private Context context3;
    private Handler handler4;

    public FeedbackClient(Context context, Handler handler) {
        super(context, handler);
        this.handler4 = handler;
        this.context3 = context;

        this.settings = new AppPrefs(this.context3);
        this.store = CloudUrlBuilder.getInstance(context);
    }

    public final boolean sendFeedback(String content, String Info) {
        String phoneModel = Build.MODEL;
        String phoneRom = Build.VERSION.RELEASE;

        sending = true;

        String version = null;

        try {
            // If the package lookup fails, version stays null and is still passed to the URL
            // builder.
            version = this.context3.getPackageManager().getPackageInfo(this.context3.getPackageName(), 16384).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String[] request = this.store.getFeedbackUrls(content, Info, phoneModel, phoneRom, version);
        Logger.debug("Daniel feedback engine 50 req : " + request[1]);
        String response = request(request);
        Logger.debug("Daniel feedback engine 53 response : " + response);
        if (TextUtils.isEmpty(response)) {
            // sending is reset on both return paths, after an empty reply as well as after a
            // checked one.
            sending = false;
            return false;
        }

        boolean isSuccess = checkResponse(response);
        // Only a reply without error_code clears the saved content and info number; on failure
        // they stay stored.
        if (isSuccess) {
            this.settings.setSaveUploadFeedbackContent("");
            this.settings.setSaveInfoNum("");
        }
        sending = false;
        return isSuccess;
    }
}
