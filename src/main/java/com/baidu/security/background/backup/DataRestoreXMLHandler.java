/*
 * Restores SMS messages from a backup XML parsed with SAX, skipping entries that already exist on
 * the device. startDocument hashes every message the SmsProvider returns into a hash-to-id map;
 * startElement then reads the expected total from the Data-Backup element and, for each sms
 * element, reports progress and checks the entry's md5 attribute against that map, inserting
 * through the SmsProvider only when no device message matched. startDocument must run first, since
 * it creates both the map and the provider.
 */
package com.baidu.security.background.backup;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import com.baidu.security.common.DebugLog;
import com.baidu.security.common.Md5Utils;

public class DataRestoreXMLHandler extends RestoreXmlHandler {

    /**
     * Stays 0 when smsnum is missing or not a number, since the parse error is only printed.
     */
    private int expectedCount;// the total SMS count
    private int processedCount = 0;
    /**
     * Maps the hash of each device message to its _id; a matched entry is removed, so each device
     * message absorbs at most one backup entry.
     */
    private HashMap<String, Integer> idByHash;
    /**
     * Hashes already matched against the device; later backup entries carrying the same hash are
     * skipped.
     */
    private Set<String> seenHashes = new HashSet<String>();

    private SmsProvider smsProvider;


    public DataRestoreXMLHandler(Context ctx, ContactRangeCallback listener) {
        super(ctx, listener);
    }

    /**
     * <p>
     * Walks over each element in the content until reaching the sms element,
     * checks if it exists in the device's SMS cache and if not, inserts the
     * sms into the SMS provider.
     * </p>
     */
    @Override
    public void startElement(String uri, String local, String name, Attributes attributes)
            throws SAXException {
        if(isCanceled) {
            DebugLog.debug("DataRestoreXMLHandler startElement isCanceled");
            return;
        }
        this.currentElement = name;

        // start read from xml file
        if ("Data-Backup".equals(name)) {
            DebugLog.debug("data backup label");

            try {
                expectedCount = Integer.valueOf(attributes.getValue("smsnum"));
                DebugLog.debug("sms num is " + expectedCount);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if ("sms".equals(name)) {
            position++;
            if (rangeCallback != null) {
                rangeCallback.onRangeChanged(position, expectedCount);
            }

            processedCount++;

            // read a sms entry
            String readMd5 = attributes.getValue("md5");
            String readSmsType = attributes.getValue("type");
            String readNumber = attributes.getValue("number");
            String readDate = attributes.getValue("date");
            String readBody = attributes.getValue("body");

            // An entry inserted below is not added to seenHashes, so two identical entries with no
            // device match are both inserted.
            if (!seenHashes.contains(readMd5)) {
                if (idByHash.keySet().contains(readMd5)) {
                    idByHash.remove(readMd5);
                    seenHashes.add(readMd5);
                } else {
                    // Insert if it was not in the current cache
                    if (smsProvider.insertSms(readNumber, readBody, readDate, readSmsType,
                            1) > 0) {
                        DebugLog.debug("DataRestoreXMLHandler add sms number: " + readNumber
                                + ", body: " + readBody);
                    }
                }
            }
        }
    }

    @Override
    public void startDocument() {
        idByHash = new HashMap<String, Integer>();
        smsProvider = SmsProvider.getInstance(context);
        Cursor cursor = smsProvider.querySms();

        if (cursor != null) {

            try {
                while (null != cursor && cursor.moveToNext()) {
                    int smsId = cursor.getInt(cursor.getColumnIndex("_id"));
                    String number = normalize(cursor.getString(cursor.getColumnIndex("address")));
                    String type = normalize(cursor.getString(cursor.getColumnIndex("type")));
                    String date = normalize(cursor.getString(cursor.getColumnIndex("date")));
                    String body = normalize(cursor.getString(cursor.getColumnIndex("body")));
                    // Fields are concatenated without separators after normalize, so rows that
                    // differ only in where one field ends and the next begins produce the same
                    // hash.
                    String text = number + type + date + body;
                    String foundMd5 = Md5Utils.md5OfString(text);
                    DebugLog.debug("SMSRESTORE", number + "+" + type + "+" + date + "+" + body + "+" + foundMd5);
                    idByHash.put(foundMd5, smsId);

                }
                // A NullPointerException while reading rows ends the scan, and the map keeps only
                // the rows read before it.
                cursor.close();
            } catch (NullPointerException ex) {
                // NullPointerException is ignored here.
            }

        }

    }
}
