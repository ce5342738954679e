/*
 * Writes every record of the selected map into the BlackWhiteDb as type 1 entries once the dialog
 * is confirmed, the counterpart of the blacklist listener that writes type 0. Each key is an id
 * whose row is deleted before its record is inserted, inside one transaction on the activity's
 * database. A success toast follows and the activity closes.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;
import com.baidu.security.background.communication.ContactRecord;
import com.baidu.security.common.CommonUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class WhitelistImportConfirmListener implements DialogInterface.OnClickListener {
    private final ImportSmsAndPhoneActivity activity;
    private final Map selected;

    WhitelistImportConfirmListener(ImportSmsAndPhoneActivity activity, Map selected) {
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Set<Integer> positions = selected.keySet();
        Iterator<Integer> positionsIterator = positions.iterator();
        // Without setTransactionSuccessful, endTransaction rolls back, so a failure anywhere in
        // the loop undoes all earlier rows and the exception skips the toast.
        activity.database.beginTransaction();
        try {
            while (positionsIterator.hasNext()) {
                Integer itemPosition = positionsIterator.next();
                activity.dbManager.deleteById(itemPosition);
                ContactRecord dataItem = (ContactRecord) selected.get(itemPosition);
                activity.dbManager.insertEntry(1,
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
