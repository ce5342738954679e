package com.baidu.security.background.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class SmsProvider
{
    public static boolean enabled;
    public static Uri MMS_URI;
    public static Uri SMS_URI;
    private static SmsProvider instance;
    private Context context;
    
    static {
        SmsProvider.enabled = true;
        SmsProvider.SMS_URI = Uri.parse("content://sms");
        SmsProvider.MMS_URI = Uri.parse("content://mms");
    }
    
    private SmsProvider(final Context context) {
        this.context = context;
    }
    
    /**
     * The first call fixes the context under a class lock; contexts passed in later calls are
     * ignored.
     */
    public static SmsProvider getInstance(final Context context) {
        synchronized (SmsProvider.class) {
            if (SmsProvider.instance == null) {
                SmsProvider.instance = new SmsProvider(context);
            }
            return SmsProvider.instance;
        }
    }
    
    public final int countSms() {
        int count = 0;
        try {
            final Cursor query = this.context.getContentResolver().query(SmsProvider.SMS_URI, (String[])null, "address is not null", (String[])null, "date DESC");
            if (query != null) {
                count = query.getCount();
                query.close();
            }
            else {
                count = 0;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return count;
    }
    
    /**
     * Arguments are address, body, date and type, with n as the read value. The row id comes from
     * the trimmed last segment of the returned URI; a null URI or any other failure gives 0.
     */
    public final int insertSms(final String s, final String s2, final String s3, final String s4, final int n) {
        try {
            final ContentValues values = new ContentValues();
            values.put("address", s);
            values.put("body", s2);
            values.put("date", s3);
            values.put("read", n);
            values.put("type", s4);
            return Integer.parseInt(this.context.getContentResolver().insert(SmsProvider.SMS_URI, values).getLastPathSegment().trim());
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }
    
    /**
     * The caller owns the returned cursor and must close it; it returns null on any exception.
     */
    public final Cursor querySms() {
        try {
            return this.context.getContentResolver().query(SmsProvider.SMS_URI, (String[])null, "address is not null", (String[])null, "date DESC");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
