/*
 * Callbacks for requesting a scan, finish, rescan or bill adjustment.
 */
package com.baidu.security.billguard;

public interface ScanActionListener {
    public void onScanRequested();
    public void onFinishRequested();
    public void onRescanRequested();
    public void startBillAdjust();
}
