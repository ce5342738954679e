/*
 * Runs SMS record database work on the looper it is given, dispatching each message by its what
 * code to the owning store: 1 inserts one record, 2 deletes a list, 3 sets a list's type to arg1,
 * and 4 clears the table.
 */
package com.baidu.security.database;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.security.background.communication.SmsRecord;

import java.util.List;

final class SmsRecordHandler extends Handler {

    final SmsRecordStore manager;

    SmsRecordHandler(SmsRecordStore smsRecordStore, Looper looper) {
        super(looper);
        this.manager = smsRecordStore;

    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                this.manager.insertRecord((SmsRecord) message.obj);
                return;
            case 2:
                this.manager.deleteRecords((List) message.obj);
                return;
            case 3:
                this.manager.updateRecordsType((List) message.obj, message.arg1);
                return;
            case 4:
                this.manager.clearAllRecords();
                return;
            // Unknown codes are dropped without any effect.
            default:
                return;
        }

    }
}
