/*
 * Positive-button handler for the daily limit dialog. It saves the typed value as the daily
 * traffic limit, clears the day-notified flag so a new alert can fire, and asks TrafficDialogs to
 * run a limit check.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.baidu.security.prefs.AppPrefs;

final class DayLimitInputListener implements DialogInterface.OnClickListener {
    final EditText editText;
    final AppPrefs settings;
    final Context context;

    DayLimitInputListener(final EditText editText, final AppPrefs settings, final Context context) {
        this.editText = editText;
        this.settings = settings;
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final String limitInputString = editText.getText().toString().trim();
        // Blank input leaves the stored limit unchanged.
        if (limitInputString.length() == 0) {
            dialog.dismiss();
            return;
        }
        Double input = Double.valueOf(TrafficDialogs.normalizeNumber(limitInputString));
        // Scales by 1024 × 1024 and then truncates, so "1.5" becomes 1572864.
        input = input * 1024 * 1024;
        final long limit = input.longValue();
        settings.setDayLimitTraffic(limit);
        settings.setAlreadyNotifiedDayTraffic(false);
        TrafficDialogs.startLimitCheck(context);
        dialog.dismiss();
    }
}
