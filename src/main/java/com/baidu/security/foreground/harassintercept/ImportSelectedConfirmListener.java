/*
 * Imports every pending conflict from the activity's static conflictNumbers map as type 0 entries
 * once the dialog is confirmed. Each key is an id whose row is deleted before the mapped record is
 * inserted, all in one transaction on the activity's database. Unlike the blacklist and whitelist
 * listeners, it leaves the activity open and clears the map so the next selection starts empty.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;
import com.baidu.security.background.communication.ContactRecord;
import com.baidu.security.common.CommonUtils;

import java.util.Iterator;
import java.util.Set;

final class ImportSelectedConfirmListener implements DialogInterface.OnClickListener {
    final ImportSmsAndPhoneActivity activity;

    ImportSelectedConfirmListener(ImportSmsAndPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Set<Integer> positions = ImportSmsAndPhoneActivity.conflictNumbers.keySet();
        Iterator<Integer> positionsIterator = positions.iterator();
        activity.database.beginTransaction();
        try {
            while (positionsIterator.hasNext()) {
                Integer itemPosition = positionsIterator.next();
                activity.dbManager.deleteById(itemPosition);
                ContactRecord dataItem = (ContactRecord) ImportSmsAndPhoneActivity.conflictNumbers
                        .get(itemPosition);
                activity.dbManager.insertEntry(0, dataItem.name,
                        dataItem.number);
            }
            activity.database.setTransactionSuccessful();
        } finally {
            activity.database.endTransaction();
        }
        CommonUtils.showToastById(activity, R.string.add_suc);
        // Reached only after a committed transaction; if the loop throws, the exception propagates
        // and the map keeps its entries.
        ImportSmsAndPhoneActivity.conflictNumbers.clear();
    }
}
