/*
 * Keeps one process-wide writable handle to the black/white list database and answers lookups
 * against its single list table. Each row holds a type code, a name and phone_number text. The
 * type code decides how that text is compared with an incoming number: as the whole number, as a
 * leading part, or as a substring of the number or of its location from PhoneNumberLocDB. The
 * boolean methods scan the rows and stop at the first match. findMatchId instead scans the rows of
 * one type and keeps the id of the last match.
 */
package com.baidu.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.security.background.communication.BlackWhiteItem;
import com.baidu.security.background.communication.CallLogManager;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;

import java.util.ArrayList;
import java.util.List;

public final class BlackWhiteDb {
    /**
     * Created once by getInstance and kept for the life of the process, so the first Context
     * passed in is the one stored.
     */
    private static BlackWhiteDb instance;
    private Context context;
    /**
     * Opened writable in the constructor and shared by every query here; it is also handed out
     * through getDatabase.
     */
    SQLiteDatabase database;
    private BlackWhiteDbHelper helper;
    /**
     * BlackWhiteDbHelper's constructor reads these fields. Field initializers run before the
     * constructor body, so both are set before the helper is built.
     */
    String dbName = "blackwhite.db";
    int dbVersion = 1;

    private BlackWhiteDb(Context ctx) {
        context = ctx;
        helper = new BlackWhiteDbHelper(this, ctx);
        database = helper.getWritableDatabase();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance and open the database
     * only once.
     */
    public static synchronized BlackWhiteDb getInstance(Context context) {
        if (instance == null)
            instance = new BlackWhiteDb(context);
        return instance;
    }

    /**
     * Returns the number of rows removed, or 0 when no row has this id.
     */
    public int deleteById(int id) {
        String whereClause = "_id=" + id;
        return database.delete(SecurityDatabase.blackWhiteListTable,
                whereClause, null);
    }

    /**
     * Returns the _id of a row of the given type whose stored text matches the number. It returns
     * -1 when the number is empty or no row matches. Every row is checked and each match
     * overwrites rtn, so with several matches the id of the last one in cursor order is returned.
     */
    public int findMatchId(int type, String number) {
        String whereClause;
        int rtn = -1;
        
        if (!TextUtils.isEmpty(number)) {
            whereClause = "type=" + type;
            Cursor cursor = database.query(
                    SecurityDatabase.blackWhiteListTable, null, whereClause,
                    null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    int phoneTpe = cursor.getInt(cursor
                            .getColumnIndex("type"));
                    String phone = cursor.getString(cursor
                            .getColumnIndex("phone_number"));

                    // Types 3, 10 and 11 match when the stored text appears in the number or in
                    // its looked-up location; exact types 0, 6 and 7 match the whole number; other
                    // types match by leading digits.
                    switch (phoneTpe) {
                    case 3:
                    case 10:
                    case 11: {
                        // The location lookup runs once for each row of these types, so a list
                        // with many such rows means as many lookups per call.
                        String location = PhoneNumberLocDB.queryLocation(
                                context, number);
                        if (number.contains(phone)
                                || location.contains(phone)) {
                            rtn = id;
                        }
                        break;
                    }
                    case 0:
                    case 6:
                    case 7:
                        if (CommonUtils.isSameNumber(number, phone)) {
                            rtn = id;
                        }
                        break;
                    default:
                        if (CommonUtils.startsWithSameNumber(number, phone)) {
                            rtn = id;
                        }
                    }
                }
                cursor.close();
            }

        }
        return rtn;
    }
    
    /**
     * Tries the types in a fixed order and returns the first id found. For example, a number that
     * matches both an exact type-0 row and a location type-3 row yields the type-0 row's id,
     * because type 0 is searched first. Returns -1 for an empty number or when no type matches.
     */
    public int findMatchIdForNumber(String number) {
        int matchId = -1;
        int[] type = {0,6,7,2,8,9,3,10,11};
        
        if (TextUtils.isEmpty(number)) {
            matchId = -1;
        }else {
            for (int i : type) {
                matchId = findMatchId(i, number);
                
                if (matchId >= 0) {
                    break;
                }
            }
        }
        return matchId;
    }
    

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails. No check is
     * made for an identical existing entry, so repeated calls store duplicate rows.
     */
    public long insertEntry(int type, String name, String number) {
        ContentValues values = new ContentValues();
        values.put("type", Integer.valueOf(type));
        values.put("name", name);
        values.put("phone_number", number);
        return database
                .insert(SecurityDatabase.blackWhiteListTable, null, values);
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Returns BlackWhiteItem objects for one type, or for all types when type is -1, newest first
     * by descending _id. The location is looked up only for entries that CallLogManager accepts as
     * phone numbers; the others keep an empty location.
     */
    public List queryEntries(int type) {
        String whereClause = null;
        if (type != -1) {
            whereClause = "type=" + type;
        }
        List list = new ArrayList();
        Cursor cursor = database.query(SecurityDatabase.blackWhiteListTable,
                null, whereClause, null, null, null, "_id desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int phoneType = cursor.getInt(cursor.getColumnIndex("type"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String number = cursor.getString(cursor
                        .getColumnIndex("phone_number"));

                String phoneLoc = "";
                if (CallLogManager.isPhoneNumber(number)){
                    phoneLoc = PhoneNumberLocDB.queryLocation(context, number);
                }
                Logger.debug("BlackWhiteDB " + number + ", " + phoneLoc);

                list.add(new BlackWhiteItem(id, phoneType, number, phoneLoc,
                        name));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns true when any row blocks this number for messages. Types 0 and 7 need the same
     * number, types 2 and 9 a leading match, and types 3 and 11 a substring of the number or of
     * its location. Rows of other types never match here.
     */
    public boolean isBlockedSms(String number) {
        boolean rtn = false;
        if (!TextUtils.isEmpty(number)) {
            Cursor cursor = database.query(SecurityDatabase.blackWhiteListTable, null, null, null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int blackType = cursor.getInt(cursor.getColumnIndex("type"));
                    String numPart = cursor.getString(cursor.getColumnIndex("phone_number"));

                    switch (blackType) {
                    case 0:
                    case 7:
                        if (CommonUtils.isSameNumber(number, numPart)) {
                            rtn = true;
                        }break;
                    case 2:
                    case 9:
                        // A number starting with 12520 is compared by plain String.startsWith
                        // against the stored text instead of through startsWithSameNumber. For
                        // example, 125201380000 matches stored text 12520 but not stored text
                        // 1380000.
                        if (!TextUtils.isEmpty(number) && number.startsWith("12520")) {
                            rtn = number.startsWith(numPart);
                        }else {
                            if (CommonUtils.startsWithSameNumber(number, numPart)) {
                                rtn = true;
                            }
                        }
                        break;                    
                    case 3:
                    case 11: {
                        String numLoc = PhoneNumberLocDB.queryLocation(context, number);
                        Logger.debug("Alex black db sms p area : " + numLoc);
                        if (number.contains(numPart)|| numLoc.contains(numPart)) {
                            rtn = true;
                        }
                    }
                    }

                    // Leaving the loop at the first match skips the remaining rows; the cursor is
                    // still closed below.
                    if (rtn) {
                        break;
                    }
                }

                cursor.close();
            }
        }
        return rtn;
    }
    
    /**
     * Runs the same scan as isBlockedSms with the call type codes: 0 and 6 need the same number, 2
     * and 8 a leading match, and 3 and 10 a substring of the number or of its location.
     */
    public boolean isBlockedCall(String number) {
        boolean rtn = false;
        
        if (!TextUtils.isEmpty(number)) {
            Cursor cursor = database.query(SecurityDatabase.blackWhiteListTable, null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    String str = cursor.getString(cursor.getColumnIndex("phone_number"));
                    switch (type) {
                    case 0:
                    case 6:
                        if (CommonUtils.isSameNumber(number, str)) {
                            rtn = true;
                        }
                        break;
                    case 2:
                    case 8:
                        if (CommonUtils.startsWithSameNumber(number, str)) {
                            rtn = true;
                        }
                        break;
                    case 3:
                    case 10:
                            String numLoc = PhoneNumberLocDB.queryLocation(context, number);
                            Logger.debug("Alex black db call p area : " + numLoc);
                            if (number.contains(str)|| numLoc.contains(str)) {
                                rtn = true;
                            }
                        break;
                    }
                    if (rtn) {
                        break;
                    }
                }
                cursor.close();
            }
        }
        return rtn;
    }
    
    /**
     * Returns true only when a type-1 row holds the same number; rows of every other type are
     * skipped.
     */
    public boolean isBlockedType1(String number) {
        boolean rtn = false;
        if (!TextUtils.isEmpty(number)) {
            Cursor cursor = database.query(SecurityDatabase.blackWhiteListTable, null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    String str = cursor.getString(cursor.getColumnIndex("phone_number"));
                    switch (type) {
                    case 1:
                        if (CommonUtils.isSameNumber(number, str)) {
                            rtn = true;
                        }
                        break;

                    default:
                        break;
                    }
                    if (rtn) {
                        break;
                    }
                }
                cursor.close();
            }
        }
        return rtn;
    }
    
    /**
     * Returns true when a row of type 0, 6 or 7 holds the same number; prefix rows and location
     * rows are not consulted.
     */
    public boolean isBlockedAny(String number) {
        boolean rtn = false;
        if (!TextUtils.isEmpty(number)) {
            Cursor cursor = database.query(SecurityDatabase.blackWhiteListTable, null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    String str = cursor.getString(cursor.getColumnIndex("phone_number"));
                    switch (type) {
                    case 0:
                    case 6:
                    case 7:
                        if (CommonUtils.isSameNumber(number, str)) {
                            rtn = true;
                        }
                        break;

                    default:
                        break;
                    }
                    if (rtn) {
                        break;
                    }
                }
                cursor.close();
            }
        }
        return rtn;
    }

    /**
     * Checks rows of types 2, 8 and 9 and compares each with isSameNumber, the same test the exact
     * types use elsewhere in this class.
     */
    public boolean isBlockedType2(String number) {
        boolean rtn = false;
        if (!TextUtils.isEmpty(number)) {
            Cursor cursor = database.query(SecurityDatabase.blackWhiteListTable, null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    String str = cursor.getString(cursor.getColumnIndex("phone_number"));
                    switch (type) {
                    case 2:
                    case 8:
                    case 9:
                        if (CommonUtils.isSameNumber(number, str)) {
                            rtn = true;
                        }
                        break;

                    default:
                        break;
                    }
                    if (rtn) {
                        break;
                    }
                }
                cursor.close();
            }
        }
        return rtn;
    }

    /**
     * For types 3, 10 and 11 this tests the stored text for plain string equality with the number.
     * It does not do the location lookup or the substring test that the other methods apply to
     * these types.
     */
    public boolean isExactNumberBlocked(String number) {
        boolean rtn = false;
        
        if (!TextUtils.isEmpty(number)) {
            Cursor cursor = database.query(SecurityDatabase.blackWhiteListTable, null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    String str = cursor.getString(cursor.getColumnIndex("phone_number"));
                    switch (type) {
                    case 3:
                    case 10:
                    case 11:
                            if (number.equals(str)) {
                                rtn = true;
                            }
                        break;
                    }
                    if (rtn) {
                        break;
                    }
                }
                cursor.close();
            }
        }
        return rtn;
    }

}
