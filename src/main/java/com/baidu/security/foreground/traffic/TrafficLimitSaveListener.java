/*
 * Save handler for the traffic-limit dialog: multiplies the typed amount by 1024 × 1024 and, by
 * mode, either passes it on to TrafficOperatorSettingActivity or stores it with the billing day
 * and triggers a limit check.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.traffic.TrafficUtils;

final class TrafficLimitSaveListener implements DialogInterface.OnClickListener {
    final EditText limitText;
    final EditText billingDayText;
    final int mode;
    final Context context;
    final AppPrefs prefs;

    TrafficLimitSaveListener(EditText limitText, EditText billingDayText, int mode, Context context, AppPrefs prefs) {
        this.limitText = limitText;
        this.billingDayText = billingDayText;
        this.mode = mode;
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String trafficStr = limitText.getText().toString().trim();
        String dayStr = billingDayText.getText().toString().trim();
        // With no billing day nothing is saved and the dialog just closes.
        if (dayStr.length() != 0) {
            if (trafficStr.length() == 0) {
                // A blank limit with a day present counts as 0.
                trafficStr = "0";
            }
            // complete a leading or trailing decimal point
            if (trafficStr.charAt(0) == '.') {
                trafficStr = 0 + trafficStr;
            } else if (trafficStr.charAt(trafficStr.length() - 1) == '.') {
                trafficStr = trafficStr + "0";
            }

            // Scales by 1024 × 1024: "1.5" gives 1572864.0.
            Double temp = Double.valueOf(trafficStr) * 1024 * 1024;

            // Mode 2 hands the long byte count and the raw day string to
            // TrafficOperatorSettingActivity without touching AppPrefs.
            if (mode == 2) {
                Intent newIntent = new Intent(context, TrafficOperatorSettingActivity.class);
                newIntent.putExtra("traffic", temp.longValue());
                newIntent.putExtra("billingDay", dayStr);
                context.startActivity(newIntent);
                dialog.dismiss();
            } else {
                // A zero limit also sets the day limit to -1.
                if (temp == 0) {
                    prefs.setDayLimitTraffic(-1L);
                }
                prefs.setMonthTrafficLimit(temp.longValue());
                // parseInt throws NumberFormatException if the day text is not an integer, after
                // the month limit is already stored.
                prefs.setMonthBillingDate(Integer.parseInt(dayStr));
                if (prefs.isTrafficDayNotify()) {
                    prefs.setAutoDayLimitTraffic(TrafficUtils.getDailyTrafficBudget(context));
                }
                // Clears the already-notified flags, then asks TrafficService for an immediate
                // limit check.
                prefs.resetAlreadyNotifiedMonthTrafficExceeded(false);
                prefs.resetAlreadyNotifiedMonthTrafficInsufficient(false);
                prefs.setAlreadyNotifiedDayTraffic(false);
                TrafficDialogs.startLimitCheck(context);
                // Only a positive limit is recorded in BehaviorDatabase.
                if (temp > 0) {
                    BehaviorDatabase.getInstance(context).sendRecordNumber("1006001");
                }
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }
}
