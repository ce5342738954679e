/*
 * Wraps the system SMS provider through the ContentResolver. It checks whether a number appears
 * among sent messages, lists messages as ContactRecord objects with names from ContactsManager,
 * and inserts or deletes single messages by id. Exceptions are printed and turned into false, an
 * empty or partial list, or 0.
 */
package com.baidu.security.background.report;

import com.baidu.security.background.communication.ContactRecord;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SystemSmsManager {
    /**
     * Static and not final, so it is shared by all instances and can be reassigned; the three box
     * URIs below are per instance.
     */
    public static Uri smsUri = Uri.parse("content://sms");// sms view路径 
    public final Uri inboxUri = Uri.parse("content://sms/inbox");// 收件箱路径  
    public final Uri sentUri = Uri.parse("content://sms/sent"); // 已发送 
    public final Uri draftUri = Uri.parse("content://sms/draft");// 草稿  

    private Context context;

    public SystemSmsManager(Context context) {
        this.context = context;
    }
    
    /**
     * Empty or null input returns false without a query; otherwise the sent box is scanned row by
     * row until startsWithNumber accepts an address.
     */
    public boolean isNumberInSentSms(String number) {
        boolean ret = false;
        if (!TextUtils.isEmpty(number)) {
            try {
                Cursor cursor = context.getContentResolver().query(sentUri,
                        new String[] {
                            "address"
                        },
                        null,
                        null,
                        null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String tempNumber = cursor.getString(cursor.getColumnIndex("address"));
                        if (CommonMethods.startsWithNumber(number, tempNumber)) {
                            ret = true;
                            break;
                        }
                    }
                    cursor.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            DebugLog.debug("SystemSMSUtil number:" + number + ", isNumberInSentSMS:" + ret);
        }
        return ret;
    }

    /**
     * type为1时只返回非联系人号码的收件短信
     */
    public List<ContactRecord> getSmsMessages(int type) {
        Map<String, ContactRecord> contacts = new ContactsManager(context)
                .getContactsMap();
        List<ContactRecord> list = new ArrayList<ContactRecord>();
        try {
            // All columns are fetched, rows with type 3 are excluded, and no sort order is
            // requested.
            Cursor cursor = context.getContentResolver().query(smsUri, null, "type <> 3", null,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(cursor.getColumnIndex("address"));
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    long date = cursor.getLong((cursor.getColumnIndex("date")));
                    int msgType = cursor.getInt((cursor.getColumnIndex("type")));
                    int id = cursor.getInt((cursor.getColumnIndex("_id")));
                    // Addresses that fail the phone-number pattern, such as alphanumeric senders,
                    // are dropped in both modes.
                    if (CallLogManager.isPhoneNumber(number)) {
                        ContactRecord contact = contacts.get(CommonMethods
                                .getRegionCode(number));
                        String name = contact != null ? contact.name : null;
                        if (type == 1) {
                            if (TextUtils.isEmpty(name) && msgType == 1) {
                                // Records in mode 1 carry the real row id with a null name; the
                                // other branch stores id 0 and the contact name.
                                ContactRecord smsEntry = new ContactRecord(id, 0,
                                        null, number, msgType, date, body);
                                list.add(smsEntry);
                            }
                        } else {
                            ContactRecord smsEntry = new ContactRecord(0, 0,
                                    name, number, msgType, date, body);
                            list.add(smsEntry);
                        }
                    }
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public int insertSms(String address, String body, long date, int type, int read) {
        int msgid = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("address", address);
            values.put("body", body);
            values.put("date", date);
            values.put("read", read);
            values.put("type", type);
            Uri uri = context.getContentResolver().insert(smsUri, values);
            msgid = Integer.parseInt(uri.getLastPathSegment().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgid;
    }

    public int deleteSms(int id) {
        int ret = 0;
        try {
            // Returns the number of rows deleted, which is 0 when no row has this id or the delete
            // throws.
            ret = context.getContentResolver().delete(smsUri, "_id=?",
                    new String[] {
                            id + ""
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
