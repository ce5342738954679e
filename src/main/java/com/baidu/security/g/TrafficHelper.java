/*
 * Static helpers that derive this month's mobile data usage and a per-day allowance from values
 * kept in AppPreferences plus live TrafficStats counters. They also check whether the plan
 * settings are complete and start the SMS receiver services. getDailyAllowance builds on
 * getAdjustedUsedTraffic, which builds on getUsedTraffic. Every method creates its own
 * AppPreferences, and the class keeps no state of its own.
 */
package com.baidu.security.g;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

import com.baidu.security.billguard.billadjust.BillAdjustSmsReceiverService;
import com.baidu.security.common.DateUtil;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.service.AdjustSmsReceiverService;
import com.baidu.security.service.TrafficService;

import java.util.Calendar;

/**
 * 流量信息类，包含已用流量（含校准与不含校准）、日常流量
 */
public class TrafficHelper {

    /**
     * 得到本月已用流量（含短信校准）方法
     * 
     * @param context 上下文
     */
    public static long getAdjustedUsedTraffic(Context context) {
        AppPreferences settings = new AppPreferences(context);
        long used = 0;
        // Until traffic data is initiated, usage reports 0 and the stored adjustment is ignored.
        if (!settings.isTrafficDataInitiated()) {
            used = 0;
        } else {
            used = getUsedTraffic(context) + settings.getMonthTrafficAdjust();
        }

        return used;
    }

    /**
     * 获得已经使用流量方法
     * 
     * @param context 上下文
     */
    public static long getUsedTraffic(Context context) {
        AppPreferences settings = new AppPreferences(context);
        long used = 0;
        if (!settings.isTrafficDataInitiated()) {
            used = 0;
        } else {
            // 本月启动时已产生的流量
            long currentTotal = settings.getCurrentTotalTraffic();

            // TCP统计的流量（每次开机会被清零）
            long tcpTotal = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();

            // The live counter replaces the stored start value only when it is larger and
            // getNetworkType returns 2. The change lives only in this local variable and is not
            // written back.
            if (tcpTotal > currentTotal) {

                // 当前网络类型
                int networkType = TrafficService.getNetworkType();

                // 当前网络类型为GPRS时，更新号月启动流量
                if (networkType == 2) {
                    currentTotal = tcpTotal;
                }
            }

            // 上次关机时的总流量
            long lastTotal = settings.getLastSaveTotalTraffic();

            // 本月已产生的流量
            used = currentTotal + lastTotal - settings.getMonthBaseTraffic();

        }

        // For example, a stored start of 50 with a counter of 80 on type 2 becomes 80, and with
        // 200 last saved and a month base of 100 the result is 80 + 200 - 100 = 180.
        return used;
    }

    /**
     * 得到每天流量方法
     * 
     * @param context 上下文
     */
    public static long getDailyAllowance(Context context) {
        AppPreferences settings = new AppPreferences(context);
        // Goes negative once adjusted usage exceeds the limit, which produces a negative allowance
        // that is clamped below.
        double remaining = settings.getMonthTrafficLimit() - getAdjustedUsedTraffic(context);
        int monthBillingDate = settings.getMonthBillingDate();
        Calendar now = Calendar.getInstance();
        int nowDate = now.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, so one is added before the month is passed to
        // DateUtil.getDaysInMonth.
        int month = now.get(Calendar.MONTH) + 1;
        int daysInMonth = DateUtil.getDaysInMonth(now.get(Calendar.YEAR), month);
        int billingDay = monthBillingDate;
        // Clamps the billing day to this month's length, e.g. a billing date of 31 in a 30-day
        // month is treated as 30.
        if (billingDay > daysInMonth) {
            billingDay = daysInMonth;
        }
        int daysLeft = 0;
        // Billing day still ahead this month, e.g. billing 25 and today 10 gives 15 days.
        if (billingDay > nowDate) {
            daysLeft = billingDay - nowDate;
        } else {
            // Otherwise counts to the billing day of next month, which works out to
            // monthBillingDate + daysInMonth - nowDate. For example, billing 5 and today 20 in a
            // 30-day month gives 15, and billing on today gives the full month length. If the
            // stored date exceeds next month's length, that length is used instead, e.g. billing
            // 31 on January 31 with a 28-day February gives 28.
            now.add(Calendar.MONTH, 1);
            int nextMonth = now.get(Calendar.MONTH) + 1;
            int year = now.get(Calendar.YEAR);
            int daysInNextMonth = DateUtil.getDaysInMonth(year, nextMonth);
            daysLeft = monthBillingDate > daysInNextMonth ? daysInNextMonth - 1 + daysInMonth
                    - nowDate + 1 : monthBillingDate - 1 + daysInMonth - nowDate + 1;
        }

        // The cast truncates toward zero, so a fractional daily amount is dropped.
        long dailyAllowance = (long) (remaining / daysLeft);

        // 如果剩余流量已经用完，日常可用流量显示为0
        if (dailyAllowance < 0) {
            dailyAllowance = 0;
        }

        return dailyAllowance;
    }

    /**
     * 判断是否是完整的配置
     * 
     * @param context 上下文
     */
    public static boolean isFullyConfigured(Context context) {
        AppPreferences settings = new AppPreferences(context);
        // A limit of 0 counts as unset, and -1 marks each of the three plan fields as unset.
        boolean limitSet = 0 != settings.getMonthTrafficLimit();
        boolean provinceSet = -1 != settings.getTrafficPrivince();
        boolean operatorSet = -1 != settings.getTrafficOperator();
        boolean typeSet = -1 != settings.getTrafficType();

        return limitSet && provinceSet && operatorSet && typeSet;
    }

    /**
     * 开始流量校准服务
     * 
     * @param context 上下文
     */
    public static void startAdjustService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AdjustSmsReceiverService.class);
        context.startService(intent);
    }

    /**
     * Returns true for any argument, including null.
     */
    public static boolean isValid(String adjustSmsNumber) {
        return true;
    }

    /**
     * 是否是流量卡配置
     * 
     * @param context 上下文
     */
    public static boolean isSimConfigured(Context context) {
        // The same checks as isFullyConfigured, except the traffic limit may still be 0.
        AppPreferences settings = new AppPreferences(context);
        boolean provinceSet = -1 != settings.getTrafficPrivince();
        boolean operatorSet = -1 != settings.getTrafficOperator();
        boolean typeSet = -1 != settings.getTrafficType();

        return provinceSet && operatorSet && typeSet;
    }

    /**
     * 开始话费校准服务
     * 
     * @param context 上下文
     */
    public static void startBillAdjustService(Context context) {
        // Explicit intent, mirroring startAdjustService but for the bill calibration receiver.
        Intent intent = new Intent();
        intent.setClass(context, BillAdjustSmsReceiverService.class);
        context.startService(intent);
    }
}
