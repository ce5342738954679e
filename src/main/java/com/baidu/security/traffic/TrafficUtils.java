/*
 * Static helpers for mobile traffic accounting, built on AppPrefs and Android TrafficStats.
 * getMobileTrafficUsed derives this month's usage from saved counters and the live device counter,
 * and getTrafficUsed adds the manual adjustment on top. getDailyTrafficBudget spreads the
 * remaining limit over the days until the next billing date. The other helpers check whether the
 * required settings are present and start the adjustment services.
 */
package com.baidu.security.traffic;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

import com.baidu.security.billguard.billadjust.BillAdjustSmsReceiverService;
import com.baidu.security.common.DateUtil;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.service.AdjustSmsReceiverService;
import com.baidu.security.service.TrafficService;
import com.baidu.security.appscan.AppPackageList;

import java.util.Calendar;

/**
 * 流量管理Support Factory
 * 
 */
public final class TrafficUtils {

    /**
     * Returns 0 until traffic data is initiated; otherwise it returns the saved adjustment base
     * plus the measured increment, for example 10 + 250 = 260.
     */
    public static long getTrafficUsed(Context context) {
        AppPrefs settings = new AppPrefs(context);
        long trafficUsed = 0;
        if (!settings.isTrafficDataInitiated()) {
            trafficUsed = 0;
        } else {
            long adjustBaseTraffic = settings.getMonthTrafficAdjust();
            long trafficIncrement = getMobileTrafficUsed(context);
            trafficUsed = adjustBaseTraffic + trafficIncrement;
        }
        return trafficUsed;
    }

    /**
     * Exact, case-sensitive match against AppPackageList.packageNames.
     */
    public static boolean isInWhitelist(String name) {
        boolean find = false;
        String[] whiteList = AppPackageList.packageNames;
        for (String keyWord : whiteList) {
            if (keyWord.equals(name)) {
                find = true;
                break;
            }
        }
        return find;
    }

    /**
     * Get the traffic used this month(Mobile only)
     */
    public static long getMobileTrafficUsed(Context context) {
        AppPrefs settings = new AppPrefs(context);
        long trafficUsed = 0;
        if (!settings.isTrafficDataInitiated()) {
            trafficUsed = 0;
        } else {
            // Read INFO from local storage
            long lastSaveTrafficUsed = settings.getCurrentTotalTraffic();
            long lastSaveTotalTraffic = settings.getLastSaveTotalTraffic();
            // Read INFO from device
            long currentTotalTraffic = TrafficStats.getMobileRxBytes()
                    + TrafficStats.getMobileTxBytes();
            // The live mobile receive-plus-send counter replaces the saved value only when it is
            // larger and getNetworkType returns 2; otherwise the saved value is used.
            if ((currentTotalTraffic > lastSaveTrafficUsed)
                    && (TrafficService.getNetworkType() == 2)) {
                // Use the device counter when it is ahead of the saved value
                lastSaveTrafficUsed = currentTotalTraffic;
            }
            // Calculate increment
            long trafficIncrement = lastSaveTrafficUsed + lastSaveTotalTraffic
                    - settings.getMonthBaseTraffic();
            // Usage is the chosen counter plus the saved total minus the month's base: a counter
            // of 150, a saved total of 1000 and a base of 900 give 250.
            trafficUsed = trafficIncrement;
        }
        return trafficUsed;
    }

    /**
     * Calculate the daily traffic budget from the traffic left until the
     * next billing date
     */
    public static long getDailyTrafficBudget(Context context) {
        AppPrefs settings = new AppPrefs(context);
        // Computed as a double, so the division below keeps fractions until the final cast
        // truncates; a negative remainder ends up as 0.
        double remainTraffic = settings.getMonthTrafficLimit() - getTrafficUsed(context);
        // Read billing info
        int billingDate = settings.getMonthBillingDate();
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        int startDate = 0;
        int endDate = 0;
        int maxCurMonthDate = DateUtil.getDaysInMonth(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1);
        int curBillingDate = billingDate;
        // A billing day beyond this month's length is treated as the last day, so day 31 in a
        // 30-day month becomes 30.
        if (billingDate > maxCurMonthDate) {
            // 当前月小于31天，且上网账单日大于当前月天数
            // 账单日是当前月的最后一天
            curBillingDate = maxCurMonthDate;
        }
        // When the billing day is today or already passed, the period runs to next month's billing
        // day. Today 20 in a 30-day month with billing day 5 gives (30-20+1)+(5-1) = 15 days.
        if (curBillingDate <= today) {
            calendar.add(Calendar.MONTH, 1);
            int maxNextMonthDate = DateUtil.getDaysInMonth(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1);
            startDate = billingDate;
            // The same clamp applies to next month, so billing day 31 before a 28-day month
            // becomes 28.
            if (billingDate > maxNextMonthDate) {
                // 下个月小于31天，且上网账单日大于下个月天数
                // 账单日是下个月的最后一天
                startDate = maxNextMonthDate;
            }
            endDate = (maxCurMonthDate - today + 1);
            endDate += (startDate - 1);
        } else {
            // The billing day is still ahead this month: today 10 with billing day 28 gives 18
            // days.
            endDate = curBillingDate - today;
        }

        long dailyTrafficBudge = (long)(remainTraffic / endDate);

        if (dailyTrafficBudge < 0) {
            dailyTrafficBudge = 0;
        }
        return dailyTrafficBudge;
    }

    public static boolean isAllInfoSet(Context context) {
        AppPrefs settings = new AppPrefs(context);
        // A zero monthly limit counts as unset, and -1 marks an unset province, operator or type.
        boolean isTrafficSet = (0 != settings.getMonthTrafficLimit());
        boolean isPrivinceSet = (-1 != settings.getTrafficPrivince());
        boolean isOperatorSet = (-1 != settings.getTrafficOperator());
        boolean isTrafficTypeSet = (-1 != settings.getTrafficType());
        if (isTrafficSet && isPrivinceSet && isOperatorSet && isTrafficTypeSet) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same checks as isAllInfoSet, without requiring a traffic limit.
     */
    public static boolean isCarrierInfoSet(Context context) {
        AppPrefs settings = new AppPrefs(context);
        boolean isPrivinceSet = (-1 != settings.getTrafficPrivince());
        boolean isOperatorSet = (-1 != settings.getTrafficOperator());
        boolean isTrafficTypeSet = (-1 != settings.getTrafficType());
        if (isPrivinceSet && isOperatorSet && isTrafficTypeSet) {
            return true;
        } else {
            return false;
        }
    }

    public static void startAdjustService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AdjustSmsReceiverService.class);
        context.startService(intent);
    }

    // start the service for bill adjust.
    public static void startBillAdjustService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BillAdjustSmsReceiverService.class);
        context.startService(intent);
    }

}
