/*
 * Reports the checked messages in the background while a loading dialog is shown, then returns to
 * HarassInterceptActivity. For each checked position of the activity's static items list, it moves
 * the sender into the BlackWhiteDb as a type 0 entry, deletes the message from the system store
 * and logs it in SmsPhoneFilterDb, all in one transaction. It then sends the whole selection
 * through SmsFilterEngine and, if that fails, saves it to AppPrefs.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.baidu.security.R;
import com.baidu.security.background.communication.BlackWhiteItem;
import com.baidu.security.background.communication.ContactRecord;
import com.baidu.security.background.communication.SystemSmsManager;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.LoadingDialog;
import com.baidu.security.common.Logger;
import com.baidu.security.database.BlackWhiteDb;
import com.baidu.security.database.PhoneNumberLocDB;
import com.baidu.security.database.SmsPhoneFilterDb;
import com.baidu.security.cloud.filter.SmsFilterEngine;
import com.baidu.security.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ReportTask extends AsyncTask {
    private LoadingDialog progressDialog;

    private final ImportSmsAndPhoneActivity activity;

    private ReportTask(ImportSmsAndPhoneActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    ReportTask(ImportSmsAndPhoneActivity activity, byte unused) {
        this(activity);
    }

    /**
     * 举报短信
     */
    private Boolean reportSelection() {
        // Either static list being null ends the report with false before any database work.
        if (ImportSmsAndPhoneActivity.items == null) {
            return false;
        }
        if (ImportSmsAndPhoneActivity.checkedReportPositions == null) {
            return false;
        }
        // reportSmsItems holds every checked record, including ones the update loop below skips,
        // so all of them go to the engine.
        List reportSmsItems = new ArrayList();
        for (String position:ImportSmsAndPhoneActivity.checkedReportPositions) {
            reportSmsItems.add(ImportSmsAndPhoneActivity.items.get(Integer.parseInt(position)));
        }

        BlackWhiteDb blackWhiteManager = BlackWhiteDb.getInstance(activity);
        SQLiteDatabase database = blackWhiteManager.getDatabase();
        database.beginTransaction();
        SystemSmsManager smsManager = new SystemSmsManager(activity);
        SmsPhoneFilterDb smsPhoneFilter = SmsPhoneFilterDb
                .getInstance(activity);
        try {
            for (String position: ImportSmsAndPhoneActivity.checkedReportPositions) {
                int p = Integer.parseInt(position);
                ContactRecord item = (ContactRecord) ImportSmsAndPhoneActivity.items
                        .get(p);
                String number = item.number;
                boolean isNumberInBlacklist = blackWhiteManager
                        .isBlockedType1(number);
                boolean isNumberInSmsFilter = blackWhiteManager
                        .isBlockedAny(number);
                // A number matched by isBlockedType1 has its type 1 row, located by findMatchId,
                // replaced by a type 0 entry.
                if (isNumberInBlacklist) { // 黑名单则改成白名单
                    blackWhiteManager.deleteById(blackWhiteManager
                            .findMatchId(1,
                                    number));
                    blackWhiteManager.insertEntry(
                            0, item.name,
                            item.number);
                } else if (isNumberInSmsFilter) {
                    int longId = blackWhiteManager.findMatchIdForNumber(number);
                    // A negative id means no row matched; continue then also skips this item's
                    // message deletion and filter record, while the transaction carries on.
                    if (longId < 0) {
                        continue;
                    }
                    blackWhiteManager.deleteById(longId); // 改成白名单
                    // white
                    blackWhiteManager.insertEntry(
                            0, item.name,
                            item.number);
                } else {
                    // 加入白名单
                    blackWhiteManager.insertEntry(
                            0, item.name, number);
                }

                // The filter record is written only when deleteSmsById returns a positive value,
                // so a message that was already gone leaves no record.
                int matchId = smsManager.deleteSmsById(item.id);
                if (matchId > 0) {
                    // (无论加入白名单、黑名单还是短信过滤)都将举报短信的记录加入数据库
                    String phoneLocation = PhoneNumberLocDB.queryLocation(activity,
                            number);
                    BlackWhiteItem blackWhiteItem = new BlackWhiteItem(
                            0,
                            0, number,
                            item.date, 1,
                            item.body, phoneLocation);
                    smsPhoneFilter.insertSmsRecord(blackWhiteItem);
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // The engine report runs after the transaction has committed, so the local changes stand
        // even when the report fails.
        SmsFilterEngine engine = new SmsFilterEngine(activity, null);
        boolean reportOk = engine.reportSmsNumbers(reportSmsItems,
                1, "");
        if (!reportOk) {
            // 丢到pref里去
            AppPrefs manager = new AppPrefs(activity);
            // phoneListIndex starts at 0 and gains the running length of msgList after each body,
            // marking where each message ends in the joined text. Bodies "ab" and "cde" with
            // numbers 111 and 222 give msgList "abcde", phoneListIndex "0_2_5" and numberList
            // "111_222" once the trailing separators are cut.
            String phoneListIndex = "0_";
            String numberList = "";
            String msgList = "";
            Iterator<ContactRecord> iterator = reportSmsItems.iterator();
            while (iterator.hasNext()) {
                ContactRecord next = iterator.next();
                numberList = numberList + next.number + "_";
                msgList = msgList + next.body;
                phoneListIndex = phoneListIndex + msgList.length() + "_";
            }
            if (numberList.length() > 0 && (numberList.lastIndexOf('_') == (numberList.length() - 1))) {
                numberList = numberList.substring(0, numberList.length() - 1);
            }
            if (msgList.length() > 0 && (msgList.lastIndexOf('_') == (msgList.length() - 1))) {
                msgList = msgList.substring(0, msgList.length() - 1);
            }
            // With no records, phoneListIndex is "0_" and becomes "0".
            if ((phoneListIndex.lastIndexOf('_') == (phoneListIndex.length() - 1))) {
                phoneListIndex = phoneListIndex.substring(0, phoneListIndex.length() - 1);
            }
            manager.setReportSmsIndexList(phoneListIndex);
            manager.setReportSmsMsgList(msgList);
            manager.setReportSmsNumberList(numberList);
        }
        return reportOk;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return reportSelection();
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Object mTaskResult) {
        // The result is only logged; the success toast and the return to HarassInterceptActivity
        // happen whether or not the report succeeded.
        Boolean result = (Boolean) mTaskResult;
        // 只有在AcitvityResume的时候才让ProgressDialog消失
        if (activity.resumed && progressDialog != null) {
            progressDialog.dismiss();
        }
        Logger.debug("result:" + result);
        CommonUtils.showToastById(activity, R.string.report_suc);
        Intent i = new Intent(activity, HarassInterceptActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing HarassInterceptActivity
        // in the task instead of stacking them further.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i);
        activity.finish();
        activity.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = DialogUtils.createLoadingDialog(activity, null,
                activity.getString(R.string.loading));
        progressDialog.show();
    }

}
