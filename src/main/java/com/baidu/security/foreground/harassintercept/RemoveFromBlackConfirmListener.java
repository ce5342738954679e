/*
 * Takes a call row's number off the lists after confirmation. It deletes the entry found by
 * findMatchIdForNumber, writes the stored intercept records for the number back through
 * CallLogManager, then deletes those records and asks for a reload. The time each stage takes is
 * logged.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;

import com.baidu.security.background.communication.CallLogManager;
import com.baidu.security.common.Logger;

final class RemoveFromBlackConfirmListener implements DialogInterface.OnClickListener {
    final PhoneBlackToggleListener parent;
    
    RemoveFromBlackConfirmListener(final PhoneBlackToggleListener parent) {
        this.parent = parent;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        long time = System.currentTimeMillis();
        int id = parent.adapter.listManager.findMatchIdForNumber(parent.info.number);
        parent.adapter.listManager.deleteById(id);
        long timecost = System.currentTimeMillis();
        Logger.debug("221 cost time:"+(timecost-time));
        
        // moves the intercepted calls back into the call log
        CallLogManager callLogManager = new CallLogManager(parent.adapter.context);
        // Records are read here, before deleteByPhone below; reversing the order would leave
        // nothing to restore.
        callLogManager.insertCallLogs(parent.adapter.interceptRecords.getRecordsByPhone(parent.info.number));
        long restoreTime = System.currentTimeMillis();
        Logger.debug("228 cost time:"+(restoreTime-timecost));
        
        parent.adapter.interceptRecords.deleteByPhone(parent.info.number);
        Logger.debug("234 cost time:"+(System.currentTimeMillis()-restoreTime));
        parent.adapter.notifyHandler(); 
    }
}
