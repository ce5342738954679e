/*
 * Callback contract for a list load: loaded, a package change by name, an empty result, or an
 * error.
 */
package com.baidu.security.privacy.ui;

public interface AppListCallback {
    void onLoaded();

    void onPackageChanged(String s);

    void onEmpty();

    void onError();
}
