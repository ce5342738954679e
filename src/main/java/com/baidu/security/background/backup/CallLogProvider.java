/*
 * Wraps the device call log content provider in a singleton that is created on first use. It
 * offers a row count, a full query sorted newest first, and an insert of one record. Each method
 * catches any exception and returns 0 or null, so callers see a failure the same way as an empty
 * log or a rejected insert.
 */
package com.baidu.security.background.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

public final class CallLogProvider
{
    private static Uri CALL_LOG_URI;
    private static CallLogProvider instance;
    private Context context;
    
    static {
        CallLogProvider.CALL_LOG_URI = CallLog.Calls.CONTENT_URI;
    }
    
    private CallLogProvider(final Context context) {
        this.context = context;
    }
    
    /**
     * The first call creates the instance under a class lock; later calls ignore their context and
     * return that first instance.
     */
    public static CallLogProvider getInstance(final Context context) {
        synchronized (CallLogProvider.class) {
            if (CallLogProvider.instance == null) {
                CallLogProvider.instance = new CallLogProvider(context);
            }
            return CallLogProvider.instance;
        }
    }
    
    /**
     * Runs the same query as queryCallLogs, closes the cursor and returns its row count. A null
     * cursor gives 0.
     */
    public final int countCallLogs() {
        try {
            final Cursor query = this.context.getContentResolver().query(CallLogProvider.CALL_LOG_URI, (String[])null, (String)null, (String[])null, "date DESC");
            if (query != null) {
                final int count = query.getCount();
                query.close();
                return count;
            }
            return 0;
        }
        catch (Exception ex) {
            return 0;
        }
    }
    
    /**
     * Arguments are number, duration, date and type, in that order. The row id is parsed from the
     * returned URI's last segment, so ".../calls/57" gives 57. A null URI or any other failure
     * gives 0.
     */
    public final int insertCallLog(final String s, final String s2, final String s3, final String s4) {
        try {
            final ContentValues values = new ContentValues();
            values.put("number", s);
            values.put("date", s3);
            values.put("type", s4);
            values.put("duration", s2);
            return Integer.parseInt(this.context.getContentResolver().insert(CallLogProvider.CALL_LOG_URI, values).getLastPathSegment());
        }
        catch (Exception ex) {
            return 0;
        }
    }
    
    /**
     * The caller owns the returned cursor and must close it.
     */
    public final Cursor queryCallLogs() {
        try {
            return this.context.getContentResolver().query(CallLogProvider.CALL_LOG_URI, (String[])null, (String)null, (String[])null, "date DESC");
        }
        catch (Exception ex) {
            return null;
        }
    }
}
