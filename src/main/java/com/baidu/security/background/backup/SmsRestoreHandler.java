/*
 * Restores SMS messages from a SAX-parsed backup document without duplicating messages already on
 * the device. startDocument hashes every existing message from its address, type, date and body.
 * startElement then reads the total from the Data-Backup element. For each sms element it reports
 * progress and inserts the message unless its md5 attribute matches a device hash or an earlier
 * match. A match requires the backup md5 to come from the same four fields, passed through the
 * inherited normalize and joined in that order.
 */
package com.baidu.security.background.backup;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Attributes;

import com.baidu.security.common.Logger;
import com.baidu.security.common.Md5Utils;

public final class SmsRestoreHandler extends RestoreXmlHandler
{
    /**
     * Maps each device message's MD5 to its _id. Entries are removed as backup messages match
     * them.
     */
    private HashMap existingSmsHashes;
    private int parsedCount;
    /**
     * Holds only the backup hashes that matched a device message; inserted messages are not
     * recorded here.
     */
    private Set restoredHashes;
    private int smsCount;
    private SmsProvider smsProvider;
    
    public SmsRestoreHandler(final Context context, final ContactRangeCallback contactRangeCallback) {
        super(context, contactRangeCallback);
        this.parsedCount = 0;
        this.restoredHashes = new HashSet();
    }
    
    @Override
    public final void startDocument() {
        this.existingSmsHashes = new HashMap();
        this.smsProvider = SmsProvider.getInstance(this.context);
        final Cursor querySms = this.smsProvider.querySms();
        try {
            if (querySms != null) {
                while (querySms.moveToNext()) {
                    final int int1 = querySms.getInt(querySms.getColumnIndex("_id"));
                    // Each column is normalized before hashing. The plus-separated log line is for
                    // inspection only. The hash itself has no separators, so address "10" with
                    // type "01" hashes like address "100" with type "1".
                    final String normalize = this.normalize(querySms.getString(querySms.getColumnIndex("address")));
                    final String normalize2 = this.normalize(querySms.getString(querySms.getColumnIndex("type")));
                    final String normalize3 = this.normalize(querySms.getString(querySms.getColumnIndex("date")));
                    final String normalize4 = this.normalize(querySms.getString(querySms.getColumnIndex("body")));
                    final String md5OfString = Md5Utils.md5OfString(normalize + normalize2 + normalize3 + normalize4);
                    final StringBuilder append = new StringBuilder().append(normalize).append("+").append(normalize2).append("+").append(normalize3).append("+").append(normalize4).append("+");
                    Logger.debugWithTag("SMSRESTORE", append.append(md5OfString).toString());
                    this.existingSmsHashes.put(md5OfString, int1);
                }
                querySms.close();
            }
        }
        catch (NullPointerException ex) {}
    }
    
    @Override
    public final void startElement(final String s, final String s2, final String currentElement, final Attributes attributes) {
        if (this.isCanceled) {
            Logger.debug("DataRestoreXMLHandler startElement isCanceled");
        }
        else {
            this.currentElement = currentElement;
            if ("Data-Backup".equals(currentElement)) {
                Logger.debug("data backup label");
                try {
                    // A missing or non-numeric smsnum throws. The trace is printed and smsCount
                    // keeps its earlier value, which is 0 by default.
                    this.smsCount = Integer.valueOf(attributes.getValue("smsnum"));
                    Logger.debug("sms num is ".concat(String.valueOf(this.smsCount)));
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else if ("sms".equals(currentElement)) {
                // position counts sms elements seen so far and is reported against smsCount, the
                // total read from Data-Backup.
                ++this.position;
                if (this.rangeCallback != null) {
                    this.rangeCallback.onRangeChanged(this.position, this.smsCount);
                }
                ++this.parsedCount;
                final String value = attributes.getValue("md5");
                final String value2 = attributes.getValue("type");
                final String value3 = attributes.getValue("number");
                final String value4 = attributes.getValue("date");
                final String value5 = attributes.getValue("body");
                // A match removes the device hash, so that message absorbs at least one backup
                // entry, and records the md5 so later copies are skipped. Otherwise the message is
                // inserted, and a 0 result is ignored.
                if (!this.restoredHashes.contains(value)) {
                    if (this.existingSmsHashes.keySet().contains(value)) {
                        this.existingSmsHashes.remove(value);
                        this.restoredHashes.add(value);
                    }
                    else if (this.smsProvider.insertSms(value3, value5, value4, value2, 1) > 0) {
                        Logger.debug("DataRestoreXMLHandler add sms number: " + value3 + ", body: " + value5);
                    }
                }
            }
        }
    }
}
