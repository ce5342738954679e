/*
 * Background thread started by SplashScanListener. It passes the splash activity's application
 * context, which stays usable after the splash finishes, to the CommonUtils startup call.
 */
package com.baidu.security.foreground.guide;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;

final class SplashScanThread extends Thread {
    final SplashScanListener listener;

    SplashScanThread(SplashScanListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        super.run();
        Logger.error("GuideActivty onClick 77");
        CommonUtils.openBaiduSecurity(listener.activity.getApplicationContext());
        Logger.error("GuideActivty onClick 79");
    }
}
