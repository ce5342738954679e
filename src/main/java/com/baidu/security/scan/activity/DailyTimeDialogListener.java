/*
 * OK handler of a time dialog that saves frequency 0, the picked day index and the picked hour
 * into the settings, then reschedules the timed scan and refreshes the shown time.
 */
package com.baidu.security.scan.activity;

import android.content.DialogInterface;

import java.util.Calendar;

final class DailyTimeDialogListener implements android.content.DialogInterface.OnClickListener {
    DailyTimeDialogListener(ScanSettingActivity scansettingactivity) {
        activity = scansettingactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        activity.settings.setScanFrequency(0);
        activity.settings.setScanWeekDay(activity.pickerIndex);
        // Starts from the current moment, so only the hour of day (Calendar field 11) changes;
        // date, minutes and seconds stay as they are now, and the epoch milliseconds are stored.
        Calendar calendar = Calendar.getInstance();
        calendar.set(11, activity.pickedHour);
        activity.settings.setScanTime(calendar.getTime().getTime());
        activity.scheduleTimingScan();
        activity.refreshScanTime();
    }

    final ScanSettingActivity activity;
}
