/*
 * Keeps the given Context and records once, at construction, whether that context is an Activity.
 */
package com.baidu.security.account.session;

import android.app.Activity;
import android.content.Context;

public class SessionState {
	private Context context;
	private boolean fromActivity = false;

	public SessionState(Context context) {
		this.context = context;
		this.fromActivity = context instanceof Activity;
	}
}
