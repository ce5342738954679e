/*
 * Keeps the profile activity and its handler together in one object, so code given the bridge can
 * reach both.
 */
package com.baidu.sapi2.ui;

/**
 * 回调桥
 *
 */
final class FillUProfileBridge {

	final FillUProfileAcivity activity;

	FillUProfileHandler handler;

	FillUProfileBridge(FillUProfileAcivity activity,
			FillUProfileHandler handler) {
		this.activity = activity;
		this.handler = handler;
	}

}
