/*
 * OK handler of a time dialog that saves frequency 1, the picked day index as the month day and
 * the picked hour, then reschedules the timed scan and refreshes the shown time.
 */
package com.baidu.security.scan.activity;

import android.content.DialogInterface;

import java.util.Calendar;

final class WeeklyTimeDialogListener implements android.content.DialogInterface.OnClickListener {
    WeeklyTimeDialogListener(ScanSettingActivity scansettingactivity) {
        activity = scansettingactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        activity.settings.setScanFrequency(1);
        activity.settings.setScanMonthDay(activity.pickerIndex);
        // Starts from now, so only the hour of day (Calendar field 11) is replaced; the current
        // date, minutes and seconds remain, and the result is stored as epoch milliseconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(11, activity.pickedHour);
        activity.settings.setScanTime(calendar.getTime().getTime());
        activity.scheduleTimingScan();
        activity.refreshScanTime();
    }

    final ScanSettingActivity activity;
}
