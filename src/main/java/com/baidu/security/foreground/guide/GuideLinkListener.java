/*
 * Click handler for the link image on the last guide page. It opens AboutActivity on top of the
 * guide without finishing it, so back returns to the guide.
 */
package com.baidu.security.foreground.guide;

import android.content.Intent;
import android.view.View;

import com.baidu.security.foreground.AboutActivity;

/**
 * <link listener>
 */
final class GuideLinkListener implements View.OnClickListener {
    final GuideActivity activity;

    GuideLinkListener(GuideActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }
}
