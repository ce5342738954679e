/*
 * Recolors the main activity's problemMemoryName text with a fixed hex color; because it touches a
 * view, it must run on the UI thread.
 */
package com.baidu.security.foreground.main;

import android.graphics.Color;

final class FirstLabelGrayTextRunnable
    implements Runnable
{
    final SecurityMainActivity activity;

    FirstLabelGrayTextRunnable(SecurityMainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public final void run()
    {
        activity.problemMemoryName.setTextColor(Color.parseColor("#4d5358"));
    }
}
