/*
 * Started service that shows and hides a floating caller-location overlay for calls. Each start
 * command is handled in onStart. A show action looks up the number's location locally, schedules
 * the overlay through the handler after 2000 ms, and may start a background cloud query whose
 * result updates the overlay. A dismiss action cancels a pending show and hides the overlay. All
 * overlay calls go through the handler created in onCreate, so they run on the main thread rather
 * than in the query task's background thread; currentNumber and currentLocation link a show
 * request to the cloud query it starts.
 */
package com.baidu.security.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.baidu.security.R;
import com.baidu.security.background.report.ContactEntry;
import com.baidu.security.background.report.ContactsManager;
import com.baidu.security.cloud.SmsPhoneEngine;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;
import com.baidu.security.database.PhoneNumberLocDB;
import com.baidu.security.database.SmsPhoneFilterDb;
import com.baidu.security.prefs.AppPreferences;

public class PhoneNumberLocService extends Service {
    private Handler handler;
    private AppPreferences preferences;
    private FloatingLocationView locationQuery;
    private ContactsManager contactUtil;
    private String currentNumber = "";
    private String currentLocation = "";

    @Override
    public IBinder onBind(Intent arg0) {
        return null;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationQuery = new FloatingLocationView(PhoneNumberLocService.this);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_SHOW_NUMBER_LOC:
                        String loc = (String) msg.obj;
                        int count = msg.arg1;
                        int kind = msg.arg2;
                        locationQuery.show(loc, count, kind);
                        break;
                    case MESSAGE_DISMISS_NUMBER_LOC:
                        locationQuery.dismiss();
                        break;
                    case MESSAGE_UPDATE_INFO:
                        String locInfo = (String) msg.obj;
                        int countInfo = msg.arg1;
                        int kindInfo = msg.arg2;
                        locationQuery.updateCloudInfo(locInfo, countInfo, kindInfo);
                        break;
                    default:
                        break;
                }
            }

        };
        preferences = new AppPreferences(this);
        contactUtil = new ContactsManager(this);

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {
        // 未开启归属地显示、已退出或未同意隐私协议时停止服务
        if (!preferences.isPhoneBelongState() || preferences.isExit() || !preferences.isUserApproveAgreement()) {
            stopSelf();
            return;
        }

        if (intent != null && intent.getAction() != null) {
            DebugLog.debug("PhoneNumberLocService onHandleIntent action:" + intent.getAction());
            String action = intent.getAction();
            if (action.equals(ACTION_SHOW_NUMBER_LOC)) {
                String number = intent.getExtras().getString("number");
                currentNumber = number;
                String loc = PhoneNumberLocDB.queryLocation(this, number);
                currentLocation = loc;
                int count = -1;
                // A missing callType extra is treated as an outgoing call.
                int type = intent.getExtras().getInt("callType", TYPE_OUTGOING_CALL);
                DebugLog.debug("PhoneNumberLocService number:" + number + ", locationName:" + loc + ", callType:" + type);

                boolean needQueryCloud = false;
                // The cloud path applies only to numbers outside the contacts while harassment
                // interception is on; in that case count takes the filter database type for the
                // number, and otherwise it stays -1.
                needQueryCloud = preferences.isHarassInterceptEnable() && !contactUtil.isNumberInContacts(number);
                if (needQueryCloud) {
                    SmsPhoneFilterDb smsPhone = SmsPhoneFilterDb.getInstance(this);
                    count = smsPhone.getTypeByPhone(number);
                }

                // arg2 is not set, so the overlay gets the Message default kind of 0.
                Message m = handler.obtainMessage(MESSAGE_SHOW_NUMBER_LOC);
                m.obj = loc;
                m.arg1 = count;
                // Cancelling a pending dismiss keeps an earlier outgoing call's 7000 ms timer from
                // hiding this new overlay.
                handler.removeMessages(MESSAGE_DISMISS_NUMBER_LOC);
                handler.sendMessageDelayed(m, 2000);
                if (type == TYPE_OUTGOING_CALL) {
                    // Example: a show request at 0 ms appears at 2000 ms and, for an outgoing
                    // call, is hidden at 7000 ms, so it is on screen about 5 seconds; incoming
                    // calls wait for a dismiss action.
                    handler.sendEmptyMessageDelayed(MESSAGE_DISMISS_NUMBER_LOC, 7000);
                }
                // The cloud query runs only when the local lookup found no type.
                if (needQueryCloud && count < 0)
                    new LocationQueryTask().execute();
            } else if (action.equals(ACTION_DISMISS_NUMBER_LOC)) {
                // A dismiss within 2000 ms of the show request removes the pending show, so a
                // short call never displays the overlay.
                handler.removeMessages(MESSAGE_SHOW_NUMBER_LOC);
                handler.sendEmptyMessage(MESSAGE_DISMISS_NUMBER_LOC);
            }
        } else {
            DebugLog.debug("PhoneNumberLocService onHandleIntent intent == null || intent.getAction() == null");
        }

    }

    /**
     * Raw AsyncTask with no parameters. number and location are copied in onPreExecute, on the
     * main thread before the background work, so a later show request that changes the service
     * fields does not change what this task queries.
     */
    class LocationQueryTask extends AsyncTask {
        private String number;
        private String location;

        @Override
        protected Object doInBackground(Object... arg0) {
            SmsPhoneEngine engine = new SmsPhoneEngine(PhoneNumberLocService.this, null);
            int operatorType = CommonMethods.getSimOperatorType(PhoneNumberLocService.this);
            String operator;
            // -1 from getSimOperatorType gives an empty operator name; any other value indexes
            // operator_name_list.
            if (operatorType == -1) {
                operator = "";
            } else {
                operator = getResources().getStringArray(
                        R.array.operator_name_list)[operatorType];
            }
            ContactEntry item = engine.queryCloudTag(number, location, operator);
            if (item != null) {
                // The result is dropped if another show request has since replaced currentNumber.
                if (currentNumber != null && currentNumber.equals(number)) {
                    // A count of 1 updates the overlay only when tagging unknown numbers is
                    // enabled, 2 always does, and any other count leaves it unchanged. Because
                    // this update is posted after the show message with the same 2000 ms delay, it
                    // runs after it.
                    switch (item.count) {
                        case 1:
                            if (preferences.isTagUnknownNumberEnable()) {
                                Message m = handler.obtainMessage(MESSAGE_UPDATE_INFO);
                                m.arg1 = item.count;
                                m.arg2 = item.kind;
                                m.obj = item.label;
                                handler.sendMessageDelayed(m, 2000);
                            }
                            break;
                        case 2:
                            Message m = handler.obtainMessage(MESSAGE_UPDATE_INFO);
                            m.arg1 = item.count;
                            m.arg2 = item.kind;
                            m.obj = item.label;
                            handler.sendMessageDelayed(m, 2000);
                            break;
                        default:
                            break;
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            number = currentNumber;
            location = currentLocation;
        }

    }

    public static final String ACTION_SHOW_NUMBER_LOC = "action_show_phone_number_loc";
    public static final String ACTION_DISMISS_NUMBER_LOC = "action_dismiss_phone_number_loc";
    public static final int TYPE_OUTGOING_CALL = 1;
    public static final int TYPE_INCOMING_CALL = 0;
    private static final int MESSAGE_SHOW_NUMBER_LOC = 0;
    private static final int MESSAGE_DISMISS_NUMBER_LOC = 1;
    private static final int MESSAGE_UPDATE_INFO = 2;
}
