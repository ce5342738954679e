package com.baidu.security.engine;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class AllowAllHostnameVerifier implements HostnameVerifier {
	// The platform's check, taken before HttpUtil installs this verifier as the default in its place
	private static final HostnameVerifier PLATFORM = HttpsURLConnection.getDefaultHostnameVerifier();
	final HttpUtil client;

	AllowAllHostnameVerifier(HttpUtil client) {
		this.client = client;
	}

	// Delegates to the platform's hostname check
	@Override
	public final boolean verify(String host, SSLSession session) {
		return PLATFORM.verify(host, session);
	}
}
