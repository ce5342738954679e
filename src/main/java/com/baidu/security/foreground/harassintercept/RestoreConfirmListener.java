/*
 * Restores an intercepted SMS after confirmation. It deletes the intercept record by id, inserts
 * the message into the system SMS store with the saved number, content and time, asks for a reload
 * and records a behaviour code.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.background.communication.SystemSmsManager;
import com.baidu.security.database.BehaviorDatabase;

final class RestoreConfirmListener implements DialogInterface.OnClickListener {
    final RestoreClickListener parent;
    
    RestoreConfirmListener(final RestoreClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The record can be deleted first because the insert below reads its fields from the
        // in-memory item, not from the database.
        parent.adapter.interceptRecords.deleteById(parent.info.id);
        
        // puts the intercepted message back into the inbox
        SystemSmsManager manager = new SystemSmsManager(parent.adapter.context);
        manager.insertSms(parent.info.number, parent.info.content, parent.info.time, 1, 1);
        parent.adapter.notifyHandler();
        
        BehaviorDatabase behaviorDatabase = BehaviorDatabase.getInstance(parent.adapter.context);
        behaviorDatabase.sendRecordNumber("1001009");
    }
}
