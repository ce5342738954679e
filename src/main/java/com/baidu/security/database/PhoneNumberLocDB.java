/*
 * Maps phone numbers to readable location text (a city plus carrier, a city, or a country) using
 * lookup tables in a local SQLite database. The tables are filled from gzip assets that are
 * unpacked once into ".sig" files in the app's files directory and then read line by line into the
 * database inside a transaction. A static read/write lock and a "finished" preference flag
 * coordinate the two sides: the import entry points hold the write lock while they clear and
 * reload the tables, and the lookup entry points take the read lock only if it is free and check
 * the flag first. A lookup tries the exact-number table first, then branches on the number type
 * that CommonUtils reports.
 */
package com.baidu.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.security.R;
import com.baidu.security.background.communication.PhoneNumberInfo;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.common.ZipUtil;
import com.baidu.security.prefs.AppPrefs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Singleton that owns the open database handle and the name arrays taken from resources; all
 * access goes through getInstance and the static entry points.
 */
public final class PhoneNumberLocDB {
    
    /**
     * Table names; each mobile table name is the prefix plus a three-digit number prefix, such as
     * table_mobile_loc_138.
     */
    public static String nationTable = "table_nation_loc";
    public static String areaCodeTable = "table_quhao_loc";
    public static String mobileTablePrefix = "table_mobile_loc_";
    public static String pubTable = "table_pub_loc";
    /**
     * Held for writing while tables are cleared and reloaded, and for reading while a lookup runs;
     * because readers only use tryLock, a lookup during an import returns empty text instead of
     * waiting.
     */
    private static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    
    public int mProgressCode;
    public int mProgressTotal;
    /**
     * Name arrays indexed by the ids stored in the tables; index 0 is never returned, so an id of
     * 0 means "unknown". They are static but filled by the instance constructor.
     */
    private static String[] CITIES;
    private static String[] OPERATORS;
    private static String[] COUNTRIES;

    private MainDbHelper helper;
    private static PhoneNumberLocDB mInstance = null;
    String DATABASE_NAME = "phone_loc.db"; // 数据库文件名
    int DATABASE_VERSION = 2; // 数据库版本

    /**
     * Nation rows map a dialling code to a country id, area rows map a fixed-line area code to a
     * city id, and pub rows map one full number to ready-made text.
     */
    String CREATE_NATION_SQL = "create table " + nationTable + "(code INTEGER,nation INTEGER)";
    String CREATE_AREA_SQL = "create table " + areaCodeTable + "(prefix INTEGER,area INTEGER)";
    String CREATE_PUB_SQL = "create table " + pubTable + "(num LONG,loc TEXT)";
    
    private SQLiteDatabase db;
    private Context context;
    /**
     * Shared across the four import methods: cleared once before a reload and set by any of them
     * on failure, so the caller sees whether any step failed.
     */
    private boolean importFailed;
    
    /**
     * Private constructor
     * 
     * @param context
     *            activity context.
     */
    private PhoneNumberLocDB(Context context) {
        this.context = context;
        helper = new MainDbHelper(this, context);
        // The database is opened for writing once here and reused for every query and import on
        // this instance.
        db = helper.getWritableDatabase();

        CITIES = context.getResources().getStringArray(R.array.phone_loc_cities);
        OPERATORS = context.getResources().getStringArray(R.array.phone_loc_operators);
        COUNTRIES = context.getResources().getStringArray(R.array.phone_loc_countries);
    }

    /**
     * SQL creating the mobile table for the given number prefix.
     */
    String createMobileTableSql(int prefix) {
        // Each row covers a range of the last four digits inside one three-digit prefix, tagged
        // with a city id and an operator id.
        return "create table " + mobileTablePrefix + prefix + "(start INTEGER,end INTEGER,area INTEGER,operator INTEGER)";
    }

    /**
     * Runs the schema step to version 2 by reloading the pub and mobile data from their assets,
     * then rewrites the second field of the stored data-version preference. It expects that
     * preference to hold at least four underscore-separated fields.
     */
    public final void upgradeDb(int oldVersion, int newVersion) {
        Logger.debug("___updateMobileDbAndPubDb__" + oldVersion + "___new__" + newVersion);
        if (oldVersion < 2 && newVersion == 2) {
            AppPrefs prefs = new AppPrefs(context);

            // update pub db
            File file = context.getFileStreamPath("pub_loc.sig");
            // Removing the unpacked cache forces importPubData to unpack the asset again, so the
            // reload reads the current asset and not an old file.
            if (file.exists()) {
                file.delete();
            }
            // Rows are deleted before the import because the import only inserts, and the old rows
            // would otherwise stay alongside the new ones.
            db.delete(pubTable, null, null);
            importPubData();

            // update mobile db
            String[] data = prefs.getPhoneNumLocDbVersion().split("_");
            file = context.getFileStreamPath("mobile_loc.sig");
            if (file.exists()) {
                file.delete();
            }
            // The mobile prefixes handled here are 130 to 159 and 180 to 189, the same ranges that
            // clearTables empties.
            for (int i = 130; i <= 159; i++) {
                db.delete(mobileTablePrefix + i, null, null);
            }

            for (int i = 180; i <= 189; i++) {
                db.delete(mobileTablePrefix + i, null, null);
            }
            importMobileData();
            // Only the second field of the version string changes; the first, third and fourth
            // fields are written back as they were read.
            data[1] = "20130620001";
            prefs.setPhoneNumLocDbVersion(data[0] + "_" + data[1] + "_" + data[2] + "_" + data[3]);
            Logger.debug("____onUpgrade_____"+data[0] + "_" + data[1] + "_" + data[2] + "_" + data[3]);
        }
    }

    /**
     * Get singleton instance of this class.
     * 
     * @param context
     *            activity context
     * @return instance of PhoneNumberLocDB
     */
    public synchronized static PhoneNumberLocDB getInstance(Context context) {
        // The first caller's context is kept for the life of the process; any later context
        // argument is ignored.
        if (mInstance == null) {
            mInstance = new PhoneNumberLocDB(context);
        }

        return mInstance;
    }
    
    /**
     * query method
     * <p>
     * 
     * @param number
     *            phone number.
     * @return Mobile data encapsulated in a ShortPair instance.
     */
    private ShortPair queryMobileRecord(int number) {
        // Takes the first seven digits of a mobile number as an int and returns the stored (city
        // id, operator id), or null when the number is not seven digits, no range matches, or the
        // query throws.
        ShortPair bean = null;

        try {
            String strNumber = String.valueOf(number);

            if (strNumber.length() != 7) {
                return null;
            }

            // The first three digits choose the table and the last four are matched as a number;
            // for 1380013 the table is table_mobile_loc_138 and the suffix is 13.
            String prefix = strNumber.substring(0, 3);
            int suffix = Integer.parseInt(strNumber.substring(3));

            // A range query; when ranges overlap, only the first row the cursor returns is used.
            Cursor cursor = db.query(mobileTablePrefix + prefix,
                    new String[] { "area", "operator" }, "start<=" + suffix + " AND end>="
                            + suffix, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int area = cursor.getInt(cursor.getColumnIndex("area"));
                int operator = cursor.getInt(cursor.getColumnIndex("operator"));
                // Ids are narrowed to short here; callers check them against the array bounds
                // before use.
                bean = new ShortPair((short) area, (short) operator);
            }

            cursor.close();
        } catch (Exception e) {
            // Any exception, including a failed query for a prefix with no table, turns into a
            // plain miss.
            bean = null;
        }

        return bean;
    }

    /**
     * Query method
     * <p>
     * 
     * @param context
     *            activity context
     * @param number
     *            phone number
     * @return String the location of phone number
     */
    public static String queryLocation(Context context, String number) {
        // Returns empty text whenever the data is not ready, so callers cannot tell "not loaded"
        // from "not found".
        String ret = "";
        AppPrefs prefs = new AppPrefs(context);

        // The flag is false until a full import has succeeded and is cleared again at the start of
        // an update, so lookups skip half-loaded tables.
        if (!prefs.isInitPhoneNumberLocDbFinish()) {
            return ret;
        }

        // Does not wait; if an import holds the write lock, the lookup returns empty text at once.
        if (!PhoneNumberLocDB.lock.readLock().tryLock()) {
            return ret;
        }

        PhoneNumberLocDB instance = PhoneNumberLocDB.getInstance(context);
        ret = instance.getLocationText(number);
        // Released after the lookup, which catches its own query errors inside the query helpers.
        PhoneNumberLocDB.lock.readLock().unlock();
        return ret;
    }

    /**
     * Like queryLocation, but city and operator are separated by an underscore.
     */
    public static String queryLocationInfo(Context context, String number) {
        // Same gating as queryLocation; only the format of the mobile result differs, through
        // resolveLocation.
        String ret = "";
        AppPrefs prefs = new AppPrefs(context);

        if (!prefs.isInitPhoneNumberLocDbFinish()) {
            return ret;
        }

        if (!PhoneNumberLocDB.lock.readLock().tryLock()) {
            return ret;
        }

        PhoneNumberLocDB instance = PhoneNumberLocDB.getInstance(context);
        ret = instance.resolveLocation(number);
        PhoneNumberLocDB.lock.readLock().unlock();
        return ret;
    }

    /**
     * Query method
     * <p>
     * 
     * @param number
     *            phone number
     * @return String the location of phone number
     */

    private String queryPubLocation(String number) {
        // Exact-match lookup of the standardized number in the pub table; returns null when absent
        // or on error, which the callers treat as "try the typed lookup".
        if (number == null) {
            return null;
        }

        String location = null;

        try {
            Cursor cursor = db.query(pubTable, new String[] { "loc" }, "num=?", new String[] { number }, null,
                    null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                location = cursor.getString(cursor.getColumnIndex("loc"));
            }

            cursor.close();
        } catch (Exception e) {
            location = null;
        }

        return location;
    }

    /**
     * Query method
     * <p>
     * 
     * @param areaCodeStr
     * @return area identity for the area code, 0 if not found
     */
    private short queryAreaCode(String areaCodeStr) {
        // Maps a fixed-line area code to a city id; 0 means not found, which getCityName turns
        // into empty text.
        short ret = 0;

        if (areaCodeStr == null) {
            return 0;
        }

        try {
            Cursor cursor = db.query(areaCodeTable, new String[] { "area" }, "prefix=?",
                    new String[] { areaCodeStr }, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                ret = (short) cursor.getInt(cursor.getColumnIndex("area"));
            }

            cursor.close();
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Query method
     * <p>
     * 
     * @param nationStr
     * @return nation identity, 0 if not found
     */
    private short queryNation(String nationStr) {
        // Returns 0 on a miss or error; queryNationByLongestPrefix depends on 0 meaning "try a
        // shorter prefix".
        short ret = 0;

        if (nationStr == null) {
            return 0;
        }

        try {
            Cursor cursor = db.query(nationTable, new String[] { "nation" }, "code=?",
                    new String[] { nationStr }, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                ret = (short) cursor.getInt(cursor.getColumnIndex("nation"));
            }

            cursor.close();
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Query method
     * <p>
     * 
     * @param number
     * @return nation identity of the longest matching prefix (3 to 6 digits), 0 if none
     */
    private short queryNationByLongestPrefix(String number) {
        // Tries prefixes from six digits down to three and stops at the first one with a known
        // country; for 85291234567 it asks for 852912, 85291, 8529, then 852.
        if (number == null) {
            return 0;
        }

        int len = number.length();

        // Numbers shorter than three characters skip the loop and give 0.
        int longest = len > 6 ? 6 : len;

        Short ret = 0;
        for (int i = longest; i >= 3; i--) {
            ret = queryNation(number.substring(0, i));
            if (ret != 0) {
                break;
            }
        }

        return ret;
    }

    /**
     * Import mobile data method
     * <p>
     */
    private void importMobileData() {
        // Loads the mobile ranges, unpacking mobile_loc.gzip to mobile_loc.sig first if the file
        // is missing. Each line holds start number, end number, city id and operator id.
        BufferedReader in = null;
        try {
            String line;
            String[] split;
            File file = context.getFileStreamPath("mobile_loc.sig");
        
            // The unpacked file is reused on later calls, so changing the asset alone has no
            // effect until the .sig file is deleted.
            if (!file.exists()) {
                InputStream is = context.getAssets().open("mobile_loc.gzip");
                ZipUtil.ungzipStreamToFile(file, is);
                is.close();
            }
        
            in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            try {
                // One transaction makes the bulk insert fast and means a read error leaves none of
                // this file's rows in place.
                db.beginTransaction();
                Logger.debug("-------------------begin transaction");
                while ((line = in.readLine()) != null) {
                    split = line.split(",");
                    // Lines without exactly four fields are skipped silently; lines with
                    // non-numeric fields are skipped through the NumberFormatException handler.
                    if (split.length == 4) {
                        try {
                            String area_code_start_str = split[0];
                            String area_code_end_str = split[1];

                            // The table is chosen from the start number only; for
                            // "1380000,1380999,12,3" the row goes into table_mobile_loc_138 with
                            // start 0 and end 999, and the end number's first three digits are
                            // ignored.
                            String bases = area_code_start_str.substring(0, 3);
                            int start = Integer.parseInt(area_code_start_str.substring(3));
                            int end = Integer.parseInt(area_code_end_str.substring(3));

                            int area_id = Integer.parseInt(split[2]);
                            int type = Integer.parseInt(split[3]);

                            ContentValues cv = new ContentValues();
                            cv.put("start", start);
                            cv.put("end", end);
                            cv.put("area", area_id);
                            cv.put("operator", type);
                            db.insert(mobileTablePrefix + bases, null, cv);
                        } catch (NumberFormatException e) {
                            continue;
                        }
                    }
                }
                // Only reached when the whole file was read, so any earlier exit makes
                // endTransaction roll back.
                db.setTransactionSuccessful();
            } catch (IOException e) {
                e.printStackTrace();
                importFailed = true;
                Logger.debug("-------------------exception1");
            } finally {
                Logger.debug("-------------------end transaction");
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            importFailed = true;
            context.getFileStreamPath("mobile_loc.sig").delete();
            Logger.debug("-------------------exception2");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Import interphone data method
     * <p>
     */
    private void importInterphoneData() {
        // Loads dialling code to country id pairs from interphone_loc.gzip into the nation table.
        // It follows the same unpack, transaction and skip rules as importMobileData.
        BufferedReader in = null;
        try {
            String line;
            String[] split;
            File file = context.getFileStreamPath("interphone_loc.sig");
            if (!file.exists()) {
                InputStream is = context.getAssets().open("interphone_loc.gzip");
                ZipUtil.ungzipStreamToFile(file, is);
                is.close();
            }

            in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            try {
                db.beginTransaction();
                while ((line = in.readLine()) != null) {
                    split = line.split(",");
                    // Only two-field lines with numeric values are stored; others are skipped.
                    if (split.length == 2) {
                        try {
                            int country_code = Integer.parseInt(split[0]);
                            int nation_id = Integer.parseInt(split[1]);
                            ContentValues cv = new ContentValues();
                            cv.put("code", country_code);
                            cv.put("nation", nation_id);
                            db.insert(nationTable, null, cv);
                        } catch (NumberFormatException e) {
                            continue;
                        }
                    }
                }
                db.setTransactionSuccessful();
            } catch (IOException e) {
                e.printStackTrace();
                importFailed = true;
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            importFailed = true;
            context.getFileStreamPath("interphone_loc.sig").delete();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Import Fixed phone data method
     * <p>
     */
    private void importFixedPhoneData() {
        // Loads area code to city id pairs from fixedphone_loc.gzip into the area-code table. Its
        // unpacking, transaction and error handling match the other imports.
        BufferedReader in = null;
        try {
            String line;
            String[] split;
            File file = context.getFileStreamPath("fixedphone_loc.sig");
            if (!file.exists()) {
                InputStream is = context.getAssets().open("fixedphone_loc.gzip");
                ZipUtil.ungzipStreamToFile(file, is);
                is.close();
            }

            in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            try {
                db.beginTransaction();
                while ((line = in.readLine()) != null) {
                    split = line.split(",");
                    if (split.length == 2) {
                        try {
                            int areaCode = Integer.parseInt(split[0]);
                            int area = Integer.parseInt(split[1]);
                            ContentValues cv = new ContentValues();
                            cv.put("prefix", areaCode);
                            cv.put("area", area);
                            Logger.debug("Marvin 327 " + "phone number loc db prefix : " + areaCode
                                    + " area : " + area);
                            db.insert(areaCodeTable, null, cv);

                        } catch (NumberFormatException e) {
                            continue;
                        }
                    }
                }
                db.setTransactionSuccessful();
            } catch (IOException e) {
                e.printStackTrace();
                importFailed = true;
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            importFailed = true;
            context.getFileStreamPath("fixedphone_loc.sig").delete();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Import public data method
     * <p>
     */
    private void importPubData() {
        // Loads full-number to text pairs from pub_loc.gzip into the pub table; the text is stored
        // as it appears in the file.
        BufferedReader in = null;
        try {
            String line;
            String[] split;
            File file = context.getFileStreamPath("pub_loc.sig");
            if (!file.exists()) {
                InputStream is = context.getAssets().open("pub_loc.gzip");
                ZipUtil.ungzipStreamToFile(file, is);
                is.close();
            }

            in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            try {
                db.beginTransaction();
                while ((line = in.readLine()) != null) {
                    split = line.split(",");
                    // A text that itself contains a comma splits into more than two fields, and
                    // that line is skipped.
                    if (split.length == 2) {
                        try {
                            long num = Long.parseLong(split[0]);
                            String loctext = split[1];

                            ContentValues cv = new ContentValues();
                            cv.put("num", num);
                            cv.put("loc", loctext);
                            db.insert(pubTable, null, cv);
                        } catch (NumberFormatException e) {
                            continue;
                        }
                    }
                }
                db.setTransactionSuccessful();
            } catch (IOException e) {
                e.printStackTrace();
                importFailed = true;
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            importFailed = true;
            context.getFileStreamPath("pub_loc.sig").delete();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
        }
    }

    public static void initPhoneNumDb(Context context) {
        // Blocks until no lookup holds the read lock, then keeps all lookups out until the unlock
        // at the end.
        lock.writeLock().lock();
        PhoneNumberLocDB lightPhoneNumberLocDB = PhoneNumberLocDB.getInstance(context);
        long startTime = System.currentTimeMillis();
        AppPrefs prefs = new AppPrefs(lightPhoneNumberLocDB.context);

        // Does nothing if an earlier run already completed; use updatePhoneNumDb to force a
        // reload.
        if (!prefs.isInitPhoneNumberLocDbFinish()) {
            Logger.debug("PhoneNumberLocDB initPhoneNumDB begin: " + startTime);
            // Deletes rows only; the imports insert without checking for duplicates, so this clear
            // keeps a rerun after a partial failure from duplicating rows.
            lightPhoneNumberLocDB.clearTables();
            Logger.debug("PhoneNumberLocDB initPhoneNumDB delete database finish");
            // Reset before the four imports so only failures from this run count.
            lightPhoneNumberLocDB.importFailed = false;
            lightPhoneNumberLocDB.importMobileData();
            lightPhoneNumberLocDB.importInterphoneData();
            lightPhoneNumberLocDB.importFixedPhoneData();
            lightPhoneNumberLocDB.importPubData();

            // The flag is set only after all four imports succeed, so lookups stay disabled until
            // every table has been loaded once.
            prefs.setInitPhoneNumberLocDbFinish(!lightPhoneNumberLocDB.importFailed);

            Logger.debug("PhoneNumberLocDB initPhoneNumDB cost time:"
                    + (System.currentTimeMillis() - startTime));
        }
        // Released only after the flag is written, so a lookup that gets the read lock sees the
        // final flag value.
        lock.writeLock().unlock();
    }

    /**
     * Reloads every table whether or not a load was done before, under the same write lock as
     * initPhoneNumDb.
     */
    public static void updatePhoneNumDb(Context context) {
        lock.writeLock().lock();
        PhoneNumberLocDB lightPhoneNumberLocDB = PhoneNumberLocDB.getInstance(context);
        long startTime = System.currentTimeMillis();
        AppPrefs prefs = new AppPrefs(lightPhoneNumberLocDB.context);
        // Cleared first, so if the reload fails lookups stay disabled rather than reading
        // incomplete tables.
        prefs.setInitPhoneNumberLocDbFinish(false);
        Logger.debug("PhoneNumberLocDB updatePhoneNumDB begin: " + startTime);
        lightPhoneNumberLocDB.clearTables();
        Logger.debug("PhoneNumberLocDB updatePhoneNumDB delete database finish");
        lightPhoneNumberLocDB.importFailed = false;
        lightPhoneNumberLocDB.importMobileData();
        lightPhoneNumberLocDB.importInterphoneData();
        lightPhoneNumberLocDB.importFixedPhoneData();
        lightPhoneNumberLocDB.importPubData();

        // Set to true only if none of the four imports reported a failure.
        prefs.setInitPhoneNumberLocDbFinish(!lightPhoneNumberLocDB.importFailed);

        Logger.debug("PhoneNumberLocDB updatePhoneNumDB cost time:" + (System.currentTimeMillis() - startTime));
        lock.writeLock().unlock();
    }

    /**
     * Clear all values in the tables.
     */
    private void clearTables() {

        // Empties every table that the four imports fill, including the two mobile prefix ranges.
        db.delete(areaCodeTable, null, null);
        db.delete(nationTable, null, null);

        for (int i = 130; i <= 159; i++) {
            db.delete(mobileTablePrefix + i, null, null);
        }
        for (int i = 180; i <= 189; i++) {
            db.delete(mobileTablePrefix + i, null, null);
        }
        db.delete(pubTable, null, null);
    }

    /**
     * Get city name.
     * 
     * @param location
     *            location identity contained in the prefix of the phone number.
     * @return city name
     */
    private static String getCityName(int location) {
        if (CITIES == null) {
            return "";
        }

        // Valid ids are 1 to length minus 1; 0, negative or too-large ids give empty text instead
        // of an exception.
        return (location <= 0 || location > CITIES.length - 1) ? "" : CITIES[location];
    }

    /**
     * Get country name.
     * 
     * @param location
     *            location identity contained in the prefix of the phone number.
     * @return country name
     */
    private static String getCountryName(int location) {
        if (COUNTRIES == null) {
            return "";
        }

        // Same bounds rule as getCityName, applied to the country array.
        return (location <= 0 || location > COUNTRIES.length - 1) ? "" : COUNTRIES[location];
    }

    /**
     * Get Location name.
     * 
     * @param number
     *            phone number
     * @return location name
     */
    private String getLocationText(String number) {
        // Resolves a raw number to text; the pub table wins over every typed lookup, and any miss
        // or error gives empty text.
        if (TextUtils.isEmpty(number)) {
            return "";
        }

        int type;
        String standarizedNumber;
        String areaCode;
        String areaCodeOrIPPrefix;
        PhoneNumberInfo info;
        // CommonUtils supplies the number type, a standardized form and the area code; the IP
        // prefix is read but not used below.
        info = CommonUtils.parseNumberInfo(number);
        type = info.numberType;
        standarizedNumber = info.standardizedNumber;
        areaCode = info.areaCode;
        areaCodeOrIPPrefix = info.ipPrefix;

        if (TextUtils.isEmpty(standarizedNumber)) {
            return "";
        }

        Logger.debug("standarized number is " + standarizedNumber);

        // Exact matches take priority over the type, so a number listed in the pub table is never
        // looked up by prefix.
        String loc = queryPubLocation(standarizedNumber);

        if (loc != null) {
            return loc;
        } else {
            int prefix;
            ShortPair beanFromMobile;

            // Type 1 uses the mobile ranges, type 2 the area code and type 3 the country prefixes;
            // other types give empty text.
            switch (type) {
                case 1:
                    // Needs more than seven digits; for 13800138000 the first seven digits,
                    // 1380013, are passed to queryMobileRecord.
                    if (standarizedNumber.length() > 7) {
                        try {
                            prefix = Integer.parseInt(standarizedNumber.substring(0, 7));
                        } catch (NumberFormatException exception) {
                            exception.printStackTrace();
                            return "";
                        }
                        beanFromMobile = queryMobileRecord(prefix);
                        if (CITIES == null || OPERATORS == null || beanFromMobile == null) {
                            return "";
                        }
                        
                        Logger.debug("getReadableLocInfo location:" + beanFromMobile.first + ", operator:" + beanFromMobile.second);

                        // Both ids must fall inside their arrays and be above 0; if either is
                        // unknown, nothing is returned rather than half a result.
                        if (beanFromMobile.first > 0 && beanFromMobile.first <= CITIES.length - 1 && beanFromMobile.second > 0
                                && beanFromMobile.second <= OPERATORS.length - 1) {
                            // City and operator names are joined with no separator.
                            return CITIES[beanFromMobile.first] + OPERATORS[beanFromMobile.second];
                        } else {
                            return "";
                        }
                    } else {
                        return "";
                    }
                case 2:
                    // Uses the area code from the parsed info, not a prefix taken from the
                    // standardized number.
                    return getCityName(queryAreaCode(areaCode));
                case 3:
                    // Country lookup uses the leading digits of the standardized number.
                    return getCountryName(queryNationByLongestPrefix(standarizedNumber));
                default:
                    return "";
            }
        }
       
    }

    /**
     * Get Location name, city and operator separated by an underscore.
     */
    private String resolveLocation(String number) {
        // Same lookup order and bounds checks as getLocationText; only the mobile result differs,
        // with an underscore between the city and the operator.
        if (TextUtils.isEmpty(number)) {
            return "";
        }

        int type;
        String standarizedNumber;
        String areaCode;
        String areaCodeOrIPPrefix;
        PhoneNumberInfo info;
        info = CommonUtils.parseNumberInfo(number);
        type = info.numberType;
        standarizedNumber = info.standardizedNumber;
        areaCode = info.areaCode;
        areaCodeOrIPPrefix = info.ipPrefix;

        if (TextUtils.isEmpty(standarizedNumber)) {
            return "";
        }

        Logger.debug("standarized number is " + standarizedNumber);

        String loc = queryPubLocation(standarizedNumber);

        if (loc != null) {
            return loc;
        } else {
            int prefix;
            ShortPair beanFromMobile;

            switch (type) {
                case 1:
                    if (standarizedNumber.length() > 7) {
                        try {
                            prefix = Integer.parseInt(standarizedNumber.substring(0, 7));
                        } catch (NumberFormatException exception) {
                            exception.printStackTrace();
                            return "";
                        }
                        beanFromMobile = queryMobileRecord(prefix);
                        if (CITIES == null || OPERATORS == null || beanFromMobile == null) {
                            return "";
                        }
                        
                        Logger.debug("getReadableLocInfo location:" + beanFromMobile.first + ", operator:" + beanFromMobile.second);

                        if (beanFromMobile.first > 0 && beanFromMobile.first <= CITIES.length - 1 && beanFromMobile.second > 0
                                && beanFromMobile.second <= OPERATORS.length - 1) {
                            // For city id 5 and operator id 2 this gives CITIES[5] + "_" +
                            // OPERATORS[2], so callers can split the two parts.
                            return CITIES[beanFromMobile.first] + "_" + OPERATORS[beanFromMobile.second];
                        } else {
                            return "";
                        }
                    } else {
                        return "";
                    }
                case 2:
                    return getCityName(queryAreaCode(areaCode));
                case 3:
                    return getCountryName(queryNationByLongestPrefix(standarizedNumber));
                default:
                    return "";
            }
        }
       
    }
}
