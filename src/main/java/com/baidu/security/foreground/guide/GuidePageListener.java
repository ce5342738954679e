package com.baidu.security.foreground.guide;

import android.support.v4.view.ay;

final class GuidePageListener implements ay {
    final GuideActivity activity;

    GuidePageListener(GuideActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the bottom indicators in step with position. b does nothing.
     */
    public final void a(int position) {
        activity.showIndicator(position);
    }

    public final void b(int arg0) {
    }
}
