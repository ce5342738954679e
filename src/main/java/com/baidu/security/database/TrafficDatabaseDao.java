/*
 * Keeps one row per app in the baidu_traffic SQLite table and turns the cumulative per-uid byte
 * counters from TrafficStats (received plus sent) into mobile-data and Wi-Fi totals. Each row
 * stores base_traffic, the counter value at the last refresh. Refresh, shutdown and rollover
 * methods add the difference since then to gprs_traffic or wifi_traffic, chosen by the network
 * type passed in (2 mobile, 1 Wi-Fi), and then move the base forward. Rollover folds the day into
 * pre_month_traffic, pre_day_gprs_traffic and a '_'-joined history string. Read methods build
 * display lists from the rows, and the rest read or write trust and exception flags keyed by uid.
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
import android.net.TrafficStats;

import com.baidu.security.background.plugin.InstalledPlugin;
import com.baidu.security.common.DebugLog;
import com.baidu.security.foreground.traffic.TrafficInfo;
import com.baidu.security.g.AppInfo;
import com.baidu.security.g.TrafficRecord;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.traffic.exception.TrafficExceptionList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrafficDatabaseDao {
    /**
     * Shared handle from the TrafficDatabase singleton; the two fill methods check it for null,
     * but every other method uses it directly.
     */
    private SQLiteDatabase database;

    /**
     * Supplies the next traffic-day time that rollOverTraffic uses to count how many whole days
     * were skipped.
     */
    private AppPreferences setting;
    private Context context;

    public TrafficDatabaseDao(Context context){
        TrafficDatabase trafficDatabase=TrafficDatabase.getInstance(context);
        this.database = trafficDatabase.getDatabase();

        this.setting=new AppPreferences(context);
        this.context=context;
    }

    public SQLiteDatabase getDatabase(){
        return  this.database;
    }

    //为所有已安装应用插入流量记录
    public void insertInstalledPackages(){
        // Uses flag 0, so only basic package data is requested; each PackageInfo's applicationInfo
        // supplies the uid.
        PackageManager pm = this.context.getPackageManager();
        List<PackageInfo> installedPackages=pm.getInstalledPackages(0);

        // All inserts go through one transaction, so they are committed together; packages sharing
        // a uid each get their own row.
        database.beginTransaction();
        for (int i = 0; i < installedPackages.size(); ++i) {
            PackageInfo pi = installedPackages.get(i);
            int uid=pi.applicationInfo.uid;
            insertPackage(pi.packageName, uid);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public void insertPackage(String pkg,int uid) {
        // Storing the current counter as the base means bytes the app used before this insert are
        // never counted as tracked traffic.
        long initTraffic= TrafficStats.getUidRxBytes(uid)+TrafficStats.getUidTxBytes(uid);

        ContentValues cv = new ContentValues();
        cv.put("app_pkg", pkg);
        cv.put("app_uid", uid);
        cv.put("base_traffic", initTraffic);
        // An empty history string makes generateRecentGprsTraffic start the list with the first
        // day's value.
        cv.put("pre_week_gprs_traffic_detail", "");

        database.insert("baidu_traffic", null, cv);
    }

    public void deletePackage(String pkg){
        String selection="app_pkg = ?";
        // Removes every row with this package name; a null name becomes the literal "null" through
        // String.valueOf.
        this.database.delete("baidu_traffic",selection,new String[] { String.valueOf(pkg) });
    }


    // defaultNetType: 2 为GPRS，1 为WIFI
    public void fillDayMonthLists(List<AppInfo> listDay,List<AppInfo> listMonth,int defaultNetType){
        Cursor cursor = null;
        // The query groups by app_uid, so packages sharing a uid yield a single row, and SQLite
        // takes the other columns from one of the grouped rows.
        String query = typicQuery1;
        if (database != null) {
            cursor = database.rawQuery(query, null);
        }
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
                PackageManager pm = this.context.getPackageManager();
                while (cursor.moveToNext()) {
                    int uid = cursor.getInt(cursor.getColumnIndex("app_uid"));
                    String pkgName="";
                    String pkgLabel;
                    Drawable pkgIcon;
                    // Rows for uids 1000 and 1001 are left out of both lists.
                    if(uid==1001 || uid==1000){//跳过系统uid
                        continue;
                    }else{
                        pkgName=cursor.getString(cursor.getColumnIndex("app_pkg"));
                        try {
                            // A package that no longer resolves is skipped, but its row stays in
                            // the table.
                            ApplicationInfo info   = pm.getApplicationInfo(pkgName, 0);
                            pkgLabel = pm.getApplicationLabel(info).toString();
                            pkgIcon= pm.getApplicationIcon(info);
                        } catch (PackageManager.NameNotFoundException e) {
                            continue;
                        }
                    }

                    long gprs = cursor.getLong(cursor.getColumnIndex("gprs_traffic"));
                    long wifi = cursor.getLong(cursor.getColumnIndex("wifi_traffic"));
                    long month=cursor.getLong(cursor.getColumnIndex("pre_month_traffic"));
                    long fomerTraffic=cursor.getLong(cursor.getColumnIndex("pre_shut_down_traffic"));//上次关机时的流量
                    long baseTraffic = cursor.getLong(cursor.getColumnIndex("base_traffic"));
                    // Bytes used since the last refresh that are not yet in gprs_traffic or
                    // wifi_traffic: the live counter minus the stored base.
                    long update_traffic = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid) - baseTraffic;

                    // Example: gprs 500, base 1000, live counters 1300 gives a delta of 300. Type
                    // 2 makes gprs 800, type 1 adds it to wifi, and any other type drops it for
                    // this view.
                    if(defaultNetType== 2){
                        gprs += update_traffic;
                    }else if(defaultNetType==1){
                        wifi+=update_traffic;
                    }

                    // Only mobile data counts. With gprs 800, pre_shut_down_traffic 200 and
                    // pre_month_traffic 5000, day is 1000 and month is 6000; wifi is read but used
                    // in neither sum.
                    long day=gprs+fomerTraffic;
                    long month_traff=gprs+month+fomerTraffic;

                    // Clears the exception flag for every uid that reaches this point, issuing a
                    // write per row while the cursor is still open.
                    resetExcepted(uid, pkgName, false);

                    // Apps with zero (or negative) totals are left out of each list separately.
                    if(day>0) {
                        listDay.add(new AppInfo(pkgIcon, pkgLabel, day,pkgName, false));
                    }
                    if(month_traff>0) {
                        listMonth.add(new AppInfo(pkgIcon, pkgLabel, month_traff,pkgName, false));
                    }
                }//end while
            }
            cursor.close();
        }
        DebugLog.debug("create day and month list finished");
    }

    public void fillTrafficList(List<TrafficRecord> list){
        Cursor cursor = null;
        // typicQuery2 adds the columns for today's base, the five-minute snapshot, yesterday's
        // total and the history string.
        String query = typicQuery2;
        if (database != null) {
            cursor = database.rawQuery(query, null);
        }
        if (cursor != null) {
            if (cursor.getCount() > 0 ) {
                PackageManager pm = this.context.getPackageManager();
                while (cursor.moveToNext()) {
                    int uid = cursor.getInt(cursor.getColumnIndex("app_uid"));
                    String appLable = "";
                    String appPkg = "";
                    // Same uid filter as fillDayMonthLists; unresolvable packages are skipped
                    // below.
                    if (uid == 1001 || uid == 1000) {// 跳过系统uid
                        continue;
                    } else {
                        appPkg = cursor.getString(cursor.getColumnIndex("app_pkg"));
                        try {
                            appLable = pm.getApplicationLabel(pm.getApplicationInfo(appPkg, 0)).toString();
                        } catch (PackageManager.NameNotFoundException e) {
                            continue;
                        }
                    }

                    long gprs = cursor.getLong(cursor.getColumnIndex("gprs_traffic"));
                    long fomerTraffic = cursor.getLong(cursor.getColumnIndex("pre_shut_down_traffic"));// 上次关机时的流量
                    long todayFomerTraffic = cursor.getLong(cursor.getColumnIndex("pre_5mins_gprs_traffic"));// 5分钟前的GPRS流量
                    long todayBaseTraffic = cursor.getLong(cursor.getColumnIndex("today_gprs_traffic_base"));

                    // Today's mobile use is the running total minus the base that
                    // clearDetailTraffic set. Example: gprs 800, shutdown 200, base 300 gives 700.
                    long todayTraffic = gprs + fomerTraffic - todayBaseTraffic;
                    // Use up to the previous refresh measured from the same base; with pre_5mins
                    // 600 and base 300 this is 300.
                    long diffTraffic = todayFomerTraffic - todayBaseTraffic;
                    long day = cursor.getLong(cursor.getColumnIndex("pre_day_gprs_traffic"));
                    String recent = cursor.getString(cursor.getColumnIndex("pre_week_gprs_traffic_detail"));

                    // Only apps with positive traffic today are added; the history string is
                    // passed through as stored.
                    if (todayTraffic > 0)
                      list.add(new TrafficRecord(appPkg, appLable, uid, todayTraffic, diffTraffic, day, recent));
                }// end while
            }else{
                // An empty result is only logged; the cursor is still closed below.
                DebugLog.debug("trafic db error");
            }
            cursor.close();
        }
    }
    /**
     * Writes the four running columns of one row, identified by its _id primary key.
     */
    private void updateTraffic(int id, long wifi,long gprs5MinAgo ,long gprs,long base){
        ContentValues cv = new ContentValues();
        cv.put("gprs_traffic",gprs);
        cv.put("pre_5mins_gprs_traffic", gprs5MinAgo);
        cv.put("wifi_traffic",wifi);
        cv.put("base_traffic",base);
        this.database.update("baidu_traffic", cv, "_id = ?", new String[] { String.valueOf(id) });
    }
    /**
     * Moves each row's base to the live counter and credits the difference to one network.
     * Example: base 1000, live 1300, gprs 500. Type 2 stores pre_5mins 500 and gprs 800, while
     * type 1 adds 300 to wifi and sets pre_5mins equal to gprs.
     */
    public void refreshTraffic(int defaultNetType){
        Cursor c = this.database.query("baidu_traffic", null, null, null, null, null, null);
        if(c!=null){
            while(c.moveToNext()){
                int traffic_id=c.getInt(c.getColumnIndex("_id"));
                int uid=c.getInt(c.getColumnIndex("app_uid"));
                long base_traffic=c.getLong(c.getColumnIndex("base_traffic"));//刷新是基于上一次的(uidRx+uidTx)
                long gprs_old=c.getLong(c.getColumnIndex("gprs_traffic"));
                long wifi_old=c.getLong(c.getColumnIndex("wifi_traffic"));
                // Snapshot of gprs before this refresh; fillTrafficList uses it as the previous
                // reading.
                long five_mins=gprs_old;
                long total_traffic = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);

                long add_traffic = total_traffic- base_traffic;

                // For any other type nothing is written, so the base stays put and the delta
                // carries over to the next call.
                if(defaultNetType== 2){
                    updateTraffic(traffic_id, wifi_old, five_mins, gprs_old + add_traffic, total_traffic);
                }else if(defaultNetType== 1){
                    updateTraffic(traffic_id,wifi_old+add_traffic,gprs_old,gprs_old,total_traffic);
                }
            }
            c.close();
        }
    }
    /**
     * Same as refreshTraffic with type 2: every delta is credited to mobile data, whatever the
     * current network.
     */
    public void updateAllTraffic(){
        Cursor c = this.database.query("baidu_traffic", null,null, null, null, null, null);
        if(c!=null){
            while(c.moveToNext()){
                int traffic_id=c.getInt(c.getColumnIndex("_id"));
                int uid=c.getInt(c.getColumnIndex("app_uid"));
                long base_traffic=c.getLong(c.getColumnIndex("base_traffic"));//刷新是基于上一次的(uidRx+uidTx)

                long gprs_old=c.getLong(c.getColumnIndex("gprs_traffic"));
                long wifi_old=c.getLong(c.getColumnIndex("wifi_traffic"));

                long total_traffic = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
                long add_traffic = total_traffic- base_traffic;
                updateTraffic(traffic_id,wifi_old,gprs_old,gprs_old+add_traffic,total_traffic);
            }
            c.close();
        }
    }
    /**
     * Starts the running counters from zero at the live counter value; pre_shut_down_traffic,
     * pre_month_traffic, pre_day_gprs_traffic and the history are left unchanged.
     */
    public void resetTrafficBase(){
        Cursor c = this.database.query("baidu_traffic", null, null, null,null, null, null);
        if(c!=null){
            while(c.moveToNext()){
                int traffic_id=c.getInt(c.getColumnIndex("_id"));
                int uid=c.getInt(c.getColumnIndex("app_uid"));
                long network_traffic=TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
                ContentValues cv = new ContentValues();
                cv.put("base_traffic",network_traffic);
                // Zeroing these together with moving the base keeps gprs plus the next delta equal
                // to the bytes used since this reset.
                cv.put("wifi_traffic",0);
                cv.put("gprs_traffic",0);

                cv.put("today_gprs_traffic_base", 0);//今日GPRS流量基础值
                cv.put("pre_5mins_gprs_traffic", 0);//5分钟前GPRS流量值

                this.database.update("baidu_traffic", cv, "_id = ?", new String[] { String.valueOf(traffic_id) });
            }
            c.close();
        }
    }
    /**
     * Adds this session's mobile total to pre_shut_down_traffic. Example: gprs 800, delta 100
     * under type 2, stored 200 gives 1100. Base and gprs are not changed here.
     */
    public void updateShutDownTraffic(int defaultNetType){//备份本次开机到关机所使用的流量
        Cursor c = this.database.query("baidu_traffic", null, null, null, null, null, null);
        if(c!=null){
            while(c.moveToNext()){
                int traffic_id=c.getInt(c.getColumnIndex("_id"));
                int uid=c.getInt(c.getColumnIndex("app_uid"));
                long base_traffic=c.getLong(c.getColumnIndex("base_traffic"));//刷新是基于上一次的(uidRx+uidTx)

                long gprs_old=c.getLong(c.getColumnIndex("gprs_traffic"));
                long wifi_old=c.getLong(c.getColumnIndex("wifi_traffic"));
                long shutdown_traffic=c.getLong(c.getColumnIndex("pre_shut_down_traffic"));
                long update_traffic = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid) - base_traffic;

                if(defaultNetType== 2){
                    gprs_old+=update_traffic;
                }else if(defaultNetType== 1){
                    wifi_old+=update_traffic;
                }
                ContentValues cv = new ContentValues();
                // Only the mobile figure is kept; the Wi-Fi sum computed above is not written.
                cv.put("pre_shut_down_traffic",gprs_old+shutdown_traffic);//旧数据+本次开机到关机所使用的流量
                this.database.update("baidu_traffic", cv, "_id = ?", new String[] { String.valueOf(traffic_id) });
            }
            c.close();
        }
    }

    public void rollOverTraffic(int billingCycle ,int defaultNetType){
        // Whole days between the stored next traffic day and now; 86400000 ms is one day and the
        // division truncates, so 2.5 days gives 2 and times before that point give zero or less.
        int rollover_days = (int) ((System.currentTimeMillis() - setting.getNextTrafficDayTime()) / 86400000L);
        Cursor c = this.database.query("baidu_traffic", null, null, null, null, null, null);
        if(c!=null){
            while(c.moveToNext()){
                ContentValues cv = new ContentValues();
                int traffic_id=c.getInt(c.getColumnIndex("_id"));
                int uid=c.getInt(c.getColumnIndex("app_uid"));
                long base_traffic = c.getLong(c.getColumnIndex("base_traffic"));
                // month starts as today's gprs and becomes the full mobile total for the day that
                // is closing.
                long month = c.getLong(c.getColumnIndex("gprs_traffic"));
                long shutdown_traffic=c.getLong(c.getColumnIndex("pre_shut_down_traffic"));
                long wifi_old = c.getLong(c.getColumnIndex("wifi_traffic"));
                long wifi = c.getLong(c.getColumnIndex("pre_month_traffic"));
                long total_traffic = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);

                long add_traffic = total_traffic - base_traffic;
                // Example: gprs 800, shutdown 200, delta 100 under type 2 gives month 1100; under
                // type 1 the delta goes to a Wi-Fi value that is never stored.
                month+=shutdown_traffic;
                if (defaultNetType == 2) {
                    month += add_traffic;
                } else if (defaultNetType == 1) {
                    wifi_old += add_traffic;
                }
                // Moving the base and zeroing the running columns below makes the new day start
                // from zero.
                cv.put("base_traffic", total_traffic);// 缓存上一次的原始流量

                cv.put("gprs_traffic", 0);
                cv.put("today_gprs_traffic_base", 0);// 今日GPRS流量基础值
                cv.put("pre_5mins_gprs_traffic", 0);// 5分钟前GPRS流量值
                cv.put("wifi_traffic",0);
                cv.put("pre_shut_down_traffic", 0);

                // Cycle 0 adds the day into the month total (pre_month 5000 plus 1100 gives 6100);
                // 1 and any other value restart it at 0.
                switch (billingCycle) {
                    case 0:
                        wifi += month;
                        break;
                    case 1:
                        wifi = 0L;
                        break;
                    default:
                        wifi = 0L;
                        break;
                }
                cv.put("pre_month_traffic", wifi);
                long pre_day = 0L;
                // Yesterday's total is kept only when the cycle is not 1, no whole day was skipped
                // and the uid has no two-day exception; otherwise it is 0.
                if (billingCycle != 1 && (rollover_days <= 0 ? true : false)) {
                    if (!TrafficExceptionList.hasTwoDayException(uid)) {
                        pre_day = month;
                    }
                }
                cv.put("pre_day_gprs_traffic", pre_day);

                String pre_week = c.getString(c.getColumnIndex("pre_week_gprs_traffic_detail"));
                // Cycle 1 empties the history; otherwise today's total is pushed onto it along
                // with padding for skipped days.
                if (billingCycle == 1) {
                    pre_week = "";
                } else {
                    pre_week = generateRecentGprsTraffic(uid, pre_week, month, rollover_days);
                }

                cv.put("pre_week_gprs_traffic_detail", pre_week);

                this.database.update("baidu_traffic", cv, "_id = ?",new String[] { String.valueOf(traffic_id) });
            }
            c.close();
        }
    }

    /**
     * Sets today's base to the current mobile total (gprs plus shutdown traffic), so
     * fillTrafficList's todayTraffic restarts at zero, and clears yesterday's total and the
     * history.
     */
    public void clearDetailTraffic(){
        Cursor c = this.database.query("baidu_traffic", null, null, null, null, null, null);
        if(c!=null){
            while(c.moveToNext()){
                ContentValues cv = new ContentValues();
                int traffic_id=c.getInt(c.getColumnIndex("_id"));
                long gprs = c.getLong(c.getColumnIndex("gprs_traffic"));
                long shutdown_traffic=c.getLong(c.getColumnIndex("pre_shut_down_traffic"));

                cv.put("pre_week_gprs_traffic_detail", "");
                cv.put("pre_day_gprs_traffic", 0);
                cv.put("today_gprs_traffic_base", gprs + shutdown_traffic);

                this.database.update("baidu_traffic", cv, "_id = ?", new String[] { String.valueOf(traffic_id) });
            }
            c.close();
        }
    }

    public void clearDetailByUid(int uid){
        // Same reset as clearDetailTraffic, but applied only to the first row found for this uid;
        // if no row exists, nothing changes.
        Cursor c = this.database.query("baidu_traffic", null, "app_uid = ?", new String[] { String.valueOf(uid) }, null, null, null);
        if(c!=null&&c.moveToFirst()){
            ContentValues cv = new ContentValues();
            int traffic_id=c.getInt(c.getColumnIndex("_id"));
            long gprs = c.getLong(c.getColumnIndex("gprs_traffic"));
            long shutdown_traffic=c.getLong(c.getColumnIndex("pre_shut_down_traffic"));

            cv.put("pre_week_gprs_traffic_detail", "");
            cv.put("pre_day_gprs_traffic", 0);
            cv.put("today_gprs_traffic_base", gprs + shutdown_traffic);

            this.database.update("baidu_traffic", cv, "_id = ?", new String[] { String.valueOf(traffic_id) });
            c.close();
        }
    }

    // 在已有记录前加入本日流量，并按跨过的天数补0
    private String generateRecentGprsTraffic(int uid, String pre_week, long month, int rollover_days) {

        // The history is newest first. Today's value is prepended, then a "0" for each skipped
        // day. Example: "300_200", month 1100, rollover_days 2 gives "0_0_1100_300_200".
        String pre_week_result = "";

        // Apps with a week exception have their history replaced by an empty string.
        if (TrafficExceptionList.hasWeekException(uid)) {
            return "";
        }
        if (pre_week == null) {
            return pre_week_result;
        }

        String[] arr = pre_week.split("_");
        // Splitting an empty string yields one empty element, so an empty history becomes just
        // today's value.
        if (arr[0].equals("")) {
            pre_week_result = String.valueOf(month);
        } else {
            pre_week_result = month + "_" + pre_week;
        }

        int loop = 0;
        // Zero or negative rollover_days adds no padding.
        while (loop < rollover_days) {
            pre_week_result = "0"+"_"+pre_week_result ;
            loop++;
        }

        return pre_week_result;
    }

    // 以下信任和异常列表
    public ArrayList<InstalledPlugin> loadAppEntries() {
        // Builds one entry per row. The signature holds the label, the name holds the package, the
        // state holds the uid, and enabled holds the exception flag.
        ArrayList<InstalledPlugin> appArray = new ArrayList<InstalledPlugin>();
        try {
            Cursor c = this.database.query("baidu_traffic", new String[] { "app_uid", "app_pkg", "is_exceptied","is_trusted" }, null, null, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    int uid = c.getInt(c.getColumnIndex("app_uid"));
                    String appPkg = c.getString(c.getColumnIndex("app_pkg"));

                    // The app's own package and packages that cannot be resolved are left out.
                    if (appPkg.equals(this.context.getPackageName())) {
                        continue;
                    }
                    PackageManager pm = this.context.getPackageManager();
                    ApplicationInfo info;
                    String appLabel;
                    try {
                        info = pm.getApplicationInfo(appPkg, 0);
                        appLabel = pm.getApplicationLabel(info).toString();
                    } catch (Exception e) {
                        continue;
                    }

                    boolean isTrusted = c.getInt(c.getColumnIndex("is_trusted")) == 1;
                    boolean isExceptied = c.getInt(c.getColumnIndex("is_exceptied")) == 1;
                    // A trusted app always shows as not excepted; its flag is also cleared in the
                    // table.
                    if (isTrusted) {
                        resetExcepted(uid, appPkg, false);
                        isExceptied = false;
                    }

                    InstalledPlugin installedApp = new InstalledPlugin();
                    installedApp.setSignature(appLabel);
                    installedApp.setName(appPkg);
                    installedApp.setState(uid);
                    installedApp.setEnabled(isExceptied);

                    appArray.add(installedApp);
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appArray;
    }

    public void setTrusted(int uid, String packageName, boolean isTrusted){
        ContentValues cv = new ContentValues();
        // Updates every row with this uid and also overwrites app_pkg with the given name, so rows
        // sharing a uid end up with the same package.
        cv.put("app_pkg", packageName);
        cv.put("is_trusted", isTrusted?1:0);
        this.database.update("baidu_traffic", cv, "app_uid = ?", new String[] { String.valueOf(uid) });
    }

    public boolean isTrusted(int uid){
        // Reads the first row for the uid; when no row is found, the result is false.
        Cursor c = this.database.query("baidu_traffic", null, "app_uid = ?", new String[] { String.valueOf(uid) }, null, null, null);
        boolean result=false;
        if(c!=null&&c.moveToFirst()){
            result= c.getInt(c.getColumnIndex("is_trusted"))!=0;
            c.close();
        }
        return result;
    }

    // 更新流量异常状态为默认0
    public void resetExcepted(int uid, String packageName, boolean isTrusted){
        // Clears the flag on every row of the uid and rewrites app_pkg; the isTrusted argument is
        // not stored.
        ContentValues cv = new ContentValues();
        cv.put("app_pkg", packageName);
        cv.put("is_exceptied", 0);
        this.database.update("baidu_traffic", cv, "app_uid = ?", new String[] { String.valueOf(uid) });
    }

    public void resetAllExcepted(){
        // A null where clause updates every row in the table.
        ContentValues cv = new ContentValues();
        cv.put("is_exceptied", 0);
        this.database.update("baidu_traffic", cv, null, null);
    }

    public boolean isExcepted(int uid){
        // Only a stored 1 counts as excepted, whereas isTrusted treats any nonzero value as true.
        Cursor c = this.database.query("baidu_traffic", null, "app_uid = ?", new String[] { String.valueOf(uid) }, null, null, null);
        int result=0;
        if(c!=null&&c.moveToFirst()){
            result= c.getInt(c.getColumnIndex("is_exceptied"));
            c.close();
        }
        return result==1;
    }

    public List<HashMap<String, String>> getTrustedApps(){
        List<HashMap<String, String>> result =new ArrayList<HashMap<String, String>>();
        // One map per trusted row, so a uid shared by several rows can appear more than once;
        // key_uid holds the uid, not the row _id.
        Cursor c = this.database.query("baidu_traffic", null, "is_trusted = ?", new String[] { String.valueOf(1) }, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                final int traffic_id = c.getInt(c.getColumnIndex("app_uid"));
                final String apkwhite = c.getString(c.getColumnIndex("app_pkg"));
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("key_uid", Integer.toString(traffic_id));
                item.put("key_packagename", apkwhite);
                result.add(item);
            }
            c.close();
        }
        return result;
    }

    public String getPackageByUid(int uid){
        // Returns the package of the first row for the uid, or "" when there is none.
        Cursor c = this.database.query("baidu_traffic", null, "app_uid = ?", new String[] { String.valueOf(uid) }, null, null, null);
        String pkgName="";
        if(c != null && c.moveToFirst()){
            pkgName = c.getString(c.getColumnIndex("app_pkg"));
            DebugLog.debug("___getAppPkgnameByUid_____"+pkgName);
            c.close();
        }
        return pkgName;
    }

    /**
     * Builds one record per row: the package, the name from AppInfoStore, Wi-Fi plus live delta,
     * mobile plus shutdown traffic, and the current time in milliseconds.
     */
    public List<TrafficInfo> getTrafficRecords(){
        Cursor c = this.database.query("baidu_traffic", null, null, null, null, null, null);
        AppInfoStore appInfoStore= new AppInfoStore(this.context);
        List<TrafficInfo> result=new ArrayList<TrafficInfo>();
        if(c!=null){
            while(c.moveToNext()){
                TrafficInfo trafficItem=new TrafficInfo();

                String apppackage=c.getString(c.getColumnIndex("app_pkg"));
                String appName=appInfoStore.getAppName(apppackage);
                long gprs=c.getLong(c.getColumnIndex("gprs_traffic"));
                long formerDownTraffic = c.getLong(c.getColumnIndex("pre_shut_down_traffic"));// 上次关机时的流量
                gprs+=formerDownTraffic;
                long wifi=c.getLong(c.getColumnIndex("wifi_traffic"));
                int uid=c.getInt(c.getColumnIndex("app_uid"));
                long base_traffic = c.getLong(c.getColumnIndex("base_traffic"));
                long update_traffic = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid) - base_traffic;

                // The live delta is added to the Wi-Fi figure whatever network it was used on.
                // Example: wifi 400 and delta 300 give 700.
                long sum=update_traffic+wifi;
                ApplicationInfo pkgInfo=null;
                try{
                    pkgInfo=this.context.getPackageManager().getApplicationInfo(apppackage,0);
                }catch(Exception e){
                    e.printStackTrace();
                }
                // Apps flagged FLAG_SYSTEM are skipped. Packages that fail to resolve leave
                // pkgInfo null and are still included.
                if(pkgInfo!=null && (pkgInfo.flags&ApplicationInfo.FLAG_SYSTEM)>0){
                    continue;
                }
                // Rows with no traffic on either figure are left out.
                if ( sum == 0 && gprs == 0)
                    continue;

                trafficItem.setFirst(apppackage);
                trafficItem.setSecond(appName);
                trafficItem.setThird(sum+"");
                trafficItem.setFourth(gprs+"");
                trafficItem.setFifth(System.currentTimeMillis()+"");

                result.add(trafficItem);
            }
            c.close();
        }
        return result;
    }


    /**
     * Both queries group by app_uid, so each uid gives one row per read; typicQuery1 is used by
     * fillDayMonthLists and typicQuery2 by fillTrafficList.
     */
    private static final String typicQuery1 = "select app_uid,app_pkg,base_traffic,wifi_traffic,gprs_traffic,pre_month_traffic, pre_shut_down_traffic,is_trusted,is_exceptied from baidu_traffic group by app_uid";

    private static final String typicQuery2 = "select app_uid,app_pkg,base_traffic,gprs_traffic,pre_month_traffic, pre_shut_down_traffic, pre_5mins_gprs_traffic,pre_day_gprs_traffic, today_gprs_traffic_base, pre_week_gprs_traffic_detail from baidu_traffic group by app_uid";
}
