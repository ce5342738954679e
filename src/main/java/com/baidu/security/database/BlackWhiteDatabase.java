/*
 * Stores phone-number black and white list entries in their own database and answers whether a
 * number matches them. A lazily built singleton opens blackwhite.db through an inner
 * SQLiteOpenHelper, and every method reads or writes the table named by SecurityDatabase. Each row
 * holds a numeric type and a number string, and the type picks the comparison: exact via
 * CommonMethods.isSameNumber, prefix via startsWithNumber, or substring against the number and its
 * looked-up location. The matching methods differ mainly in which types they honour and which
 * comparison each type gets.
 */
package com.baidu.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.baidu.security.background.report.CallLogEntry;
import com.baidu.security.background.report.CallLogManager;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class BlackWhiteDatabase {

    private Context context = null;
    private BlackWhiteOpenHelper helper = null;
    private SQLiteDatabase database = null;

    private String databaseName = "blackwhite.db";
    /**
     * At version 1 onUpgrade runs only after this value is raised and an older file is opened.
     */
    private int databaseVersion = 1;

    private BlackWhiteDatabase(Context context) {
        this.context = context;
        helper = new BlackWhiteOpenHelper(this.context);
        database = helper.getWritableDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    private static BlackWhiteDatabase instance = null;

    /**
     * Synchronized so concurrent first calls build one instance; the first caller's Context is
     * kept and used for every later location lookup.
     */
    public static synchronized BlackWhiteDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BlackWhiteDatabase(context);
        }
        return instance;
    }

    private class BlackWhiteOpenHelper extends SQLiteOpenHelper {

        public BlackWhiteOpenHelper(Context context) {
            super(context, databaseName, null, databaseVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(SecurityDatabase.createBlackWhiteListSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The copy runs only when an upgrade crosses version 3: rows are read, the table is
            // dropped and recreated from createBlackWhiteListSql, and type, name and number are
            // reinserted, all inside one transaction so a failure rolls back to the old table.
            if (oldVersion < 3 && 3 <= newVersion) {
                db.beginTransaction();
                try {
                    Cursor cursor = database.query(SecurityDatabase.blackWhiteListTable, null, null,
                            null, null, null, null);
                    // getCount makes the cursor run its query now, before the drop below removes
                    // the table.
                    cursor.getCount();
                    db.execSQL("drop table if exists " + SecurityDatabase.blackWhiteListTable);
                    db.execSQL(SecurityDatabase.createBlackWhiteListSql);
                    while (cursor.moveToNext()) {
                        int type = cursor.getInt(cursor.getColumnIndex("type"));
                        String name = cursor.getString(cursor.getColumnIndex("name"));
                        String number = cursor.getString(cursor.getColumnIndex("phone_number"));
                        insertEntry(type, name, number);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public long insertEntry(int type, String contactName, String phoneNumber) {
        long id = -1;
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("name", contactName);
        values.put("phone_number", phoneNumber);
        id = database.insert(SecurityDatabase.blackWhiteListTable, null, values);
        return id;
    }

    /**
     * Returns the number of rows deleted, which is 0 when no row has that id.
     */
    public int deleteEntry(int id) {
        int result = -1;
        String whereClause = "_id=" + id;
        result = database.delete(SecurityDatabase.blackWhiteListTable, whereClause, null);
        return result;
    }

    public List<CallLogEntry> queryEntries(int type) {
        String whereClause = null;
        // -1 selects every type
        if (type != -1) {
            whereClause = "type=" + type;
        }
        List<CallLogEntry> entries = new ArrayList<CallLogEntry>();
        // Ordering by _id descending puts the newest entries first.
        Cursor cursor = database.query(SecurityDatabase.blackWhiteListTable, null, whereClause,
                null, null, null, "_id desc");
        String phoneNumber = null;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int entryType = cursor.getInt(cursor.getColumnIndex("type"));
                String contactName = cursor.getString(cursor.getColumnIndex("name"));
                phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                String numberLoc = "";
                // Location is looked up only for strings CallLogManager accepts as phone numbers;
                // anything else keeps an empty location.
                if (CallLogManager.isPhoneNumber(phoneNumber)) {
                    numberLoc = PhoneNumberLocDB.queryLocation(context, phoneNumber);
                }
                DebugLog.debug("BlackWhiteDB " + phoneNumber + ", " + numberLoc);
                entries.add(new CallLogEntry(id, entryType, phoneNumber, numberLoc, contactName));
            }
            cursor.close();
        }
        return entries;
    }

    /**
     * Only rows whose type equals mode are read, so the switch in effect picks the comparison rule
     * for mode. The loop does not stop at a match, so with several matching rows the id of the
     * last one read is returned; -1 means an empty target or no match.
     */
    public int findMatchingEntryId(int mode, String targetNumber) {
        int id = -1;
        if (!TextUtils.isEmpty(targetNumber)) {
            String whereClause = "type=" + mode;
            Cursor cursor = database.query(SecurityDatabase.blackWhiteListTable, null,
                    whereClause, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int entryId = cursor.getInt(cursor.getColumnIndex("_id"));
                    String phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    switch (type) {
                        case 3:
                        case 10:
                        case 11:
                            // Matches on the number itself or on its location
                            String strPArea = PhoneNumberLocDB.queryLocation(context, targetNumber);
                            // For example, an entry "0571" matches any target containing "0571",
                            // or any target whose location string contains it.
                            if (targetNumber.contains(phoneNumber) || strPArea.contains(phoneNumber)) {
                                id = entryId;
                            }
                            break;
                        case 0:
                        case 6:
                        case 7:
                            if (CommonMethods.isSameNumber(targetNumber, phoneNumber)) {
                                id = entryId;
                            }
                            break;
                        default:
                            // Types other than 0, 6, 7, 3, 10 and 11 are matched as prefixes here.
                            if (CommonMethods.startsWithNumber(targetNumber, phoneNumber)) {
                                id = entryId;
                            }
                            break;
                    }
                }
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Tries types in the fixed order 0, 6, 7, 2, 8, 9, 3, 10, 11 and returns the first type that
     * yields a match, so exact-number types win over prefix types and those over location types;
     * type 1 is never searched, and -1 comes back when nothing matches.
     */
    public int findMatchingEntryIdAnyType(String targetNumber) {
        int result = -1;
        if (!TextUtils.isEmpty(targetNumber)) {
            result = findMatchingEntryId(0, targetNumber);
            if (result < 0) {
                result = findMatchingEntryId(6, targetNumber);
                if (result < 0) {
                    result = findMatchingEntryId(7, targetNumber);
                    if (result < 0) {
                        result = findMatchingEntryId(2, targetNumber);
                        if (result < 0) {
                            result = findMatchingEntryId(8, targetNumber);
                            if (result < 0) {
                                result = findMatchingEntryId(9, targetNumber);
                                if (result < 0) {
                                    result = findMatchingEntryId(3, targetNumber);
                                    if (result < 0) {
                                        result = findMatchingEntryId(10, targetNumber);
                                        if (result < 0) {
                                            result = findMatchingEntryId(11, targetNumber);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Scans every row and stops at the first hit. For SMS, types 0 and 7 compare exactly, 2 and 9
     * by prefix, and 3 and 11 by substring of the number or its location; rows of any other type
     * are skipped.
     */
    public boolean matchesBlockedSms(String targetNumber) {
        boolean result = false;
        if (!TextUtils.isEmpty(targetNumber)) {
            String whereClause = null;
            Cursor cursor = database.query(SecurityDatabase.blackWhiteListTable, null, whereClause,
                    null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                    int mode = cursor.getInt(cursor.getColumnIndex("type"));
                    switch (mode) {
                        case 0:
                        case 7:
                            if (CommonMethods.isSameNumber(targetNumber, phoneNumber)) {
                                result = true;
                            }
                            break;
                        case 2:
                        case 9:
                            // Targets beginning with "12520" are compared with plain
                            // String.startsWith against the stored value instead of
                            // CommonMethods.startsWithNumber.
                            if (!TextUtils.isEmpty(targetNumber) && targetNumber.startsWith("12520")) {
                                result = targetNumber.startsWith(phoneNumber);
                            } else if (CommonMethods.startsWithNumber(targetNumber, phoneNumber)) {
                                result = true;
                            }
                            break;
                        case 3:
                        case 11:
                            String strPArea = PhoneNumberLocDB.queryLocation(context, targetNumber);
                            DebugLog.debug("Robin black db sms p area : " + strPArea);
                            if (targetNumber.contains(phoneNumber) || strPArea.contains(phoneNumber)) {
                                result = true;
                            }
                            break;
                    }
                    if (result) {
                        break;
                    }
                }
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Call counterpart of matchesBlockedSms: 0 and 6 exact, 2 and 8 prefix, 3 and 10 substring of
     * number or location, so in this class types 6, 8 and 10 apply to calls only, 7, 9 and 11 to
     * SMS only, and 0, 2 and 3 to both.
     */
    public boolean matchesBlockedCall(String targetNumber) {
        boolean result = false;
        if (!TextUtils.isEmpty(targetNumber)) {
            String whereClause = null;
            Cursor cursor = database.query(SecurityDatabase.blackWhiteListTable, null, whereClause,
                    null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                    int mode = cursor.getInt(cursor.getColumnIndex("type"));
                    switch (mode) {
                        case 0:
                        case 6:
                            if (CommonMethods.isSameNumber(targetNumber, phoneNumber)) {
                                result = true;
                            }
                            break;
                        case 2:
                        case 8:
                            if (CommonMethods.startsWithNumber(targetNumber, phoneNumber)) {
                                result = true;
                            }
                            break;
                        case 3:
                        case 10:
                            String strPArea = PhoneNumberLocDB.queryLocation(context, targetNumber);
                            DebugLog.debug("Robin black db call p area : " + strPArea);
                            if (targetNumber.contains(phoneNumber) || strPArea.contains(phoneNumber)) {
                                result = true;
                            }
                            break;
                    }
                    if (result) {
                        break;
                    }
                }
                cursor.close();
            }
        }
        return result;
    }

    /**
     * True only when a type 3, 10 or 11 row holds exactly the target string; String.equals does no
     * number normalisation, unlike isSameNumber.
     */
    public boolean matchesExactNumber(String targetNumber) {
        boolean result = false;
        if (!TextUtils.isEmpty(targetNumber)) {
            String whereClause = null;
            Cursor cursor = database.query(SecurityDatabase.blackWhiteListTable, null, whereClause,
                    null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                    int mode = cursor.getInt(cursor.getColumnIndex("type"));
                    switch (mode) {
                        case 3:
                        case 10:
                        case 11:
                            if (targetNumber.equals(phoneNumber)) {
                                result = true;
                            }
                    }
                    if (result) {
                        break;
                    }
                }
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Only type 1 rows count as white-list entries, compared with isSameNumber; no other method
     * here matches type 1.
     */
    public boolean matchesWhiteList(String targetNumber) {
        boolean result = false;
        if (!TextUtils.isEmpty(targetNumber)) {
            String whereClause = null;
            Cursor cursor = database.query(SecurityDatabase.blackWhiteListTable, null, whereClause,
                    null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                    int mode = cursor.getInt(cursor.getColumnIndex("type"));
                    switch (mode) {
                        case 1:
                            if (CommonMethods.isSameNumber(targetNumber, phoneNumber)) {
                                result = true;
                            }
                            break;
                    }
                    if (result) {
                        break;
                    }
                }
                cursor.close();
            }
        }
        return result;
    }

    /**
     * True when any row of type 0, 6 or 7 holds the same number, whether its type covers calls,
     * SMS or both.
     */
    public boolean matchesTypes067(String targetNumber) {
        boolean result = false;
        if (!TextUtils.isEmpty(targetNumber)) {
            String whereClause = null;
            Cursor cursor = database.query(SecurityDatabase.blackWhiteListTable, null, whereClause,
                    null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                    int mode = cursor.getInt(cursor.getColumnIndex("type"));
                    switch (mode) {
                        case 0:
                        case 6:
                        case 7:
                            if (CommonMethods.isSameNumber(targetNumber, phoneNumber)) {
                                result = true;
                            }
                            break;
                    }
                    if (result) {
                        break;
                    }
                }
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Types 2, 8 and 9 are compared here with isSameNumber, a whole-number match, rather than the
     * prefix test that matchesBlockedSms and matchesBlockedCall apply to them.
     */
    public boolean matchesTypes289(String targetNumber) {
        boolean result = false;
        if (!TextUtils.isEmpty(targetNumber)) {
            String whereClause = null;
            Cursor cursor = database.query(SecurityDatabase.blackWhiteListTable, null, whereClause,
                    null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                    int mode = cursor.getInt(cursor.getColumnIndex("type"));
                    switch (mode) {
                        case 2:
                        case 8:
                        case 9:
                            if (CommonMethods.isSameNumber(targetNumber, phoneNumber)) {
                                result = true;
                            }
                            break;
                    }
                    if (result) {
                        break;
                    }
                }
                cursor.close();
            }
        }
        return result;
    }
}
