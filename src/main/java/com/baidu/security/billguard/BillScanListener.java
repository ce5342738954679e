/*
 * Callbacks for scan state changes, loaded results, scan start and finish, and title text.
 */
package com.baidu.security.billguard;

import com.baidu.security.scan.ScanResult;

public interface BillScanListener {

    void onStateChanged2(int newState);

    void onResultLoaded(ScanResult result);

    void onScanFinished();

    void onScanStart();

    void onTitleSet(String title);

}
