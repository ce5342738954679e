/*
 * Routes each account operation to CloudAccount when it reports itself enabled, and otherwise to
 * LocalAccount, checking that switch again on every call. getInstance lazily creates one shared
 * manager. Call init before the other methods: they pass the stored Context to
 * CloudAccount.getInstance, and that Context is null until init sets it. init also stores the
 * device token in the config before LocalAccount is initialised with that config.
 */
package com.baidu.sapi2;

import android.app.Activity;
import android.content.Context;

import com.baidu.android.device.util.DeviceInfo;

/**
 * 对外的接口类
 * 
 * “初始化”使用init方法 “login”使用login方法
 */
public class SapiAccountManager {

	private Context context;

	private final String domain = "com.baidu";

	private static SapiAccountManager instance = null;

	private static Object instanceLock = new Object();

	/**
	 * Double-checked locking, so that after the first call the method returns without taking
	 * instanceLock.
	 */
	public static SapiAccountManager getInstance() {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new SapiAccountManager();
				}
			}
		}
		return instance;
	}

	public boolean init(Context context, SapiConfig sapiConfig) {
		if (context == null || sapiConfig == null) {
			throw new IllegalArgumentException();
		}
		// The token is set before LocalAccount.init runs, so LocalAccount receives a config that
		// already carries it.
		sapiConfig.setToken(DeviceInfo.getDeviceToken(context));
		LocalAccount.getInstance().init(context, sapiConfig);
		this.context = context;
		return true;
	}

	/**
	 * 云帐号可用时由云帐号查询，否则由本地帐号查询
	 */
	public String lookup(String name) {
		// A null, empty or whitespace-only name returns null without querying either account
		// store.
		return (name == null || name.trim().length() == 0) ? null
				: (CloudAccount.getInstance(context).isEnabled() ? CloudAccount
						.getInstance(context).lookup(name)
						: LocalAccount.getInstance().lookup(name));
	}

	public boolean isLoggedIn() {
		return CloudAccount.getInstance(context).isEnabled() ? CloudAccount
				.getInstance(context).isLoggedIn()
				: LocalAccount.getInstance().isLoggedIn();
	}

	/**
	 * In local mode, a user who is already logged in gets the session through the callback at
	 * once, on the calling thread, and no login screen is started.
	 */
	public void login(final StringCallback callback, Activity activity) {
		if (callback == null) {
			throw new IllegalArgumentException();
		}
		if (CloudAccount.getInstance(context).isEnabled()) {
			CloudAccount.getInstance(context).login(domain, callback, activity);
		} else {
			if (isLoggedIn()) {
				callback.onResult(getSession());
			} else {
				LocalAccount.getInstance().login(callback, activity);
			}
		}
	}

	/**
	 * The cloud path calls getSession(true), while the local path reads the session field of the
	 * stored account.
	 */
	public String getSession() {
		return CloudAccount.getInstance(context).isEnabled() ? CloudAccount
				.getInstance(context).getSession(true)
				: LocalAccount.getInstance().getAccount().session;
	}

	/**
	 * 刷新登录状态；云帐号只在已登录时刷新
	 */
	public void refresh() {
		if (CloudAccount.getInstance(context).isEnabled()) {
			if (isLoggedIn()) {
				CloudAccount.getInstance(context).refresh(domain, getSession());
			}
		} else {
			LocalAccount.getInstance().refresh();
		}
	}

	public void logout() {
		if (CloudAccount.getInstance(context).isEnabled()) {
			CloudAccount.getInstance(context).logout(domain);
		} else {
			// In local mode the state is refreshed before the account is cleared and LocalAccount
			// is reset, in that order.
			refresh();
			LocalAccount.getInstance().clearAccount();
			LocalAccount.getInstance().reset();
		}
	}

}
