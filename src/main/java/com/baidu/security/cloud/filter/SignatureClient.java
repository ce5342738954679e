/*
 * Fetches the signature data for the version stored in AppPrefs and returns the raw reply text. It
 * returns an empty string when no version is stored, no reply comes, or the reply has an
 * error_code.
 */
package com.baidu.security.cloud.filter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.cloud.CloudUrlBuilder;
import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;

public final class SignatureClient extends BaseEngineClient {
    private Handler handler2 = null;
    private CloudUrlBuilder store;
    private AppPrefs settings;
    private Context context2;

    public SignatureClient(Context paramContext, Handler paramHandler) {
        // The handler argument is dropped, so checkResponse sends no messages.
        super(paramContext, null);
        this.context2 = paramContext;

        store = CloudUrlBuilder.getInstance(paramContext);
        settings = new AppPrefs(paramContext);
    }

    public final String fetchSignature() {
        String version = settings.getSignatureVersion();
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        String[] urls = store.getAdwareUrls(version);
        Logger.debug("__signature文件____request___" + urls[0]
                + urls[1]);
        String response = request(urls);
        Logger.debug("__signature文件___response___" + response);
        if (TextUtils.isEmpty(response)) {
            return "";
        }
        // Callers get the whole JSON text, not a parsed field.
        return checkResponse(response) ? response : "";
    }
}
