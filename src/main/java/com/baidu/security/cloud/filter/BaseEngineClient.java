/*
 * Base for the cloud clients. It wraps one HttpUtil engine that either posts a request built as a
 * two-element array of URL and form body, or uploads a stream, and returns the reply text or null.
 * Subclasses call request or requestWithStream, then call checkResponse, which treats any
 * error_code as failure. When a Handler was given, that failure is also sent to it as message 201
 * carrying the code and error_text. cancelRequests stops the shared engine.
 */
package com.baidu.security.cloud.filter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.engine.HttpUtil;
import com.baidu.security.common.JsonUtils;

import java.io.InputStream;
import java.util.HashMap;

public class BaseEngineClient {
    protected HttpUtil engine;
    protected Context context;
    private Handler handler;

    public BaseEngineClient(Context paramContext, Handler paramHandler) {
        this.engine = new HttpUtil(paramContext, paramHandler);
        this.context = paramContext;
        this.handler = paramHandler;
    }

    private String sendRequest(String[] paramArrayOfString, int paramInt) {
        // The array must hold exactly two entries, the URL at index 0 and the form body at index
        // 1. Anything else, including null, returns null before any network call.
        if ((paramArrayOfString == null) || (paramArrayOfString.length != 2)) return null;

        String response = null;
        try {
            response = engine.postForm(paramArrayOfString[0], paramArrayOfString[1], -1);
        } catch (Exception localIOException) {
            localIOException.printStackTrace();
        }

        // Exceptions from postForm leave response null, so network errors and empty replies both
        // come back as null.
        if ((response == null) || (TextUtils.isEmpty(response))) {
            return null;
        }

        return response;
    }

    protected static int getErrorCode(String paramString) {
        return ((Integer) JsonUtils.getJsonValue(paramString, "error_code")).intValue();
    }

    protected final String request(String[] request) {
        return sendRequest(request, -1);
    }

    protected final String requestWithStream(String[] request, InputStream stream, int length) {
        // Only index 0 is used, as the upload URL, but the array must still have length two.
        if ((request == null) || (request.length != 2)) {
            return null;
        }
        String response = null;
        try {
            response = engine.uploadStream(request[0], null, new HashMap<String, String>(), stream, length);
            if (TextUtils.isEmpty(response)) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return response;
    }

    public final void cancelRequests() {
        this.engine.cancel();
    }

    // Any error_code in the response counts as failure and is reported to the handler
    protected final boolean checkResponse(String response) {
        try {
            Object jsonErrorCode = JsonUtils.getJsonValue(response, "error_code");
            if (jsonErrorCode == null) {
                return true;
            }
            // String.valueOf lets both numeric and string error_code values parse. A non-numeric
            // one falls to the NumberFormatException branch and also counts as failure, but sends
            // no message.
            int errorCode = Integer.parseInt(String.valueOf(jsonErrorCode));
            String errorText = (String) JsonUtils.getJsonValue(response, "error_text");
            if (this.handler != null) {
                this.handler.sendMessage(this.handler.obtainMessage(201, errorCode, 0, errorText));
            }
            return false;
        } catch (NumberFormatException localNumberFormatException) {
            localNumberFormatException.printStackTrace();
            return false;
        }
    }

    protected final void beginOperation() {
        this.engine.markSslPending(true);
    }
}
