/*
 * Reloads the social login page by calling loadLoginPage when the refresh text it is attached to
 * is tapped.
 */
package com.baidu.sapi2.ui;

import android.view.View;

final class SocialLoginClickListener implements View.OnClickListener {

	final SocialLoginAcitivity activity;

	SocialLoginClickListener(SocialLoginAcitivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.loadLoginPage();
	}

}
