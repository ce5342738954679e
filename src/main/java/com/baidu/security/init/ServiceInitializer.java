/*
 * Sets the same environment name on the update, feedback and statistics services and creates the
 * state reporter, all from the application context.
 */
package com.baidu.security.init;

import android.content.Context;

import com.baidu.security.common.StateReporter;
import com.daldato.appupdate.UpdateEnvironment;
import com.daldato.dxservice.core.StatsEnvironment;
import com.daldato.feedback.FeedbackEnvironment;

/**
 * 用于初始化各种服务
 */
public class ServiceInitializer {

	private static final String environment = "prod";

	public static void init(Context context) {
		final Context applicationContext = context.getApplicationContext();
		
        UpdateEnvironment.set(environment);
        FeedbackEnvironment.getInstance(applicationContext).set(environment);
		try {
			StatsEnvironment.set(environment);
			StateReporter.getInstance(applicationContext);
		} catch (Exception e) {
			// Any failure in stats or reporter setup is rethrown unchecked, carrying only the
			// original exception's text and not the exception itself as its cause.
			throw new RuntimeException(e.toString());
		}
		FeedbackEnvironment.getInstance(applicationContext).set(environment);
	}
}
