/*
 * Fetches access and refresh tokens from the cloud service, either from a value given to
 * getAccessTokenByRom or from a username and password. Each method gets the two-part request from
 * CloudUrlBuilder and posts it through BaseEngineClient.request. It parses the reply once as a
 * JSONObject, to confirm it is JSON and to look for error_code, then reads the token fields with
 * JsonUtils. No handler is passed to the base class, and failures come back only as a null or
 * rejected result.
 */
package com.baidu.security.cloud.filter;

import android.content.Context;

import com.baidu.security.cloud.CloudUrlBuilder;
import com.baidu.security.common.JsonUtils;
import com.baidu.security.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccessTokenClient extends BaseEngineClient {
    private CloudUrlBuilder store;

    public AccessTokenClient(Context paramContext) {
        super(paramContext, null);

        store = CloudUrlBuilder.getInstance(paramContext);
    }

    public final AccessToken getAccessTokenByRom(String paramString) {
        this.engine.disableFullRead(false);

        String response = request(store.getBdussUrls(paramString));
        if (response == null) {
            return null;
        }

        Logger.debug("getAccessTokenByBaiduRom:" + response);
        JSONObject localJSONObject1;
        try {
            localJSONObject1 = new JSONObject(response);
        } catch (JSONException localJSONException1) {
            localJSONException1.printStackTrace();
            return null;
        }

        if (localJSONObject1.has("error_code")) {
            String str = "";
            try {
                str = localJSONObject1.getString("error_code");
            } catch (JSONException localJSONException2) {
                localJSONException2.printStackTrace();
            }
            // Only error code 1009 yields a token object, with both strings set to "-1" and
            // rejected true. Any other code gives null, as does an error_code that cannot be read
            // as a string, since str then stays empty.
            if (str.equals("1009")) {
                return new AccessToken(this, "-1", "-1", true);
            } else {
                return null;
            }
        } else {
            String accessToken = (String) JsonUtils.getJsonValue(response, "access_token");
            String refreshToken = (String) JsonUtils.getJsonValue(response, "refresh_token");
            return new AccessToken(this, accessToken, refreshToken, false);
        }
    }

    public final AccessToken getAccessToken(String username, String password) {
        this.engine.disableFullRead(false);

        String[] requests = store.getTokenRefreshUrls(username, password);
        Logger.debug("------------------request:" + requests);
        String response = request(requests);
        JSONObject localJSONObject1 = null;

        if (response == null) {
            Logger.debug("------------------response is null");
            return null;
        }

        Logger.debug("getAccessToken:" + response);

        try {
            localJSONObject1 = new JSONObject(response);
        } catch (JSONException localJSONException1) {
            localJSONException1.printStackTrace();
            return null;
        }

        // Unlike getAccessTokenByRom, every error code here gives null, so this path never returns
        // a rejected token.
        if (localJSONObject1.has("error_code")) {
            return null;
        }

        String accessToken = (String) JsonUtils.getJsonValue(response, "access_token");
        String refreshToken = (String) JsonUtils.getJsonValue(response, "refresh_token");
        return new AccessToken(this, accessToken, refreshToken, false);
    }
}
