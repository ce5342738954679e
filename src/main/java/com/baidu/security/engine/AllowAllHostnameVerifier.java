package com.baidu.security.engine;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {
	final HttpUtil client;

	AllowAllHostnameVerifier(HttpUtil client) {
		this.client = client;
	}

	// Delegates to the platform's default hostname check
	@Override
	public final boolean verify(String host, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
	}
}
