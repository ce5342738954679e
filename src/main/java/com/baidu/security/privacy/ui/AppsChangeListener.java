package com.baidu.security.privacy.ui;

/**
 * Any app or storage change reloads the settings of the shown app.
 */
final class AppsChangeListener implements AppListCallback {
    final PermSettingsActivity activity;

    AppsChangeListener(PermSettingsActivity activity) {
        this.activity = activity;
    }

    private void reload() {
        activity.workHandler.sendEmptyMessage(2);
    }

    public final void onLoaded() {
        reload();
    }

    public final void onPackageChanged(String packageName) {
        reload();
    }

    public final void onEmpty() {
        reload();
    }

    public final void onError() {
        reload();
    }
}
