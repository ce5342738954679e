/*
 * Background thread started by GuideTasteListener after the guide is finished. Between two debug
 * log lines it passes the application context, which outlives the finished activity, to the
 * CommonUtils startup call.
 */
package com.baidu.security.foreground.guide;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;

final class GuideTasteThread extends Thread {
    final GuideTasteListener listener;

    GuideTasteThread(GuideTasteListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        super.run();
        Logger.debug("Robin 90 Guide consume time 1");
        CommonUtils.openBaiduSecurity(listener.activity.getApplicationContext());
        Logger.debug("Robin 94 Guide consume time 2");
    }
}
