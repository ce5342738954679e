package com.android.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;

/**
 * Stand-in for the outside proxy lookup that NetworkUtils calls (obfuscated as com.android.a.a_2):
 * reads the platform's current default proxy.
 */
public final class ProxyLookup {

    private ProxyLookup() {
    }

    private static ProxyInfo proxy(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getDefaultProxy();
    }

    /** Proxy host for the URL, or null when there is none. */
    public static String getHost(Context context, String url) {
        ProxyInfo info = proxy(context);
        return info == null ? null : info.getHost();
    }

    /** Proxy port for the URL, or -1 when there is none. */
    public static int getPort(Context context, String url) {
        ProxyInfo info = proxy(context);
        return info == null || info.getHost() == null ? -1 : info.getPort();
    }
}
