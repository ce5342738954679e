/*
 * Fetches adware signature data from the cloud for the signature version stored in AppPreferences.
 * It joins the two request parts into a single URL string and sends it through requestRaw,
 * returning "" on any failure so callers never get null.
 */
package com.baidu.security.cloud;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.common.DebugLog;
import com.baidu.security.prefs.AppPreferences;

public class SignatureEngine extends BaseEngine {

    private Handler handler2;
    private Context context2;
    private CloudUrlBuilder cloudRequestBuilder;
    private AppPreferences settings;

    public SignatureEngine(Context context, Handler handler) {
        super(context, handler);
        this.handler2 = handler;
        this.context2 = context;
        this.cloudRequestBuilder = CloudUrlBuilder.getInstance(context2);
        this.settings = new AppPreferences(context2);
    }

    public String fetchSignature() {
        String result = "";
        // With no stored version no request is made and "" is returned.
        if (TextUtils.isEmpty(settings.getSignatureVersion())) {
            return result;
        }
        String[] signarureRequest = cloudRequestBuilder.getAdwareUrls(settings.getSignatureVersion());
        DebugLog.debug("__signature文件"+"____request___"+signarureRequest[0]+signarureRequest[1]);
        result = requestRaw(signarureRequest[0] + "?" + signarureRequest[1]);
        DebugLog.debug("__signature文件___response___"+result);
        if (TextUtils.isEmpty(result)) {
            result = "";
        } else if (!checkResponse(result)) {
            result = "";
        }
        return result;
    }

}
