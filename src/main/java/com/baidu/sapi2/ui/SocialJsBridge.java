package com.baidu.sapi2.ui;

/**
 * An instance of this class is registered as the page's JavaScript interface
 */
final class SocialJsBridge {

	final SocialLoginAcitivity activity;

	SocialLoginHandler handler;

	SocialJsBridge(SocialLoginAcitivity activity,
			SocialLoginHandler handler) {
		this.activity = activity;
		this.handler = handler;
	}

}
