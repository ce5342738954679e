/*
 * Keeps the traffic settings tied to the SIM card in use. resetSimConfig compares the current SIM
 * serial with the one saved in the siminfoconfg preferences. When a different card replaces a
 * recorded one, it resets the operator, region, type, limits, adjust periods and bill in AppPrefs
 * to their initial values, and in every case it saves the current serial. saveSimConfig writes a
 * semicolon-joined snapshot of the main settings under a key equal to the serial. Both methods do
 * nothing when no serial can be read.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;

public final class SimConfigManager {
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private AppPrefs config;

    /**
     * If setup throws, the exception is dropped and prefs, prefsEditor and config stay null.
     */
    public SimConfigManager(Context paramContext) {
        this.context = paramContext;
        try {
            this.config = new AppPrefs(paramContext);
            this.prefs = paramContext.getSharedPreferences("siminfoconfg", Context.MODE_PRIVATE);
            this.prefsEditor = this.prefs.edit();
            return;
        } catch (Exception localException) {
        }
    }

    /**
     * commit writes synchronously, so the serial is stored before the method returns.
     */
    private void saveSimId(String paramString) {
        this.prefsEditor.putString("sim_before_id", paramString);
        this.prefsEditor.commit();
    }

    // Clears the traffic settings when a different SIM card is inserted
    public final void resetSimConfig() {
        String currentSimId = CommonUtils.getSimSerialNumber2(this.context);
        // With nothing stored yet, the default counts as no earlier SIM, and the condition below
        // then only records the serial.
        String beforeSimId = this.prefs.getString("sim_before_id", "");
        Logger.debug(new StringBuilder("ResetSimConfigInfo currentSimId = ")
                .append(currentSimId).append(" beforeSimId = ").append(beforeSimId).toString());
        if (!TextUtils.isEmpty(currentSimId)) {
            // Example: saved A and current B triggers the reset; saved A and current A only saves
            // the serial again; nothing saved yet records the first serial without a reset.
            if (!currentSimId.equals(beforeSimId) && (beforeSimId == null || !beforeSimId.equals(""))) {
                Logger.debug("need clean config");
                String str2 =
                        this.context.getResources().getString(R.string.traffic_setting_nothing);
                // -1 marks operator, region and type as unset, each with the nothing label as its
                // text.
                this.config.setTrafficOperator(-1);
                this.config.setTrafficOperatorString(str2);
                this.config.setTrafficPrivince(-1);
                this.config.setTrafficPrinceString(str2);
                this.config.setTrafficType(-1);
                this.config.setTrafficTypeString(str2);
                this.config.setMonthTrafficLimit(0L);
                this.config.setAbleAdjustPeriod(false);
                // Periodic adjust is switched off for both traffic and bill, and their periods go
                // back to 72 and 24.
                this.config.setAdjustPeriod(72);
                this.config.setTrafficAutoAdjustTitle(this.context.getResources().
                        getString(R.string.traffic_setting_auto_adjust_sub_title_init));
                this.config.setMonthTrafficAdjust(0L);
                this.config.setAbleAdjustPeriodBill(false);
                this.config.setAdjustPeriodBill(24);
                this.config.setTrafficAutoAdjustTitleBill(this.context.getResources().
                        getString(R.string.bill_setting_auto_adjust_sub_title_init));
                this.config.setMonthBill(-1.0F);
                // The serial is saved after the reset, so a reset cut off midway leaves the old
                // serial and runs again on the next call.
                saveSimId(currentSimId);
            } else
                saveSimId(currentSimId);
        }
    }

    public final void saveSimConfig() {
        String str = CommonUtils.getSimSerialNumber2(this.context);
        if (!TextUtils.isEmpty(str)) {
            // Record layout: operator;operatorText;region;regionText;type;typeText;monthLimit;
            // followed by adjustFlag;period;title;monthAdjust.
            String str2 =
                    this.config.getTrafficOperator() + ";" + this.config.getTrafficOperatorString() + ";" + this.config.getTrafficPrivince() + ";" + this.config.getTrafficPrinceString() + ";" +
                            this.config.getTrafficType() + ";" + this.config.getTrafficTypeString() + ";" + this.config.getMonthTrafficLimit() + ";";
            // The flag is inverted: 0 when periodic adjust is enabled and 1 when it is disabled.
            int j = 1;
            if (this.config.isAbleAdjustPeriod())
                j = 0;
            String str3 =
                    j + ";" + this.config.getAdjustPeriod() + ";" + this.config.getTrafficAutoAdjustTitle() + ";" + this.config.getMonthTrafficAdjust();
            // Keyed by the serial itself, so each SIM gets its own snapshot in the same file as
            // sim_before_id.
            this.prefsEditor.putString(str, str2 + str3);
            this.prefsEditor.commit();
        }
    }
}
