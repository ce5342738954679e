/*
 * Reacts the same way to every list event, whether loaded, package changed, empty or error, by
 * starting a fresh PermLoaderThread for the activity. Each call creates its own thread, so events
 * that arrive close together run loaders side by side.
 */
package com.baidu.security.privacy.ui;

final class PermissionRefreshCallback implements AppListCallback {
    final PermActivity activity;

    PermissionRefreshCallback(PermActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoaded() {
        new PermLoaderThread(this.activity).start();
    }

    @Override
    public final void onPackageChanged(String pkgName) {
        new PermLoaderThread(this.activity).start();
    }

    @Override
    public final void onEmpty() {
        new PermLoaderThread(this.activity).start();
    }

    @Override
    public final void onError() {
        new PermLoaderThread(this.activity).start();
    }
}
