/*
 * Callback that receives every view clicked on ScanPrepareFragment, after the fragment's own
 * handling.
 */
package com.baidu.security.scan.ui;

import android.view.View;

public interface ScanPrepareListener {
    void onViewClicked(View view);
}
