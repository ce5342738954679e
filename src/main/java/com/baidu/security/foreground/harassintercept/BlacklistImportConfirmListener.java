/*
 * Writes every record of the selected map into the BlackWhiteDb as type 0 entries once the dialog
 * is confirmed. Each map key is an id whose row is deleted before the record stored under that key
 * is inserted, all inside one transaction on the activity's database. Afterwards a success toast
 * shows and the activity finishes.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;
import com.baidu.security.background.communication.ContactRecord;
import com.baidu.security.common.CommonUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class BlacklistImportConfirmListener implements DialogInterface.OnClickListener {
    private final ImportSmsAndPhoneActivity activity;
    private final Map selected;

    BlacklistImportConfirmListener(ImportSmsAndPhoneActivity activity, Map selected) {
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Set<Integer> positions = selected.keySet();
        Iterator<Integer> positionsIterator = positions.iterator();
        // If any delete or insert throws, endTransaction runs without setTransactionSuccessful, so
        // every change made in the loop is rolled back and the exception skips the toast and
        // finish.
        activity.database.beginTransaction();
        try {
            while (positionsIterator.hasNext()) {
                Integer itemPosition = positionsIterator.next();
                activity.dbManager.deleteById(itemPosition);
                ContactRecord dataItem = (ContactRecord) selected.get(itemPosition);
                activity.dbManager.insertEntry(0,
                        dataItem.name, dataItem.number);
            }
            activity.database.setTransactionSuccessful();
        } finally {
            activity.database.endTransaction();
        }
        CommonUtils.showToastById(this.activity, R.string.add_suc);
        // 完成关闭
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
    }

}
