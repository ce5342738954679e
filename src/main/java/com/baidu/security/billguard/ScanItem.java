/*
 * One scan list row. The adapter shows packageName as an app, and otherwise shows filePath as a
 * file.
 */
package com.baidu.security.billguard;

final class ScanItem {
    final ScanningState state;
    
    ScanItem(ScanningState state) {
        this.state = state;
    }
    
    public String filePath;
    public String packageName;
}
