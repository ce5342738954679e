/*
 * Processes the two message kinds that SmsRecordCheckDb posts to its background looper: bumping
 * one of today's counters and deleting rows of earlier days. Both run on that single looper, so
 * increments and cleanups are applied one at a time in the order they were posted, away from the
 * caller's thread.
 */
package com.baidu.security.database;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.security.common.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

final class RecordCheckHandler extends Handler {
    /**
     * arg1 of this message carries the counter type (1 to 6), which is passed unchanged to
     * updateDailyCount.
     */
    public static final int MESSAGE_INCREMENT = 0x001;

    public static final int MESSAGE_CLEANUP = 0x002;

    final SmsRecordCheckDb owner;

    RecordCheckHandler(SmsRecordCheckDb owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        int type;
        switch (message.what) {
            case MESSAGE_INCREMENT:
                type = message.arg1;
                owner.updateDailyCount(type);
                break;
            case MESSAGE_CLEANUP:
                // 删除今天以前的统计记录
                String sql = "";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd");
                // Zero-padded year-month-day text compares character by character in calendar
                // order. So the string test create_day < today removes every earlier day's row and
                // keeps today's row.
                String createDay = simpleDateFormat.format(new Date());
                sql = "DELETE FROM smsRecordCheck where create_day < '"
                        + createDay + "'";
                Logger.error("deleteAllSmsInfos sql === " + sql);
                // Unlike updateDailyCount, this delete does not hold the SmsRecordCheckDb lock; it
                // is serialised with the increments only because both run on this looper.
                owner.database.execSQL(sql);
                break;
        }
    }
}
