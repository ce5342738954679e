/*
 * Task that, when run, calls the ignore list page's refreshTitleViews; it holds only that page
 * reference.
 */
package com.baidu.security.scan.activity;

final class IgnoreListRefreshRunnable implements Runnable {
    IgnoreListRefreshRunnable(ScanSettingIgnoreListPage scansettingignorelistpage) {
        page = scansettingignorelistpage;
    }

    @Override
    public final void run() {
        page.refreshTitleViews();
    }

    final ScanSettingIgnoreListPage page;
}
