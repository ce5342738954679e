/*
 * Singleton over smsphonefilter.db. It stores intercepted calls (type 1) and SMS (type 0) in one
 * table and phone tags in a second table. Filter inserts send what=1 with arg1 set to the record
 * type to the static handler, and insertFilterRecord also raises the unread counters in AppPrefs.
 * The list readers turn rows into BlackWhiteItem objects, adding contact names from
 * ContactsHelper, locations from PhoneNumberLocDB and list status from BlackWhiteDb. Tag rows
 * carry an uploaded flag: getUnuploadedRecords supplies pending rows, and markUploaded sets the
 * flag for the records passed back to it.
 */
package com.baidu.security.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.security.background.communication.BlackWhiteItem;
import com.baidu.security.background.communication.ContactRecord;
import com.baidu.security.background.communication.ContactsHelper;
import com.baidu.security.background.communication.PhoneTagDialog;
import com.baidu.security.background.communication.TagRecord;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SmsPhoneFilterDb {
    /**
     * Read by SmsPhoneFilterOpenHelper in its super call. Raising databaseVersion drives the
     * upgrade branches there, which handle only the current value 3.
     */
    String databaseName = "smsphonefilter.db";

    int databaseVersion = 3;

    private SmsPhoneFilterOpenHelper openHelper;

    /**
     * Set from outside; while it is null, inserts write rows without sending any message.
     */
    public static Handler handler = null; // 拦截记录变化时用来发消息通知

    private SQLiteDatabase database;

    private Context context;

    private AppPrefs preferences;

    private static SmsPhoneFilterDb instance = null;

    private SmsPhoneFilterDb(Context context) {
        // The helper reads databaseName and databaseVersion from this object, which hold their
        // initialized values at this point. getWritableDatabase creates or upgrades the file
        // synchronously before the constructor returns.
        this.openHelper = new SmsPhoneFilterOpenHelper(this, context);
        this.database = openHelper.getWritableDatabase();
        this.context = context;

        // preferences is created only for a non-null context, and both filter-insert methods read
        // it, so they need an instance built with a real context.
        if (this.context != null) {
            this.preferences = new AppPrefs(this.context);
        }
    }

    /**
     * The instance keeps the context from the first call; contexts passed in later calls are
     * ignored.
     */
    public synchronized static SmsPhoneFilterDb getInstance(Context context) {
        if (instance == null) {
            instance = new SmsPhoneFilterDb(context);
        }
        return instance;
    }

    /**
     * Writes the same columns as insertFilterRecord but leaves the unread counters unchanged. The
     * notification is sent before the insert, and the return value is the new row id, or -1 when
     * SQLiteDatabase.insert fails.
     */
    public long insertSmsRecord(BlackWhiteItem info) {
        ContentValues values = new ContentValues();
        values.put("type", info.type); // 1: 电话拦截 0:短信拦截
        values.put("phone_number", info.number);
        values.put("date", info.time);
        values.put("filter_reason", info.interceptReason);
        values.put("sms_content", info.content);
        values.put("location", info.location);

        Logger.debug("Robin smsphone insert record ：" + info.toString()
                + ", info.mType:" + info.type);

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1, info.type, 0));
        }

        Logger.debug("mPreferences.getUnreadPhoneIntecepedCount():"
                    + this.preferences.getUnreadPhoneIntecepedCount()
                    + ", mPreferences.getUnreadSMSInteceptedCount():"
                    + this.preferences.getUnreadSmsIntecepedCount());

        return database.insert(SecurityDatabase.smsFilterTable, null, values);
    }

    public long insertFilterRecord(BlackWhiteItem info) {
        ContentValues values = new ContentValues();
        values.put("type", info.type); // 1: 电话拦截 0:短信拦截
        values.put("phone_number", info.number);
        values.put("date", info.time);
        values.put("filter_reason", info.interceptReason);
        values.put("sms_content", info.content);
        values.put("location", info.location);

        Logger.debug("Robin smsphone insert record ：" + info.toString()
                + ", info.mType:" + info.type);

        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1, info.type, 0));
        }

        Logger.debug("mPreferences.getUnreadPhoneIntecepedCount():"
                + this.preferences.getUnreadPhoneIntecepedCount()
                + ", mPreferences.getUnreadSMSInteceptedCount():"
                + this.preferences.getUnreadSmsIntecepedCount());

        // 累计计数+1
        if (info.type == 1) {
            this.preferences.setUnreadPhoneIntecepedCount(
                    this.preferences.getUnreadPhoneIntecepedCount() + 1);
        } else {
            this.preferences.setUnreadSmsIntecepedCount(
                    this.preferences.getUnreadSmsIntecepedCount() + 1);
        }

        return database.insert(SecurityDatabase.smsFilterTable, null, values);
    }

    /**
     * Returns SMS rows only, ordered by the date column descending. The contact map and the
     * BlackWhiteDb instance are fetched once per call rather than once per row.
     */
    public List getSmsRecords() {
        Logger.debug("SMSPhoneFiltrDB getAllSMSRecords230");
        List results = new ArrayList();

        Cursor cursor = database.query(SecurityDatabase.smsFilterTable, null,
                "type=0", null, null, null, "date desc");
        Logger.debug("SMSPhoneFiltrDB getAllSMSRecords 235");

        BlackWhiteDb blackWhiteDb = BlackWhiteDb.getInstance(context);
        // 准备好电话本数据
        ContactsHelper contactsHelper = new ContactsHelper(context);
        Map contactMap = contactsHelper.getContactMap();

        Logger.debug("SMSPhoneFiltrDB getAllSMSRecords 246");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Logger.debug("SMSPhoneFiltrDB getAllSMSRecords 250");
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String phoneNumber = cursor.getString(cursor
                        .getColumnIndex("phone_number"));
                int filterReason = cursor.getInt(cursor
                        .getColumnIndex("filter_reason"));
                String smsContent = cursor.getString(cursor
                        .getColumnIndex("sms_content"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                String location = cursor.getString(cursor
                        .getColumnIndex("location"));

                String name = null;
                // 根据电话号码，查询电话本
                String number = CommonUtils
                        .getNumberPrefix(phoneNumber);

                ContactRecord contactRecord = null;
                // An empty derived key skips the contact lookup, leaving name null.
                if (!TextUtils.isEmpty(number)) {
                    contactRecord = (ContactRecord) contactMap.get(number);
                }
                if (contactRecord != null) {
                    name = contactRecord.name;
                }
                // A stored location is kept as it is; only a blank location with a non-blank
                // number triggers a lookup, and the looked-up value is not written back to the
                // table.
                if (TextUtils.isEmpty(location)
                        && !TextUtils.isEmpty(phoneNumber)) {
                    location = PhoneNumberLocDB.queryLocation(context,
                            phoneNumber);
                }

                // isBlockedType1 feeds isFilter and isBlockedAny feeds isWhite; the constructor
                // receives them in the order isWhite, isFilter.
                boolean isFilter = blackWhiteDb.isBlockedType1(phoneNumber);
                boolean isWhite = blackWhiteDb.isBlockedAny(phoneNumber);

                // 0:短信拦截
                results.add(new BlackWhiteItem(id, type, name, phoneNumber,
                        Long.parseLong(date), filterReason, smsContent, location,
                        isWhite, isFilter));
            }
            cursor.close();
        }
        return results;
    }

    /**
     * Groups call rows by their stored number, and count(*) becomes numberCount. For example,
     * three intercepted calls from one number give one item with numberCount 3. SQLite takes _id,
     * date and the other plain columns from one row of each group.
     */
    public List getPhoneRecords() {
        String sql = "select *, count(*) as number_count from "
                + SecurityDatabase.smsFilterTable
                + " where type=1 group by phone_number order by date desc";
        Logger.debug("SMSPhoneFilterDB getAllPhoneRecords sql:" + sql);

        BlackWhiteDb blackWhiteDb = BlackWhiteDb.getInstance(context);

        // 准备好电话本数据
        ContactsHelper contactsHelper = new ContactsHelper(context);
        Map contactMap = contactsHelper.getContactMap();

        List results = new ArrayList();
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String phoneNumber = cursor.getString(cursor
                        .getColumnIndex("phone_number"));
                int filterReason = cursor.getInt(cursor
                        .getColumnIndex("filter_reason"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                String location = cursor.getString(cursor
                        .getColumnIndex("location"));
                int numberCount = cursor.getInt(cursor
                        .getColumnIndex("number_count"));

                // 根据电话号码，查询电话本
                String number = CommonUtils
                        .getNumberPrefix(phoneNumber);

                // Unlike getSmsRecords there is no empty-key guard, so a blank derived key is
                // still looked up in the map.
                ContactRecord contactRecord = (ContactRecord) contactMap
                        .get(number);

                String name = null;
                if (contactRecord != null) {
                    name = contactRecord.name;
                }

                if (TextUtils.isEmpty(location)
                        && !TextUtils.isEmpty(phoneNumber)) {
                    location = PhoneNumberLocDB.queryLocation(context,
                            phoneNumber);
                }

                boolean isWhite = blackWhiteDb.isBlockedAny(phoneNumber);

                // 1:电话拦截
                results.add(new BlackWhiteItem(id, type, name, phoneNumber, Long
                        .parseLong(date), filterReason, location, numberCount,
                        isWhite));
            }
            cursor.close();
        }
        return results;
    }

    // 删除某一条拦截记录
    public int deleteById(int id) {
        String where = "_id=" + id;
        // Returns the number of rows deleted, which is 0 when no row has that id.
        return database.delete(SecurityDatabase.smsFilterTable, where, null);
    }

    /**
     * 根据电话号码，删除该电话号码的拦截日志
     */
    public int deleteByPhone(String phone) {
        // Only call rows (type 1) are affected. A blank phone switches to a clause that matches
        // null or empty numbers, because a null number is never equal to a bound argument in
        // phone_number=?.
        String where = "type=1 and phone_number=?";

        String[] whereArgs = null;
        if (TextUtils.isEmpty(phone)) {
            where = "type=1 and (phone_number is null or phone_number =\"\") ";
            return database.delete(SecurityDatabase.smsFilterTable, where, null);
        }

        whereArgs = new String[]{phone};
        return database.delete(SecurityDatabase.smsFilterTable, where,
                whereArgs);
    }

    // 清除某一类的拦截记录
    public int deleteByType(int type) {
        String where = null;
        // -1 leaves the where clause null, which deletes every row of both types; any other value
        // deletes only that type.
        if (type != -1) { // -1表示清空所有记录
            where = "type=" + type;
        }

        return database.delete(SecurityDatabase.smsFilterTable, where, null);
    }

    /**
     * 计数，获取拦截记录条数
     */
    public int countByType(int type) {
        // Counts by materialising a cursor over all matching rows; a null cursor is reported as 0.
        Cursor cursor = database.query(SecurityDatabase.smsFilterTable, null,
                "type=" + type, null, null, null, null);
        if (cursor != null) {
            int count = cursor.getCount();
            cursor.close();
            return count;
        } else {
            return 0;
        }
    }

    public List getRecordsByPhone(String phone) {
        // A blank phone returns null rather than an empty list. Otherwise every call row for that
        // exact number is returned in query order, each with a count of 1.
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        String sql = "select * from " + SecurityDatabase.smsFilterTable
                + " where type=1 and phone_number=?";
        String[] selArgs = new String[]{phone};
        List list = new ArrayList();
        Cursor cursor = database.rawQuery(sql, selArgs);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String phoneNumber = cursor.getString(cursor
                        .getColumnIndex("phone_number"));
                int filterReason = cursor.getInt(cursor
                        .getColumnIndex("filter_reason"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                String location = cursor.getString(cursor
                        .getColumnIndex("location"));
                list.add(new BlackWhiteItem(id, type, phoneNumber, Long
                        .parseLong(date), filterReason, location, 1));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 保存标记的电话号码
     */
    public long insertMarkRecord(TagRecord recordInfo) {
        // Fields map onto differently named columns: reasonCode goes to type, source to uploaded,
        // name to carrier and tag to loc. getUnuploadedRecords relies on this mapping when reading
        // rows back.
        ContentValues values = new ContentValues();
        values.put("phone_number", recordInfo.number);
        values.put("type", recordInfo.reasonCode);
        values.put("date", recordInfo.time);
        values.put("uploaded", recordInfo.source);
        values.put("carrier", recordInfo.name);
        values.put("loc", recordInfo.tag);

        Logger.debug("插入一条标记记录：" + recordInfo.toString());

        return database.insert(SecurityDatabase.phoneTagTable, null, values);
    }

    /**
     * Returns the type of the first matching tag row, or -1 when there is none. The query has no
     * ordering, so with several rows for one number the first row is not fixed.
     */
    public int getTypeByPhone(String phone) {
        String[] cols = new String[]{"type"};
        String where = "phone_number=?";
        String[] whereArgs = new String[]{phone};
        Cursor cursor = database.query(SecurityDatabase.phoneTagTable, cols,
                where, whereArgs, null, null, null);
        if (cursor == null) {
            return -1;
        }
        int type = -1;
        if (cursor.moveToNext()) {
            type = cursor.getInt(cursor.getColumnIndex("type"));
        }
        cursor.close();
        return type;
    }

    /**
     * Packs each pending tag row into a ContactRecord. carrier goes to label, loc to sortKey, date
     * to normalizedNumber, and the type converted by PhoneTagDialog.toPhoneTypeCode goes to rank.
     * The row _id is kept so markUploaded can update that row later.
     */
    public List getUnuploadedRecords() {
        List result = new ArrayList();
        Cursor cursor = database.query(SecurityDatabase.phoneTagTable, null,
                "uploaded=0", null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                Logger.debug("SMSPhoneFiltrDB getTagedUnuploaded 250");
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String phoneNumber = cursor.getString(cursor
                        .getColumnIndex("phone_number"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String carrier = cursor.getString(cursor
                        .getColumnIndex("carrier"));
                String loc = cursor.getString(cursor.getColumnIndex("loc"));

                type = PhoneTagDialog.toPhoneTypeCode(type);
                ContactRecord contactRecord = new ContactRecord();
                contactRecord.id = id;
                contactRecord.label = carrier;
                contactRecord.sortKey = loc;
                contactRecord.normalizedNumber = date;
                contactRecord.number = phoneNumber;
                contactRecord.rank = type;
                result.add(contactRecord);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Expects ContactRecord objects whose id is a tag-table _id, as produced by
     * getUnuploadedRecords. All updates run in one transaction.
     */
    public void markUploaded(List recordIds) {
        String where = "_id=";
        ContentValues values = new ContentValues();
        values.put("uploaded", 1);

        try {
            database.beginTransaction();
            Iterator iterator = recordIds.iterator();
            while (iterator.hasNext()) {
                ContactRecord contactRecord = (ContactRecord) iterator.next();
                database.update(SecurityDatabase.phoneTagTable, values, where
                                + contactRecord.id, null);
            }
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
        } finally {
            database.endTransaction();
        }
    }

    // 获取 filter_reason=1 的号码及其最近的拦截时间
    public Map getFilterReasonOneDates() {
        // Collects numbers that have filter_reason 1, with the latest date seen for each. Stored
        // forms that reduce to the same prefix key are merged: if two groups share a key with
        // dates "100" and "250", the map keeps "250". Values stay strings.
        String sql = "select * from "
                + SecurityDatabase.smsFilterTable
                + " where filter_reason=1 group by phone_number order by date desc";
        Logger.debug("SMSPhoneFilterDB getAllYishengNumbers sql:" + sql);

        Map map = new HashMap();
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String phone = cursor.getString(cursor
                        .getColumnIndex("phone_number"));
                String number = CommonUtils
                        .getNumberPrefix(phone);

                String date = cursor.getString(cursor.getColumnIndex("date"));
                if (TextUtils.isEmpty(date)) {
                    // A blank date becomes "0" so the Long.parseLong comparisons below cannot fail
                    // on it.
                    date = "0";
                }
                /************************************
                 * 由于存在前缀，所以需要将号码和前缀匹对过滤
                 ************************************/
                if (map.keySet().contains(number)) {
                    long oldTime = Long.parseLong((String) map.get(number));
                    long currTime = Long.parseLong(date);
                    if (oldTime < currTime) {
                        map.remove(number);
                        map.put(number, date);
                    }
                } else {
                    map.put(number, date);
                }
            }
            cursor.close();
        }
        return map;
    }

    public boolean insertPhoneDates(String phone, ArrayList dates, String location) {
        ContentValues values = new ContentValues();
        // Every inserted row is a call record with filter_reason 3. The same ContentValues is
        // reused for each row, with only the date replaced on each pass.
        values.put("type", 1); // 1: 电话拦截 0:短信拦截
        values.put("phone_number", phone);
        values.put("filter_reason", 3);
        values.put("location", location);

        try {
            // All inserts share one transaction, so they are committed together. An
            // SQLiteException rolls back the batch and returns false.
            database.beginTransaction();
            for (int i = 0; i < dates.size(); i++) {
                String date = (String) dates.get(i);

                values.put("date", date);
                database.insert(SecurityDatabase.smsFilterTable, null, values);
            }

            database.setTransactionSuccessful();
            // One notification covers the whole batch. It is sent even for an empty list, which
            // commits nothing and returns true.
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(1, 1, 0));
            }
        } catch (SQLiteException e) {
            return false;
        } finally {
            database.endTransaction();
        }
        return true;
    }

}
