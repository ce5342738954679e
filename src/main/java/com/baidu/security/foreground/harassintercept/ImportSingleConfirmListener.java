/*
 * Handles confirmation on the ImportContactByInput screen. It deletes the row whose id is passed
 * as type and inserts the phone and name with list type 1, the type the white-list paths use
 * elsewhere. A toast appears only when refreshTitleViews returns false, and the screen closes in
 * every case.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.database.BlackWhiteDb;

final class ImportSingleConfirmListener implements DialogInterface.OnClickListener {
    final BlackWhiteDb manager;
    final int type;
    final String phone;
    final String name;
    final ImportContactByInput activity;
    
    ImportSingleConfirmListener(final ImportContactByInput activity, 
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
        manager.insertEntry(1, phone, name);
        if(!activity.refreshTitleViews()) {
            CommonUtils.showToastById(activity, R.string.add_suc);
        }
        activity.finish();
    }
}
