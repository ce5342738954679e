/*
 * Callbacks from TrafficExceptionManager; only onAppListLoaded is delivered through MainHandler on
 * the main looper.
 */
package com.baidu.security.appscan;

import java.util.List;

public interface TrafficListener {

	public abstract void onAppListLoaded(List list);

	public abstract void onRestrictionChanged(String packageName,
			boolean restricted);

	public abstract void onTrafficReset();
}
