// Stand-in for the account SDK's local account manager (outside code; see README): the session and account data of
// the local sign-in stand-in, SapiManager.
package com.baidu.sapi2;

import android.app.Activity;
import android.content.Context;

import com.baidu.sapi2.model.BdussResult;
import com.baidu.sapi2.web.result.ActionResult;

import org.json.JSONObject;

public class LocalAccount {
    private static final LocalAccount instance = new LocalAccount();
    private SapiConfig config;

    /** The account of the current session; session is its bduss, null when no one is logged in. */
    public static class Account {
        public String session;
    }

    public static LocalAccount getInstance() {
        return instance;
    }

    public void init(Context context, SapiConfig config) {
        this.config = config;
        SapiManager.getInstance().init(context);
    }

    public SapiConfig getConfig() {
        return config;
    }

    public boolean isConfigured() {
        return config != null;
    }

    public String lookup(String name) {
        return SapiManager.getInstance().getAccountData(name);
    }

    public boolean isLoggedIn() {
        return SapiManager.getInstance().session() != null;
    }

    public void login(final StringCallback callback, Activity activity) {
        SapiManager.getInstance().startLogin(new SapiLoginListener() {
            @Override
            public void onLogin(String bduss) {
                callback.onResult(bduss);
            }
        }, activity);
    }

    public Account getAccount() {
        Account account = new Account();
        account.session = lookup("bduss");
        return account;
    }

    /** The session is kept on this machine, so there is nothing to fetch again. */
    public void refresh() {
    }

    public void clearAccount() {
        SapiManager.getInstance().endSession();
    }

    public void reset() {
        SapiManager.getInstance().cancelRequest();
    }

    public void cancelRequest() {
        SapiManager.getInstance().cancelRequest();
    }

    public boolean fillUsername(ResultCallback callback, String bduss, String ptoken, String username) {
        int code = SapiManager.getInstance().fillUsername(bduss, username);
        BdussResult result = null;
        if (code == 0) {
            result = new BdussResult();
            result.bduss = lookup("bduss");
            result.ptoken = lookup("ptoken");
            result.stoken = lookup("stoken");
        }
        callback.onResult(code, result);
        return true;
    }

    public String getFillProfileUrl() {
        return config.getDomainType().getWebUrl() + "/social/fillprofile";
    }

    public String getFillProfileDoneUrl() {
        return config.getDomainType().getWebUrl() + "/social/fillprofile/done";
    }

    public String buildBdussCookie(String bduss) {
        return "BDUSS=" + bduss + "; path=/";
    }

    public String buildPtokenCookie(String ptoken) {
        return "PTOKEN=" + ptoken + "; path=/";
    }

    /** Reads the result the profile page leaves in its HTML: a JSON object with errno and msg. */
    public ActionResult parseFillProfileResult(String source) {
        int start = source.indexOf('{');
        int end = source.lastIndexOf('}');
        JSONObject json;
        try {
            json = new JSONObject(start < 0 || end < start ? "{}" : source.substring(start, end + 1));
        } catch (org.json.JSONException e) {
            json = new JSONObject();
        }
        return new ActionResult(json.optInt("errno", -1), json.optString("msg"));
    }
}
