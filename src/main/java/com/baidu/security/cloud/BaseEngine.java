/*
 * Shared base for the cloud engines, with one HttpUtil per instance. Requests are described as
 * two-element arrays of {url, formBody}; they are posted or uploaded, and empty or failed replies
 * become null, so callers test a single case. Subclasses then call checkResponse, which treats a
 * missing error_code as success. On failure it forwards the code and error_text to the optional
 * Handler as message 201.
 */
package com.baidu.security.cloud;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.engine.HttpUtil;
import com.baidu.security.common.JsonUtils;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 和后台交互的具体实现类<br/>
 * 子类实现类可以根据各自场景实现具体的业务逻辑
 *
 */
public class BaseEngine {

    protected HttpUtil client;
    protected Context context;
    /**
     * Optional; when null, checkResponse still returns false on errors but posts no message.
     */
    private Handler handler;

    public BaseEngine(Context context, Handler handler) {
        client = new HttpUtil(context, handler);
        this.context = context;
        this.handler = handler;
    }

    public void release() {
        client.cancel();
    }

    protected void cancelRequest() {
        client.cancel();
    }

    /**
     * Passes -1 as the timeout; what -1 means is left to HttpUtil.postForm.
     */
    protected String request(String[] cloudRequestBuilder) {
        return requestWithTimeout(cloudRequestBuilder, -1);
    }

    protected String requestWithTimeout(String[] cloudRequestBuilder,
                                        int timeout) {
        String requestResult = null;
        // Only a two-element array is sent, with index 0 as the URL and index 1 as the form body.
        // A null array, any other length, an exception from postForm, or an empty reply all return
        // null.
        if (cloudRequestBuilder != null && cloudRequestBuilder.length == 2) {
            try {
                String requestResult2 = client.postForm(cloudRequestBuilder[0],
                        cloudRequestBuilder[1], timeout);
                if (!TextUtils.isEmpty(requestResult2)) {
                    requestResult = requestResult2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return requestResult;
    }

    protected String upload(String[] cloudRequestBuilder, InputStream stream,
                            int length) {
        String requestResult = null;
        if (cloudRequestBuilder != null && cloudRequestBuilder.length == 2) {
            try {
                // Only the URL part is used: the body at index 1 is ignored, and the stream goes
                // out with an empty header map and the given length.
                String requestResult2 = client.uploadStream(cloudRequestBuilder[0], null,
                        new HashMap<String, String>(), stream, length);
                if (!TextUtils.isEmpty(requestResult2)) {
                    requestResult = requestResult2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return requestResult;
    }

    // 基础的成功失败方法
    protected boolean checkResponse(final String response) {
        // Success is the absence of error_code. Otherwise the code is parsed as an int and sent
        // with error_text; for example, error_code 1007 with error_text "x" posts what=201,
        // arg1=1007, obj="x" and returns false. A non-numeric code skips the message but still
        // returns false.
        try {
            Object errorCode = JsonUtils.getJsonValue(response, "error_code");

            if (errorCode == null) {
                return true;
            } else {
                sendMessage(Integer.parseInt(String.valueOf(errorCode)),
                        (String) JsonUtils.getJsonValue(response, "error_text"));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void sendMessage(int errorCode, String message) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(
                    201, errorCode, 0, message));
        }
    }

    public String requestRaw(String s) {
        String res = null;

        // Null or empty input returns null without touching the network.
        if (TextUtils.isEmpty(s)) {
            return res;
        }
        String response = null;

        try {
            int q = s.indexOf('?');
            response = client.postForm(s.substring(0, q < 0 ? s.length() : q), q < 0 ? null : s.substring(q + 1), -1);
            if (!TextUtils.isEmpty(response)) {
                res = response;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return res;
    }

    /**
     * @return 错误码
     */
    protected int getErrorCode(String response) {
        // The value is cast to Integer and unboxed, so a missing error_code throws here; callers
        // use it only after checkResponse has reported an error.
        return (Integer) JsonUtils.getJsonValue(response, "error_code");
    }

}
