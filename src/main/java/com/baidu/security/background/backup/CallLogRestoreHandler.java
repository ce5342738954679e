/*
 * Restores call log entries from a backup XML document parsed with SAX, and skips entries already
 * on the device. startDocument first hashes each existing call log row. startElement then reads
 * the total count from the Data-Backup element. For each calllog element it reports progress and
 * inserts the entry unless its md5 attribute matches a device row or an earlier match. Device
 * hashes are MD5 of number, type and date concatenated without separators, so a backup md5 built
 * any other way never matches.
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

public final class CallLogRestoreHandler extends RestoreXmlHandler
{
    private CallLogProvider callLogProvider;
    private int callLogCount;
    /**
     * Maps each device row's MD5 to its _id. It is filled in startDocument and shrinks as backup
     * entries match.
     */
    private HashMap existingCallLogHashes;
    private int parsedCount;
    /**
     * Gets only the hashes that matched a device row; inserted entries are not added here.
     */
    private Set restoredHashes;
    
    public CallLogRestoreHandler(final Context context, final ContactRangeCallback contactRangeCallback) {
        super(context, contactRangeCallback);
        this.parsedCount = 0;
        this.restoredHashes = new HashSet();
    }
    
    @Override
    public final void startDocument() {
        this.existingCallLogHashes = new HashMap();
        this.callLogProvider = CallLogProvider.getInstance(this.context);
        // The cursor may be null. Null column values become the text "null" in the concatenation.
        // A row with the same hash as an earlier one overwrites that row's _id.
        final Cursor queryCallLogs = this.callLogProvider.queryCallLogs();
        try {
            if (queryCallLogs != null) {
                while (queryCallLogs.moveToNext()) {
                    final int int1 = queryCallLogs.getInt(queryCallLogs.getColumnIndex("_id"));
                    this.existingCallLogHashes.put(Md5Utils.md5OfString(queryCallLogs.getString(queryCallLogs.getColumnIndex("number")) + queryCallLogs.getString(queryCallLogs.getColumnIndex("type")) + queryCallLogs.getString(queryCallLogs.getColumnIndex("date"))), int1);
                }
                queryCallLogs.close();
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
            if (!"Data-Backup".equals(currentElement)) {
                if ("calllog".equals(currentElement)) {
                    // position counts calllog elements seen so far. It is reported against
                    // callLogCount, which stays 0 if Data-Backup is absent or unparseable.
                    ++this.position;
                    if (this.rangeCallback != null) {
                        this.rangeCallback.onRangeChanged(this.position, this.callLogCount);
                    }
                    ++this.parsedCount;
                    final String value = attributes.getValue("md5");
                    final String value2 = attributes.getValue("type");
                    final String value3 = attributes.getValue("number");
                    final String value4 = attributes.getValue("duration");
                    final String value5 = attributes.getValue("date");
                    // A match removes the device hash, so each device row absorbs at least one
                    // backup entry, and it records the md5 so later copies are skipped. Otherwise
                    // the entry is inserted, and a failed insert returning 0 is ignored.
                    if (!this.restoredHashes.contains(value)) {
                        if (this.existingCallLogHashes.keySet().contains(value)) {
                            this.existingCallLogHashes.remove(value);
                            this.restoredHashes.add(value);
                        }
                        else if (this.callLogProvider.insertCallLog(value3, value4, value5, value2) > 0) {
                            Logger.debug("DataRestoreXMLHandler add one Calllog number: " + value3);
                        }
                    }
                }
            }
            else {
                try {
                    // Integer.valueOf throws on a missing or non-numeric attribute. The exception
                    // is swallowed and the count keeps its previous value.
                    this.callLogCount = Integer.valueOf(attributes.getValue("calllognum"));
                }
                catch (Exception ex) {}
            }
        }
    }
}
