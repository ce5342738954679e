/*
 * Shows a system-alert dialog for tagging a phone number and stores the user's choice as a mark
 * record. Callers set the number with setPhoneNumber, then call showDialog, which arms a timeout
 * that TagHandler uses to close the dialog. Picking a type goes through PhoneTypeListener, which
 * sets phoneType and posts message 1 so that TagHandler runs saveTag; the two buttons run
 * reportNumber or addToContacts. clearRecords is separate: it uploads records not yet sent.
 */
package com.baidu.security.background.communication;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;

import com.baidu.security.R;
import com.baidu.security.cloud.filter.SmsFilterEngine;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.database.PhoneNumberLocDB;
import com.baidu.security.database.SmsPhoneFilterDb;
import com.baidu.security.foreground.harassintercept.TagPhoneDialog;

import java.util.List;

public final class PhoneTagDialog {
    private TagPhoneDialog dialog;
    private String phoneNumber;
    private static final long TIMEOUT_LONG = 20 * 1000;

    // 类型
    int phoneType;
    /**
     * Built in the constructor, so its messages run on the looper of the thread that created this
     * object.
     */
    Handler handler;
    private Context context;

    public PhoneTagDialog(Context context) {
        this.context = context;
        if (dialog == null) {

            final PhoneTypeListener phoneTypeListener = new PhoneTypeListener(
                    this);

            String[] reportTypes = this.context.getResources()
                    .getStringArray(R.array.tag_phone_type_list);

            dialog = new TagPhoneDialog(this.context.getApplicationContext(),
                    R.string.tag_phone, reportTypes, phoneTypeListener, false,
                    R.string.tag_phone_cancle);
            // A system-alert window can appear over other apps without an activity; Android
            // requires the SYSTEM_ALERT_WINDOW permission for this window type.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            dialog.setDonotTagListener(new ReportClickListener(this));
            dialog.setAddContactListener(new AddContactClickListener(this));
        }

        handler = new TagHandler(this);

    }

    /**
     * Maps a 0-based index to another code scheme, e.g. 0 gives 2, 3 gives 6 and 4 gives 5; any
     * other value, negatives included, gives 1.
     */
    public static int toPhoneTypeCode(int type) {
        int reportPhoneType = 1;
        switch (type) {

        case 0:
            reportPhoneType = 2;
            break;
        case 1:
            reportPhoneType = 3;
            break;

        case 2:
            reportPhoneType = 4;
            break;
        case 3:
            reportPhoneType = 6;
            break;
        case 4:
            reportPhoneType = 5;
            break;
        default:
            reportPhoneType = 1; // 默认：1
            break;
        }
        return reportPhoneType;
    }

    public final void showDialog() {
        if (dialog != null) {
            // A repeat call while the dialog is showing neither re-shows it nor extends the
            // timeout; removing a pending message 0 first keeps an earlier timeout from closing
            // this showing early.
            if (!dialog.isShowing()) {
                // 设置超时，超时后关闭对话框（消息 0）
                handler.removeMessages(0);
                dialog.show();
                handler.sendEmptyMessageDelayed(0,
                        TIMEOUT_LONG);

            }
        }
    }

    /**
     * Must be called before reportNumber, saveTag or addToContacts, which all read this number.
     */
    public final void setPhoneNumber(String number) {
        this.phoneNumber = number;
        if (dialog != null) {
            dialog.setDialogTitle(context.getString(R.string.tag_phone,
                    number));
        }
    }

    public final void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Stores reason code -2 with empty location fields and source 1, where saveTag uses source 0;
     * the time is epoch milliseconds as a decimal string.
     */
    public final void reportNumber() {
        dismissDialog();
        SmsPhoneFilterDb.getInstance(context).insertMarkRecord(
                new TagRecord(0, phoneNumber, "" + System.currentTimeMillis(),
                        -2, "", "", 1));

    }

    public final void addToContacts() {
        dismissDialog();

        Intent intent2Contact = new Intent(Intent.ACTION_INSERT);
        intent2Contact.setType("vnd.android.cursor.dir/person");
        intent2Contact.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, phoneNumber);
        // Needed because context may not be an activity, and starting an activity from a
        // non-activity context without this flag throws.
        intent2Contact.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent2Contact);
    }

    public final void saveTag() {
        SmsPhoneFilterDb smsPhoneFilterDb = SmsPhoneFilterDb.getInstance(context);
        String area = "";
        String location = "";

        // A result like "X_Y" becomes location X and area Y; any other shape is kept whole with an
        // empty area, and an empty or null result becomes an empty string.
        location = PhoneNumberLocDB
                .queryLocationInfo(context, phoneNumber);
        if (!TextUtils.isEmpty(location)) {
            String[] loc = location.split("_");

            if (loc.length == 2) {
                area = loc[1];
                location = loc[0];
            }
        } else {
            location = "";
        }

        smsPhoneFilterDb.insertMarkRecord(new TagRecord(0, phoneNumber, ""
                + System.currentTimeMillis(), phoneType, location, area, 0));

        // 反馈用户
        CommonUtils.showToast(context,context.getString(R.string.tag_phone_sucess,
                phoneNumber, TagRecord.getReasonText(phoneType, context)));
    }

    public final void clearRecords() {
        SmsPhoneFilterDb db = SmsPhoneFilterDb.getInstance(context);
        SmsFilterEngine engine = new SmsFilterEngine(context,null);

        List<TagRecord> records = db.getUnuploadedRecords();

        if (records.size() == 0) {

            return;
        }

        // Records are marked only after a successful report, so failed records stay unuploaded and
        // are sent again on the next call.
        if (engine.reportPhoneNumbers(records)) {
            db.markUploaded(records);
        }
    }
}
