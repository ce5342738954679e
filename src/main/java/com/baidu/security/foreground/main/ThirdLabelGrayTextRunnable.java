/*
 * Recolors the main activity's problemBootName text with a fixed hex color; because it touches a
 * view, it must run on the UI thread.
 */
package com.baidu.security.foreground.main;

import android.graphics.Color;

final class ThirdLabelGrayTextRunnable
    implements Runnable
{
    final SecurityMainActivity activity;

    ThirdLabelGrayTextRunnable(SecurityMainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public final void run()
    {
        activity.problemBootName.setTextColor(Color.parseColor("#4d5358"));
    }
}
