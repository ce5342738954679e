/*
 * Obtains an access token and refresh token pair from the cloud service in one of two ways: by
 * refreshing with an existing refresh token plus uid, or by exchanging a bduss string. Both
 * methods build a two-part request from the shared CloudUrlBuilder and post it through the
 * inherited request helper. They then parse the JSON reply and wrap the tokens in an AccessToken.
 * A null result means no usable answer was received.
 */
package com.baidu.security.cloud;

import android.content.Context;

import com.baidu.security.common.DebugLog;
import com.baidu.security.common.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * accessToken获取类<br/>
 * 根据baidurom获取access_token，<br/>
 * 或者根据刷新token刷新accesstoken获取
 *
 */
public class AccessTokenEngine extends BaseEngine {

    // accessToken结果类
    public class AccessToken {
        public final String accessToken;
        public final String refreshToken;
        /**
         * True only when the bduss exchange answers with error code 1009; both token fields are
         * then "-1".
         */
        public final boolean fallback;

        public AccessToken(String accessToken, String refreshToken, boolean fallback) {
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.fallback = fallback;
        }
    }

    private CloudUrlBuilder cloudRequestBuilder;

    public AccessTokenEngine(Context context) {
        super(context, null);
        this.cloudRequestBuilder = CloudUrlBuilder.getInstance(context);
    }

    /**
     * 用刷新token刷新原accesstoken
     */
    public AccessToken requestAccessToken(String refreshToken, String uid) {
        AccessToken result = null;
        // Both token methods set this flag on the shared HttpUtil before posting.
        client.disableFullRead(false);
        String[] tokenRequest = cloudRequestBuilder.getTokenRefreshUrls(
                refreshToken, uid);
        DebugLog.debug("------------------request:" + tokenRequest);
        String response = request(tokenRequest);
        // A null response covers no network, a request that could not be built, and an empty
        // reply, because the base request helper folds all of these into null.
        if (response == null) {
            DebugLog.debug("------------------response is null");
        } else {
            DebugLog.debug("getAccessToken: response received");
            JSONObject jobject = null;
            try {
                jobject = new JSONObject(response);
            } catch (JSONException e1) {
                e1.printStackTrace();
                return result;
            }
            // Any error_code, whatever its value, makes the refresh return null; otherwise the two
            // fields are read as Strings from the raw response.
            if (!jobject.has("error_code")) {
                String accessToken = (String) JsonUtils.getJsonValue(response,
                        "access_token");
                String refreshToken1 = (String) JsonUtils.getJsonValue(response,
                        "refresh_token");
                result = new AccessToken(accessToken, refreshToken1, false);
            }
        }
        return result;
    }

    /**
     * 通过baidurom获取accesstoken
     */
    public AccessToken requestAccessTokenByRom(String bduss) {
        AccessToken result = null;
        client.disableFullRead(false);
        // If getBdussUrls yields null or anything other than two parts, request returns null and
        // the method returns null.
        String response = request(cloudRequestBuilder.getBdussUrls(bduss));
        if (response != null) {
            DebugLog.debug("getAccessTokenByBaiduRom: response received");
            JSONObject jobject = null;
            try {
                jobject = new JSONObject(response);
            } catch (JSONException e1) {
                e1.printStackTrace();
                return null;
            }
            // Only code 1009 produces a result. For example, {"error_code":"1009"} gives
            // AccessToken("-1","-1",true). Any other code, or a code getString can't read (left as
            // ""), returns null.
            if (jobject.has("error_code")) {
                String code = "";
                try {
                    code = jobject.getString("error_code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code.equals("1009")) {
                    result = new AccessToken("-1", "-1", true);
                }
            } else {
                String accessToken = (String) JsonUtils.getJsonValue(response,
                        "access_token");
                String refreshToken = (String) JsonUtils.getJsonValue(response,
                        "refresh_token");
                result = new AccessToken(accessToken, refreshToken, false);
            }
        }
        return result;
    }
}
