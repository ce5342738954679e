/*
 * Positive-button handler for the monthly package dialog. It does not store the typed total
 * directly. It stores a monthly adjust offset, computed from the total and used bytes captured
 * when the listener was built. It also refreshes the automatic daily budget when daily notify is
 * on, clears the notified flags so alerts can fire again, and starts a limit check.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.traffic.TrafficUtils;

final class TrafficLimitInputListener implements DialogInterface.OnClickListener {
    final EditText editText;
    final AppPrefs settings;
    final long totalBytes;
    final long usedBytes;
    final Context context;

    TrafficLimitInputListener(final EditText editText, final AppPrefs settings,
            final long totalBytes, final long usedBytes, final Context context) {
        this.editText = editText;
        this.settings = settings;
        this.totalBytes = totalBytes;
        this.usedBytes = usedBytes;
        this.context = context;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final String limitInputString = editText.getText().toString().trim();
        // Blank input dismisses the dialog without touching any setting.
        if (limitInputString.length() == 0) {
            dialog.dismiss();
            return;
        }
        Double input = Double.valueOf(TrafficDialogs.normalizeNumber(limitInputString));
        input = input * 1024 * 1024;
        // For example, input "500" gives 524288000. With a total of 1073741824 and 314572800 used,
        // the stored adjust is 524288000 − 759169024 = −234881024.
        final long limit = input.longValue();
        // 校准=新月总量-（原有的月总量-月已使用量）
        settings.setMonthTrafficAdjust(limit - (totalBytes - usedBytes));
        // Runs after the adjust is saved, and only when daily notify is on.
        if (settings.isTrafficDayNotify()) {
        	settings.setAutoDayLimitTraffic(TrafficUtils.getDailyTrafficBudget(context));
        }
        settings.resetAlreadyNotifiedMonthTrafficExceeded(false);
        settings.resetAlreadyNotifiedMonthTrafficInsufficient(false);
        settings.setAlreadyNotifiedDayTraffic(false);
        // -1.0F is written as the last adjust value on every confirmed entry.
        settings.setLastAdjustValue(-1.0F);
        TrafficDialogs.startLimitCheck(context);
        dialog.dismiss();
    }
}
