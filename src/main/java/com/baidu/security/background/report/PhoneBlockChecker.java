package com.baidu.security.background.report;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.security.background.communication.BlackWhiteItem;
import com.baidu.security.cloud.SmsPhoneEngine;
import com.baidu.security.common.DebugLog;
import com.baidu.security.common.JsonUtils;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.database.BlackWhiteDatabase;
import com.baidu.security.database.PhoneNumberLocDB;
import com.baidu.security.database.SmsPhoneFilterDb;
import com.baidu.security.prefs.AppPreferences;

/**
 * Decides whether an incoming call is refused under the current filter mode and stores a refused
 * call in the intercept table; also upgrades the phone-location database from the cloud.
 */
public class PhoneBlockChecker {

    private final Context context;
    private final AppPreferences prefs;
    private final BlackWhiteDatabase bwDb;

    public PhoneBlockChecker(Context context) {
        this.context = context;
        this.prefs = new AppPreferences(context);
        this.bwDb = BlackWhiteDatabase.getInstance(context);
    }

    /**
     * Mode 0 refuses the black list, 1 everything off the white list, 2 strangers, 3 strangers off
     * the white list, 4 every call; mode 5 follows the custom black, white, contact and stranger
     * switches.
     * A refused call is stored with its reason (1 black list, 4 not in white list, 5 stranger).
     */
    public boolean isBlocked(String number) {
        if (TextUtils.isEmpty(number) || !prefs.isHarassInterceptEnable()) {
            return false;
        }
        boolean white = bwDb.matchesWhiteList(number);
        boolean black = bwDb.matchesBlockedCall(number);
        boolean stranger = !new ContactsManager(context).isNumberInContacts(number);
        int reason = 0;
        switch (prefs.getPhoneFilterMode()) {
            case 0:
                reason = black && !white ? 1 : 0;
                break;
            case 1:
                reason = white ? 0 : 4;
                break;
            case 2:
                reason = stranger ? 5 : 0;
                break;
            case 3:
                reason = stranger && !white ? 5 : 0;
                break;
            case 4:
                reason = black ? 1 : 5;
                break;
            case 5:
                if (white) {
                    reason = prefs.isWhiteStatus() ? 4 : 0;
                } else if (black) {
                    reason = prefs.isBlackStatus() ? 1 : 0;
                } else if (!stranger) {
                    reason = prefs.isContactPhone() ? 4 : 0;
                } else if (prefs.isStrangerPhone()) {
                    reason = 5;
                }
                break;
            default:
                break;
        }
        DebugLog.debug("PhoneBlockChecker " + number + " reason " + reason);
        if (reason == 0) {
            return false;
        }
        String location = PhoneNumberLocDB.queryLocation(context, number);
        SmsPhoneFilterDb.getInstance(context).insertFilterRecord(new BlackWhiteItem(0, 1, number,
                System.currentTimeMillis(), reason, location, 1));
        if (prefs.isShowNotiAfterHarassIntercepted()) {
            NotificationHelper.showHarassPhoneNotify(context, number);
        }
        return true;
    }

    /**
     * Asks the cloud for a newer phone-location database and reloads the tables when the offered
     * version differs from the stored one.
     */
    public void upgrade() {
        String response = new SmsPhoneEngine(context, null).fetchSmsConfig();
        if (TextUtils.isEmpty(response) || JsonUtils.getJsonValue(response, "error_code") != null) {
            return;
        }
        Object version = JsonUtils.getJsonValue(response, "version");
        if (version != null && !String.valueOf(version).equals(prefs.getPhoneNumLocDbVersion())) {
            PhoneNumberLocDB.updatePhoneNumDb(context);
            prefs.setPhoneNumLocDbVersion(String.valueOf(version));
        }
    }
}
