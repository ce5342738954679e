/*
 * Signs and sends the account requests of an Android client (password login, phone registration,
 * SMS codes, captcha images, token refresh and a logout-style call) and turns each JSON reply into
 * a callback result. Every request method checks the context, network and the static SapiConfig,
 * builds a parameter map, signs it with buildSign and posts it through a fresh HttpClient2.
 * Password login and phone registration first fetch a certificate, RSA-encrypt the prepared
 * password with its public key, and only then send the real request. The handle* methods parse
 * replies, save a SessionData through SessionManager when the code is 0, and notify both the
 * LoginCallback and the optional StringCallback listener. init must run before any request, or the
 * methods that check the context return false.
 */
package com.baidu.sapi2;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.baidu.common.device.util.DeviceInfo;
import com.baidu.sapi2.http.HttpCallback;
import com.baidu.sapi2.http.HttpClient2;
import com.baidu.sapi2.http.HttpParams2;
import com.baidu.sapi2.http.ImageCallback;
import com.baidu.sapi2.log.ErrorLogger;
import com.baidu.sapi2.network.domain.DomainType;
import com.baidu.sapi2.result.BdussResult;
import com.baidu.sapi2.result.LoginResult;
import com.baidu.sapi2.result.TokenResult;
import com.baidu.sapi2.session.NetworkUtil;
import com.baidu.sapi2.session.SessionData;
import com.baidu.sapi2.utils.Base64Utils;
import com.baidu.sapi2.utils.HashUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.Key;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sapi sdk门户类
 */
public class SapiAccount {

    /**
     * Set by init; the request methods that guard on it return false while it is null.
     * fetchBdstoken and refreshTokens never read it.
     */
    private Context context;

    /**
     * Optional second receiver for login and registration outcomes: handleLoginResult and
     * handleBdussResult pass it the bduss string or null.
     */
    private StringCallback listener;

    /**
     * Static, so every SapiAccount instance shares one config and the last setConfig or init call
     * wins. Login failures also change its DomainType in place.
     */
    private static SapiConfig sdkConfig = null;

    /**
     * Holds the password last passed to loginByUsername, not a captcha string. doLogin's failure
     * handler sends it back as the password when it retries on a new domain, and resets it to
     * empty once it hands out a final result.
     */
    private String vcodeStr = "";

    /**
     * Replaced by every request method, so cancelRequest only reaches the most recently started
     * request.
     */
    private HttpClient2 httpClient;

    /**
     * Appended to the user agent tag by getTplTag, for example as "android_sapi_v5.1".
     */
    public static String getVersion() {
        return "5.1";
    }

    /**
     * 绑定监听
     *
     * @param listener 回调接口
     */
    void setListener(StringCallback listener) {
        // Not public, so only classes in this package can attach a listener.
        this.listener = listener;
    }

    /**
     * 设置sdk配置
     */
    public void setConfig(SapiConfig config) {
        SapiAccount.sdkConfig = config;
    }

    /**
     * 初始化sapi sdk
     *
     * @param context
     * @param sdk_config
     * @return boolean
     */
    public boolean init(Context context, SapiConfig sdk_config) {
        // Always returns true; it keeps the context for the later network checks and cookie-free
        // requests.
        this.context = context;
        setConfig(sdk_config);
        return true;
    }

    /**
     * Builds a signature from the keys in sorted order as key=URL-encoded value joined by "&",
     * then appends sign_key=channelId and hashes the whole string. For {tpl:"a", appid:"b"} and
     * channel "C" the hashed text is "appid=b&tpl=a&sign_key=C". Callers add "sig" only after this
     * returns, so the signature never covers itself. An empty or null value still contributes
     * "key=".
     */
    private String buildSign(HashMap<String, String> params, String channelId) {

        Iterator<String> iter = params.keySet().iterator();

        ArrayList<String> list = new ArrayList<String>();
        while (iter.hasNext()) {
            list.add(iter.next());
        }

        // Sorting makes the signature independent of HashMap iteration order, so it matches
        // however the map was filled.
        Collections.sort(list);

        StringBuffer sortStrEncrypted = new StringBuffer();
        for (String key : list) {
            sortStrEncrypted.append(key).append("=");
            try {
                String paramValue = params.get(key);
                if (!TextUtils.isEmpty(paramValue)) {
                    sortStrEncrypted.append(URLEncoder.encode(paramValue, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                ErrorLogger.log(e);
            }
            sortStrEncrypted.append("&");
        }
        sortStrEncrypted.append("sign_key=" + channelId);
        return HashUtils.hash(sortStrEncrypted.toString());
    }

    /**
     * Encrypts the UTF-8 bytes of content in a single block with PKCS#1 v1.5 padding. The input
     * must fit within the key size minus 11 bytes, or doFinal throws and the caller reports -100.
     */
    private static byte[] rsaEncrypt(Key pubKey, String content) throws Exception {
        Cipher cipher = null;
        cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        return cipher.doFinal(content.getBytes("UTF-8"));
    }

    /**
     * Produces the user agent string, for example "tpl:myapp;android_sapi_v5.1" for app id
     * "myapp". It needs sdkConfig set, so it is only called after the null check.
     */
    private String getTplTag() {
        return "tpl:" + sdkConfig.getAppId() + ";android_sapi_v" + getVersion();
    }

    /**
     * The value of getMaxRetry selects the password mode: 3 fetches a certificate and
     * RSA-encrypts, 1 sends Base64 with cert id "-1". Any other value sends nothing but still
     * returns true.
     */
    public boolean loginByUsername(LoginCallback callback, boolean isPhone, String username, String password,
                                   String vcodeStr, String verifyCode) {
        if (context == null) {
            return false;
        }

        // 保存传入的密码，切换域名后重新登录时使用
        this.vcodeStr = password;

        // A missing network is the only early exit that also notifies the callback, with -200 and
        // no data.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onResult(-200, null);
            }
            return false;
        }

        if (sdkConfig == null) {
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return false;
        }
        // Mode 3 is asynchronous in two steps: the login itself is only sent from inside the
        // certificate callback.
        if (sdkConfig.getMaxRetry() == 3) {
            httpClient = new HttpClient2();
            String certUrl = sdkConfig.getLastCertUrl();
            httpClient.get(certUrl, new HttpCallback() {
                @Override
                public void onFailure(Throwable error, String content) {
                    // A failed certificate fetch is reported as -100, with the raw reply wrapped
                    // as {"failure_info": ...}. handleLoginResult then parses that wrapper, so the
                    // callback gets -100 with a LoginResult whose fields are empty.
                    super.onFailure(error, content);
                    JSONObject ret = new JSONObject();
                    String failInfo = "";
                    try {
                        ret.put("failure_info", content);
                        failInfo = ret.toString();
                    } catch (JSONException e) {
                        handleLoginResult(-100, callback, "");
                        ErrorLogger.log(e);
                    }
                    handleLoginResult(-100, callback, failInfo);
                }

                @Override
                public void onSuccess(int statusCode, String content) {
                    // 这里表示获取证书成功，之后加密密码，请求登录
                    super.onSuccess(statusCode, content);

                    try {
                        JSONObject dataJson = new JSONObject(content);
                        String cert = dataJson.optString("cert");
                        String certId = dataJson.optString("cert_id");
                        // The certificate text from the JSON is parsed as an X.509 certificate.
                        // Its public key encrypts the password, and cert_id tells the server which
                        // key was used.
                        X509Certificate cd = X509Certificate.getInstance(new ByteArrayInputStream(cert.getBytes()));
                        String timestamp = (String) DateFormat.format("yyyyMMddhhmmss", System.currentTimeMillis());
                        // The plain password and a formatted current time go through the native
                        // helper, and its output is what gets encrypted and Base64-encoded for
                        // doLogin.
                        String realPswd = new CppUtils().nativeGetPassword(password, timestamp);
                        byte[] data = rsaEncrypt(cd.getPublicKey(), realPswd);
                        doLogin(callback, isPhone, username, Base64Utils.encode(data), vcodeStr, verifyCode, certId);// 证书加密的真实密码，登录参数使用
                    } catch (Exception e) {
                        // Any parse, certificate or encryption error ends the attempt with -100
                        // and the certificate reply as content.
                        handleLoginResult(-100, callback, content);
                        e.printStackTrace();
                    }
                }
            });
        } else if (sdkConfig.getMaxRetry() == 1) {
            doLogin(callback, isPhone, username, password, vcodeStr, verifyCode, "-1");
        }
        return true;
    }

    /**
     * Sends the signed login POST. In mode 3, password is already encrypted and Base64 text. In
     * mode 1 it is plain text that gets Base64-encoded here.
     */
    private boolean doLogin(final LoginCallback callback, final boolean isPhone, final String username,
                            final String password, final String vcodeStr, final String verifyCode, final String certId) {
        if (context == null) {
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onResult(-200, null);
            }
            return false;
        }

        if (sdkConfig == null) {
            return false;
        }

        // Replacing the field lets cancelRequest stop this login rather than the certificate
        // request that led to it.
        httpClient = new HttpClient2();// 为异步请求一个http客户端对象

        httpClient.setUserAgent(getTplTag());// 为请求设置tpl

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);

        params.put("isphone", isPhone ? "1" : "0");
        if (sdkConfig.getMaxRetry() == 3) {
            params.put("password", password);
        } else if (sdkConfig.getMaxRetry() == 1) {
            params.put("password", Base64Utils.encode(password.getBytes()));
        }
        params.put("cuid", DeviceInfo.getCuid(context));
        params.put("tpl", sdkConfig.getAppId());// 渠道号
        params.put("cert_id", certId);
        // crypttype repeats the getMaxRetry mode, so the server knows whether password is RSA- or
        // Base64-encoded.
        params.put("crypttype", sdkConfig.getMaxRetry() + "");// 证书方式加密码
        params.put("login_type", "3");
        params.put("appid", sdkConfig.getClientSecret());// appid
        // The captcha pair is sent only when both values are non-empty; a single one is dropped.
        if (!TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(vcodeStr)) {
            params.put("verifycode", verifyCode);// 应该是验证码内容
            params.put("vcodestr", vcodeStr);// 验证码cookie
        }
        // Computed after every other parameter is in the map, so all of them are covered by the
        // signature.
        params.put("sig", buildSign(params, sdkConfig.getChannelId()));
        HttpParams2 httpParams = new HttpParams2(params);

        httpClient.post(sdkConfig.getLoginUrl(), httpParams, new HttpCallback() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // 切换到下一个域名后重试登录
                if (sdkConfig.buildPassDomains() != null) {
                    String newDomain = sdkConfig.buildPassDomains().getNextDomain();
                    DomainType domainType = sdkConfig.getDomainType();
                    domainType.setDomain(newDomain);
                    sdkConfig.setDomainType(domainType);
                    if (sdkConfig.buildPassDomains() != null && sdkConfig.buildPassDomains().isAllTried()) {
                        SapiAccount.this.vcodeStr = "";
                        handleLoginResult(parseErrno(content), callback, content);
                        return;
                    }
                    // Passes the stored original password, not this call's already-encrypted one,
                    // so the restarted login can encrypt it again.
                    loginByUsername(callback, isPhone, username, SapiAccount.this.vcodeStr, vcodeStr, verifyCode);
                    return;
                }
                SapiAccount.this.vcodeStr = "";
                handleLoginResult(parseErrno(content), callback, content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // Login replies use parseErrno directly, not getResultCode, so only an errno of
                // exactly 0 saves a session.
                super.onSuccess(statusCode, content);
                SapiAccount.this.vcodeStr = "";
                handleLoginResult(parseErrno(content), callback, content);
            }
        });

        return true;
    }

    public void cancelRequest() {
        // Does nothing if no request has been started yet.
        if (httpClient != null) {
            httpClient.cancelRequests(context, true);
        }
    }

    /**
     * Same certificate-then-encrypt flow as mode 3 login, but it always fetches the certificate.
     * Every outcome goes through handleBdussResult, which needs a non-null callback.
     */
    public boolean phoneRegister(final LoginCallback callback, final String phonenum, final String smsCode,
                                 final String username, final String password) {
        if (context == null) {
            return false;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onResult(-200, null);
            }
            return false;
        }

        if (sdkConfig == null) {
            return false;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            return false;
        }

        httpClient = new HttpClient2();
        httpClient.get(sdkConfig.getLastCertUrl(), new HttpCallback() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                JSONObject ret = new JSONObject();
                String failInfo = "";
                try {
                    ret.put("failure_info", content);
                    failInfo = ret.toString();
                } catch (JSONException e) {
                    // On failure the callback gets -100 and a TokenResult with empty fields parsed
                    // from the failure_info wrapper.
                    handleBdussResult(-100, callback, "");
                    ErrorLogger.log(e);
                }
                handleBdussResult(-100, callback, failInfo);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                try {
                    JSONObject dataJson = new JSONObject(content);
                    String cert = dataJson.optString("cert");
                    String certId = dataJson.optString("cert_id");
                    X509Certificate cd = X509Certificate.getInstance(new ByteArrayInputStream(cert.getBytes()));
                    String timestamp = (String) DateFormat.format("yyyyMMddhhmmss", System.currentTimeMillis());
                    // Encrypts and Base64-encodes the password the same way as login before
                    // handing it to doPhoneRegister.
                    String realPswd = new CppUtils().nativeGetPassword(password, timestamp);
                    byte[] data = rsaEncrypt(cd.getPublicKey(), realPswd);
                    doPhoneRegister(callback, phonenum, smsCode, username, Base64Utils.encode(data), certId);
                } catch (Exception e) {
                    handleBdussResult(-100, callback, content);
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    /**
     * Public, so it can also be called directly with an already encrypted password and a cert id.
     * Errors from the handlers reach callback unguarded, so callback must be non-null.
     */
    public boolean doPhoneRegister(final LoginCallback callback, String phonenum, String smsCode, String username,
                                   String password, String certId) {
        if (context == null) {
            return false;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onResult(-200, null);
            }
            return false;
        }

        if (sdkConfig == null) {
            return false;
        }

        httpClient = new HttpClient2();// 为异步请求一个http客户端对象

        httpClient.setUserAgent(getTplTag());// 为请求设置tpl

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phonenum", phonenum);
        params.put("passwd", password);
        params.put("smscode", smsCode);
        if (!TextUtils.isEmpty(username)) {
            // JSONObject.quote escapes the name, so for username ab"c the field becomes
            // {"username":"ab\"c"}.
            params.put("fields", "{\"username\":" + JSONObject.quote(username) + "}");
        }
        params.put("clientid", sdkConfig.getTokenOrDefault());
        // clientip is sent only when the config reports a local IP; otherwise the key is absent
        // and so not signed.
        if (sdkConfig.hasLocalIp()) {
            params.put("clientip", sdkConfig.getLocalIp());
        }
        params.put("tpl", sdkConfig.getAppId());// 渠道号
        params.put("appid", sdkConfig.getClientSecret());
        params.put("cert_id", certId);
        params.put("crypttype", sdkConfig.getMaxRetry() + "");
        params.put("sig", buildSign(params, sdkConfig.getChannelId()));

        HttpParams2 httpParams = new HttpParams2(params);

        httpClient.post(sdkConfig.getPhoneRegUrl(), httpParams, new HttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // getResultCode maps errno 110000 to 0, so such a reply is treated as success and
                // saves a session.
                handleBdussResult(getResultCode(content), callback, content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                handleBdussResult(getResultCode(content), callback, content);
            }
        });

        return true;
    }

    /**
     * Requests an SMS code for phonenum. Unlike login, no user agent tag is set on this client.
     */
    public boolean sendSmsCode(final LoginCallback callback, String phonenum, String vcodeStr, String verifyCode) {
        if (context == null) {
            return false;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onResult(-200, null);
            }
            return false;
        }

        if (sdkConfig == null) {
            return false;
        }

        httpClient = new HttpClient2();// 为异步请求一个http客户端对象

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phonenum", phonenum);
        params.put("clientid", sdkConfig.getTokenOrDefault());
        if (sdkConfig.hasLocalIp()) {
            params.put("clientip", sdkConfig.getLocalIp());
        }
        params.put("tpl", sdkConfig.getAppId());// 渠道号
        params.put("appid", sdkConfig.getClientSecret());
        // As in doLogin, the captcha pair is sent only when both values are non-empty.
        if (!TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(vcodeStr)) {
            params.put("verifycode", verifyCode);
            params.put("vcodestr", vcodeStr);
        }
        params.put("sig", buildSign(params, sdkConfig.getChannelId()));

        HttpParams2 httpParams = new HttpParams2(params);

        httpClient.post(sdkConfig.getSmsCodeUrl(), httpParams, new HttpCallback() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Success and transport failure are handled the same way: both go through
                // handleVcodeResult with the 110000-to-0 mapping.
                handleVcodeResult(getResultCode(content), callback, content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                handleVcodeResult(getResultCode(content), callback, content);
            }
        });

        return true;
    }

    /**
     * Posts username, password and phone number as one JSON "fields" parameter with checkall=1 to
     * the registration data check URL. The raw reply string is handed to the callback.
     */
    public boolean loginByUsernamePassword(LoginCallback callback, String phonenum, String username, String password) {
        if (context == null) {
            return false;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onResult(-200, null);
            }
            return false;
        }

        if (sdkConfig == null) {
            return false;
        }

        httpClient = new HttpClient2();// 为异步请求一个http客户端对象

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", sdkConfig.getClientSecret());
        params.put("checkall", "1");
        params.put("clientid", sdkConfig.getTokenOrDefault());
        if (sdkConfig.hasLocalIp()) {
            params.put("clientip", sdkConfig.getLocalIp());
        }
        params.put("tpl", sdkConfig.getAppId());// 渠道号

        JSONObject jsonObject = new JSONObject();
        try {
            // Empty values are left out of the JSON, so for only a username the field is
            // {"username":"..."}.
            if (!TextUtils.isEmpty(username)) {
                jsonObject.put("username", username);
            }
            if (!TextUtils.isEmpty(password)) {
                jsonObject.put("password", password);
            }
            if (!TextUtils.isEmpty(phonenum)) {
                jsonObject.put("phonenum", phonenum);
            }
        } catch (JSONException exception) {
            dispatchResult(-100, callback, null);
            ErrorLogger.log(exception);
        }
        params.put("fields", jsonObject.toString());

        params.put("sig", buildSign(params, sdkConfig.getChannelId()));

        HttpParams2 httpParams = new HttpParams2(params);

        String url = sdkConfig.getRegDataCheckUrl();

        httpClient.post(url, httpParams, new HttpCallback() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // 切换到下一个域名后重试
                if (sdkConfig.buildPassDomains() != null) {
                    String newDomain = sdkConfig.buildPassDomains().getNextDomain();
                    DomainType domainType = sdkConfig.getDomainType();
                    domainType.setDomain(newDomain);
                    sdkConfig.setDomainType(domainType);
                    if (sdkConfig.buildPassDomains() != null && sdkConfig.buildPassDomains().isAllTried()) {
                        dispatchResult(getResultCode(content), callback, content);// 需要额外转换，失败不能使用平台错误号
                        return;
                    }
                    loginByUsernamePassword(callback, phonenum, username, password);
                }
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                dispatchResult(getResultCode(content), callback, content);// 需要额外转换，失败不能使用平台错误号
            }
        });

        return true;
    }

    /**
     * Fetches a captcha image by appending token directly to the captcha URL, with no encoding.
     */
    public boolean getVcodeImage(LoginCallback callback, String token) {
        if (context == null) {
            return false;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (callback != null) {
                callback.onResult(-200, null);
            }
            return false;
        }

        if (sdkConfig == null) {
            return false;
        }

        httpClient = new HttpClient2();// 为异步获取图片请求一个http客户端对象
        // Only replies with one of these image MIME types are accepted by the ImageCallback.
        String[] extraMType = new String[] { "image/png", "image/jpeg", "image/jpg", "image/gif" };
        String url = sdkConfig.getCaptchaUrl() + token;

        httpClient.getImage(url, new ImageCallback(extraMType) {
            @Override
            public void onSuccess(byte[] imgBytes) {
                handleImageResult(0, callback, imgBytes);
            }

            @Override
            public void onFailure(Throwable error) {
                // Any download failure becomes -100 with no bytes.
                handleImageResult(-100, callback, (byte[]) null);
            }

        });
        return true;
    }

    /**
     * Posts bduss with a derived bdstoken to the logout URL. The reply is not passed on, so the
     * return value only tells whether the request was sent. It skips the context and network
     * checks.
     */
    public boolean fetchBdstoken(String bduss) {
        if (sdkConfig == null) {
            return false;
        }

        if (TextUtils.isEmpty(bduss)) {
            return false;
        }
        httpClient = new HttpClient2();// 为异步请求一个http客户端对象

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", sdkConfig.getClientSecret());
        params.put("tpl", sdkConfig.getAppId());
        params.put("bduss", bduss);
        params.put("clientid", sdkConfig.getTokenOrDefault());
        if (sdkConfig.hasLocalIp()) {
            params.put("clientip", sdkConfig.getLocalIp());
        }
        // bdstoken is the hash of bduss followed by the channel id; for bduss "X" and channel "C"
        // the hashed text is "XC".
        params.put("bdstoken", HashUtils.hash(bduss + sdkConfig.getChannelId()));
        params.put("sig", buildSign(params, sdkConfig.getChannelId()));
        HttpParams2 httpParams = new HttpParams2(params);
        httpClient.post(sdkConfig.getLogoutUrl(), httpParams, new HttpCallback() {
            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
            }
        });
        return true;
    }

    /**
     * Sends bduss, ptoken and username to the uname URL and returns the new tokens through
     * handleSmsLoginResult. It skips the context and network checks, and callback must be
     * non-null.
     */
    public boolean refreshTokens(LoginCallback callback, String bduss, String ptoken, String username) {
        if (sdkConfig == null) {
            return false;
        }

        httpClient = new HttpClient2();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", sdkConfig.getClientSecret());
        params.put("tpl", sdkConfig.getAppId());
        params.put("bduss", bduss);
        params.put("clientid", sdkConfig.getTokenOrDefault());
        if (sdkConfig.hasLocalIp()) {
            params.put("clientip", sdkConfig.getLocalIp());
        }
        params.put("ptoken", ptoken);
        params.put("username", username);
        params.put("sig", buildSign(params, sdkConfig.getChannelId()));
        HttpParams2 httpParams = new HttpParams2(params);
        httpClient.post(sdkConfig.getUnameUrl(), httpParams, new HttpCallback() {

            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // username is passed along but handleSmsLoginResult takes the stored name from the
                // reply's "uname".
                handleSmsLoginResult(getResultCode(content), callback, content, username);// 需要额外转换，失败不能使用平台错误号
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                handleSmsLoginResult(getResultCode(content), callback, content, username);
            }

        });

        return true;
    }

    /**
     * Returns the "errno" integer of a JSON reply, for example 110000 for {"errno":110000}. It
     * falls back to -100 when content is null, not JSON, or has no integer errno; a numeric string
     * such as "5" is still read as 5.
     */
    private int parseErrno(String content) {
        int errno = -100;
        try {
            JSONObject respObj = new JSONObject(content);
            errno = respObj.getInt("errno");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return errno;

    }

    /**
     * Maps errno 110000 to 0 and leaves every other code, including the -100 fallback, unchanged.
     */
    private int getResultCode(String content) {
        int errorCode = parseErrno(content);
        if (errorCode == 110000) {
            return 0;
        }
        return errorCode;
    }

    /**
     * With null content, the callback gets errno and no data and the listener gets null. Otherwise
     * the reply fields fill a LoginResult that goes to the callback whatever the errno. Only errno
     * 0 also stores and persists a session.
     */
    private void handleLoginResult(int errno, LoginCallback callback, String content) {
        if (content == null) {
            if (callback != null) {
                callback.onResult(errno, null);
            }
            if (listener != null) {
                listener.onResult(null); // BDUSS
            }
            return;
        }
        LoginResult loginResult = new LoginResult();
        try {
            JSONObject data = new JSONObject(content);
            loginResult.needVcode = data.optInt("needvcode") == 1;
            // vcodestr is copied only when needvcode is exactly 1, so the caller can request the
            // captcha image with it.
            if (loginResult.needVcode) {
                loginResult.vcodeStr = data.optString("vcodestr");
            }
            loginResult.displayName = data.optString("displayname");
            loginResult.username = data.optString("uname");
            loginResult.uid = data.optString("uid");
            loginResult.email = data.optString("email");
            loginResult.weakPass = data.optInt("weakpass");

            loginResult.bduss = data.optString("bduss");
            loginResult.ptoken = data.optString("ptoken");
            loginResult.stoken = data.optString("stoken");
            loginResult.auth = data.optString("auth");

            if (errno == 0) {
                SessionData sessionData = new SessionData();
                sessionData.displayName = loginResult.displayName;
                sessionData.bduss = loginResult.bduss;
                sessionData.username = loginResult.username;
                sessionData.email = loginResult.email;
                sessionData.ptoken = loginResult.ptoken;
                sessionData.json = content;
                // addSession followed by save keeps the session both in memory and in storage
                // before the callback runs.
                SessionManager.getInstance().addSession(sessionData);
                SessionManager.getInstance().save();
            }

            if (callback != null) {
                callback.onResult(errno, loginResult);
            }
            if (listener != null) {
                listener.onResult(loginResult.bduss); // BDUSS
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onResult(-100, null);
            }
            if (listener != null) {
                listener.onResult(null); // BDUSS
            }
        }
    }

    /**
     * Like handleLoginResult but fills a BdussResult, never notifies the listener and calls
     * callback without a null check.
     */
    private void handleSmsLoginResult(int errno, LoginCallback callback, String content, String username) {
        if (content != null) {
            BdussResult bdussResult = new BdussResult();
            try {
                JSONObject data = new JSONObject(content);
                bdussResult.bduss = data.optString("bduss");
                bdussResult.ptoken = data.optString("ptoken");
                bdussResult.stoken = data.optString("stoken");
                bdussResult.displayName = data.optString("displayname");
                bdussResult.uid = data.optString("uid");
                bdussResult.username = data.optString("uname");

                if (errno == 0) {
                    SessionData sessionData = new SessionData();
                    sessionData.displayName = bdussResult.displayName;
                    sessionData.bduss = bdussResult.bduss;
                    sessionData.ptoken = bdussResult.ptoken;
                    sessionData.username = bdussResult.username;
                    sessionData.json = content;
                    SessionManager.getInstance().addSession(sessionData);
                    SessionManager.getInstance().save();
                }

                callback.onResult(errno, bdussResult);
            } catch (Exception e) {
                callback.onResult(-100, null);
            }
        } else {
            callback.onResult(errno, null);
        }
    }

    /**
     * Fills a TokenResult for registration, saves a session only on errno 0, and notifies both the
     * callback and the listener. The saved session has no username because the reply's name fields
     * are not read here.
     */
    private void handleBdussResult(int errno, LoginCallback callback, String content) {
        if (content != null) {
            TokenResult tokenResult = new TokenResult();
            try {
                JSONObject data = new JSONObject(content);
                tokenResult.bduss = data.optString("bduss");
                tokenResult.ptoken = data.optString("ptoken");
                tokenResult.stoken = data.optString("stoken");
                tokenResult.displayName = data.optString("displayname");

                if (errno == 0) {
                    SessionData sessionData = new SessionData();
                    sessionData.displayName = tokenResult.displayName;
                    sessionData.bduss = tokenResult.bduss;
                    sessionData.ptoken = tokenResult.ptoken;
                    sessionData.json = content;
                    SessionManager.getInstance().addSession(sessionData);
                    SessionManager.getInstance().save();
                }

                callback.onResult(errno, tokenResult);
                if (listener != null) {
                    listener.onResult(tokenResult.bduss);
                }
            } catch (Exception e) {
                callback.onResult(-100, null);
                if (listener != null) {
                    listener.onResult(tokenResult.bduss);
                }
            }
        } else {
            callback.onResult(errno, null);
            if (listener != null) {
                listener.onResult(null);
            }
        }
    }

    /**
     * Even with errno 0, missing image bytes are reported as -200 rather than success.
     */
    private void handleImageResult(int errno, LoginCallback callback, byte[] imgBytes) {
        if (errno == 0) {
            if (imgBytes != null) {
                callback.onResult(errno, imgBytes);
            } else {
                callback.onResult(-200, null);
            }
        } else {
            callback.onResult(errno, null);
        }
    }

    private void handleVcodeResult(int errno, LoginCallback callback, String content) {
        // 这两个错误号表示需要验证码，回调返回vcodestr
        if (errno == 257 || errno == 110031) {
            try {
                JSONObject data = new JSONObject(content);
                String vcodeStr = data.optString("vcodestr");
                callback.onResult(errno, vcodeStr);
            } catch (Exception e) {
                callback.onResult(-100, null);
            }
        } else {
            // Any other code, including 0, passes the raw reply text through unchanged.
            callback.onResult(errno, content);
        }
    }

    /**
     * Passes the raw reply string straight to the callback, which must be non-null.
     */
    private void dispatchResult(int errno, LoginCallback callback, String content) {
        callback.onResult(errno, content);
    }

}
