package com.baidu.security.init;

import android.content.Context;

import com.baidu.security.common.StateReporter;
import com.daldato.appupdate.b_2;
import com.daldato.dxservice.core.c_2;

/**
 * 用于初始化各种服务
 */
public class ServiceInitializer {

	private static final String environment = "prod";

	public static void init(Context context) {
		final Context applicationContext = context.getApplicationContext();
		
        b_2.a(environment);
        com.daldato.feedback.b_2.a(applicationContext).a(environment);
		try {
			c_2.a(environment);
			StateReporter.getInstance(applicationContext);
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
		com.daldato.feedback.b_2.a(applicationContext).a(environment);
	}
}
