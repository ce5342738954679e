/*
 * Reports the numbers a user checked as harassing. onPreExecute shows a loading dialog. The
 * background step maps the chosen reason to a rank, tags each checked ContactRecord with rank,
 * memo and location, moves each number into the black list, saves its call dates and sends the
 * records through SmsFilterEngine. If sending fails, the numbers and reason are stored in
 * AppPrefs. The selection is read from the static ImportSmsAndPhoneActivity.items and
 * checkedReportPositions, which must be filled before execute. onPostExecute toasts success and
 * returns to HarassInterceptActivity for any result.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.security.R;
import com.baidu.security.background.communication.CallLogManager;
import com.baidu.security.background.communication.ContactRecord;
import com.baidu.security.cloud.filter.SmsFilterEngine;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.LoadingDialog;
import com.baidu.security.common.Logger;
import com.baidu.security.database.BlackWhiteDb;
import com.baidu.security.database.PhoneNumberLocDB;
import com.baidu.security.database.SmsPhoneFilterDb;
import com.baidu.security.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public final class ReportNumbersTask extends AsyncTask<Object, Integer, Boolean> {
    final ReportHarassSMSPhoneActivity activity;
    private LoadingDialog progressDialog;

    public ReportNumbersTask(ReportHarassSMSPhoneActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Boolean doInBackground(Object... params) {
        return reportInBackground();
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        // The dialog is created in onPreExecute, hence the null check before dismissing.
        if (null != this.progressDialog) {
            this.progressDialog.dismiss();
        }
        Logger.debug("result:" + result);
        CommonUtils.showToastById(this.activity, R.string.report_suc);
        // 回主页面
        Intent intent = new Intent(this.activity, HarassInterceptActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing HarassInterceptActivity
        // in the task instead of stacking another one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        this.activity.finish();
        this.activity.overridePendingTransition(R.anim.enter_left_anim,
                R.anim.exit_left_anim);
    }

    @Override
    protected final void onPreExecute() {
        this.progressDialog = DialogUtils.createLoadingDialog(this.activity, null,
                this.activity.getString(R.string.loading));
        progressDialog.show();
    }

    /**
     * Returns false early, before touching any database, when either static list is null.
     * Otherwise it returns the report call's result, and the local black-list changes stay even
     * when that result is false.
     */
    private Boolean reportInBackground() {
        int mRank;
        String reportMsg = "";
        Logger.debug("ReportTask mCheckedId:" + this.activity.checkedReasonId);
        // map the checked reason to its report rank
        switch(this.activity.checkedReasonId) {
            case R.id.reason_ads:
                mRank = 2;
                break;
            case R.id.reason_fangchan:
                mRank = 3;
                break;
            case R.id.reason_kuaidi:
                mRank = 4;
                break;
            case R.id.reason_saorao:
                mRank = 5;
                break;
            // An "other" reason with text gives rank 1 with the text as memo. Empty text falls
            // through to default, which gives rank 1 with an empty memo.
            case R.id.reason_other:
                CharSequence temp = this.activity.otherReasonInput.getText().toString();
                if (!TextUtils.isEmpty(temp)) {
                    mRank = 1;
                    reportMsg = temp.toString();
                    break;
                }
            default:
                mRank = 1;
                break;
        }

        // The positions are strings holding indexes into items. A non-numeric or out-of-range
        // entry throws and ends the task.
        final List<ContactRecord> items = ImportSmsAndPhoneActivity.items;
        if (items == null) {
            return false;
        }

        final List<String> reportPositions = ImportSmsAndPhoneActivity.checkedReportPositions;
        if (reportPositions == null) {
            return false;
        }

        List<ContactRecord> records = new ArrayList<ContactRecord>();
        for (String index : reportPositions) {
            ContactRecord item = items.get(Integer.parseInt(index));
            item.rank = mRank;
            item.memo = reportMsg;
            long current = System.currentTimeMillis();
            // normalizedNumber is overwritten with the current time in milliseconds, as a string.
            item.normalizedNumber = current + "";
            String location = null;
            //set location
            location = PhoneNumberLocDB.queryLocationInfo(activity, item.number);
            if (!TextUtils.isEmpty(location)) {
                // A location "A_B" splits into sortKey A and label B. Any other shape, such as no
                // underscore or two underscores, goes whole into sortKey and leaves label
                // unchanged.
                String[] temp = location.split("_");
                if (temp.length == 2) {
                    item.sortKey = temp[0];
                    item.label = temp[1];
                } else {
                    item.sortKey = location;
                }
            }

            records.add(item);
        }

        BlackWhiteDb db = BlackWhiteDb.getInstance(this.activity);
        SQLiteDatabase database = db.getDatabase();
        // One transaction covers every write made through this database for the batch. An
        // exception skips setTransactionSuccessful, so endTransaction rolls those writes back.
        database.beginTransaction(); // BEGIN TRANSACTION
        try {
            CallLogManager callLogManager = new CallLogManager(activity);
            SmsPhoneFilterDb filterDb = SmsPhoneFilterDb.getInstance(activity);
            //插入黑名单
            for (String check : ImportSmsAndPhoneActivity.checkedReportPositions) {
                int position = Integer.parseInt(check);
                ContactRecord ho = (ContactRecord) ImportSmsAndPhoneActivity.items.get(position);
                String mPhone = ho.number;

                //filter against black/white list
                boolean isWhiteList = db.isBlockedType1(mPhone);
                boolean isBlackList = db.isBlockedAny(mPhone);

                // Each branch leaves one type-0 entry for the number. A match from isBlockedType1
                // is deleted through findMatchId(1, ...); otherwise a match from isBlockedAny is
                // deleted through findMatchIdForNumber. In both cases the number is then
                // re-inserted; with no match it is simply inserted. The first check wins when both
                // are true.
                if (isWhiteList) {
                    //white -> black
                    int emptyId = db.findMatchId(1, mPhone);
                    db.deleteById(emptyId);
                    db.insertEntry(0, ho.name, ho.number);
                } else if (isBlackList) {
                    int blackId = db.findMatchIdForNumber(mPhone);
                    db.deleteById(blackId);
                    db.insertEntry(0, ho.name, ho.number);
                } else if (!isBlackList) {
                    //! -> black
                    db.insertEntry(0, ho.name, mPhone);
                }

                // save to harass list
                ArrayList dates = callLogManager.getCallDates(mPhone);
                String location = PhoneNumberLocDB.queryLocation(this.activity, mPhone);

                if (filterDb.insertPhoneDates(mPhone, dates, location)) {
                    // remove the number's call log entries once saved
                    callLogManager.deleteCallLogsByNumber(mPhone);
                }
            }
            database.setTransactionSuccessful(); // SET TRANSACTION SUCCESSFUL
        } finally {
            database.endTransaction(); // END TRANSACTION
        }

        // Runs after the transaction has ended, so a failed report does not undo the local
        // changes.
        boolean result = new SmsFilterEngine(this.activity, null).reportPhoneNumbers(records);
        if (!result) {
            AppPrefs mAppPrefs = new AppPrefs(this.activity);

            String phoneList = "";
            // Joins the numbers with "_" and strips the trailing one, so 111 and 222 give
            // "111_222".
            for (ContactRecord ho : records) {
                phoneList += ho.number + "_";
            }
            if (phoneList.length() > 0 && phoneList.lastIndexOf('_') == (phoneList.length() - 1)) {
                phoneList = phoneList.substring(0, phoneList.length() - 1);
            }
            // Rank and memo are joined by "_", so rank 3 with no memo is stored as "3_".
            String judgeInfo = mRank + "_" + reportMsg;

            mAppPrefs.setReportPhoneNumberList(phoneList);
            mAppPrefs.setReportPhoneNumberReason(judgeInfo);
        }

        return result;
    }

}
