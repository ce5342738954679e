/*
 * Listens for call state changes and acts on incoming calls. On ringing it drops repeat ring
 * events, ends the call if the number is blocked, and otherwise asks PhoneNumberLocService to show
 * the caller's location. Going off hook after a ring records the answer time and hides that
 * overlay. Returning to idle decides, from the ring length, the filter mode and the black and
 * white lists, whether to post a harassment notice, then may offer to tag an answered unknown
 * number. Instance fields carry one call from ringing to idle and are reset at idle, while the
 * static number and time are shared across instances.
 */
package com.baidu.security.service;

import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.security.background.communication.BlackWhiteItem;
import com.baidu.security.background.report.CallLogEntry;
import com.baidu.security.background.report.ContactsManager;
import com.baidu.security.background.report.PhoneBlockChecker;
import com.baidu.security.background.report.PhoneTagger;
import com.baidu.security.common.DebugLog;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.database.BehaviorDb;
import com.baidu.security.database.BlackWhiteDatabase;
import com.baidu.security.database.PhoneNumberLocDB;
import com.baidu.security.database.SmsPhoneFilterDb;
import com.baidu.security.prefs.AppPreferences;

public class HandleIncomingCall extends PhoneStateListener {

    /**
     * Public and static; set to each blocked number and not reset in this class.
     */
    public static String sInterceptedNumber;
    /**
     * Together with sInComingTime, holds the last accepted ring for the 2000 ms repeat check
     * below.
     */
    private static String sIncomingNumber;
    private static long sInComingTime = 0;
    private String currentRingNumber;
    private ContactsManager contactUtil;
    /**
     * Time the ringing call went off hook, or 0 when it was not answered; the tag prompt at idle
     * needs it above 0.
     */
    private long mHookTime;
    private Context context;
    private long startRingTime;
    private PhoneTagger mTagPhoneImpl;
    private AppPreferences mPreferences;
    private BlackWhiteDatabase bwDb;
    private SmsPhoneFilterDb smsPhoneFilterDB;

    /**
     * True from a ring until the next idle, so off-hook and idle handling can tell an incoming
     * call from an outgoing one, which reaches off hook without ringing.
     */
    private boolean mCallingIn = false;

    public HandleIncomingCall(Context context) {
        this.context = context;
        smsPhoneFilterDB = SmsPhoneFilterDb.getInstance(context);
        contactUtil = new ContactsManager(context);
        bwDb = BlackWhiteDatabase.getInstance(context);
        mPreferences = new AppPreferences(context);
        mTagPhoneImpl = new PhoneTagger(context);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        DebugLog.debug("  onCallStateChanged:" + incomingNumber + ", state="
                + state);
        // While isExistApp is set, or before the agreement is approved, nothing is done at all,
        // including the idle reset.
        if (mPreferences.isExistApp()
                || !mPreferences.isUserApproveAgreement()) {
            return;
        }

        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                mCallingIn = true;

                DebugLog.debug("  手机铃声响了，来电号码:" + incomingNumber + ", "
                        + System.currentTimeMillis());


                long comingTime = System.currentTimeMillis();
                if (sIncomingNumber == null) {
                    sIncomingNumber = "";
                }
                // 同一号码在短时间内重复响铃时忽略
                if (sIncomingNumber.equals(incomingNumber)
                        && (comingTime - sInComingTime) < 2000) {
                    DebugLog.debug("手机铃声响了，忽略，间隔时间＝"
                            + (comingTime - sInComingTime));

                    // Example: a ring at 10000 ms and a repeat from the same number at 11500 ms
                    // differ by 1500, under 2000, so the second is dropped before any blocking or
                    // overlay work, though mCallingIn is already set.
                    return;
                }

                sIncomingNumber = incomingNumber;
                sInComingTime = comingTime;
                mTagPhoneImpl.dismiss();
                boolean intercepted = new PhoneBlockChecker(context)
                        .isBlocked(incomingNumber);
                if (intercepted) {

                    sInterceptedNumber = incomingNumber;
                    DebugLog.debug("HandleIncomingCall sInterceptedNumber"
                            + sInterceptedNumber);

                    // Hangs up through the telecom service. Any failure is only printed
                    // and handling continues.
                    TelecomManager iPhone = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                    try {
                        iPhone.endCall();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A blocked call leaves currentRingNumber and startRingTime at their reset values,
                // so at idle the ring gap is large and neither a notice nor a tag prompt follows.
                if (!intercepted) {
                    startRingTime = System.currentTimeMillis();
                    currentRingNumber = incomingNumber;
                    context.startService(new Intent(context,
                            PhoneNumberLocService.class)
                            .setAction(PhoneNumberLocService.ACTION_SHOW_NUMBER_LOC)
                            .putExtra("number", incomingNumber)
                            .putExtra("callType",
                                    PhoneNumberLocService.TYPE_INCOMING_CALL));
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Only set after a ring, so an outgoing call going off hook leaves mHookTime at 0.
                if (mCallingIn) {
                    mHookTime = System.currentTimeMillis();
                    context.startService(new Intent(context,
                            PhoneNumberLocService.class)
                            .setAction(PhoneNumberLocService.ACTION_DISMISS_NUMBER_LOC));
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                DebugLog.debug(" 手机空闲起来了");
                // With startRingTime at 0 (no ring, or a blocked ring), the gap equals the current
                // clock and is far above 3000 ms.
                long callRingTimeGapP = System.currentTimeMillis()
                        - startRingTime;
                DebugLog.debug("CALL_STATE_IDLE startRingTime:" + startRingTime
                        + ", callRingTimeGapP:" + callRingTimeGapP);

                boolean isNumberInContacts = contactUtil
                        .isNumberInContacts(currentRingNumber);
                // 响铃时间很短的非联系人来电，按拦截模式给出提示
                if (callRingTimeGapP <= 3000 && mPreferences.isHarassInterceptEnable() && mPreferences.isMonitorYishengEnable() && !contactUtil.isNumberInContacts(currentRingNumber)) {
                    // Mode 0 notifies unless the number is on the white list or matches a
                    // blocked-call entry. Mode 5 skips when isStrangerPhone is set and otherwise
                    // follows the white and black status flags, whose four cases cover every
                    // combination. Any other mode posts nothing.
                    if (mPreferences.getPhoneFilterMode() == 0) {
                        if (!bwDb.matchesWhiteList(currentRingNumber) && !bwDb.matchesBlockedCall(currentRingNumber))
                            showAsoundNotification();
                    } else if (mPreferences.getPhoneFilterMode() == 5) {
                        if (mPreferences.isStrangerPhone()) {
                            // 此时不提示
                        } else {
                            if (mPreferences.isWhiteStatus() && !mPreferences.isBlackStatus()) {
                                showAsoundNotification();
                            } else if (mPreferences.isWhiteStatus() && mPreferences.isBlackStatus()) {
                                if (!bwDb.matchesBlockedCall(currentRingNumber))
                                    showAsoundNotification();
                            } else if (!mPreferences.isWhiteStatus() && !mPreferences.isBlackStatus()) {
                                if (!bwDb.matchesWhiteList(currentRingNumber))
                                    showAsoundNotification();
                            } else if (!mPreferences.isWhiteStatus() && mPreferences.isBlackStatus()) {
                                if (!bwDb.matchesWhiteList(currentRingNumber) && !bwDb.matchesBlockedCall(currentRingNumber))
                                    showAsoundNotification();
                            }

                        }
                    }

                }
                // 接听过的未标记陌生来电，挂断后提示标记号码
                if (!TextUtils.isEmpty(currentRingNumber)
                        && mCallingIn
                        && mPreferences.isHarassInterceptEnable()
                        && mPreferences.isTagUnknownNumberEnable()
                        && !isNumberInContacts
                        && mHookTime > 0
                        && bwDb.findMatchingEntryId(
                        1,
                        currentRingNumber) == -1
                        && smsPhoneFilterDB.getTypeByPhone(currentRingNumber) == -1) {
                    // Reached only when every condition holds: a number, a ring, an answer, no
                    // contact entry, and both findMatchingEntryId and getTypeByPhone returning -1.
                    mTagPhoneImpl.setPhoneNumber(currentRingNumber);
                    mTagPhoneImpl.show();
                }


                // The reset lets the next ring start clean; the dismiss intent hides any overlay
                // still shown or pending.
                currentRingNumber = "";
                startRingTime = 0;
                mHookTime = 0;
                context.startService(new Intent(context,
                        PhoneNumberLocService.class)
                        .setAction(PhoneNumberLocService.ACTION_DISMISS_NUMBER_LOC));

                mCallingIn = false;

                break;

        }

    }

    /**
     * Shows the harassment notification for currentRingNumber, stores it as an incoming filtered
     * call stamped with the current time and its looked-up location, and records a behavior event
     * with the number. The CallLogEntry only carries its values into the BlackWhiteItem field by
     * field.
     */
    private void showAsoundNotification() {
        DebugLog.debug("Sam a sound notification show ...");
        NotificationHelper.showHarassPhoneNotify(context, currentRingNumber);
        String basicInfo = PhoneNumberLocDB.queryLocation(context,
                currentRingNumber);
        DebugLog.debug("Sam handleincomingcall 136");
        CallLogEntry log = new CallLogEntry(
                0, CallLog.Calls.INCOMING_TYPE,
                currentRingNumber, System.currentTimeMillis(),
                1, null, basicInfo);
        smsPhoneFilterDB.insertFilterRecord(new BlackWhiteItem(log.id, log.slot, log.number, log.date, log.type, log.body, log.label));
        BehaviorDb.getInstance(context).sendValueRecord(
                "2001002",
                currentRingNumber);
    }


}
