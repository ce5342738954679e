/*
 * Runs when the user confirms an entry on the ImportContactByInput screen. It deletes the row
 * whose id is passed as type, and also the row at the activity's contactId when that is not -1. It
 * then inserts the phone and name with list type 0 and closes the screen. Whether a toast or a
 * behaviour record follows depends on refreshTitleViews, which is called once for each check.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.database.BlackWhiteDb;

final class ImportPhoneConfirmListener implements DialogInterface.OnClickListener {
    final BlackWhiteDb manager;
    final int type;
    final String phone;
    final String name;
    final ImportContactByInput activity;
    
    ImportPhoneConfirmListener(final ImportContactByInput activity, 
            final BlackWhiteDb manager, final int type, final String phone, final String name) {
        this.activity = activity;
        this.manager = manager;
        this.type = type;
        this.phone = phone;
        this.name = name;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        manager.deleteById(type);
        // -1 means there is no contactId row to remove.
        if (activity.contactId != -1) {
            manager.deleteById(activity.contactId);
        }
        manager.insertEntry(0, phone, name);
        if(!activity.refreshTitleViews()) {
            CommonUtils.showToastById(activity, R.string.add_suc);
        }
        // The action is recorded in BehaviorDatabase only when refreshTitleViews reports true, the
        // opposite case from the toast above.
        if (activity.refreshTitleViews()) {
            BehaviorDatabase behaviorDatabase = BehaviorDatabase.getInstance(activity.getApplicationContext());
            behaviorDatabase.sendRecordNumber("1001014");
        }
        activity.finish();
    }
}
