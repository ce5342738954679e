/*
 * Uploads a crash report text together with the app's version name. The reply is only logged, and
 * nothing is returned.
 */
package com.baidu.security.cloud.filter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.cloud.CloudUrlBuilder;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;

public final class LogClient extends BaseEngineClient {
    private Context context4;
    private CloudUrlBuilder store;
    private Handler handler5 = null;

    public LogClient(Context paramContext, Handler paramHandler) {
        // No handler is passed on, so errors in the reply are not reported.
        super(paramContext, null);
        this.context4 = paramContext;

        store = CloudUrlBuilder.getInstance(paramContext);
    }

    public final void uploadLog(String info) {
        // Null or empty text sends nothing.
        if (!TextUtils.isEmpty(info)) {
            String version = CommonUtils.getVersionName(this.context4);
            String[] urls = store.getCrashUrls(version, info);
            Logger.debug("___上传log___request___" + urls[0] + urls[1]);
            String response = request(urls);
            Logger.debug("___log___response___" + response);
        }
    }
}
