/*
 * Records per-day user behavior events in a local SQLite database and reads back the rows from
 * earlier days for reporting. Public send methods package their arguments into messages for a
 * handler on a background thread, and the static record methods write three linked tables:
 * behavior rows point at app rows (type 2) or risk rows (type 3) through their value column, and
 * risk rows point at app rows through their app column. Every lookup that refreshes or counts a
 * behavior row is limited to the current day window kept in the two time-gate strings, which
 * initTimeGates sets up and persists. getRecords returns only rows dated before today's start, and
 * deleteRecords takes those lists back to remove the rows and any app rows left unreferenced.
 */
package com.baidu.security.database;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

/**
 * Single instance per process, created through getInstance; all reads and writes go through the
 * one writable database opened in the constructor.
 */
public final class BehaviorDatabase extends FileHasher {
    /**
     * Behavior rows, whose type column selects how value is read: 0 raw value, 1 state, 2 app row
     * id, 3 risk row id, 4 counter, as written by the record methods below.
     */
    protected static String behaviorTable = "beh";
    /**
     * App rows are matched on all four columns together, so a package with a new version, md5 or
     * label gets a new row.
     */
    protected static String appTable = "app";
    /**
     * Risk rows are keyed by virus name plus app row id, with app -1 when no app row was found.
     */
    protected static String riskTable = "risk";
    private static BehaviorDatabase instance = null;
    SQLiteDatabase database;
    Context context;
    private Handler handler;
    private RiskDbHelper helper;
    /**
     * Orders the app and risk results that getRecords builds for type 1.
     */
    Comparator comparator = new ScanResultNameComparator(this);
    String dbName = "behavior.db";
    int dbVersion = 1;
    /**
     * The date column is TEXT, so the gate comparisons in the queries compare strings.
     */
    String createBehaviorTableSql = "create table " + behaviorTable + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,number TEXT ,"
            + "type INTEGER ,date TEXT ,value TEXT ,status INTEGER)";
    String createAppTableSql = "create table " + appTable + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,package TEXT ,"
            + "version TEXT ,md5 TEXT ,name TEXT)";
    String createRiskTableSql = "create table "
            + riskTable
            + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT ,type INTEGER ,action INTEGER ,app INTEGER)";
    /**
     * Background thread whose looper runs RiskMessageHandler, so the send methods return without
     * waiting for the database.
     */
    private final HandlerThread handlerThread = new HandlerThread("");
    AppPrefs mAppPrefs;
    /**
     * Lower bound of the current write window; queries match only dates strictly greater than it.
     */
    public String mCurrentDownTimeGate = null;
    /**
     * Upper bound of the current write window, set to the end of the current day; queries match
     * only dates strictly less than it.
     */
    public String mCurrentUpTimeGate = null;

    private BehaviorDatabase(Context context) {
        helper = new RiskDbHelper(this, context);
        this.context = context;
        mAppPrefs = new AppPrefs(context);
        // Opening can fail briefly, for example while another opener holds the file, so a failure
        // waits one second and retries once; a second failure is thrown to the caller of
        // getInstance.
        try {
            database = helper.getWritableDatabase();
        } catch (Exception e) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException localInterruptedException) {
                localInterruptedException.printStackTrace();
            }
            database = helper.getWritableDatabase();
            e.printStackTrace();
        }

        // The thread is started before its looper is read, and the handler exists before any send
        // method can be called.
        handlerThread.start();
        handler = new RiskMessageHandler(this, handlerThread.getLooper());
        // The gates must be set before the first record, since the lookups pass them as query
        // arguments.
        initTimeGates();

    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context of the
     * first caller is the one kept.
     */
    public static synchronized BehaviorDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BehaviorDatabase(context);
        }
        return instance;
    }

    // Increments the counter of a behavior for the current time span, or starts it at 1.
    static void doRecord(BehaviorDatabase db, String number) {
        Cursor cursor = null;
        Logger.debug("doRecord behnum:" + number);
        ContentValues contentValues = new ContentValues();
        try {
            // Only a row of this number dated inside the current window is counted into, so each
            // day starts a new counter row and older rows stay for getRecords.
            cursor = db.database.query(behaviorTable, null, "number=? and date>? and date<?",
                    new String[]{number, db.mCurrentDownTimeGate, db.mCurrentUpTimeGate}, null, null, null);
            Logger.debug("cursor" + cursor + ",behNum:" + number + ",mCurrentDownTimeGate:"
                    + CommonUtils.formatTimestamp(db.mCurrentDownTimeGate) + ",mCurrentUpTimeGate:"
                    + CommonUtils.formatTimestamp(db.mCurrentUpTimeGate));
            if (cursor != null) {
                contentValues.clear();
                if (cursor.moveToFirst()) {
                    // The count is stored as text: a value of "4" is parsed, becomes 5 and is
                    // written back as "5"; a text that does not parse throws and the exception
                    // handler below drops the update.
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    if (value == null) {
                        contentValues.put("value", "1");
                    } else {
                        contentValues.put("value", Integer.valueOf(Integer.parseInt(value) + 1).toString());
                    }
                    // Refreshing the date keeps the row inside the window and records when the
                    // behavior was last seen.
                    contentValues.put("date", CommonUtils.getCurrentTimestamp());
                    db.database.update(behaviorTable, contentValues, "_id=?",
                            new String[]{Long.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))).toString()});
                } else {
                    contentValues.put("number", number);
                    contentValues.put("date", CommonUtils.getCurrentTimestamp());
                    contentValues.put("type", Integer.valueOf(4));
                    contentValues.put("value", "1");
                    db.database.insert(behaviorTable, null, contentValues);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Stores a state as a type 1 row, keeping normally only the latest row for the number.
     */
    static void recordState(BehaviorDatabase db, String number, int state) {
        Cursor cursor = null;
        ContentValues contentValues = new ContentValues();
        try {
            cursor = db.database.query(behaviorTable, null, "number=?", new String[]{number}, null, null, null);
            if (cursor != null) {
                contentValues.clear();
                // Earlier rows of the number are removed before the insert, whatever their date,
                // except for the two numbers listed, whose rows accumulate one per call.
                if (cursor.getCount() > 0 && !number.equals("1010002") && !number.equals("1010001")) {
                    db.database.delete(behaviorTable, "number=?", new String[]{number});
                }
                contentValues.put("number", number);
                contentValues.put("date", CommonUtils.getCurrentTimestamp());
                contentValues.put("type", Integer.valueOf(1));
                contentValues.put("value", Integer.valueOf(state).toString());
                db.database.insert(behaviorTable, null, contentValues);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Links a behavior number to an app by finding or creating the app row, then touching or
     * creating the type 2 behavior row for the current day.
     */
    static void recordAppInfo(BehaviorDatabase db, String number, AppInfo appInfo) {
        Cursor cursor = null;
        long appId = 0L;
        ContentValues contentValues = new ContentValues();
        try {
            // The query maps appName to the version column and icon to the name column, matching
            // the writes below and in getAppInfo.
            cursor = db.database.query(appTable, null, "package=? and version=? and md5=? and name=?",
                    new String[]{appInfo.packageName, appInfo.appName, appInfo.md5, appInfo.icon}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    contentValues.clear();
                    contentValues.put("package", appInfo.packageName);
                    contentValues.put("version", appInfo.appName);
                    contentValues.put("md5", appInfo.md5);
                    contentValues.put("name", appInfo.icon);
                    // insert returns the new row id, which becomes the value of the behavior row.
                    appId = db.database.insert(appTable, null, contentValues);
                } else {
                    cursor.moveToFirst();
                    appId = cursor.getLong(cursor.getColumnIndex("_id"));
                }
            }
            cursor.close();
            // A type 2 row inside the window with the same app id is only re-dated, so one app is
            // linked at most once per day per number.
            cursor = db.database.query(behaviorTable, null, "number=? and type=? and value=? and date>? and date<?",
                    new String[]{number, Integer.valueOf(2).toString(), Long.valueOf(appId).toString(),
                            db.mCurrentDownTimeGate, db.mCurrentUpTimeGate}, null, null, null);
            if (cursor != null) {
                contentValues.clear();
                if (cursor.moveToFirst()) {
                    contentValues.put("date", CommonUtils.getCurrentTimestamp());
                    db.database.update(behaviorTable, contentValues, "_id=?",
                            new String[]{Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))).toString()});
                } else {
                    contentValues.put("number", number);
                    contentValues.put("date", CommonUtils.getCurrentTimestamp());
                    contentValues.put("type", Integer.valueOf(2));
                    contentValues.put("value", Long.valueOf(appId).toString());
                    db.database.insert(behaviorTable, null, contentValues);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Static entry point that forwards to insertRecord on the given instance.
     */
    static void recordRisk(BehaviorDatabase db, String number, RiskInfo riskInfo) {
        db.insertRecord(number, riskInfo);
    }

    /**
     * Always appends a new type 0 row; repeated values are not merged or counted.
     */
    static void recordValue(BehaviorDatabase db, String number, String value) {
        ContentValues contentValues = new ContentValues();
        try {
            contentValues.clear();
            contentValues.put("number", number);
            contentValues.put("date", CommonUtils.getCurrentTimestamp());
            contentValues.put("type", Integer.valueOf(0));
            contentValues.put("value", value);
            db.database.insert(behaviorTable, null, contentValues);
        } catch (Exception e) {
        }
    }

    /**
     * Finds or creates the app row, then the risk row, then the type 3 behavior row for today;
     * each step uses the row id found by the step before it.
     */
    private void insertRecord(String number, RiskInfo riskInfo) {
        Logger.debugWithTag("record",
                riskInfo.virusName + " " + Integer.valueOf(riskInfo.riskLevel).toString() + " " + Integer.valueOf(riskInfo.action).toString() + " " + riskInfo.appInfo.icon);

        AppInfo appInfo = null;
        Cursor cursor = null;
        // Stays -1 when there is no app info or the app step fails, so the risk row is then stored
        // with app -1.
        long appId = -1;
        ContentValues contentValues = new ContentValues();
        try {
            appInfo = riskInfo.appInfo;
            if (appInfo != null) {
                String[] appSelection = new String[4];
                appSelection[0] = appInfo.packageName;
                appSelection[1] = appInfo.appName;
                appSelection[2] = appInfo.md5;
                appSelection[3] = appInfo.icon;
                cursor = database.query(appTable, null, "package=? and version=? and md5=? and name=?", appSelection, null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() == 0) {
                        contentValues.clear();
                        contentValues.put("package", appInfo.packageName);
                        contentValues.put("version", appInfo.appName);
                        contentValues.put("md5", appInfo.md5);
                        contentValues.put("name", appInfo.icon);
                        appId = database.insert(appTable, null, contentValues);
                    } else {
                        cursor.moveToFirst();
                        appId = cursor.getLong(cursor.getColumnIndex("_id"));
                    }
                }
            }
        } catch (Exception localException2) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // If the risk query throws, the handler below skips the whole behavior step too.
        long riskId = 0;
        try {
            // A risk already stored for this name and app keeps its stored level and action;
            // updateRisk is the path that changes them.
            cursor = database.query(riskTable, null, "name=? and app=?", new String[]{riskInfo.virusName, Long.valueOf(appId).toString()}, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    contentValues.clear();
                    contentValues.put("name", riskInfo.virusName);
                    contentValues.put("type", riskInfo.riskLevel);
                    contentValues.put("action", riskInfo.action);
                    contentValues.put("app", appId);
                    riskId = database.insert(riskTable, null, contentValues);
                } else {
                    cursor.moveToFirst();
                    riskId = cursor.getLong(cursor.getColumnIndex("_id"));
                }
            }

            cursor.close();
            cursor = null;

            // Same per-day rule as the app link: an existing type 3 row for this risk inside the
            // window is only re-dated.
            cursor = database.query(behaviorTable, null, "number=? and type=? and value=? and date>? and date<?",
                    new String[]{number, Integer.valueOf(3).toString(), Long.valueOf(riskId).toString(), mCurrentDownTimeGate, mCurrentUpTimeGate}, null, null, null);
            if (cursor != null) {
                contentValues.clear();
                if (cursor.moveToFirst()) {
                    contentValues.put("date", CommonUtils.getCurrentTimestamp());
                    database.update(behaviorTable, contentValues, "_id=?", new String[]{Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))).toString()});
                } else {
                    contentValues.put("number", number);
                    contentValues.put("date", CommonUtils.getCurrentTimestamp());
                    contentValues.put("type", Integer.valueOf(3));
                    contentValues.put("value", Long.valueOf(riskId).toString());
                    database.insert(behaviorTable, null, contentValues);
                }
            }
        } catch (Exception localException1) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Static entry point that forwards to getAppInfo.
     */
    static AppInfo fetchAppInfo(BehaviorDatabase db, String packageName) {
        return db.getAppInfo(packageName);
    }

    /**
     * Builds the app description from the installed package: version name, APK md5 from
     * CommonUtils, and the label, which is stored in the icon field.
     */
    private AppInfo getAppInfo(String packageName) {
        String tempAppName = null;
        String tempMd5 = null;
        AppInfo appInfo = new AppInfo(this);
        appInfo.packageName = packageName;
        // A null package name is stored as an empty string so the four-column app lookups never
        // get a null argument.
        if (appInfo.packageName == null)
            appInfo.packageName = "";

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // Flag 0 asks for no extra package data; only versionName and applicationInfo are read
            // here.
            packageInfo = packageManager.getPackageInfo(packageName, 0);
            tempAppName = packageInfo.versionName;
            tempMd5 = CommonUtils.getApkMd5(packageInfo);
            if (appInfo.icon == null) {
                appInfo.icon = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed keeps an empty version and md5 instead of failing.
            e.printStackTrace();
            tempAppName = "";
            tempMd5 = "";
        }

        if (appInfo.icon == null)
            appInfo.icon = "";

        // Empty strings replace nulls for the label and version; md5 is taken from CommonUtils as
        // returned.
        appInfo.md5 = tempMd5;
        appInfo.appName = tempAppName;
        if (appInfo.appName == null)
            appInfo.appName = "";

        if ((appInfo.md5 == null) && (appInfo.packageName == null)) {
            appInfo = null;
        }

        return appInfo;
    }

    /**
     * Writes a risk's new level and action onto risk rows with the same virus name and app row id.
     */
    static void updateRisk(BehaviorDatabase db, String number, RiskInfo riskInfo) {
        Logger.debugWithTag("update",
                riskInfo.virusName + " " + Integer.valueOf(riskInfo.riskLevel).toString() + " " + Integer.valueOf(riskInfo.action).toString() + " " + riskInfo.appInfo.icon);
        ContentValues contentValues = new ContentValues();
        Cursor cursor = null;
        long appId;
        try {
            AppInfo appInfo = riskInfo.appInfo;
            // With no app info the update targets app -1, matching the risk rows insertRecord
            // stores without an app.
            if (appInfo != null) {
                cursor = db.database.query(appTable, null, "package=? and version=? and md5=? and name=?",
                        new String[]{appInfo.packageName, appInfo.appName, appInfo.md5, appInfo.icon}, null, null, null);
                if (cursor != null) {
                    // Only the first matching app row is used; the four-column match normally
                    // gives at most one.
                    if (cursor.moveToFirst()) {
                        appId = cursor.getLong(cursor.getColumnIndex("_id"));
                    } else {
                        // The cursor is closed and nulled before insertRecord runs so the finally
                        // block does not close it twice.
                        cursor.close();
                        cursor = null;
                        db.insertRecord(number, riskInfo);
                        appId = -1L;
                    }
                } else {
                    db.insertRecord(number, riskInfo);
                    appId = -1L;
                }
            } else {
                appId = -1L;
            }
        } catch (Exception e) {
            // A failed lookup leaves the risk table untouched.
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            contentValues.clear();
            contentValues.put("name", riskInfo.virusName);
            contentValues.put("type", Integer.valueOf(riskInfo.riskLevel));
            contentValues.put("action", Integer.valueOf(riskInfo.action));
            contentValues.put("app", Long.valueOf(appId));
            // Only rows whose app column equals appId change; zero matching rows leave the table
            // unchanged without an error.
            db.database.update(riskTable, contentValues, "name=? and app=?", new String[]{riskInfo.virusName, Long.valueOf(appId).toString()});
        } catch (Exception e) {
        }
    }

    /**
     * Midnight at the start of today in the default time zone, in epoch milliseconds.
     */
    private static long getDayStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static long getDayEnd() {
        Calendar c = Calendar.getInstance();
        // Hour 24 is accepted by the default lenient Calendar and rolls over to midnight at the
        // start of tomorrow.
        c.set(Calendar.HOUR_OF_DAY, 24);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Returns rows dated before today's start as ScanResult lists: type 0 gives state and counter
     * rows, type 1 gives app and risk rows, type 2 gives raw value rows; any other type returns
     * null.
     */
    public final ArrayList getRecords(int type, int count) {
        ArrayList arrayList = null;
        Cursor cursor;
        switch (type) {
            case 0:
                // Types 1 and 4 are state and counter rows, sorted by number and limited to count
                // rows; today's rows are left out because they may still change.
                cursor = database.query(behaviorTable, null, "(type=? or type=?) and date<?", new String[]{Integer.valueOf(1).toString(), Integer.valueOf(4).toString(), "" + getDayStart()}, null, null, "number ASC", Integer.valueOf(count).toString());
                if (cursor != null) {
                    arrayList = new ArrayList();
                    if (cursor.moveToFirst()) {
                        do {
                            ScanResult scanResult = new ScanResult(this);
                            scanResult.index = cursor.getInt(cursor.getColumnIndex("_id"));
                            scanResult.name = cursor.getString(cursor.getColumnIndex("number"));
                            scanResult.value = cursor.getString(cursor.getColumnIndex("date"));
                            if (cursor.getInt(cursor.getColumnIndex("type")) == 2)
                                scanResult.key = null;
                            else
                                scanResult.key = cursor.getString(cursor.getColumnIndex("value"));
                            arrayList.add(scanResult);
                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }
                break;
            case 1:
                // Each app row is visited in turn, and the inner queries read its columns through
                // this outer cursor.
                cursor = database.query(appTable, null, null, null, null, null, null);
                if (cursor != null) {
                    arrayList = new ArrayList();
                    if (cursor.moveToFirst()) {
                        do {
                            long appId = cursor.getLong(cursor.getColumnIndex("_id"));
                            // One result per older type 2 behavior row of this app, each carrying
                            // a placeholder risk with empty name, level 0 and the app's details.
                            Cursor cursor1 = database.query(behaviorTable, null, "value=? and type=? and date<?", new String[]{Long.valueOf(appId).toString(), Integer.valueOf(2).toString(), "" + getDayStart()}, null, null, null);
                            if (cursor1 != null) {
                                while (cursor1.moveToNext()) {
                                    ScanResult scanResult = new ScanResult(this);
                                    scanResult.name = cursor1.getString(cursor1.getColumnIndex("number"));
                                    RiskInfo riskInfo = new RiskInfo(this);
                                    riskInfo.action = 0;
                                    riskInfo.virusName = "";
                                    riskInfo.riskLevel = 0;
                                    riskInfo.appInfo = new AppInfo(this);
                                    riskInfo.appInfo.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                                    riskInfo.appInfo.icon = cursor.getString(cursor.getColumnIndex("name"));
                                    riskInfo.appInfo.packageName = cursor.getString(cursor.getColumnIndex("package"));
                                    riskInfo.appInfo.appName = cursor.getString(cursor.getColumnIndex("version"));
                                    ArrayList arrayList1 = new ArrayList();
                                    arrayList1.add(riskInfo);
                                    scanResult.index = cursor1.getInt(cursor1.getColumnIndex("_id"));
                                    scanResult.value = cursor1.getString(cursor1.getColumnIndex("date"));
                                    scanResult.items = arrayList1;
                                    arrayList.add(scanResult);
                                }
                                cursor1.close();
                            }
                            // Descending type puts the highest stored risk level first, so the
                            // first risk carries the app details for the group.
                            Cursor cursor2 = database.query(riskTable, null, "app=?", new String[]{Long.valueOf(appId).toString()}, null, null, "type DESC");

                            if (cursor2 != null) {
                                ScanResult scanResult = null;
                                ArrayList arrayList1 = new ArrayList();
                                if (cursor2.moveToFirst()) {
                                    RiskInfo riskInfo = new RiskInfo(this);
                                    riskInfo.extraId = cursor2.getInt(cursor2.getColumnIndex("_id"));
                                    riskInfo.action = cursor2.getInt(cursor2.getColumnIndex("action"));
                                    riskInfo.virusName = cursor2.getString(cursor2.getColumnIndex("name"));
                                    riskInfo.riskLevel = cursor2.getInt(cursor2.getColumnIndex("type"));
                                    riskInfo.appInfo = new AppInfo(this);
                                    // securityLevel holds the app row id here; deleteRecords reads
                                    // it back to find and clean up the app row.
                                    riskInfo.appInfo.securityLevel = cursor.getInt(cursor.getColumnIndex("_id"));
                                    riskInfo.appInfo.md5 = cursor.getString(cursor.getColumnIndex("md5"));
                                    riskInfo.appInfo.icon = cursor.getString(cursor.getColumnIndex("name"));
                                    riskInfo.appInfo.packageName = cursor.getString(cursor.getColumnIndex("package"));
                                    riskInfo.appInfo.appName = cursor.getString(cursor.getColumnIndex("version"));
                                    // Only the first risk's type 3 behavior row is looked up, and
                                    // its number, date and row id become those of the group
                                    // result.
                                    Cursor cursor3 = database.query(behaviorTable, null, "value=? and type=? and date<?", new String[]{Integer.valueOf(cursor2.getInt(cursor2.getColumnIndex("_id"))).toString(), Integer.valueOf(3).toString(), "" + getDayStart()}, null, null, null);
                                    if (cursor3 != null) {
                                        if (cursor3.moveToFirst()) {
                                            scanResult = new ScanResult(this);
                                            scanResult.name = cursor3.getString(cursor3.getColumnIndex("number"));
                                            scanResult.value = cursor3.getString(cursor3.getColumnIndex("date"));
                                            scanResult.index = cursor3.getInt(cursor3.getColumnIndex("_id"));
                                        }
                                        cursor3.close();
                                    }
                                    arrayList1.add(riskInfo);
                                    // The remaining risks carry only their own columns and no app
                                    // info.
                                    while (cursor2.moveToNext()) {
                                        RiskInfo riskInfo2 = new RiskInfo(this);
                                        riskInfo2.extraId = cursor2.getInt(cursor2.getColumnIndex("_id"));
                                        riskInfo2.action = cursor2.getInt(cursor2.getColumnIndex("action"));
                                        riskInfo2.virusName = cursor2.getString(cursor2.getColumnIndex("name"));
                                        riskInfo2.riskLevel = cursor2.getInt(cursor2.getColumnIndex("type"));
                                        arrayList1.add(riskInfo2);
                                    }

                                    // A risk group whose first risk has no behavior row from
                                    // before today is left out of the list.
                                    if (scanResult != null) {
                                        scanResult.items = arrayList1;
                                        arrayList.add(scanResult);
                                    }
                                }
                                cursor2.close();
                            }
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
                // Sorting covers both the app link results and the risk group results together.
                Collections.sort(arrayList, comparator);
                break;
            case 2:
                // Raw value rows from recordValue, limited to count like type 0.
                cursor = database.query(behaviorTable, null, "type=? and date<?", new String[]{Integer.valueOf(0).toString(), "" + getDayStart()}, null, null, "number ASC", Integer.valueOf(count).toString());
                if (cursor != null) {
                    arrayList = new ArrayList();
                    if (cursor.moveToFirst()) {
                        do {
                            ScanResult scanResult = new ScanResult(this);
                            scanResult.index = cursor.getInt(cursor.getColumnIndex("_id"));
                            scanResult.name = cursor.getString(cursor.getColumnIndex("number"));
                            scanResult.value = cursor.getString(cursor.getColumnIndex("date"));
                            scanResult.key = cursor.getString(cursor.getColumnIndex("value"));
                            arrayList.add(scanResult);
                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }
                break;
        }
        return arrayList;
    }

    /**
     * Sets the day window from saved preferences, clamps it to today, saves it back and schedules
     * the next reset at midnight.
     */
    public final void initTimeGates() {
        long dayStart = getDayStart();
        long dayEnd = getDayEnd();
        if (mCurrentDownTimeGate == null) {
            // A saved lower gate lets the window start after midnight, so rows from before it in
            // the same day are not matched.
            mCurrentDownTimeGate = mAppPrefs.getBehaviorDbWriteDownTimeGate();
        }
        // A saved value at or outside today's bounds is replaced by today's start; for example a
        // gate saved yesterday is below dayStart and becomes today's midnight.
        if (mCurrentDownTimeGate == null || (Long.parseLong(mCurrentDownTimeGate) >= dayEnd) || (Long.parseLong(mCurrentDownTimeGate) <= dayStart)) {
            mCurrentDownTimeGate = Long.valueOf(dayStart).toString();
        }
        // Saving even an unchanged value keeps preferences and memory in step for the next process
        // start.
        mAppPrefs.setBehaviorDbWriteDownTimeGate(mCurrentDownTimeGate);
        if (mCurrentUpTimeGate == null) {
            mCurrentUpTimeGate = mAppPrefs.getBehaviorDbWriteUpTimeGate();
        }
        // The upper gate is always moved to the end of the current day.
        if (mCurrentUpTimeGate == null || !mCurrentUpTimeGate.equals(getDayEnd() + "")) {
            mCurrentUpTimeGate = dayEnd + "";
        }
        mAppPrefs.setBehaviorDbWriteUpTimeGate(mCurrentUpTimeGate);
        Logger.debug("***************************88mCurrentUpTimeGate:" + mCurrentUpTimeGate + ",mCurrentDownTimeGate:" + mCurrentDownTimeGate);
        // Schedule the reset of the time span at the end of the day.
        Context context2 = context;
        // Any time after midnight, the upper gate computed above and this alarm time are the same
        // value.
        long nextDayTimestamp = getDayEnd();
        AlarmManager alarmManager = (AlarmManager) context2.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.baidu.action.upload.reset_time_span");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each call replaces
        // the alarm set before it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context2, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            // RTC does not wake a sleeping device, so the broadcast can arrive late; a failure to
            // set the alarm is ignored.
            alarmManager.set(AlarmManager.RTC, nextDayTimestamp, pendingIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Maps an event type to its event id and hands it with the number, used as a package name, to
     * sendAppInfo.
     */
    public final void reportEvent(int type, String number) {
        String eventId = "";
        // Type 5 and all unlisted types fall to default and return without sending anything.
        switch (type) {
            default:
                return;
            case 0:
                eventId = "3003002";
                break;
            case 6:
                eventId = "3003007";
                break;
            case 7:
                eventId = "3003008";
                break;
            case 1:
                eventId = "3003003";
                break;
            case 4:
                eventId = "3003004";
                break;
            case 2:
                eventId = "3003005";
                break;
            case 3:
                eventId = "3003006";
                break;
        }
        sendAppInfo(eventId, number);
    }

    /**
     * Removes the rows behind results returned by getRecords for the same type; a null list does
     * nothing.
     */
    public final void deleteRecords(int type, ArrayList arrayList) {
        if (arrayList != null) {
            Iterator iterator;
            switch (type) {
                // Types 0 and 2 are single behavior rows, removed by the row id kept in index.
                case 0:
                case 2:
                    for (iterator = arrayList.iterator(); iterator.hasNext(); ) {
                        ScanResult scanResult = (ScanResult) iterator.next();
                        database.delete(behaviorTable, "_id=?", new String[]{Integer.valueOf(scanResult.index).toString()});
                    }
                    break;
                // Each type 1 result is an app link or a risk group, and both end with a cleanup
                // of the app row.
                case 1:
                    for (iterator = arrayList.iterator(); iterator.hasNext(); ) {
                        ScanResult scanResult = (ScanResult) iterator.next();
                        Integer appId = null;
                        boolean hasMoreRisk = false;
                        // Deletes every listed risk row with an id and the type 3 behavior rows
                        // pointing at it; placeholder risks from app link results have no id and
                        // are skipped.
                        for (Iterator iterator1 = scanResult.items.iterator(); iterator1.hasNext(); ) {
                            RiskInfo riskInfo = (RiskInfo) iterator1.next();
                            // In a risk group only the first risk carries app info, so appId comes
                            // from it.
                            if (riskInfo.appInfo != null)
                                appId = riskInfo.appInfo.securityLevel;
                            if (riskInfo.extraId != null) {
                                database.delete(riskTable, "_id=?", new String[]{Integer.valueOf(riskInfo.extraId.intValue()).toString()});
                                database.delete(behaviorTable, "value=? and type=?", new String[]{Integer.valueOf(riskInfo.extraId.intValue()).toString(), Integer.valueOf(3).toString()});
                            }
                        }

                        // The break leaves the whole loop, so results later in the list are not
                        // processed once one has no app id.
                        if (appId == null)
                            break;
                        Cursor cursor = null;
                        try {
                            // Checked after the deletions above, so hasMoreRisk counts only risks
                            // not in this result.
                            cursor = database.query(riskTable, null, "app=?", new String[]{Integer.valueOf(appId.intValue()).toString()}, null, null, null);
                            if (cursor != null)
                                if (cursor.getCount() > 0)
                                    hasMoreRisk = true;
                                else hasMoreRisk = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null)
                                cursor.close();
                        }

                        // The result's own behavior row is removed before counting the remaining
                        // app links.
                        database.delete(behaviorTable, "_id=?", new String[]{Integer.valueOf(scanResult.index).toString()});
                        cursor = null;
                        try {
                            // The app row is removed only when no type 2 link and no risk row
                            // still refer to it.
                            cursor = database.query(behaviorTable, null, "value=? and type=?", new String[]{Integer.valueOf(appId.intValue()).toString(), Integer.valueOf(2).toString()}, null, null, null);
                            if (cursor != null && cursor.getCount() == 0 && !hasMoreRisk)
                                database.delete(appTable, "_id=?", new String[]{Integer.valueOf(appId.intValue()).toString()});
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null)
                                cursor.close();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Queues message 4, carrying the number under the BehNum key, on the background handler.
     */
    public final void sendRecordNumber(String number) {
        Message msg = new Message();
        msg.what = 4;
        Bundle b = new Bundle();
        b.putString("BehNum", number);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * Queues message 1 with the number and the state to store.
     */
    public final void sendState(String key, int num) {
        Message msg = new Message();
        msg.what = 1;
        Bundle b = new Bundle();
        b.putString("BehNum", key);
        b.putInt("State", num);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * Queues message 5 with the number, level, action and package name.
     */
    public final void sendRiskReport(String key, int riskLevel, int action, String packageName) {
        // Levels below 3 are dropped without queuing anything.
        if (riskLevel < 3)
            return;
        Message msg = new Message();
        msg.what = 5;
        Bundle b = new Bundle();
        b.putString("BehNum", key);
        b.putInt("riskLevel", riskLevel);
        b.putInt("action", action);
        b.putString("pkgName", packageName);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * Queues message 0 with the number and value.
     */
    public final void sendValue(String key, String value) {
        Message msg = new Message();
        msg.what = 0;
        Bundle b = new Bundle();
        b.putString("BehNum", key);
        // A null value is sent as an empty string so the Bundle always holds a string.
        if (value == null)
            b.putString("Value", "");
        else
            b.putString("Value", value);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * Builds a JSON object string of device and app details by hand; upgrade picks the version
     * source and is echoed back in the output.
     */
    public final String getInstallDeviceMsg(int upgrade, String busboxTime) {
        String installmsg = "";
        try {
            String version = "";

            // Every field is written as a quoted string, including upgrade, and values are
            // appended without escaping.
            StringBuffer mqsb = new StringBuffer();
            mqsb.append("{\"system_version\":\"");
            mqsb.append(CommonUtils.getOsVersion());
            mqsb.append("\",");

            mqsb.append("\"app_version\":\"");
            // With upgrade 0 the version saved in preferences is used; any other value reads the
            // running package's versionName.
            if (upgrade == 0) {
                version = mAppPrefs.getAppInsVersion();
            } else {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                    version = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // Only the lookup failure path falls back to "1.0"; a null versionName from a
                    // successful lookup is appended as is.
                    if (TextUtils.isEmpty(version)) {
                        version = "1.0";
                    }
                }
            }

            mqsb.append(version);
            mqsb.append("\",");

            mqsb.append("\"device_model\":\"");
            mqsb.append(CommonUtils.getDeviceModel());
            mqsb.append("\",");

            mqsb.append("\"channel\":\"");
            mqsb.append(CommonUtils.getChannelId(context, upgrade));
            mqsb.append("\",");

            // An empty subscriber id is sent as the text null inside quotes.
            String imsi = CommonUtils.getSubscriberId2(context);
            if (TextUtils.isEmpty(imsi)) {
                imsi = "null";
            }
            mqsb.append("\"imsi\":\"");
            mqsb.append(imsi);
            mqsb.append("\",");
            mqsb.append("\"manufactory\":\"");
            mqsb.append(Build.MANUFACTURER);
            mqsb.append("\",");
            mqsb.append("\"language\":\"");
            mqsb.append(Locale.getDefault().toString());
            mqsb.append("\",");

            mqsb.append("\"time\":\"");
            mqsb.append(busboxTime);
            mqsb.append("\",");

            mqsb.append("\"uid\":\"");
            mqsb.append(mAppPrefs.getBaiduAccountId());
            mqsb.append("\",");

            mqsb.append("\"rom_type\":\"");
            mqsb.append(Build.TYPE);
            mqsb.append("\",");

            mqsb.append("\"upgrade\":\"");
            mqsb.append(Integer.valueOf(upgrade).toString());
            mqsb.append("\"}");

            String clusteringStatInfo = mqsb.toString();

            installmsg = clusteringStatInfo;
            Logger.debug("BehDB getInstallDeviceMsg value:" + clusteringStatInfo);
        } catch (NullPointerException e) {

        }
        // A NullPointerException anywhere above leaves the result as an empty string.
        return installmsg;
    }

    /**
     * Looks up the package on the calling thread and queues message 2 with the AppInfo serialized
     * into the Bundle; a null package name sends nothing.
     */
    public final void sendAppInfo(String key, String packageName) {
        if (packageName != null) {
            // getAppInfo substitutes empty strings rather than failing for a package that is not
            // installed.
            AppInfo appInfo = getAppInfo(packageName);
            if (appInfo != null) {
                Message msg = new Message();
                msg.what = 2;
                Bundle b = new Bundle();
                b.putString("BehNum", key);
                b.putSerializable("AppInfo", appInfo);
                msg.setData(b);
                handler.sendMessage(msg);
            }
        }
    }
}
