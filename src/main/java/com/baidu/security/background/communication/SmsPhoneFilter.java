package com.baidu.security.background.communication;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.security.SMSFilter;
import com.baidu.security.common.Logger;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.database.BlackWhiteDb;
import com.baidu.security.database.PhoneNumberLocDB;
import com.baidu.security.database.SmsPhoneFilterDb;
import com.baidu.security.prefs.AppPrefs;

/**
 * Decides whether a received SMS is intercepted and stores an intercepted one where the harass
 * screens list it. Modes as for calls: 0 black list, 1 everything off the white list, 2 strangers,
 * 3 strangers off the white list, 4 everything, 5 the custom black, white, contact-SMS and
 * stranger-SMS switches. A message that passes the mode is still intercepted when the spam
 * signatures flag it.
 */
public class SmsPhoneFilter {

    private final Context context;
    private final AppPrefs prefs;
    private final BlackWhiteDb bwDb;

    public SmsPhoneFilter(Context context) {
        this.context = context;
        this.prefs = new AppPrefs(context);
        this.bwDb = BlackWhiteDb.getInstance(context);
    }

    /** Reason codes: 1 black list, 2 spam, 4 not in white list, 5 stranger. */
    private int reason(String from, String body) {
        boolean white = bwDb.isBlockedType1(from);
        boolean black = bwDb.isBlockedSms(from);
        boolean stranger = !new ContactsHelper(context).isInContacts(from);
        switch (prefs.getCurrentPhoneFilterMode()) {
            case 0:
                if (black && !white) {
                    return 1;
                }
                break;
            case 1:
                return white ? 0 : 4;
            case 2:
                return stranger ? 5 : 0;
            case 3:
                return stranger && !white ? 5 : 0;
            case 4:
                return black ? 1 : 5;
            case 5:
                if (white) {
                    return prefs.isWhiteStatus() ? 4 : 0;
                }
                if (black) {
                    return prefs.isBlackStatus() ? 1 : 0;
                }
                if (!stranger) {
                    return prefs.isContactSms() ? 4 : 0;
                }
                if (prefs.getStrangerSmsMode() == 2) {
                    return 5;
                }
                if (prefs.getStrangerSmsMode() == 1) {
                    return 0;
                }
                break;
            default:
                return 0;
        }
        return white || !stranger || !isSpam(from, body) ? 0 : 2;
    }

    private boolean isSpam(String from, String body) {
        try {
            SMSFilter filter = SMSFilter.getInstance();
            return filter.initSignatures(context) && filter.isSpam(from, body, "").startsWith("1");
        } catch (Throwable e) {
            Logger.debug("SmsPhoneFilter spam check unavailable: " + e);
            return false;
        }
    }

    /** Sets how an intercepted call is answered: an index into current_call_intercept_way. */
    public void setFilterMode(int mode) {
        prefs.setCurrentCallInterceptWay(mode);
    }

    public boolean isSmsIntercept(String from, String body) {
        if (TextUtils.isEmpty(from) || !prefs.isHarassInterceptEnable()) {
            return false;
        }
        int reason = reason(from, body);
        Logger.debug("SmsPhoneFilter " + from + " reason " + reason);
        if (reason == 0) {
            return false;
        }
        SmsPhoneFilterDb.getInstance(context).insertFilterRecord(new BlackWhiteItem(0, 0, from,
                System.currentTimeMillis(), reason, body, PhoneNumberLocDB.queryLocation(context, from)));
        if (prefs.isShowNotiAfterHarassIntercepted()) {
            NotificationHelper.showDefraudMsgNotify(context, from);
        }
        return true;
    }
}
