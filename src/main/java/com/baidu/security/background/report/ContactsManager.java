/*
 * Reads phone rows from the contacts provider's Phone table. getContactsMap builds a
 * region-code-keyed lookup that CallLogManager and SystemSmsManager use to attach names.
 * isNumberInContacts scans every phone row for a match, and loadAllContacts returns rows in
 * sort-key order while also filling two collections the caller supplies. Provider exceptions are
 * swallowed, leaving an empty or partial result or false.
 */
package com.baidu.security.background.report;

import com.baidu.security.background.communication.ContactRecord;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsManager {

    private Context context;

    public ContactsManager(Context context) {
        this.context = context;
    }

    /**
     * No sort order is requested, so when two rows share a region-code key, whichever comes later
     * in provider order overwrites the other.
     */
    public Map<String, ContactRecord> getContactsMap() {
        Map<String, ContactRecord> contacts = new HashMap<String, ContactRecord>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                    },
                    null,
                    null,
                    null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String name = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    // The key is the region-code form, but the stored record keeps the raw number.
                    contacts.put(CommonMethods.getRegionCode(number), new ContactRecord(
                            name, number));
                }
                cursor.close();
            }

        } catch (Exception e) {
        }
        return contacts;
    }

    /**
     * Empty or null input returns false without a query; otherwise the scan stops at the first row
     * that startsWithNumber accepts.
     */
    public boolean isNumberInContacts(String number) {
        boolean ret = false;
        if (!TextUtils.isEmpty(number)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[] {
                                ContactsContract.CommonDataKinds.Phone.NUMBER
                        },
                        null,
                        null,
                        null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String mobile = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (CommonMethods.startsWithNumber(number, mobile)) {
                            ret = true;
                            break;
                        }
                    }
                    cursor.close();
                }
            } catch (Exception e) {
            }
            DebugLog.debug("SystemContactUtil number:" + number + ", isNumberInContacts:" + ret);
        }
        return ret;
    }

    /**
     * One pass fills all three outputs in sort-key order. phoneNumbers is keyed by display name,
     * so a contact with several numbers keeps only its last one, while sortkeyList gets the name
     * once per phone row. Both collections must be non-null, otherwise the exception is swallowed
     * and a partial list is returned.
     */
    public List<ContactRecord> loadAllContacts(HashMap<String, ContactRecord> phoneNumbers,
            List<String> sortkeyList) {
        List<ContactRecord> contactlist = new ArrayList<ContactRecord>();
        Cursor cursor = null;
        try {

            // buildUpon().build() gives a URI equal to the Phone content URI.
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI.buildUpon().build();

            cursor = context.getContentResolver()
                    .query(
                            uri,
                            new String[] {
                                    Phone.NUMBER, Phone.DISPLAY_NAME
                            },
                            null,
                            null,
                            Phone.SORT_KEY_PRIMARY);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                    String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                    contactlist.add(new ContactRecord(name, number));
                    sortkeyList.add(name);
                    phoneNumbers
                            .put(name, new ContactRecord(name, number));
                }
                cursor.close();
            }

        } catch (Exception e) {
        }
        return contactlist;
    }

}
