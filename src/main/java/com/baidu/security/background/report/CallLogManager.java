/*
 * Reads, writes and deletes rows in the system call log through the ContentResolver.
 * registerCallLogObserver watches for changes and deletes the newest entry when its number matches
 * the one HandleIncomingCall last recorded as intercepted. getGroupedCallLogs joins call rows with
 * contact names and SmsPhoneFilterDb dates into counted ContactRecord groups, while the other
 * methods query, delete or bulk-insert by number or id. Provider exceptions are swallowed
 * everywhere, so failures show up as 0, an empty or partial list, or no effect. The static
 * isPhoneNumber pattern check is also used by SystemSmsManager.
 */
package com.baidu.security.background.report;

import com.baidu.security.background.communication.ContactRecord;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.text.TextUtils;

import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;
import com.baidu.security.database.SmsPhoneFilterDb;
import com.baidu.security.service.HandleIncomingCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class CallLogManager {

    private Context context;
    /**
     * Milliseconds of the last onChange; it is shared by every observer registered from this
     * instance.
     */
    private long lastChangeTime = 0;

    public CallLogManager(Context context) {
        this.context = context;
    }

    /**
     * Each call registers another observer, and descendant URIs also trigger it.
     */
    public void registerCallLogObserver(Handler handler) {
        context.getContentResolver().registerContentObserver(
                CallLog.Calls.CONTENT_URI,
                true,
                new ContentObserver(handler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        long now = System.currentTimeMillis();
                        // Because lastChangeTime is updated even for skipped calls, a burst keeps
                        // being skipped while its gaps stay under 2 s. With changes at 0, 1500 and
                        // 2500 ms, only the first is handled, since 1500 − 0 and 2500 − 1500 are
                        // both no more than 2000.
                        if (now - lastChangeTime > 2000) {
                            // 数据库calllog变化可能不止调用一次，需要判断时间段
                            String interceptedNumber = HandleIncomingCall.sInterceptedNumber;
                            DebugLog.debug("onChange 55 interceptedNumber:" + interceptedNumber);
                            if (!TextUtils.isEmpty(interceptedNumber)) {
                                // The number is cleared before the query so that a later change
                                // cannot handle the same interception again, even if the query
                                // fails.
                                HandleIncomingCall.sInterceptedNumber = null;

                                Cursor cursor = null;
                                try {
                                    cursor = context.getContentResolver().query(
                                            CallLog.Calls.CONTENT_URI,
                                            new String[] {
                                                    Calls._ID,
                                                    Calls.NUMBER
                                            },
                                            null,
                                            null,
                                            "_id desc");
                                    // Sorting by _id descending makes the first row the newest
                                    // entry, which is the only one compared.
                                    if (cursor != null && cursor.moveToFirst()) {
                                        String lastCallLogNumber = cursor.getString(cursor
                                                .getColumnIndex(Calls.NUMBER));
                                        DebugLog.debug("onChange 68 last calllog number:"
                                                + lastCallLogNumber);
                                        int id = cursor.getInt(cursor.getColumnIndex(Calls._ID));

                                        if (CommonMethods.startsWithNumber(interceptedNumber,
                                                lastCallLogNumber)) {
                                            int deleteCallLogResult = deleteCallLog(id);
                                            DebugLog.debug("Calls.CONTENT_URI onChange deleteCalllog:"
                                                    + lastCallLogNumber + ", " + deleteCallLogResult);
                                        }
                                    }
                                } catch (Exception e) {
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }
                            }
                        }
                        // This runs on every callback, including those the time check skipped.
                        lastChangeTime = now;
                    }
                });
    }

    /**
     * Groups call log rows newest first. Type 1 keeps non-outgoing calls from numbers without a
     * contact name, keyed by the raw number. Any other type keeps every call, keyed by the
     * region-code form. A row equal to a kept record under ContactRecord.equals increments that
     * record's count instead of being added.
     */
    public List<ContactRecord> getGroupedCallLogs(int type) {
        // Map from region-code form to a recorded date string; a value that is not a number makes
        // parseLong throw, and the outer catch then returns whatever was grouped so far.
        Map<String, String> numberDates = SmsPhoneFilterDb.getInstance(context)
                .getFilterReasonOneDates();
        List<ContactRecord> callRecords = new ArrayList<ContactRecord>();
        Map<String, ContactRecord> contacters = new ContactsManager(
                context).getContactsMap();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    new String[] {
                            Calls._ID,
                            Calls.NUMBER,
                            Calls.TYPE,
                            Calls.DATE
                    },
                    null,
                    null,
                    "date desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER));
                    int callType = cursor.getInt(cursor.getColumnIndex(Calls.TYPE));
                    long callDate = cursor.getLong(cursor.getColumnIndex(Calls.DATE));
                    String regionCode = CommonMethods.getRegionCode(number);
                    ContactRecord contact = contacters.get(regionCode);
                    String name = contact != null ? contact.name : null;
                    boolean isPeeping = false;
                    if (numberDates.keySet().contains(regionCode)) {
                        // A call within 3 s of the recorded date is flagged; for a recorded
                        // 1000000 and a call at 1002500, the gap of 2500 is below 3000, which
                        // gives true.
                        isPeeping = Math.abs(
                                Long.parseLong(numberDates.get(regionCode)) - callDate) < 3000;
                    }
                    if (type == 1) {
                        if (TextUtils.isEmpty(name) && callType != Calls.OUTGOING_TYPE) {
                            ContactRecord callLogEntry = new ContactRecord(0, 1, name, number,
                                    callType, callDate, isPeeping, 1);
                            // Rows arrive newest first, so each kept record holds the newest date
                            // and type of its group.
                            int index = callRecords.indexOf(callLogEntry);
                            if (index == -1) {
                                callRecords.add(callLogEntry);
                            } else {
                                callRecords.get(index).count++;
                            }
                        }
                    } else {
                        ContactRecord callLogEntry = new ContactRecord(0, 1, name,
                                regionCode, callType, callDate,
                                isPeeping, 1);
                        int index = callRecords.indexOf(callLogEntry);
                        if (index == -1) {
                            callRecords.add(callLogEntry);
                        } else {
                            callRecords.get(index).count++;
                        }
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return callRecords;
    }

    /**
     * Returns the number of rows deleted, or 0 on an exception.
     */
    public int deleteCallLog(int id) {
        int ret = 0;
        try {
            ret = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                    Calls._ID + "=" + id, null);
        } catch (Exception e) {
        }
        return ret;
    }

    public int deleteCallLogsByNumber(String number) {
        int ret = 0;
        try {
            // The number must match exactly and outgoing calls are excluded, the same filter that
            // getCallDatesByNumber uses.
            ret = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                    Calls.NUMBER + "=? and " + Calls.TYPE + "<>?",
                    new String[] {
                            number, String.valueOf(Calls.OUTGOING_TYPE)
                    });
        } catch (Exception e) {
        }
        return ret;
    }

    public ArrayList<String> getCallDatesByNumber(String number) {
        ArrayList<String> dates = new ArrayList<String>();
        Cursor phonesCursor = null;
        try {
            phonesCursor = context.getContentResolver().query(
                    CallLog.Calls.CONTENT_URI,
                    new String[] {
                        Calls.DATE
                    },
                    Calls.NUMBER + "=? and " + Calls.TYPE + "<>?",
                    new String[] {
                            number, String.valueOf(Calls.OUTGOING_TYPE)
                    },
                    "date desc");
            if (phonesCursor != null) {
                while (phonesCursor.moveToNext()) {
                    // Dates are returned as strings, newest first.
                    dates.add(phonesCursor.getString(phonesCursor.getColumnIndex(Calls.DATE)));
                }
            }
        } catch (Exception e) {
        } finally {
            if (phonesCursor != null) {
                phonesCursor.close();
            }
        }
        return dates;
    }

    /**
     * record a list of calls to the system call log
     */
    public void insertCallLogs(List<CallLogEntry> calls) {
        // Null or empty input returns before any provider call.
        if (calls == null || calls.size() == 0) {
            return;
        }
        int size = calls.size();
        ArrayList<ContentValues> contentValueList = new ArrayList<ContentValues>();
        for (int i = 0; i < size; i++) {
            CallLogEntry entry = calls.get(i);
            // Entries whose type is already INCOMING are skipped; every other entry is written as
            // INCOMING with duration 0. If all entries are skipped, bulkInsert still runs with an
            // empty array.
            if (entry.type != CallLog.Calls.INCOMING_TYPE) {
                ContentValues callValues = new ContentValues();
                callValues.put(Calls.NUMBER, entry.number);
                callValues.put(Calls.DATE, entry.date);
                callValues.put(Calls.TYPE, Calls.INCOMING_TYPE);
                callValues.put(Calls.DURATION, 0);
                DebugLog.debug(entry.number + ", " + entry.date);
                contentValueList.add(callValues);
            }
        }
        try {
            int count2 = context.getContentResolver().bulkInsert(
                    Calls.CONTENT_URI,
                    contentValueList.toArray(new ContentValues[contentValueList.size()]));
            DebugLog.debug("SystemCalllogUtil insertCalllogs count:" + count2);
        } catch (Exception e) {
        }
    }

    /**
     * The pattern allows an optional leading '+' and then one or more digits, '#', '*', '+', '.'
     * or '-', and the lookahead forbids a leading '-'. With matches the whole string must fit:
     * "+12345" and "*21#" pass, while "-5" and "abc" fail.
     */
    private static final Pattern numberPattern = Pattern
            .compile("(?!-)[\\+]?[\\#\\*\\+0-9.-]+");

    public static boolean isPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        return numberPattern.matcher(number).matches();
    }
}
