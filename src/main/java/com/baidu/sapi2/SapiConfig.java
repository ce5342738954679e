/*
 * Holds the app credentials and the chosen environment, and builds endpoint URLs by joining the
 * current DomainType base URL, or its web URL, with a path. Several of those paths, and the three
 * pass domains, come from native CppUtils calls. The constructor resolves the device's local IP
 * once and sets offlineMode when the domain is not the online one. buildPassDomains wraps the pass
 * domains in a RandomPicker, but only for the online domain.
 */
package com.baidu.sapi2;

import android.text.TextUtils;

import com.baidu.sapi2.config.enums.DomainType;
import com.baidu.sapi2.config.enums.LoginMode;
import com.baidu.sapi2.config.enums.LoginType;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public class SapiConfig {

    private String appId;

    private String clientSecret;

    private String channelId;

    private String localIp;

    private String token;

    /**
     * This default is replaced by the constructor argument, so it only matters if the constructor
     * is bypassed.
     */
    private DomainType domainType = DomainType.DOMAIN_ONLINE;

    private LoginType loginType = LoginType.IMPLICIT;

    private LoginMode loginMode = LoginMode.NATIVE;

    // 是否使用https
    private boolean sslEnabled = true;

    // 是否是离线模式
    private boolean offlineMode = false;

    /**
     * Supplies the native path fragments used by the URL getters and the pass domains used by
     * buildPassDomains.
     */
    private CppUtils nativeUtils;

    /**
     * domainType must be non-null, because its getUrl is called here.
     */
    public SapiConfig(String appId, String clientSecret, String channelId,
                      DomainType domainType, LoginType loginType) {

        this.appId = appId;
        this.clientSecret = clientSecret;
        this.channelId = channelId;
        // Resolved once here and never refreshed, so it is null if no non-loopback address was
        // found.
        this.localIp = resolveLocalIp();
        this.domainType = domainType;
        this.loginType = loginType;
        nativeUtils = new CppUtils();

        // offlineMode is fixed here from the constructor's domain, and a later setDomainType does
        // not recompute it.
        if (!domainType.getUrl().equals(DomainType.DOMAIN_ONLINE.getUrl())) {
            offlineMode = true;
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    // 返回第一个非回环地址
    private String resolveLocalIp() {
        // Walks interfaces and their addresses in enumeration order, so an IPv6 address is
        // returned if one comes first; a SocketException falls through to return null.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    public DomainType getDomainType() {
        return domainType;
    }

    /**
     * Each getter reads the current domainType, so URLs built after setDomainType use the new
     * base.
     */
    public String getApplyRegcodeUrl() {
        return getDomainType().getUrl()
                + nativeUtils.nativeConfigApplyregcode();
    }

    public String getRegDataCheckUrl() {
        return getDomainType().getUrl()
                + nativeUtils.nativeConfigRegdatacheck();
    }

    public String getPhoneRegVerifyUrl() {
        return getDomainType().getUrl()
                + nativeUtils.nativeConfigPhoneregverify();
    }

    public String getLoginUrl() {
        return getDomainType().getUrl()
                + nativeUtils.nativeConfigLogin();
    }

    public String getLogoutUrl() {
        return getDomainType().getUrl()
                + nativeUtils.nativeConfigLogout();
    }

    public String getStartLoginUrl() {
        return getDomainType().getUrl()
                + "/phoenix/account/startlogin";
    }

    public String getAfterAuthUrl() {
        return getDomainType().getUrl()
                + "/phoenix/account/afterauth";
    }

    public String getFinishBindUrl() {
        return getDomainType().getUrl()
                + "/phoenix/account/finishbind";
    }

    /**
     * The web URL is a separate base from getUrl, and the trailing "&" lets callers append further
     * query parameters directly.
     */
    public String getBindingAccountUrl() {
        return getDomainType().getWebUrl()
                + "/v2/?bindingaccount&";
    }

    public String getBindingRetUrl() {
        return getDomainType().getWebUrl()
                + "/v2/?bindingret";
    }

    /**
     * Ends in "?" so the caller appends the query string.
     */
    public String getCaptchaUrl() {
        return getDomainType().getUrl() + "/cgi-bin/genimage?";
    }

    public String getUnameUrl() {
        return getDomainType().getUrl()
                + "/v2/sapi/center/filluname";
    }

    public String getAppId() {
        return appId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public boolean isSslEnabled() {
        return sslEnabled;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    /**
     * Returns a fixed fallback string when no token was set or the token is empty; init normally
     * sets the token from DeviceInfo.
     */
    public String getTokenOrDefault() {
        return ValidationUtils.isNotEmpty(token) ? token : "123456789";
    }

    /**
     * False when resolveLocalIp failed to find an address.
     */
    public boolean hasLocalIp() {
        return localIp != null && localIp.length() > 0;
    }

    public String getLocalIp() {
        return localIp;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setDomainType(DomainType domainType) {
        this.domainType = domainType;
    }

    public String getLastCertUrl() {
        return "https://openapi.baidu.com/sslcrypt/get_last_cert";
    }

    /**
     * A constant 3, independent of any configuration.
     */
    public int getMaxRetry() {
        return 3;
    }

    /**
     * Returns null unless the current domain URL is non-empty and equals the online URL, so
     * callers must handle null in offline setups. With maxPicks 3 and three domains, three picks
     * draw each domain once and then isExhausted becomes true.
     */
    public RandomPicker buildPassDomains() {
        RandomPicker passDomains = null;
        if (!TextUtils.isEmpty(domainType.getUrl())
                && domainType.getUrl().equals(
                DomainType.DOMAIN_ONLINE.getUrl())) {
            ArrayList<String> domains = new ArrayList<String>();
            domains.add(nativeUtils.nativeConfigPassDoman1());
            domains.add(nativeUtils.nativeConfigPassDoman2());
            domains.add(nativeUtils.nativeConfigPassDoman3());
            passDomains = new RandomPicker(domains, 3);
        }
        return passDomains;
    }

}
