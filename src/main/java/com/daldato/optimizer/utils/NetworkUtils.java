/*
 * Opens HttpURLConnections and routes them through the system HTTP proxy when the active network
 * is mobile and a proxy host and port are set. The ConnectivityManager is fetched once from the
 * first Context passed in and cached in a static field for later calls.
 */
package com.daldato.optimizer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daldato.optimizer.log.CommonLog;
import com.daldato.optimizer.log.DebugFlags;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class NetworkUtils {

    private static final boolean debugLogging = DebugFlags.DEBUG;

    private static ConnectivityManager connectivityManager;

    private static ConnectivityManager getConnectivityManager(Context paramContext) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) paramContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    public static HttpURLConnection openConnection(Context context, String urlString)
            throws IOException {
        String host = null;
        int port = -1;
        // On mobile networks, look up a proxy for the URL
        if (isMobileNetwork(context)) {
            host = android.net.Proxy.getHost(context);
            port = android.net.Proxy.getPort(context);
        }
        // Both host and port are required, and port -1 means none. Off mobile networks both keep
        // their initial values, so Wi-Fi and other types connect directly.
        if (host != null && port != -1) {
            try {
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
                return (HttpURLConnection) new URL(urlString).openConnection(proxy);
            } catch (IllegalArgumentException e) {
                // An invalid host or port makes InetSocketAddress throw. The warning is logged and
                // control falls through to a direct connection.
                CommonLog.logWarning("NetworkUtils", "Unexpected exception: ", e);
            }
        }
        return (HttpURLConnection) new URL(urlString).openConnection();
    }

    private static boolean isMobileNetwork(Context context) {
        ConnectivityManager manager = getConnectivityManager(context);

        boolean result = false;
        if (manager != null) {
            NetworkInfo activeNwInfo = manager.getActiveNetworkInfo();
            // Only TYPE_MOBILE counts, and a null active network, meaning none is connected,
            // yields false.
            if (activeNwInfo != null && activeNwInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                result = true;
            }
        }

        return result;
    }
}
