/*
 * Immutable result of an AccessTokenClient call: the access and refresh strings, plus a flag set
 * only when the server answered with error code 1009.
 */
package com.baidu.security.cloud.filter;

public final class AccessToken {
	public final String accessToken;
	public final String refreshToken;
	public final boolean rejected;
	final AccessTokenClient client;

	public AccessToken(AccessTokenClient dlet, String tokenStr, String str2,
			boolean secureChecked) {
		this.client = dlet;
		this.accessToken = tokenStr;
		this.refreshToken = str2;
		this.rejected = secureChecked;
	}
}
