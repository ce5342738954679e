/*
 * Recolors the main activity's problemGarfileName text with a fixed hex color; because it touches
 * a view, it must run on the UI thread.
 */
package com.baidu.security.foreground.main;

import android.graphics.Color;

final class SecondLabelGrayTextRunnable
    implements Runnable
{
    final SecurityMainActivity activity;

    SecondLabelGrayTextRunnable(SecurityMainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public final void run()
    {
        activity.problemGarfileName.setTextColor(Color.parseColor("#4d5358"));
    }
}
