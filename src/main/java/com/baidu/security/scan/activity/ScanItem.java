/*
 * Holds a package name and a file path for one AppListAdapter row; either may be null.
 */
package com.baidu.security.scan.activity;

final class ScanItem {
    public String packageName;
    public String filePath;
    final ScanActivityController host;

    ScanItem(ScanActivityController host) {
        this.host = host;
    }
}
