// Stand-in for the account SDK's sign-in service (outside code; see README). The passport server is not rebuilt:
// this plain local service keeps the accounts in this app's preferences on this machine and answers the requests the
// login, register, SMS-code and profile screens send, at once and through their own callbacks. The SMS code of a
// registration is sent as a text message to the phone number (Robolectric records it) and kept here until used.
package com.baidu.sapi2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.telephony.SmsManager;

import com.baidu.sapi2.data.RegistResult;
import com.baidu.sapi2.model.LoginResponse;
import com.baidu.sapi2.social.type.LoginType;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;

public class SapiManager {
    private static SapiManager instance;
    private final SecureRandom random = new SecureRandom();
    private Context context;
    private SapiLoginListener pendingListener;

    public static synchronized SapiManager getInstance() {
        if (instance == null) {
            instance = new SapiManager();
        }
        return instance;
    }

    void init(Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences store() {
        return context.getSharedPreferences("sapi_accounts", Context.MODE_PRIVATE);
    }

    private JSONObject account(String key) {
        String json = key == null ? null : store().getString("account." + key, null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private JSONObject findAccount(String name) {
        return name == null ? null : account(store().getString("name." + name, null));
    }

    private void saveAccount(JSONObject a) {
        SharedPreferences.Editor e = store().edit();
        e.putString("account." + a.optString("uid"), a.toString());
        for (String field : new String[] {"username", "phone", "email"}) {
            if (a.optString(field).length() > 0) {
                e.putString("name." + a.optString(field), a.optString("uid"));
            }
        }
        e.commit();
    }

    private String token() {
        return new java.math.BigInteger(128, random).toString(16);
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** Starts a session for the account: new bduss, ptoken and stoken; the waiting login listener gets the bduss. */
    private JSONObject startSession(JSONObject a) {
        JSONObject s = new JSONObject();
        try {
            s.put("uid", a.optString("uid")).put("username", a.optString("username"))
                    .put("displayname", a.optString("username").length() > 0 ? a.optString("username") : a.optString("phone"))
                    .put("email", a.optString("email")).put("bduss", token()).put("ptoken", token()).put("stoken", token());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        store().edit().putString("session", s.toString()).commit();
        SapiLoginListener listener = pendingListener;
        pendingListener = null;
        if (listener != null) {
            listener.onLogin(s.optString("bduss"));
        }
        return s;
    }

    JSONObject session() {
        String json = context == null ? null : store().getString("session", null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    void endSession() {
        store().edit().remove("session").commit();
    }

    public String getAccountData(String key) {
        JSONObject s = session();
        return s == null || s.optString(key).length() == 0 ? null : s.optString(key);
    }

    /** Gives the bduss of the current session to the listener, or opens the login screen and gives it after login. */
    public void startLogin(SapiLoginListener listener, Activity activity) {
        JSONObject s = session();
        if (s != null) {
            listener.onLogin(s.optString("bduss"));
            return;
        }
        pendingListener = listener;
        activity.startActivity(new Intent().setClassName(activity, "com.baidu.sapi2.ui.LoginActivity"));
    }

    public boolean login(SapiCallback callback, boolean isPhone, String username, String password, String vcodeStr,
                         String verifycode) {
        JSONObject a = findAccount(username);
        if (isPhone && !isPhone(username) && !ValidationUtils.isValidEmail(username)) {
            callback.onResult(1, null);
        } else if (a == null) {
            callback.onResult(2, null);
        } else if (!a.optString("password").equals(password)) {
            callback.onResult(4, null);
        } else {
            JSONObject s = startSession(a);
            LoginResponse r = new LoginResponse();
            r.uid = s.optString("uid");
            r.username = s.optString("username");
            r.email = s.optString("email");
            r.bduss = s.optString("bduss");
            r.ptoken = s.optString("ptoken");
            r.stoken = s.optString("stoken");
            r.auth = token();
            r.weakPass = password.length() < 8;
            callback.onResult(0, r);
        }
        return true;
    }

    /** A plain captcha picture; the stand-in never asks for its answer. */
    private byte[] captcha() {
        Bitmap bitmap = Bitmap.createBitmap(80, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFDDDDDD);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public boolean fetchVerifycode(SapiCallback callback, String vcodeStr) {
        callback.onResult(0, captcha());
        return true;
    }

    public boolean getVerifyImage(SapiCallback callback, String vcodeStr) {
        return fetchVerifycode(callback, vcodeStr);
    }

    boolean requestVerifyImage(SapiResultListener listener, String vcodeStr) {
        listener.onResult(0, captcha());
        return true;
    }

    /** Checks a new account's data: 0, or the server's error code for the first field that is wrong. */
    int checkRegist(String phone, String username, String password) {
        if (username != null && (username.length() < 2 || username.length() > 14)) {
            return 1;
        }
        if (username != null && findAccount(username) != null) {
            return 110003;
        }
        if (password == null || password.length() < 6 || password.length() > 14) {
            return 110013;
        }
        if (!isPhone(phone)) {
            return 130019;
        }
        return findAccount(phone) != null ? 130020 : 0;
    }

    /** Sends a new six-digit code to the phone by SMS and keeps it for the registration. */
    int sendCode(String phone) {
        if (!isPhone(phone)) {
            return 130019;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store().edit().putString("smscode." + phone, code).commit();
        try {
            SmsManager.getDefault().sendTextMessage(phone, null, "Verification code: " + code, null, null);
        } catch (RuntimeException e) {
            return -200;
        }
        return 0;
    }

    public boolean phoneRegist(SapiCallback callback, String phone, String username, String password) {
        callback.onResult(checkRegist(phone, username, password), null);
        return true;
    }

    public boolean checkPhone(SapiCallback callback, String phone, String vcodeStr, String verifyCode) {
        callback.onResult(sendCode(phone), null);
        return true;
    }

    public boolean sendSmsCode(SapiResultListener listener, String phone) {
        listener.onResult(sendCode(phone), null);
        return true;
    }

    public boolean registByPhone(SapiResultListener listener, String phone, String smsCode, String username,
                                 String password) {
        String code = store().getString("smscode." + phone, null);
        int check = checkRegist(phone, username, password);
        if (code == null) {
            listener.onResult(130004, null);
        } else if (!code.equals(smsCode)) {
            listener.onResult(130003, null);
        } else if (check != 0) {
            listener.onResult(check, null);
        } else {
            JSONObject a = new JSONObject();
            try {
                a.put("uid", String.valueOf(store().getInt("next_uid", 1000))).put("phone", phone)
                        .put("username", username == null ? "" : username).put("password", password);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            saveAccount(a);
            store().edit().remove("smscode." + phone).putInt("next_uid", store().getInt("next_uid", 1000) + 1).commit();
            JSONObject s = startSession(a);
            RegistResult r = new RegistResult();
            r.bduss = s.optString("bduss");
            r.ptoken = s.optString("ptoken");
            r.stoken = s.optString("stoken");
            listener.onResult(0, r);
        }
        return true;
    }

    /** Gives the account of the current session the chosen user name: 0, or the server's error code. */
    int fillUsername(String bduss, String username) {
        JSONObject s = session();
        JSONObject a = s == null || !s.optString("bduss").equals(bduss) ? null : account(s.optString("uid"));
        if (a == null) {
            return 160107;
        }
        if (a.optString("username").length() > 0) {
            return 160104;
        }
        if (username == null || username.length() < 2 || username.length() > 14) {
            return 160110;
        }
        if (findAccount(username) != null) {
            return 160105;
        }
        try {
            a.put("username", username);
            s.put("username", username).put("displayname", username);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        saveAccount(a);
        store().edit().putString("session", s.toString()).commit();
        return 0;
    }

    public String getSocialLoginUrl(LoginType loginType) {
        return com.baidu.sapi2.config.enums.DomainType.DOMAIN_ONLINE.getWebUrl() + "/social/login?type=" + loginType.getValue();
    }

    public String getFillUProfileResultUrl() {
        return com.baidu.sapi2.config.enums.DomainType.DOMAIN_ONLINE.getWebUrl() + "/social/fillprofile/done";
    }

    /** Requests are answered at once, so none is ever left to cancel. */
    public void cancelRequest() {
    }
}
