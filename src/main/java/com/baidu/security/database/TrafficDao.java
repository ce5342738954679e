/*
 * Tracks per-app network usage in the baidu_traffic table, using TrafficStats cumulative rx plus
 * tx bytes per uid as the source. Each row keeps base_traffic, a snapshot of that counter taken at
 * the last sync. Current minus base is the usage since then; sync methods add it to gprs_traffic
 * or wifi_traffic and move base forward. Period resets fold the counters into pre_month, pre_day,
 * pre_shut_down and a "_"-separated week history. Readers join the rows with PackageManager labels
 * and skip packages that are no longer installed. Trust and exception flags are stored per
 * app_uid, and a trusted app always has its exception flag turned off when the readers see it.
 */
package com.baidu.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import com.baidu.security.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TrafficDao
{

    /**
     * Taken from the TrafficDb singleton, so this handle is shared with every other user of that
     * database.
     */
    private SQLiteDatabase database;
    private Context context;
    /**
     * Supplies getNextTrafficDayTime, which resetTrafficByPeriod uses to count how many days have
     * passed.
     */
    private com.baidu.security.prefs.AppPrefs prefs;

    public TrafficDao(Context context1)
    {
        database = TrafficDb.getInstance(context1).getDatabase();
        prefs = new com.baidu.security.prefs.AppPrefs(context1);
        context = context1;
    }

    // Prepends the given amount to the "_"-separated history, then one "0_" per passed day.
    private static String buildWeekDetail(int uid, String detail, long trafficAmount, int daysDiff)
    {
        String result;
        // Returns an empty history when the uid is on the week exception list or the stored detail
        // is null, which drops any history there was.
        if (com.baidu.security.appscan.TrafficExceptionList.hasWeekException(uid)) {
            result = "";
        } else
        if (detail == null) {
            result = "";
        } else {
            // An empty history splits to [""], so the amount becomes the only entry and no
            // trailing "_" is added. A detail that starts with "_", such as "_5", also has an
            // empty first element, so the older entries are dropped. Example: detail "300_200",
            // amount 500 and daysDiff 2 give "500_300_200", then "0_0_500_300_200". A daysDiff of
            // zero or less adds no padding.
            if (detail.split("_")[0].equals("")) {
                result = String.valueOf(trafficAmount);
            } else {
                result = trafficAmount + "_" + detail;
            }
            for (int i = 0; i < daysDiff; i++) {
                result = "0_" + result;
            }
        }
        return result;
    }

    /**
     * The first argument is the row _id, not the app uid. Argument order is wifi total, then the
     * value stored in pre_5mins_gprs_traffic, then the new gprs total, then the new base snapshot.
     */
    private void updateTraffic(int uid, long wifiTraffic, long gprsLastInterval, long gprsTraffic, long baseTraffic)
    {
        ContentValues values = new ContentValues();
        values.put("gprs_traffic", gprsTraffic);
        values.put("pre_5mins_gprs_traffic", gprsLastInterval);
        values.put("wifi_traffic", wifiTraffic);
        values.put("base_traffic", baseTraffic);
        database.update("baidu_traffic", values, "_id = ?", new String[] {
            String.valueOf(uid)
        });
    }

    public final SQLiteDatabase getDatabase()
    {
        return database;
    }

    /**
     * For each row, the delta is the live counter minus base_traffic; the local named
     * gprsLastInterval actually holds base_traffic. Mode 2 adds the delta to gprs_traffic and mode
     * 1 adds it to wifi_traffic. Both modes save the old gprs value into pre_5mins and move base
     * to the live value. Any other mode writes nothing, so base stays put and the delta is counted
     * on a later call. Example: base 1000, live 1500, gprs 200 in mode 2 gives gprs 700, pre_5mins
     * 200 and base 1500.
     */
    public final void updateByMode(int mode)
    {
        Cursor cursor = database.query("baidu_traffic", null, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) { 
                int uid = cursor.getInt(cursor.getColumnIndex("_id"));
                int appUid = cursor.getInt(cursor.getColumnIndex("app_uid"));
                long gprsLastInterval = cursor.getLong(cursor.getColumnIndex("base_traffic"));
                long gprsTraffic = cursor.getLong(cursor.getColumnIndex("gprs_traffic"));
                long wifiTraffic = cursor.getLong(cursor.getColumnIndex("wifi_traffic"));
                long trafficAmount = android.net.TrafficStats.getUidRxBytes(appUid) + android.net.TrafficStats.getUidTxBytes(appUid);
                long update = trafficAmount - gprsLastInterval;

                if (mode == 2) {
                    updateTraffic(uid, wifiTraffic, gprsTraffic, update + gprsTraffic, trafficAmount);
                } else if (mode == 1) {
                    updateTraffic(uid, update + wifiTraffic, gprsTraffic, gprsTraffic, trafficAmount);
                }
            }
            cursor.close();
        }
    }

    public final void resetTrafficByPeriod(int resetType, int networkMode)
    {
        long dayLen = 86400000L;
        // Integer division truncates toward zero. Being 2.5 days past the stored time gives 2, and
        // any time before it gives 0 or a negative number.
        int daysPassed = (int)((System.currentTimeMillis() - prefs.getNextTrafficDayTime()) / dayLen);

        Cursor cursor = database.query("baidu_traffic", null, null, null, null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ContentValues contentValues = new ContentValues();
            int uid = cursor.getInt(cursor.getColumnIndex("_id"));
            int appUid = cursor.getInt(cursor.getColumnIndex("app_uid"));
            long gprsLastInterval = cursor.getLong(cursor.getColumnIndex("base_traffic"));
            long gprsTraffic = cursor.getLong(cursor.getColumnIndex("gprs_traffic"));
            long shutDownTraffic = cursor.getLong(cursor.getColumnIndex("pre_shut_down_traffic"));
            cursor.getLong(cursor.getColumnIndex("wifi_traffic"));
            long monthTraffic = cursor.getLong(cursor.getColumnIndex("pre_month_traffic"));
            long trafficAmount = android.net.TrafficStats.getUidRxBytes(appUid) + android.net.TrafficStats.getUidTxBytes(appUid);
            long update = trafficAmount - gprsLastInterval;
            // dayTraffic is the period's gprs usage: stored gprs plus the shutdown carry-over,
            // plus the unsynced delta when networkMode is 2. Example: gprs 300, shutdown 100 and
            // delta 50 give 450.
            long dayTraffic = gprsTraffic + shutDownTraffic;
            long totalUse;
            if (networkMode == 2) {
                dayTraffic += update;
            }
            // Base moves to the live counter and every running counter goes back to zero, so the
            // next period starts from the current counter value.
            contentValues.put("base_traffic", trafficAmount);
            contentValues.put("gprs_traffic", 0);
            contentValues.put("today_gprs_traffic_base", 0);
            contentValues.put("pre_5mins_gprs_traffic", 0);
            contentValues.put("wifi_traffic", 0);
            contentValues.put("pre_shut_down_traffic", 0);
            // Type 0 adds the day total to the month total; with a month of 1000 and dayTraffic
            // 450 it stores 1450. Type 1 and any other value reset the month to 0.
            switch (resetType) {
                case 0:
                    totalUse = dayTraffic + monthTraffic;
                    break;

                case 1:
                    totalUse = 0;
                    break;

                default:
                    totalUse = 0;
                    break;
            }
            contentValues.put("pre_month_traffic", totalUse);
            long alternativeTraffic = 0L;
            // The previous-day total is kept only when the reset is not type 1, no whole day has
            // passed since the stored day time, and the uid has no two-day exception. Otherwise it
            // is stored as 0.
            if (resetType != 1 && daysPassed <= 0 && !com.baidu.security.appscan.TrafficExceptionList.has2DayException(appUid)) {
                alternativeTraffic = dayTraffic;
            }
            contentValues.put("pre_day_gprs_traffic", alternativeTraffic);

            String detailWeekTraffic = cursor.getString(cursor.getColumnIndex("pre_week_gprs_traffic_detail"));
            // Type 1 clears the week history. Other types push dayTraffic onto it and pad it with
            // one zero entry per passed day.
            if (resetType == 1) {
                detailWeekTraffic = "";
            } else {
                detailWeekTraffic = buildWeekDetail(appUid, detailWeekTraffic, dayTraffic, daysPassed);
            }
            contentValues.put("pre_week_gprs_traffic_detail", detailWeekTraffic);

            database.update("baidu_traffic", contentValues, "_id = ?", new String[] {
                String.valueOf(uid)
            });
        }
        cursor.close();
    }

    /**
     * Updates every row sharing this app_uid and overwrites their app_pkg with the given package
     * as well. If no row matches, nothing changes.
     */
    public final void setAppTrusted(int uid, String appPackage, boolean isTrusted)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("app_pkg", appPackage);
        int intTrusted = isTrusted ? 1 : 0;
        contentValues.put("is_trusted", intTrusted);
        database.update("baidu_traffic", contentValues, "app_uid = ?", new String[] {
            String.valueOf(uid)
        });
    }

    public final void deleteAppByPackage(String appPackage)
    {
        // String.valueOf on a null package gives the text "null", so only rows storing that
        // literal text would match.
        database.delete("baidu_traffic", "app_pkg = ?", new String[] {
            String.valueOf(appPackage)
        });
    }

    public final void insertApp(String appPackage, int uid)
    {
        // The live counter becomes the starting base, so only traffic after this insert is
        // counted. The empty week detail takes the empty-history branch of buildWeekDetail. No
        // check for an existing row is made here.
        long trafficAmount = android.net.TrafficStats.getUidRxBytes(uid) + android.net.TrafficStats.getUidTxBytes(uid);
        ContentValues values = new ContentValues();
        values.put("app_pkg", appPackage);
        values.put("app_uid", uid);
        values.put("base_traffic", trafficAmount);
        values.put("pre_week_gprs_traffic_detail", "");
        database.insert("baidu_traffic", null, values);
    }

    public final void collectTrafficItems(List list)
    {
        Cursor cursor;
        if (database != null) {
            // Grouping by app_uid gives one row per uid. For uids that have several rows, SQLite
            // takes the ungrouped columns from one of those rows.
            cursor = database.rawQuery( "select app_uid,app_pkg,base_traffic,gprs_traffic,pre_month_traffic, pre_shut_down_traffic, " +
                "pre_5mins_gprs_traffic,pre_day_gprs_traffic, today_gprs_traffic_base, pre_week_gprs_traffic_detail " +
                "from baidu_traffic group by app_uid", null);
        } else {
            cursor = null;
        }
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() > 0) {
            PackageManager packageManager = context.getPackageManager();
            while (cursor.moveToNext()) {
                int appUid = cursor.getInt(cursor.getColumnIndex("app_uid"));
                // Rows for uids 1000 and 1001 are left out of the result.
                if (appUid == 1001 || appUid == 1000) {
                    continue;
                }
                String appPackage = cursor.getString(cursor.getColumnIndex("app_pkg"));
                try {
                    // If the package is not installed, getApplicationInfo throws
                    // NameNotFoundException and the row is skipped before any item is built.
                    String appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(appPackage, 0)).toString();
                    long gprsTraffic = cursor.getLong(cursor.getColumnIndex("gprs_traffic"));
                    long shutDownTraffic = cursor.getLong(cursor.getColumnIndex("pre_shut_down_traffic"));
                    long interval5Traffic = cursor.getLong(cursor.getColumnIndex("pre_5mins_gprs_traffic"));
                    long todayBaseTraffic =  cursor.getLong(cursor.getColumnIndex("today_gprs_traffic_base"));
                    long interval24Traffic = cursor.getLong(cursor.getColumnIndex("pre_day_gprs_traffic"));

                    String weekTrafficDetail = cursor.getString(cursor.getColumnIndex("pre_week_gprs_traffic_detail"));
                    // Today's usage is gprs plus shutdown minus today_gprs_traffic_base, and only
                    // positive values make an item. Example: gprs 500, shutdown 100 and base 400
                    // give 200. The five-minute value passed along is offset by the same base.
                    if (gprsTraffic + shutDownTraffic - todayBaseTraffic > 0)
                    {
                        com.baidu.security.traffic.TrafficItem item = new com.baidu.security.traffic.TrafficItem(appPackage,
                            appName,
                            appUid,
                            gprsTraffic + shutDownTraffic - todayBaseTraffic, interval5Traffic - todayBaseTraffic, interval24Traffic, weekTrafficDetail);
                        list.add(item);
                    }
                } catch (android.content.pm.PackageManager.NameNotFoundException ex) {
                    // app is no longer installed, skip it
                }
            }
        } else {
            Logger.debug("trafic db error");
        }
        cursor.close();
    }

    /**
     * Fills two caller-owned lists with the day and month totals for each uid. The unsynced delta
     * is added only in mode 2 and is not written back.
     */
    public final void collectDayMonthLists(List dayList, List monthList, int mode)
    {
        Cursor cursor;
        if (database != null) {
            cursor = database.rawQuery("select app_uid,app_pkg,base_traffic,wifi_traffic," +
                "gprs_traffic,pre_month_traffic, pre_shut_down_traffic,is_trusted,is_exceptied from baidu_traffic group by app_uid" , null);
        } else {
            cursor = null;
        }
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
                PackageManager packageManager = context.getPackageManager();
                while(cursor.moveToNext()) {
                    int appUid = cursor.getInt(cursor.getColumnIndex("app_uid"));
                    if (appUid == 1001 || appUid == 1000) {
                        continue;
                    }
                    String appPackage = cursor.getString(cursor.getColumnIndex("app_pkg"));
                    try {
                        ApplicationInfo info = packageManager.getApplicationInfo(appPackage, 0);
                        String appName = packageManager.getApplicationLabel(info).toString();
                        Drawable icon = packageManager.getApplicationIcon(info);
                        long gprsTraffic = cursor.getLong(cursor.getColumnIndex("gprs_traffic"));
                        cursor.getLong(cursor.getColumnIndex("wifi_traffic"));
                        long monthTraffic = cursor.getLong(cursor.getColumnIndex("pre_month_traffic"));
                        long shutDownTraffic = cursor.getLong(cursor.getColumnIndex("pre_shut_down_traffic"));
                        long baseTraffic = cursor.getLong(cursor.getColumnIndex("base_traffic"));

                        // Live counter minus the stored base, which is the usage since the last
                        // sync.
                        long trafficSum = android.net.TrafficStats.getUidRxBytes(appUid) + android.net.TrafficStats.getUidTxBytes(appUid) - baseTraffic;

                        if (mode == 2) {
                            gprsTraffic += trafficSum;
                        }
                        // Example: gprs 100 plus delta 50 in mode 2 gives 150. With shutdown 20
                        // the day total is 170, and with a stored month of 1000 the month total is
                        // 1170.
                        long dayTraffic = gprsTraffic + shutDownTraffic;
                        long monthTraffic2 = gprsTraffic + monthTraffic + shutDownTraffic;

                        boolean isExcepted = (cursor.getInt(cursor.getColumnIndex("is_exceptied")) == 1)? true : false;
                        boolean isTrusted = (cursor.getInt(cursor.getColumnIndex("is_trusted")) == 1) ? true : false;
                        // A trusted app is reported as not excepted, and that value is also
                        // written to the table, so this read has a side effect.
                        if (isTrusted) {
                            isExcepted = false;
                            setAppExcepted(appUid, appPackage, false);
                        }
                        if (dayTraffic > 0L) {
                            dayList.add(new com.baidu.security.traffic.AppTrafficInfo(icon, appName, dayTraffic, appPackage, isExcepted));
                        }
                        if (monthTraffic2 > 0L) {
                            monthList.add(new com.baidu.security.traffic.AppTrafficInfo(icon, appName, monthTraffic2, appPackage, isExcepted));
                        }
                    } catch (android.content.pm.PackageManager.NameNotFoundException ex) {
                        // app is no longer installed, skip it
                    }
                }
            }
            cursor.close();
        }
        Logger.debug("create day and month list finished");
    }

    public final void insertInstalledApps()
    {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packagess = packageManager.getInstalledPackages(0);
        // All inserts share one transaction, so they commit together. Every installed package gets
        // a row whether or not it already has one.
        database.beginTransaction();
        for (int i = 0; i < packagess.size(); i++) {
            PackageInfo packageInfo = packagess.get(i);
            insertApp(packageInfo.packageName, packageInfo.applicationInfo.uid);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Adds the gprs total, plus the unsynced delta in mode 2, into pre_shut_down_traffic. It does
     * not reset gprs_traffic or base_traffic, so each call adds the same gprs total again.
     * Example: gprs 300, shutdown 50 and delta 20 in mode 2 store 370.
     */
    public final void updateShutDownTraffic(int mode)
    {
        Cursor cursor = database.query("baidu_traffic", null, null, null, null, null, null);
        if (cursor == null) {
            return;
        }

        while (cursor.moveToNext()) {
            int uid = cursor.getInt(cursor.getColumnIndex("_id"));
            int appUid = cursor.getInt(cursor.getColumnIndex("app_uid"));
            long gprsBase = cursor.getLong(cursor.getColumnIndex("base_traffic"));
            long gprsTraffic = cursor.getLong(cursor.getColumnIndex("gprs_traffic"));
            cursor.getLong(cursor.getColumnIndex("wifi_traffic"));
            long shutdownTraffic = cursor.getLong(cursor.getColumnIndex("pre_shut_down_traffic"));
            long sinceBase = android.net.TrafficStats.getUidRxBytes(appUid) + android.net.TrafficStats.getUidTxBytes(appUid) - gprsBase;

            if (mode == 2) {
                gprsTraffic += sinceBase;
            }

            ContentValues values = new ContentValues();
            values.put("pre_shut_down_traffic", gprsTraffic + shutdownTraffic);
            database.update("baidu_traffic", values, "_id = ?", new String[] {
                String.valueOf(uid)
            });
        }
        cursor.close();
    }

    /**
     * Same row matching as setAppTrusted: every row with this app_uid gets the flag and the given
     * package name.
     */
    public final void setAppExcepted(int uid, String appPackage, boolean exceptedFlag)
    {
        ContentValues values = new ContentValues();
        values.put("app_pkg", appPackage);
        int intExcepted = exceptedFlag ? 1 : 0 ;
        values.put("is_exceptied", intExcepted);
        database.update("baidu_traffic", values, "app_uid = ?", new String[] {
            String.valueOf(uid)
        });
    }

    /**
     * Always adds the delta to gprs_traffic, like mode 2 of updateByMode. The old gprs value goes
     * into pre_5mins and base moves to the live counter.
     */
    public final void updateAllTraffic()
    {
        Cursor cursor = database.query("baidu_traffic", null, null, null, null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            long gprsTraffic;
            int uid = cursor.getInt(cursor.getColumnIndex("_id"));
            int idForTraffic = cursor.getInt(cursor.getColumnIndex("app_uid"));
            long baseTraffic = cursor.getLong(cursor.getColumnIndex("base_traffic"));
            long gprsBaseTraffic = cursor.getLong(cursor.getColumnIndex("gprs_traffic"));
            long wifiTraffic = cursor.getLong(cursor.getColumnIndex("wifi_traffic"));
            long trafficAmount = android.net.TrafficStats.getUidRxBytes(idForTraffic)+ android.net.TrafficStats.getUidTxBytes(idForTraffic);
            gprsTraffic = (trafficAmount - baseTraffic) + gprsBaseTraffic;
            updateTraffic(uid, wifiTraffic, gprsBaseTraffic, gprsTraffic, trafficAmount);
        }
        cursor.close();
    }

    /**
     * Acts only on the first row for this app_uid and does nothing if there is none.
     */
    public final void resetDayTraffic(int idForTraffic)
    {
        Cursor cursor = database.query("baidu_traffic", null, "app_uid = ?", new String[] { String.valueOf(idForTraffic) }, null, null, null);
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }
        ContentValues values = new ContentValues();
        int uid = cursor.getInt(cursor.getColumnIndex("_id"));
        long gprsBaseTraffic = cursor.getLong(cursor.getColumnIndex("gprs_traffic"));
        long shutdownTraffic = cursor.getLong(cursor.getColumnIndex("pre_shut_down_traffic"));
        values.put("pre_week_gprs_traffic_detail", "");
        values.put("pre_day_gprs_traffic", 0);
        // Setting today's base to gprs plus shutdown makes the today value in collectTrafficItems
        // equal 0 right after this call.
        values.put("today_gprs_traffic_base", gprsBaseTraffic + shutdownTraffic);
        database.update("baidu_traffic", values, "_id = ?", new String[] {
            String.valueOf(uid)
        });
        cursor.close();
    }

    /**
     * Zeroes the running counters and moves base to the live counter. pre_month, pre_shut_down,
     * pre_day and the week detail are left as they are. Because today's base becomes 0 while
     * shutdown is kept, the today value in collectTrafficItems afterwards equals the shutdown
     * amount; for example, a shutdown of 100 shows as 100.
     */
    public final void resetAllCounters()
    {
        Cursor cursor = database.query("baidu_traffic", null, null, null, null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            int uid = cursor.getInt(cursor.getColumnIndex("_id"));
            int appUid = cursor.getInt(cursor.getColumnIndex("app_uid"));
            long baseTraffic = android.net.TrafficStats.getUidRxBytes(appUid) + android.net.TrafficStats.getUidTxBytes(appUid);
            values.put("base_traffic", baseTraffic);
            values.put("wifi_traffic", 0);
            values.put("gprs_traffic", 0);
            values.put("today_gprs_traffic_base", 0);
            values.put("pre_5mins_gprs_traffic", 0);
            database.update("baidu_traffic", values, "_id = ?", new String[] {
                String.valueOf(uid)
            });
        }
        cursor.close();
    }

    /**
     * Reads the first matching row; any nonzero flag counts as trusted. A missing row gives false.
     */
    public final boolean isAppTrusted(int idUid)
    {
        int isTrusted = 0;
        Cursor cursor = database.query("baidu_traffic", null, "app_uid = ?", new String[] {
            String.valueOf(idUid)
        }, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            isTrusted = cursor.getInt(cursor.getColumnIndex("is_trusted"));
            cursor.close();
        }
        if (isTrusted != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does the same as resetDayTraffic, but for every row.
     */
    public final void resetWeekDetails()
    {
        Cursor cursor = database.query("baidu_traffic", null, null, null, null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            int uid = cursor.getInt(cursor.getColumnIndex("_id"));
            long gprsTraffic = cursor.getLong(cursor.getColumnIndex("gprs_traffic"));
            long shutdownTraffic = cursor.getLong(cursor.getColumnIndex("pre_shut_down_traffic"));
            values.put("pre_week_gprs_traffic_detail", "");
            values.put("pre_day_gprs_traffic", 0);
            values.put("today_gprs_traffic_base", gprsTraffic + shutdownTraffic);
            database.update("baidu_traffic", values, "_id = ?", new String[] {
                String.valueOf(uid)
            });
        }
        cursor.close();
    }

    /**
     * Only a flag of exactly 1 counts as excepted, unlike isAppTrusted, which accepts any nonzero
     * value. A missing row gives false.
     */
    public final boolean isAppExcepted(int id)
    {
        int isExcepted = 0;
        Cursor cursor = database.query("baidu_traffic", null, "app_uid = ?", new String[] {
            String.valueOf(id)
        }, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            isExcepted = cursor.getInt(cursor.getColumnIndex("is_exceptied"));
            cursor.close();
        }
        if (isExcepted == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the package from the first matching row, or "" when no row matches.
     */
    public final String getPkgByUid(int idUid)
    {
        String pkg = "";
        Cursor cursor = database.query("baidu_traffic", null, "app_uid = ?", new String[] {
            String.valueOf(idUid)
        }, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            pkg = cursor.getString(cursor.getColumnIndex("app_pkg"));
            Logger.debug("___getAppPkgnameByUid_____" + pkg);
            cursor.close();
        }
        return pkg;
    }

    /**
     * Builds one PluginItem per row. Rows for this app itself and for packages that are not
     * installed are skipped. The item's description holds the package name and its enabled state
     * mirrors the exception flag. Any exception outside the label lookup is printed, and the list
     * collected so far is returned.
     */
    public final ArrayList getAppItems()
    {
        ArrayList list = new ArrayList();
        try {
            Cursor cursor = database.query("baidu_traffic", new String[] {
                "app_uid", "app_pkg", "is_exceptied", "is_trusted"
            }, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int appUid = cursor.getInt(cursor.getColumnIndex("app_uid"));
                    String appPackage = cursor.getString(cursor.getColumnIndex("app_pkg"));
                    if (appPackage.equals(context.getPackageName())) {
                        continue;
                    }
                    PackageManager packageManager = context.getPackageManager();
                    String appName;
                    boolean isTrusted;
                    boolean isExcepted;
                    try {
                        ApplicationInfo info = packageManager.getApplicationInfo(appPackage, 0);
                        appName = packageManager.getApplicationLabel(info).toString();
                    } catch (Exception ex) {
                        continue;
                    }
                    isTrusted = (cursor.getInt(cursor.getColumnIndex("is_trusted")) == 1);
                    isExcepted = (cursor.getInt(cursor.getColumnIndex("is_exceptied")) == 1);

                    // Trusted apps are written back as not excepted, as in collectDayMonthLists.
                    if (isTrusted) {
                        setAppExcepted(appUid, appPackage, false);
                        isExcepted = false;
                    }
                    com.baidu.security.background.firewall.PluginItem item;
                    item = new com.baidu.security.background.firewall.PluginItem();
                    item.setName(appName);
                    item.setDescription(appPackage);
                    item.setAppId(appUid);
                    item.setEnabled(isExcepted);
                    list.add(item);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public final void clearExcepted()
    {
        ContentValues values = new ContentValues();
        values.put("is_exceptied", 0);
        // A null where clause updates every row in the table.
        database.update("baidu_traffic", values, null, null);
    }

    /**
     * Returns one map per trusted row, with the uid stored as a string. A uid with several trusted
     * rows appears once for each row.
     */
    public final List getTrustedApps()
    {
        List list = new ArrayList();
        Cursor cursor = database.query("baidu_traffic", null, "is_trusted = ?", new String[] {
            String.valueOf(1)
        }, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int uid = cursor.getInt(cursor.getColumnIndex("app_uid"));
                String s = cursor.getString(cursor.getColumnIndex("app_pkg"));
                HashMap map = new HashMap();
                map.put("key_uid", Integer.toString(uid));
                map.put("key_packagename", s);
                list.add(map);
            }
            cursor.close();
        }
        return list;
    }

    public final List getTrafficInfos()
    {
        Cursor cursor = database.query("baidu_traffic", null, null, null, null, null, null);
        AppInfoStore appInfoStore = new AppInfoStore(context);
        List list = new ArrayList();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                com.baidu.security.foreground.traffic.TrafficInfo record = new com.baidu.security.foreground.traffic.TrafficInfo();
                String s = cursor.getString(cursor.getColumnIndex("app_pkg"));
                String labelName = appInfoStore.getAppName(s);
                long gprsTrafficUsed = cursor.getLong(cursor.getColumnIndex("gprs_traffic"));
                long shutDownTraffic = cursor.getLong(cursor.getColumnIndex("pre_shut_down_traffic"));
                long wifiTrafficUsed = cursor.getLong(cursor.getColumnIndex("wifi_traffic"));
                int idForTraffic = cursor.getInt(cursor.getColumnIndex("app_uid"));
                long baseTrafficUsed = cursor.getLong(cursor.getColumnIndex("base_traffic"));

                // The total is the unsynced delta since base plus the stored wifi total. The gprs
                // value shown is the stored gprs total plus the shutdown carry-over.
                long totalTraffic = android.net.TrafficStats.getUidRxBytes(idForTraffic) + 
                    android.net.TrafficStats.getUidTxBytes(idForTraffic) - baseTrafficUsed + wifiTrafficUsed;
                gprsTrafficUsed = gprsTrafficUsed + shutDownTraffic;

                ApplicationInfo info = null;
                try {
                    PackageManager pm =  context.getPackageManager();
                    info = pm.getApplicationInfo(s, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only packages found and flagged FLAG_SYSTEM are skipped. A failed lookup leaves
                // info null, so that row is kept.
                if (info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    continue;
                }
                // Rows with no unsynced-plus-wifi traffic and no gprs traffic are left out.
                if (totalTraffic == 0L && gprsTrafficUsed == 0L) {
                    continue;
                }
                // Every field is stored as a string: package, label, total, gprs, and the current
                // time in milliseconds.
                record.setFirst(s);
                record.setSecond(labelName);
                record.setThird((new StringBuilder()).append(totalTraffic).toString());
                record.setFourth((new StringBuilder()).append(gprsTrafficUsed).toString());
                record.setFifth((new StringBuilder()).append(System.currentTimeMillis()).toString());
                list.add(record);
            }
            cursor.close();
        }
        return list;
    }

}
