/*
 * Receives the loaded trusted-app list, stores it on the activity and hands it to the adapter,
 * which replaces the loading view with the list; the other two callbacks do nothing.
 */
package com.baidu.security.foreground.traffic;

import com.baidu.security.appscan.TrafficListener;

import java.util.List;

final class TrustAppLoadListener implements TrafficListener {
    final TrafficExceptionTrustActivity activity;

    TrustAppLoadListener(TrafficExceptionTrustActivity owner) {
        activity = owner;
    }

    @Override
    public final void onAppListLoaded(List data) {
        activity.trustedList = data;
        activity.adapter.setItems(activity.trustedList);
    }

    @Override
    public final void onTrafficReset() {
    }

    @Override
    public final void onRestrictionChanged(String packageName, boolean restricted) {
    }
}
