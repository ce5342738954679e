/*
 * Keeps the app's settings, flags, counters, timestamps and cached strings in one private
 * SharedPreferences file named "imconfg", with a typed setter and getter for each key. The
 * constructor opens the file and one shared Editor; each write is followed at once by commit, so
 * the value reaches disk on the calling thread before the setter returns and no staged change is
 * left on the editor. Getters read straight from the preferences object and fall back to a per-key
 * default when the key is absent, and those defaults decide first-run behaviour. Key strings live
 * in the nested SPK class, plus a few literal keys written inline. A few setters also report the
 * new state to BehaviorDatabase under fixed event ids.
 */
package com.baidu.security.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.WindowManager;

import com.baidu.security.R;
import com.baidu.security.common.Logger;
import com.baidu.security.database.BehaviorDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Any number of instances may exist. getSharedPreferences hands back the same cached object for a
 * given name within a process, so separate AppPrefs instances read and write one in-memory map and
 * see each other's commits at once. A key must be read with the type it was written with, or the
 * platform getter throws ClassCastException.
 */
public final class AppPrefs {
    /**
     * Held for the object's lifetime and used lazily: resource strings for defaults, the window
     * manager for screen-size defaults, BehaviorDatabase lookups and the bundled properties file
     * in getLocalLibVersion.
     */
    private Context context;
    /**
     * Stays null if the lookup in the constructor fails; only registerListener and
     * unregisterListener test for that, and every other method dereferences it directly.
     */
    private SharedPreferences prefs;
    /**
     * One Editor shared by every setter. Because each put is followed by commit, nothing stays
     * staged between calls; a put made without a commit would be written by whichever setter
     * committed next.
     */
    private SharedPreferences.Editor editor;

    /**
     * The preferences file must open here for the object to be usable. Apart from the two listener
     * methods, nothing checks whether prefs or editor were set.
     */
    public AppPrefs(Context context) {
        this.context = context;
        // If getSharedPreferences or edit throws, the exception is swallowed and both fields stay
        // null. Later getters and setters then fail with NullPointerException rather than at
        // construction.
        try {
            // MODE_PRIVATE limits the file to this app's user id. The name is the on-disk file
            // name, so changing it starts from an empty store and every getter falls back to its
            // default.
            prefs = context.getSharedPreferences("imconfg", Context.MODE_PRIVATE);
            editor = prefs.edit();
        } catch (Exception e) {
        }

    }

    /**
     * The listener is called for a change to any key in this file, including commits made through
     * other AppPrefs instances, because they share the cached preferences object. The platform
     * keeps only a weak reference to registered listeners, so the caller must hold its own
     * reference or callbacks can stop.
     */
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    /**
     * Must receive the same listener object that was registered. Like registerListener, this does
     * nothing when the preferences failed to open.
     */
    public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    public void setBaiduRomAlreadyLogout(boolean is) {
        editor.putBoolean(SPK.IS_BAIDU_ROM_ALREADY_LOGOUT, false);
        editor.commit();
    }

    /**
     * check version ignore
     * @param version
     */
    public void setSaveVersionIgnore(String version) {
        // A null version removes the key, because Editor.putString treats null as remove. This
        // holds for every string setter here, and the matching getter then falls back to its
        // default, "" for this one.
        editor.putString(SPK.SAVE_VERSION_IGNORE, version);
        editor.commit();
    }

    /**
     * check version ignore
     */
    public String getSaveVersionIgnore() {
        // Returns "" until a version has been stored.
        return prefs.getString(SPK.SAVE_VERSION_IGNORE, "");
    }

    /**
     * SAVE_NEW_VERSION_VERSION and SETTING_SAVE_NEW_VERSION_VERSION are separate keys; writing one
     * leaves the other unchanged, and both read "" until set.
     */
    public void setSaveNewVersionVersion(String version) {
        editor.putString(SPK.SAVE_NEW_VERSION_VERSION, version);
        editor.commit();
    }

    public String getSaveNewVersionVersion() {
        return prefs.getString(SPK.SAVE_NEW_VERSION_VERSION, "");
    }

    public void setSettingSaveNewVersionVersion(String version) {
        editor.putString(SPK.SETTING_SAVE_NEW_VERSION_VERSION, version);
        editor.commit();
    }

    public String getSettingSaveNewVersionVersion() {
        return prefs.getString(SPK.SETTING_SAVE_NEW_VERSION_VERSION, "");
    }

    /**
     * @param token
     */
    public void setAccountAccessToken(String token) {
        // The four account values (access token, refresh token, name, id) are independent keys,
        // each committed by its own call. A failure between calls can leave a new token stored
        // beside an older name or id; every getter returns "" for an absent value.
        Logger.debug("Prefrences setAccountAccessToken");
        editor.putString(SPK.ACCOUNT_ACCESS_TOKEN, token);
        editor.commit();
    }

    /**
     * @param account
     */
    public void setAccountName(String account) {
        Logger.debug("Prefrences setAccountName account:" + account);
        editor.putString(SPK.ACCOUNT_NAME, account);
        editor.commit();
    }

    /**
     * @param id
     */
    public void setBaiduAccountId(String id) {
        Logger.debug("Prefrences setAccountId id:" + id);
        editor.putString(SPK.BAIDU_ACCOUNT_ID, id);
        editor.commit();
    }

    /**
     * @param token
     */
    public void setAccountRefreshToken(String token) {
        // Passing null clears the stored refresh token, after which getAccountRefreshToken returns
        // "".
        editor.putString(SPK.ACCOUNT_REFRESH_TOKEN, token);
        editor.commit();
    }

    /**
     * 用户是否第一次看到权限提示弹出框，如果为true,表明是第一次，则显示；为false不显示
     */
    public void resetFirstDisplayRootpromtDlg() {
        // putBoolean returns the same editor, so commit can be chained. No method here writes true
        // to this key, so once this runs isFirstDisplayRootpromtDlg returns false for good.
        editor.putBoolean(SPK.FIRST_DISPLAY_ROOTPROMT_DLG, false).commit();
    }

    public void resetAdDetectionActivity(int state) {
        // Stores 0, which is also the default getAdDetectionActivity returns, so a reset value
        // reads the same as a fresh install.
        editor.putInt(SPK.AD_DETECTION_ACTIVITY, 0);
        editor.commit();
    }

    public boolean isFirstDisplayRootpromtDlg() {
        return prefs.getBoolean(SPK.FIRST_DISPLAY_ROOTPROMT_DLG, true);
    }

    /**
     * @param isShown
     */
    public void setRootPermission(boolean isShown) {
        editor.putBoolean(SPK.ROOT_PERMISSION, isShown);
        editor.commit();
    }

    /**
     * init init adsignature fileing?
     */
    public void setInitAdSignatureFileIng(boolean is) {
        // The in-progress flag and the finished flag (HAS_INIT_AD_SIGNATURE_FILE_ING) are separate
        // keys. Because commit persists at once, a true written here outlives a process that dies
        // mid-work, until some caller writes false.
        editor.putBoolean(SPK.IS_INIT_AD_SIGNATURE_FILE_ING, is);
        editor.commit();
    }

    /**
     * is init adsignature fileing?
     */
    public boolean isInitAdSignatureFileIng() {
        // Reads false until set.
        return prefs.getBoolean(SPK.IS_INIT_AD_SIGNATURE_FILE_ING, false);
    }

    /**
     * init ad signature file finished!
     */
    public void setHasInitAdSignatureFileIng(boolean is) {
        editor.putBoolean(SPK.HAS_INIT_AD_SIGNATURE_FILE_ING, true);
        editor.commit();
    }

    /**
     * is init adsignature fileFinish
     */
    public boolean isHasInitAdSignatureFileIng() {
        // Reads false until the finished flag has been written.
        return prefs.getBoolean(SPK.HAS_INIT_AD_SIGNATURE_FILE_ING, false);
    }

    /**
     * @param isEverShow
     */
    public void setEverShowIgnoreDialog(boolean isEverShow) {
        editor.putBoolean(SPK.EVER_SHOW_IGNORE_DIALOG, true);
        editor.commit();
    }

    /**
     * @param isCloud
     */
    public void setCloudScan(boolean isCloud) {
        // isCloudScan defaults to true, so cloud scanning reads as on until false is stored here.
        editor.putBoolean(SPK.CLOUD_SCAN, isCloud);
        editor.commit();
    }

    public void setCloseScan(boolean isClosed) {
        // The constant is CLOSE_SACN, but the stored key string is "close_scan"; isCloseScan reads
        // false until set.
        editor.putBoolean(SPK.CLOSE_SACN, isClosed);
        editor.commit();
    }

    public void setCloseBillScan(boolean isClosed) {
        // Separate key from the plain scan switch; isCloseBillScan reads false until set.
        editor.putBoolean(SPK.CLOSE_BILL_SACN, isClosed);
        editor.commit();
    }

    public void setCloseExam(boolean isClosed) {
        // isCloseExam reads false until set.
        editor.putBoolean(SPK.CLOSE_EXAM, isClosed);
        editor.commit();
    }

    /**
     * @param isBootCompleted
     */
    public void setBootCompleted(boolean isBootCompleted) {
        // isBootCompleted defaults to true, so an unwritten key reads as completed.
        editor.putBoolean(SPK.BOOT_COMPLETED, isBootCompleted);
        editor.commit();
    }

    /**
     * @param isCancelBootReceiver
     */
    public void setCancelBootReceiver(boolean isCancelBootReceiver) {
        // isCancelBootReceiver reads false until set.
        editor.putBoolean(SPK.CANCEL_BOOT_RECEIVER, isCancelBootReceiver);
        editor.commit();
    }

    /**
     * @param isExistApp
     */
    public void setExistApp(boolean isExistApp) {
        editor.putBoolean(SPK.EXIST_APP, isExistApp);
        editor.commit();
    }

    /**
     * @param isSupport
     */
    public void resetSupportNetManage(boolean isSupport) {
        // Writes false. isSupportNetManage defaults to true, and no method here writes true to
        // this key, so the flag reads true only until the first call.
        editor.putBoolean(SPK.SUPPORT_NET_MANAGE, false);
        editor.commit();
    }

    public void setAutoScan(boolean isAutoScan) {
        // isAutoScan defaults to true, so automatic scanning reads as on for a fresh install.
        editor.putBoolean(SPK.IS_AUTO_SCAN, isAutoScan);
        editor.commit();
    }

    public void setShowSplash(boolean isShow) {
        // isShowSplash defaults to true.
        editor.putBoolean(SPK.IS_SHOW_SPLASH, isShow);
        editor.commit();
    }

    public void setReplaceSelfApp(boolean isReplaceSelfApp) {
        editor.putBoolean(SPK.IS_REPLACE_SELF_APP, isReplaceSelfApp);
        editor.commit();
    }

    public void setExit(boolean isExit) {
        // isExit reads false until set. The value survives restarts, so a true left here stays
        // visible to the next process.
        editor.putBoolean(SPK.IS_EXIT, isExit);
        editor.commit();
    }

    public void setMedical(boolean isMedical) {
        editor.putBoolean(SPK.IS_MEDICAL, isMedical);
        editor.commit();
    }

    public void setScanWeekDay(int weekDay) {
        // The value is stored unchanged, with no range check. getScanWeekDay returns 0 when unset,
        // while getScanMonthDay returns 1.
        editor.putInt(SPK.SCAN_WEEK_DAY, weekDay);
        editor.commit();
    }

    public void setScanMonthDay(int monthDay) {
        // A month day such as 31 is stored as given; this class does not adjust it for shorter
        // months.
        editor.putInt(SPK.SCAN_MONTH_DAY, monthDay);
        editor.commit();
    }

    public void setFiveDayUncheck(boolean isAutoScan) {
        Logger.debug("Alex Pref 1179 5 Day ucheck is : " + isAutoScan);
        // Stored under FIVE_DAY_UNCHECK whatever the parameter's name; isFiveDayUncheck reads
        // false until set.
        editor.putBoolean(SPK.FIVE_DAY_UNCHECK, isAutoScan);
        editor.commit();
    }

    /**
     * @param isScanBackGround
     */
    public void setScanBackGround(boolean isScanBackGround) {
        editor.putBoolean(SPK.IS_SCAN_BACK_GROUND, isScanBackGround);
        editor.commit();
    }

    public void setPhoneView(boolean isPhoneView) {
        editor.putBoolean(SPK.PHONE_VIEW, isPhoneView);
        editor.commit();
    }

    public void setUpdateScanlibStatus(int hasRiskAppCount) {
        // getUpdateScanlibStatus returns 5 when unset, so a stored 0 and a never-written key read
        // differently.
        editor.putInt(SPK.UPDATE_SCANLIB_STATUS, hasRiskAppCount);
        editor.commit();
    }

    /**
     * @param hasRiskAppCount
     */
    public void setHasRiskAppCount(int hasRiskAppCount) {
        // getHasRiskAppCount returns 0 when unset, the same as a stored count of zero.
        editor.putInt(SPK.HAS_RISK_APP_COUNT, hasRiskAppCount);
        editor.commit();
    }

    public void setLastScanTime(long lastScanTime) {
        // getLastScanTime returns 0 when unset. Elapsed-time arithmetic such as now − 0 then
        // yields the whole epoch offset rather than a short interval.
        editor.putLong(SPK.LAST_SCAN_TIME, lastScanTime);
        editor.commit();
    }

    /**
     * @param scanTime
     */
    public void setScanTime(long scanTime) {
        // SCAN_TIME is a separate key from LAST_SCAN_TIME, and getScanTime also defaults to 0.
        editor.putLong(SPK.SCAN_TIME, scanTime);
        editor.commit();
    }

    /**
     * @param setCorrectLaunch
     */
    public void resetCorrectLaunch(boolean setCorrectLaunch) {
        editor.putBoolean(SPK.CORRECT_LAUNCH, true);
        editor.commit();
    }

    /**
     *void
     */
    public void setSmsRecordState(boolean isFirst) {
        // isSmsRecordState and isSmsRecordSwitch both read false until set.
        editor.putBoolean(SPK.SMS_RECORD_STATE, isFirst);
        editor.commit();
    }

    /**
     *void
     */
    public void setSmsRecordSwitch(boolean isFirst) {
        editor.putBoolean(SPK.SMS_RECORD_SWITCH, isFirst);
        editor.commit();
    }

    /**
     * void
     */
    public void setSmsRecordTime(long recordTime) {
        // Stored as a raw long; getSmsRecordTime and getSmsRecordCheckTime return 0 when unset.
        editor.putLong(SPK.SMS_RECORD_TIME, recordTime);
        editor.commit();
    }

    /**
     * void
     */
    public void setSmsRecordCheckTime(long recordTime) {
        editor.putLong(SPK.SMS_RECORD_CHECK_TIME, recordTime);
        editor.commit();
    }

    /**
     * void
     */
    public void setSmsRecordCheckState(boolean isFirst) {
        editor.putBoolean(SPK.SMS_RECORD_CHECK_STATE, true);
        editor.commit();
    }

    /**
     *void
     */
    public void setReportPhoneNumberList(String phoneList) {
        // Each report list is one opaque string. This class neither splits nor joins it, so the
        // separator format is whatever the caller writes. The five report keys are written
        // independently and can drift out of step.
        editor.putString(SPK.REPORT_PHONE_NUMBER_LIST, phoneList);
        editor.commit();
    }

    /**
     *void
     */
    public void setReportPhoneNumberReason(String reason) {
        editor.putString(SPK.REPORT_PHONE_NUMBER_REASON, reason);
        editor.commit();
    }

    /**
     *void
     */
    public void setReportSmsNumberList(String smsList) {
        editor.putString(SPK.REPORT_SMS_NUMBER_LIST, smsList);
        editor.commit();
    }

    /**
     *void
     */
    public void setReportSmsMsgList(String smsContent) {
        editor.putString(SPK.REPORT_SMS_MSG_LIST, smsContent);
        editor.commit();
    }

    /**
     *void
     */
    public void setReportSmsIndexList(String index) {
        editor.putString(SPK.REPORT_SMS_INDEX_LIST, index);
        editor.commit();
    }

    /**
     *void
     */
    public void setBlackStatus(boolean status) {
        // isBlackStatus defaults to true and isWhiteStatus to false, so a fresh install reads
        // black-list on and white-list off.
        editor.putBoolean(SPK.BLACK_STATUS, status);
        editor.commit();
    }

    /**
     *void
     */
    public void setWhiteStatus(boolean status) {
        editor.putBoolean(SPK.WHITE_STATUS, status);
        editor.commit();
    }

    public void setStrangerSmsMode(int mode) {
        // getStrangerSmsMode returns 0 when unset. Any int is accepted.
        editor.putInt(SPK.STRANGER_SMS_MODE, mode);
        editor.commit();
    }

    /**
     * void
     */
    public void setContactSms(boolean status) {
        // isContactSms, isContactPhone and isStrangerPhone all read false until set.
        editor.putBoolean(SPK.CONTACT_SMS, status);
        editor.commit();
    }

    /**
     * void
     */
    public void setContactPhone(boolean status) {
        editor.putBoolean(SPK.CONTACT_PHONE, status);
        editor.commit();
    }

    /**
     * void
     */
    public void setStrangerPhone(boolean status) {
        editor.putBoolean(SPK.STRANGER_PHONE, status);
        editor.commit();
    }

    /**
     * void
     */
    public void setAdBlockUpdateTime(long adBlockUpdateTime) {
        // Stored as a raw long; getAdBlockUpdateTime returns 0 when unset.
        editor.putLong(SPK.AD_BLOCK_UPDATE_TIME, adBlockUpdateTime);
        editor.commit();
    }

    /**
     * void
     */
    public void setMyVersionCode(String versionCode) {
        // The version code is kept as a String, not an int. getMyVersionCode returns "" when
        // unset, so numeric comparison needs parsing and a guard for the empty case.
        editor.putString(SPK.MY_VERSION_CODE, versionCode);
        editor.commit();
    }

    /**
     * void
     */
    public void setFaleRepaceInstall(boolean isFalse) {
        // Stored under the key string "fale_repalce_install" exactly as spelled in SPK.
        // isFaleRepaceInstall reads false until set.
        editor.putBoolean(SPK.FALE_REPLACE_INSTALL, isFalse);
        editor.commit();
    }

    /**
     * void
     */
    public void setAutoAdjustFailChecked(boolean isFalse) {
        // Traffic and bill variants are separate keys, and both read false until set.
        editor.putBoolean(SPK.AUTO_ADJUST_FAIL_CHECKED, isFalse);
        editor.commit();
    }

    /**
     * void
     */
    public void setBillAutoAdjustFailChecked(boolean isFalse) {
        editor.putBoolean(SPK.BILL_AUTO_ADJUST_FAIL_CHECKED, isFalse);
        editor.commit();
    }

    /**
     * void
     */
    public void setUnreadPhoneIntecepedCount(int unreadCount) {
        Logger.debug("setUnreadPhoneInteceptedCount count:" + unreadCount);
        // getUnreadPhoneIntecepedCount returns 0 when unset. Any int, including a negative one, is
        // stored as given.
        editor.putInt(SPK.UNREAD_PHONE_INTECEPTED_COUNT, unreadCount);
        editor.commit();
    }

    /**
     * void
     */
    public void setUnreadSmsIntecepedCount(int unreadCount) {
        editor.putInt(SPK.UNREAD_SMS_INTECEPTED_COUNT, unreadCount);
        editor.commit();
    }

    /**
     * void
     */
    public void setLastKeepAliveTime(long lastKeepAliveTime) {
        // Stored as a raw long; getLastKeepAliveTime returns 0 when unset.
        editor.putLong(SPK.LAST_KEEP_ALIVE_TIME, lastKeepAliveTime);
        editor.commit();
    }

    public void setShowAutoNotification(boolean isShown) {
        // isShowAutoNotification defaults to true, while isAutoStayNotificationCancel defaults to
        // false.
        editor.putBoolean(SPK.SHOW_AUTO_NOTIFICATION, isShown);
        editor.commit();
    }

    public void setAutoStayNotificationCancel(boolean isCancel) {
        editor.putBoolean(SPK.AUTO_STAY_NOTIFICATION_CANCEL, isCancel);
        editor.commit();
    }

    /**
     * boolean
     */
    public void setShowNotiAfterHarassIntercepted(boolean isShown) {
        // isShowNotiAfterHarassIntercepted defaults to true.
        editor.putBoolean(SPK.SHOW_NOTI_AFTER_HARASS_INTERCEPTED, isShown);
        editor.commit();
    }

    /**
     * boolean
     */
    public void setAutoUodateLibrary(boolean isAutoUodate) {
        // isAutoUodateLibrary defaults to true, so automatic library updates read as on until
        // false is stored.
        editor.putBoolean(SPK.AUTO_UODATE_LIBRARY, isAutoUodate);
        editor.commit();
    }

    /**
     * boolean
     */
    public void setRealtimeScan(boolean isRealtimeScan) {
        // isRealtimeScan defaults to true.
        editor.putBoolean(SPK.REALTIME_SCAN, isRealtimeScan);
        editor.commit();
    }

    /**
     * boolean
     */
    public void setHarassInterceptEnable(boolean enable) {
        // isHarassInterceptEnable defaults to true, so interception reads as enabled on a fresh
        // install.
        editor.putBoolean(SPK.HARASS_INTERCEPT_ENABLE, enable);
        editor.commit();
    }

    /**
     * void
     */
    public void setMonitorYishengEnable(boolean enable) {
        // isMonitorYishengEnable and isTagUnknownNumberEnable both default to true.
        editor.putBoolean(SPK.MONITOR_YISHENG_ENABLE, enable);
        editor.commit();
    }

    /**
     * void
     */
    public void setTagUnknownNumberEnable(boolean enable) {
        editor.putBoolean(SPK.TAG_UNKNOWN_NUMBER_ENABLE, enable);
        editor.commit();
    }

    /**
     * long
     */
    public void setNextTrafficDayTime(long time) {
        // getNextTrafficDayTime returns 0 when unset, so any time comparison against it treats the
        // moment as already passed.
        editor.putLong(SPK.NEXT_TRAFFIC_DAY_TIME, time);
        editor.commit();
    }

    public void setMobileGradeNumber(int gradeNumber) {
        // getMobileGradeNumber returns 100 until a grade is stored.
        editor.putInt(SPK.MOBILE_GRADE_NUMBER, gradeNumber);
        editor.commit();
    }

    public void setTrafficPrivince(int privince) {
        // The int getters for province, operator and type return -1 when unset. The matching
        // string forms are separate keys, so callers must write both for them to agree.
        editor.putInt(SPK.TRAFFIC_PRIVINCE, privince);
        editor.commit();
    }

    public void setTrafficOperator(int operator) {
        editor.putInt(SPK.TRAFFIC_OPERATOR, operator);
        editor.commit();
    }

    public void setTrafficType(int type) {
        editor.putInt(SPK.TRAFFIC_TYPE, type);
        editor.commit();
    }

    /**
     * String
     */
    public void setTrafficPrinceString(String privinceString) {
        // Stored under TRAFFIC_PRIVINCE_STRING. When that key is absent, getTrafficPrinceString
        // falls back to the traffic_setting_nothing resource text.
        editor.putString(SPK.TRAFFIC_PRIVINCE_STRING, privinceString);
        editor.commit();
    }

    /**
     * String
     */
    public void setTrafficOperatorString(String operatorString) {
        editor.putString(SPK.TRAFFIC_OPERATOR_STRING, operatorString);
        editor.commit();
    }

    /**
     * String
     */
    public void setTrafficTypeString(String typeString) {
        editor.putString(SPK.TRAFFIC_TYPE_STRING, typeString);
        editor.commit();
    }

    /**
     * void
     */
    public void setTrafficAutoCloseGprs(boolean isShown) {
        // isTrafficAutoCloseGprs and isAlreadyClosedGprs both read false until set, and they are
        // independent keys.
        editor.putBoolean(SPK.TRAFFIC_AUTO_CLOSE_GPRS, isShown);
        editor.commit();
    }

    /**
     * void
     */
    public void setAlreadyClosedGprs(boolean isShown) {
        editor.putBoolean(SPK.ALREADY_CLOSED_GPRS, isShown);
        editor.commit();
    }

    /**
     * void
     */
    public void resetAlreadyNotifiedMonthTrafficInsufficient(boolean isAlready) {
        editor.putBoolean(SPK.ALREADY_NOTIFIED_MONTH_TRAFFIC_INSUFFICIENT, false);
        editor.commit();
    }

    /**
     * void
     */
    public void resetAlreadyNotifiedMonthTrafficExceeded(boolean isAlready) {
        editor.putBoolean(SPK.ALREADY_NOTIFIED_MONTH_TRAFFIC_EXCEEDED, false);
        editor.commit();
    }

    /**
     * void
     */
    public void setAlreadyNotifiedDayTraffic(boolean isAlready) {
        // The flag stays as last written across restarts. This class never clears it when the day
        // changes, so callers must write false themselves.
        editor.putBoolean(SPK.ALREADY_NOTIFIED_DAY_TRAFFIC, isAlready);
        editor.commit();
    }

    /**
     * void
     */
    public void setTrafficDayNotify(boolean isShown) {
        // isTrafficDayNotify defaults to true.
        editor.putBoolean(SPK.TRAFFIC_DAY_NOTIFY, isShown);
        editor.commit();
    }

    /**
     * void
     */
    public void setDiffHeight(int diffHeight) {
        // getDiffHeight returns 0 when unset.
        editor.putInt(SPK.DIFF_HEIGHT, diffHeight);
        editor.commit();
    }

    /**
     * void
     */
    public void setFloatX(int x) {
        // Once an x is stored, getFloatX returns it and no longer consults the screen width. After
        // a rotation or on a different display, the saved position is used unchanged.
        editor.putInt(SPK.FLOAT_X, x);
        editor.commit();
    }

    /**
     * void
     */
    public void setFloatY(int y) {
        editor.putInt(SPK.FLOAT_Y, y);
        editor.commit();
    }

    /**
     * void
     */
    public void setDisplaySpeed(boolean isDisplay) {
        // isDisplaySpeed defaults to true.
        editor.putBoolean(SPK.DISPLAY_SPEED, isDisplay);
        editor.commit();
    }

    /**
     * void
     */
    public void setDisplayMemoryFloating(boolean isDisplay) {
        // The preference is committed before the state is reported. If the BehaviorDatabase call
        // throws, the new value is already on disk.
        editor.putBoolean(SPK.DISPLAY_MEMORY_FLOATING, isDisplay);
        editor.commit();
        // The event id "1011004" is sent with 1 for shown and 0 for hidden.
        // isDisplayMemoryFloating defaults to true when nothing is stored.
        if (isDisplay) {
            BehaviorDatabase.getInstance(context).sendState("1011004", 1);
        } else {
            BehaviorDatabase.getInstance(context).sendState("1011004", 0);
        }
    }

    /**
     * void
     */
    public void setDisplayWholeFloating(boolean isDisplay) {
        // Same order as the memory floater: commit first, then report under the event id
        // "1011005".
        editor.putBoolean(SPK.DISPLAY_WHOLE_FLOATING, isDisplay);
        editor.commit();
        // isDisplayWholeFloating defaults to true, so the first report a fresh install sends
        // depends on the first explicit call here.
        if (isDisplay) {
            BehaviorDatabase.getInstance(context).sendState("1011005", 1);
        } else {
            BehaviorDatabase.getInstance(context).sendState("1011005", 0);
        }
    }

    /**
     * long
     */
    public void setAutoDayLimitTraffic(long dayLimitTraffic) {
        // getAutoDayLimitTraffic returns 0 when unset, while getDayLimitTraffic returns -1. The
        // two keys therefore have different "never set" values.
        editor.putLong(SPK.AUTO_DAY_LIMIT_TRAFFIC, dayLimitTraffic);
        editor.commit();
    }

    /**
     * long
     */
    public void setDayLimitTraffic(long dayLimitTraffic) {
        // Unset reads as -1, not 0, so a stored 0 limit and a missing limit can be told apart.
        editor.putLong(SPK.DAY_LIMIT_TRAFFIC, dayLimitTraffic);
        editor.commit();
    }

    /**
     * long
     */
    public void setNextDayUploadTime(long nextDayUploadTime) {
        // getNextDayUploadTime returns 0 when unset.
        editor.putLong(SPK.NEXT_DAY_UPLOAD_TIME, nextDayUploadTime);
        editor.commit();
    }

    public void setDayBehaviorUploadInterval(int dayBehaviorUploadInterval) {
        // getDayBehaviorUploadInterval returns 24 until a value is stored. No range check is
        // applied, so 0 or a negative value is stored as given.
        editor.putInt(SPK.DAY_BEHAVIOR_UPLOAD_INTERVAL, dayBehaviorUploadInterval);
        editor.commit();
    }

    public void setDeletePackname(String deletePackname) {
        editor.putString(SPK.DELETE_PACKNAME, deletePackname);
        editor.commit();
    }

    /**
     * boolean
     */
    public void setDeleteAppFromAppdetail(boolean delete) {
        // isDeleteAppFromAppdetail and isDeleteAppUpdateAddetector both read false until set.
        editor.putBoolean(SPK.IS_DELETE_APP_FROM_APPDETAIL, delete);
        editor.commit();
    }

    /**
     * boolean
     */
    public void setDeleteAppUpdateAddetector(boolean delete) {
        editor.putBoolean(SPK.IS_DELETE_APP_UPDATE_ADDETECTOR, delete);
        editor.commit();
    }

    /**
     * void
     */
    public void setDayBaseTraffic(long dayBaseTraffic) {
        // Traffic figures are raw longs with no unit conversion here. getDayBaseTraffic,
        // getLastSaveTotalTraffic, getCurrentTotalTraffic and getMonthBaseTraffic all return 0
        // when unset.
        editor.putLong(SPK.DAY_BASE_TRAFFIC, dayBaseTraffic);
        editor.commit();
    }

    /**
     * void
     */
    public void setLastSaveTotalTraffic(long lastSaveTotalTraffic) {
        editor.putLong(SPK.LAST_SAVE_TOTAL_TRAFFIC, lastSaveTotalTraffic);
        editor.commit();
    }

    /**
     * void
     */
    public void setCurrentTotalTraffic(long currentTotalTraffic) {
        // Written separately from LAST_SAVE_TOTAL_TRAFFIC; no method here copies one into the
        // other.
        editor.putLong(SPK.CURRENT_TOTAL_TRAFFIC, currentTotalTraffic);
        editor.commit();
    }

    /**
     * long
     */
    public void setMonthBaseTraffic(long monthBaseTraffic) {
        editor.putLong(SPK.MONTH_BASE_TRAFFIC, monthBaseTraffic);
        editor.commit();
    }

    /**
     * long
     */
    public void setMonthTrafficLimit(long monthTrafficLimit) {
        // getMonthTrafficLimit returns 0 when unset, unlike the daily limit's -1.
        editor.putLong(SPK.MONTH_TRAFFIC_LIMIT, monthTrafficLimit);
        editor.commit();
    }

    /**
     * void
     */
    public void setMonthTrafficAdjust(long monthTrafficAdjust) {
        // getMonthTrafficAdjust returns 0 when unset.
        editor.putLong(SPK.MONTH_TRAFFIC_ADJUST, monthTrafficAdjust);
        editor.commit();
    }

    /**
     * void
     */
    public void setTrafficAutoAdjustTitle(String trafficAutoAdjustTitle) {
        // When unset, getTrafficAutoAdjustTitle falls back to the
        // traffic_setting_auto_adjust_sub_title_init resource text. The bill title key falls back
        // to its own bill resource.
        editor.putString(SPK.TRAFFIC_AUTO_ADJUST_TITLE, trafficAutoAdjustTitle);
        editor.commit();
    }

    /**
     * void
     */
    public void setTrafficAutoAdjustTitleBill(String trafficAutoAdjustTitleBill) {
        editor.putString(SPK.TRAFFIC_AUTO_ADJUST_TITLE_BILL, trafficAutoAdjustTitleBill);
        editor.commit();
    }

    /**
     * void
     */
    public void setAdjustSmsNumber(String adjustSmsNumber) {
        // Traffic adjustment and bill adjustment keep separate number and content keys, and all
        // four getters return "" when unset.
        editor.putString(SPK.ADJUST_SMS_NUMBER, adjustSmsNumber);
        editor.commit();
    }

    /**
     * void
     */
    public void setAdjustSmsContent(String adjustSmsContent) {
        editor.putString(SPK.ADJUST_SMS_CONTENT, adjustSmsContent);
        editor.commit();
    }

    /**
     * void
     */
    public void setBillAdjustSmsNumber(String billAdjustSmsNumber) {
        editor.putString(SPK.BILL_ADJUST_SMS_NUMBER, billAdjustSmsNumber);
        editor.commit();
    }

    /**
     * void
     */
    public void setBillAdjustSmsContent(String billAdjustSmsContent) {
        editor.putString(SPK.BILL_ADJUST_SMS_CONTENT, billAdjustSmsContent);
        editor.commit();
    }

    /**
     * void
     */
    public void setUseCommunTemplate(boolean isUse) {
        // isUseCommunTemplate defaults to true. The flag and the three template strings are
        // separate keys, and each template getter returns "" when unset.
        editor.putBoolean(SPK.USE_COMMUN_TEMPLATE, isUse);
        editor.commit();
    }

    /**
     * void
     */
    public void setAdjustSmsTemplate(String adjustSmsTemplate) {
        editor.putString(SPK.ADJUST_SMS_TEMPLATE, adjustSmsTemplate);
        editor.commit();
    }

    /**
     * void
     */
    public void setAdjustSmsTemplateCommun(String adjustSmsTemplateCommun) {
        editor.putString(SPK.ADJUST_SMS_TEMPLATE_COMMUN, adjustSmsTemplateCommun);
        editor.commit();
    }

    /**
     * void
     */
    public void setAdjustSmsTemplateCommunSpecial(String adjustSmsTemplateCommunSpecial) {
        editor.putString(SPK.ADJUST_SMS_TEMPLATE_COMMUN_SPECIAL, adjustSmsTemplateCommunSpecial);
        editor.commit();
    }

    /**
     * void
     */
    public void setTrafficPending(boolean isTrafficPending) {
        // The four pending flags (traffic, traffic period, bill, bill period) are independent
        // keys, and each reads false until set.
        editor.putBoolean(SPK.TRAFFIC_PENDING, isTrafficPending);
        editor.commit();
    }

    /**
     * void
     */
    public void setTrafficPendingPeriod(boolean isTrafficPendingPeriod) {
        editor.putBoolean(SPK.TRAFFIC_PENDING_PERIOD, isTrafficPendingPeriod);
        editor.commit();
    }

    /**
     * void
     */
    public void setBillPending(boolean isBillPending) {
        editor.putBoolean(SPK.BILL_PENDING, isBillPending);
        editor.commit();
    }

    /**
     * void
     */
    public void setBillPendingPeriod(boolean isBillPendingPeriod) {
        editor.putBoolean(SPK.BILL_PENDING_PERIOD, isBillPendingPeriod);
        editor.commit();
    }

    /**
     * long
     */
    public void setAdjustSuccessTime(long adjustSuccessTime) {
        // Read back by getAdjustSuccessTime, which returns 0 when unset. BILL_ADJUST_SUCCESS_TIME
        // is a separate key.
        editor.putLong(SPK.ADJUST_SUCCESS_TIME, adjustSuccessTime);
        editor.commit();
    }

    /**
     * long
     */
    public void setFirstTrafficStatDayTime(long firstTrafficStatDayTime) {
        // getFirstTrafficStatDayTime returns 0 when unset.
        editor.putLong(SPK.FIRST_TRAFFIC_STAT_DAY_TIME, firstTrafficStatDayTime);
        editor.commit();
    }

    /**
     * long
     */
    public void setLastTrafficAlarmDayTime(long lastTrafficAlarmDayTime) {
        // getLastTrafficAlarmDayTime returns 0 when unset.
        editor.putLong(SPK.LAST_TRAFFIC_ALARM_DAY_TIME, lastTrafficAlarmDayTime);
        editor.commit();
    }

    /**
     * long
     */
    public void setLoginTime(long loginTime) {
        // getLoginTime and getLastBackupTime both return 0 when unset.
        editor.putLong(SPK.LOGIN_TIME, loginTime);
        editor.commit();
    }

    /**
     * long
     */
    public void setLastBackupTime(long lastBackupTime) {
        editor.putLong(SPK.LAST_BACKUP_TIME, lastBackupTime);
        editor.commit();
    }

    /**
     * long
     */
    public void setNextDayUploadPhoneTagTime(long nextDayUploadPhoneTagTime) {
        editor.putLong(SPK.NEXT_DAY_UPLOAD_PHONE_TAG_TIME, nextDayUploadPhoneTagTime);
        editor.commit();
    }

    /**
     * void
     */
    public void setCurrentMonthDaysTraffic(String currentMonthDaysTraffic) {
        // The per-day traffic history is one opaque string; this class does no parsing.
        // getCurrentMonthDaysTraffic returns "" when unset.
        editor.putString(SPK.CURRENT_MONTH_DAYS_TRAFFIC, currentMonthDaysTraffic);
        editor.commit();
    }

    /**
     * void
     */
    public void setMemoryAfterClean(long memoryAfterClean) {
        // getMemoryAfterClean returns 0 when unset.
        editor.putLong(SPK.MEMORY_AFTER_CLEAN, memoryAfterClean);
        editor.commit();
    }

    /**
     *  set last Loc View Position
     * @param position
     */
    public void setLastLocViewPosition(String position) {
        // The position is kept as a string in whatever form the caller chooses;
        // getLastLocViewPosition returns "" when unset.
        editor.putString(SPK.LAST_LOC_VIEW_POSITION, position);
        editor.commit();
    }

    /**
     * void
     */
    public void setNeedUpdateSmsInfo(boolean needUpdate) {
        // isNeedUpdateSmsInfo defaults to true, as does the bill variant, so an update reads as
        // needed until false is stored.
        editor.putBoolean(SPK.NEED_UPDATE_SMS_INFO, needUpdate);
        editor.commit();
    }

    /**
     * void
     */
    public void setPhoneNumLocDbVersion(String phoneNumLocDbVersion) {
        // When unset, getPhoneNumLocDbVersion returns a fixed built-in version string rather than
        // "".
        editor.putString(SPK.PHONE_NUM_LOC_DB_VERSION, phoneNumLocDbVersion);
        editor.commit();
    }

    /**
     * long
     */
    public void setDetectionScanTime(long time) {
        // Read back by getDetectionScanTime, whose default is the current time rather than 0.
        editor.putLong(SPK.DETECTION_SCAN_TIME, time);
        editor.commit();
    }

    /**
     * List<String>
     */
    public synchronized List getUnfinishNetTransctionList() {
        // The method synchronizes on this AppPrefs instance, which orders only callers that share
        // the instance. A new list is built on each call, so a caller may change it freely.
        List list = null;
        String unFinish = prefs.getString(SPK.UNFINISH_NET_TRANSCATION, "");
        // TextUtils.isEmpty is true for both null and "". A missing or empty value therefore
        // returns null, not an empty list, and callers must check for null.
        if (TextUtils.isEmpty(unFinish)) {
            return null;
        } else {
            list = new ArrayList();
            // String.split drops trailing empty entries but keeps leading and inner ones. For
            // example, "a,b," gives [a, b], ",a" gives ["", a], and "a,,b" gives [a, "", b]; no
            // trimming is done.
            String[] unfinishArray = unFinish.split(",");
            for (int i = 0; i < unfinishArray.length; i++) {
                list.add(unfinishArray[i]);
            }
        }
        return list;
    }

    /**
     * String
     */
    public String getSoftwareInstallDate() {
        // Both date strings are returned exactly as stored, "" when unset. This class does no date
        // parsing.
        return prefs.getString(SPK.SOFTWARE_INSTALL_DATE, "");
    }

    /**
     * String
     */
    public String getSoftwareUpgradeDate() {
        return prefs.getString(SPK.SOFTWARE_UPGRADE_DATE, "");
    }

    /**
     * boolean
     */
    public boolean isUserApproveAgreement() {
        // isUserApproveAgreement reads false until the key has been written.
        return prefs.getBoolean(SPK.USER_APPROVE_AGREEMENT, false);
    }

    /**
     * boolean
     */
    public boolean isUploadInstallationState() {
        // isUploadInstallationState and isUploadUpgradeState default to true, so uploads read as
        // pending until false is stored.
        return prefs.getBoolean(SPK.UPLOAD_INSTALLATION_STATE, true);
    }

    /**
     * boolean
     */
    public boolean isUploadUpgradeState() {
        return prefs.getBoolean(SPK.UPLOAD_UPGRADE_STATE, true);
    }

    /**
     * boolean
     */
    public boolean isAutoStayNotificationCancel() {
        return prefs.getBoolean(SPK.AUTO_STAY_NOTIFICATION_CANCEL, false);
    }

    /**
     * boolean
     */
    public boolean isExit() {
        // Reads false until setExit stores true.
        return prefs.getBoolean(SPK.IS_EXIT, false);
    }

    /**
     * boolean
     */
    public boolean isInitScanLib() {
        // isInitScanLib reads false until setInitScanLib writes it.
        return prefs.getBoolean(SPK.INIT_SCAN_LIB, false);
    }

    /**
     * boolean
     */
    public boolean isMedical() {
        return prefs.getBoolean(SPK.IS_MEDICAL, false);
    }

    public boolean isShowPw() {
        // Defaults to true. resetShowPw is the only writer and stores false, so this reads true
        // only until the first reset.
        return prefs.getBoolean(SPK.SHOW_PW, true);
    }

    /**
     * String
     */
    public String getAccountAccessToken() {
        return prefs.getString(SPK.ACCOUNT_ACCESS_TOKEN, "");
    }

    /**
     * String
     */
    public String getAccountRefreshToken() {
        return prefs.getString(SPK.ACCOUNT_REFRESH_TOKEN, "");
    }

    /**
     * String
     */
    public String getAccountName() {
        return prefs.getString(SPK.ACCOUNT_NAME, "");
    }

    /**
     * String
     */
    public String getBaiduAccountId() {
        return prefs.getString(SPK.BAIDU_ACCOUNT_ID, "");
    }

    /**
     * boolean
     */
    public boolean isHarassInterceptEnable() {
        return prefs.getBoolean(SPK.HARASS_INTERCEPT_ENABLE, true);
    }

    /**
     * boolean
     */
    public boolean isMonitorYishengEnable() {
        return prefs.getBoolean(SPK.MONITOR_YISHENG_ENABLE, true);
    }

    /**
     * boolean
     */
    public boolean isTagUnknownNumberEnable() {
        return prefs.getBoolean(SPK.TAG_UNKNOWN_NUMBER_ENABLE, true);
    }

    /**
     * long
     */
    public long getNextTrafficDayTime() {
        // 0 when unset; the same key is written by setNextTrafficDayTime.
        return prefs.getLong(SPK.NEXT_TRAFFIC_DAY_TIME, 0l);
    }

    public int getMobileGradeNumber() {
        return prefs.getInt(SPK.MOBILE_GRADE_NUMBER, 100);
    }

    public int getTrafficPrivince() {
        return prefs.getInt(SPK.TRAFFIC_PRIVINCE, -1);
    }

    public int getTrafficOperator() {
        return prefs.getInt(SPK.TRAFFIC_OPERATOR, -1);
    }

    public int getTrafficType() {
        return prefs.getInt(SPK.TRAFFIC_TYPE, -1);
    }

    /**
     * String
     */
    public String getTrafficPrinceString() {
        // The resource lookup runs on every call, even when a value is stored, because Java
        // evaluates the default argument first. The fallback text follows the current locale.
        return prefs.getString(SPK.TRAFFIC_PRIVINCE_STRING, context.getResources().getString(R.string.traffic_setting_nothing));
    }

    /**
     * String
     */
    public String getTrafficOperatorString() {
        return prefs.getString(SPK.TRAFFIC_OPERATOR_STRING, context.getResources().getString(R.string.traffic_setting_nothing));
    }

    /**
     * String
     */
    public String getTrafficTypeString() {
        return prefs.getString(SPK.TRAFFIC_TYPE_STRING, context.getResources().getString(R.string.traffic_setting_nothing));
    }

    /**
     * boolean
     */
    public boolean isTrafficAutoCloseGprs() {
        return prefs.getBoolean(SPK.TRAFFIC_AUTO_CLOSE_GPRS, false);
    }

    /**
     * boolean
     */
    public boolean isAlreadyClosedGprs() {
        return prefs.getBoolean(SPK.ALREADY_CLOSED_GPRS, false);
    }

    /**
     * boolean
     */
    public boolean isTrafficLessNotify() {
        // Defaults to true when the key is absent.
        return prefs.getBoolean(SPK.TRAFFIC_LESS_NOTIFY, true);
    }

    /**
     * boolean
     */
    public boolean isAlreadyNotifiedMonthTrafficInsufficient() {
        return prefs.getBoolean(SPK.ALREADY_NOTIFIED_MONTH_TRAFFIC_INSUFFICIENT, false);
    }

    /**
     * boolean
     */
    public boolean isAlreadyNotifiedMonthTrafficExceeded() {
        return prefs.getBoolean(SPK.ALREADY_NOTIFIED_MONTH_TRAFFIC_EXCEEDED, false);
    }

    /**
     * boolean
     */
    public boolean isAlreadyNotifiedDayTraffic() {
        return prefs.getBoolean(SPK.ALREADY_NOTIFIED_DAY_TRAFFIC, false);
    }

    /**
     * boolean
     */
    public boolean isTrafficDayNotify() {
        return prefs.getBoolean(SPK.TRAFFIC_DAY_NOTIFY, true);
    }

    /**
     * int
     */
    public int getDiffHeight() {
        return prefs.getInt(SPK.DIFF_HEIGHT, 0);
    }

    /**
     * int
     */
    public int getFloatX() {
        // The window manager and display are queried on each call, even when a stored x makes the
        // computed default unused.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The default is half the screen width minus 40 pixels; a 720-pixel-wide screen gives 720
        // / 2 − 40 = 320. Integer division floors odd widths, so 721 also gives 320.
        return prefs.getInt(SPK.FLOAT_X, width / 2 - 40);
    }

    /**
     * int
     */
    public int getFloatY() {
        // getFloatY returns 0 when unset, and its default, unlike x, does not depend on the
        // screen.
        return prefs.getInt(SPK.FLOAT_Y, 0);
    }

    /**
     * boolean
     */
    public boolean isDisplaySpeed() {
        return prefs.getBoolean(SPK.DISPLAY_SPEED, true);
    }

    /**
     * boolean
     */
    public boolean isDisplayMemoryFloating() {
        return prefs.getBoolean(SPK.DISPLAY_MEMORY_FLOATING, true);
    }

    /**
     * boolean
     */
    public boolean isDisplayWholeFloating() {
        return prefs.getBoolean(SPK.DISPLAY_WHOLE_FLOATING, true);
    }

    /**
     * long
     */
    public long getAutoDayLimitTraffic() {
        return prefs.getLong(SPK.AUTO_DAY_LIMIT_TRAFFIC, 0l);
    }

    /**
     * long
     */
    public long getDayLimitTraffic() {
        // -1 marks a daily limit that was never stored.
        return prefs.getLong(SPK.DAY_LIMIT_TRAFFIC, -1l);
    }

    /**
     * long
     */
    public long getNextDayUploadTime() {
        return prefs.getLong(SPK.NEXT_DAY_UPLOAD_TIME, 0l);
    }

    /**
     * long
     */
    public long getUrlContinueTime() {
        // getUrlContinueTime returns 0 until setUrlContinueTime stores a value.
        return prefs.getLong(SPK.URL_CONTINUE_TIME, 0);
    }

    /**
     * int
     */
    public int getDayBehaviorUploadInterval() {
        // Defaults to 24. The stored number is returned without checking, so a stored 0 comes back
        // as 0.
        return prefs.getInt(SPK.DAY_BEHAVIOR_UPLOAD_INTERVAL, 24);
    }

    /**
     * long
     */
    public long getDayBaseTraffic() {
        return prefs.getLong(SPK.DAY_BASE_TRAFFIC, 0L);
    }

    public long getLastSaveTotalTraffic() {
        return prefs.getLong(SPK.LAST_SAVE_TOTAL_TRAFFIC, 0L);
    }

    public long getCurrentTotalTraffic() {
        return prefs.getLong(SPK.CURRENT_TOTAL_TRAFFIC, 0L);
    }

    /**
     * long
     */
    public long getMonthBaseTraffic() {
        return prefs.getLong(SPK.MONTH_BASE_TRAFFIC, 0L);
    }

    /**
     * long
     */
    public long getMonthTrafficLimit() {
        return prefs.getLong(SPK.MONTH_TRAFFIC_LIMIT, 0L);
    }

    /**
     * long
     */
    public long getMonthTrafficAdjust() {
        return prefs.getLong(SPK.MONTH_TRAFFIC_ADJUST, 0L);
    }

    /**
     * String
     */
    public String getTrafficAutoAdjustTitle() {
        // As with the other resource defaults, the lookup runs on each call even when a title is
        // stored.
        return prefs.getString(SPK.TRAFFIC_AUTO_ADJUST_TITLE, context.getResources().getString(R.string.traffic_setting_auto_adjust_sub_title_init));
    }

    /**
     * String
     */
    public String getTrafficAutoAdjustTitleBill() {
        return prefs.getString(SPK.TRAFFIC_AUTO_ADJUST_TITLE_BILL, context.getResources().getString(R.string.bill_setting_auto_adjust_sub_title_init));
    }

    /**
     * String
     */
    public String getAdjustSmsNumber() {
        return prefs.getString(SPK.ADJUST_SMS_NUMBER, "");
    }

    /**
     * String
     */
    public String getAdjustSmsContent() {
        return prefs.getString(SPK.ADJUST_SMS_CONTENT, "");
    }

    /**
     * String
     */
    public String getBillAdjustSmsNumber() {
        return prefs.getString(SPK.BILL_ADJUST_SMS_NUMBER, "");
    }

    /**
     * String
     */
    public String getBillAdjustSmsContent() {
        return prefs.getString(SPK.BILL_ADJUST_SMS_CONTENT, "");
    }

    /**
     * boolean
     */
    public boolean isUseCommunTemplate() {
        return prefs.getBoolean(SPK.USE_COMMUN_TEMPLATE, true);
    }

    /**
     * String
     */
    public String getAdjustSmsTemplate() {
        return prefs.getString(SPK.ADJUST_SMS_TEMPLATE, "");
    }

    /**
     * String
     */
    public String getAdjustSmsTemplateCommun() {
        return prefs.getString(SPK.ADJUST_SMS_TEMPLATE_COMMUN, "");
    }

    /**
     * String
     */
    public String getAdjustSmsTemplateCommunSpecial() {
        return prefs.getString(SPK.ADJUST_SMS_TEMPLATE_COMMUN_SPECIAL, "");
    }

    /**
     * boolean
     */
    public boolean isTrafficPending() {
        return prefs.getBoolean(SPK.TRAFFIC_PENDING, false);
    }

    /**
     * boolean
     */
    public boolean isTrafficPendingPeriod() {
        return prefs.getBoolean(SPK.TRAFFIC_PENDING_PERIOD, false);
    }

    /**
     * boolean
     */
    public boolean isBillPending() {
        return prefs.getBoolean(SPK.BILL_PENDING, false);
    }

    /**
     * boolean
     */
    public boolean isBillPendingPeriod() {
        return prefs.getBoolean(SPK.BILL_PENDING_PERIOD, false);
    }

    /**
     * long
     */
    public long getBillAdjustSuccessTime() {
        // BILL_ADJUST_SUCCESS_TIME returns 0 when unset, independently of the traffic
        // ADJUST_SUCCESS_TIME.
        return prefs.getLong(SPK.BILL_ADJUST_SUCCESS_TIME, 0L);
    }

    /**
     * long
     */
    public long getFirstTrafficStatDayTime() {
        return prefs.getLong(SPK.FIRST_TRAFFIC_STAT_DAY_TIME, 0L);
    }

    /**
     * long
     */
    public long getLastTrafficAlarmDayTime() {
        return prefs.getLong(SPK.LAST_TRAFFIC_ALARM_DAY_TIME, 0L);
    }

    /**
     * long
     */
    public long getLoginTime() {
        return prefs.getLong(SPK.LOGIN_TIME, 0L);
    }

    /**
     * long
     */
    public long getLastBackupTime() {
        return prefs.getLong(SPK.LAST_BACKUP_TIME, 0L);
    }

    /**
     * long
     */
    public long getNextDayUploadPhoneTagTime() {
        return prefs.getLong(SPK.NEXT_DAY_UPLOAD_PHONE_TAG_TIME, 0L);
    }

    /**
     * String
     */
    public String getCurrentMonthDaysTraffic() {
        return prefs.getString(SPK.CURRENT_MONTH_DAYS_TRAFFIC, "");
    }

    /**
     * long
     */
    public long getMemoryAfterClean() {
        return prefs.getLong(SPK.MEMORY_AFTER_CLEAN, 0L);
    }

    /**
     * String
     */
    public String getLastLocViewPosition() {
        return prefs.getString(SPK.LAST_LOC_VIEW_POSITION, "");
    }

    /**
     * boolean
     */
    public boolean isNeedUpdateSmsInfo() {
        return prefs.getBoolean(SPK.NEED_UPDATE_SMS_INFO, true);
    }

    /**
     * String
     */
    public String getPhoneNumLocDbVersion() {
        // Returns a fixed built-in version string when nothing has been stored.
        return prefs.getString(SPK.PHONE_NUM_LOC_DB_VERSION, "2013012100_20130620001_2013012100_2013012100");
    }

    public int getStrangerSmsMode() {
        return prefs.getInt(SPK.STRANGER_SMS_MODE, 0);
    }

    /**
     * long
     */
    public long getAdBlockUpdateTime() {
        return prefs.getLong(SPK.AD_BLOCK_UPDATE_TIME, 0l);
    }

    /**
     * long
     */
    public long getNextUpdateDbTime() {
        // getNextUpdateDbTime and getUpgradePhoneLocDbTime both return 0 when unset.
        return prefs.getLong(SPK.NEXT_UPDATE_DB_TIME, 0l);
    }

    public long getUpgradePhoneLocDbTime() {
        return prefs.getLong(SPK.UPGRADE_PHONE_LOC_DB_TIME, 0l);
    }

    public int getIsUpdateFailToast() {
        // Despite its name, this key holds an int count written by setIsUpdateFailToast; it reads
        // 0 when unset.
        return prefs.getInt(SPK.IS_UPDATE_FAIL_TOAST, 0);
    }

    /**
     * void
     */
    public void setCheckUpdateNewVersion(long currentTime) {
        // The timestamp is stored as a long; getCheckUpdateNewVersion returns 0 when unset.
        editor.putLong(SPK.CHECK_UPDATE_NEW_VERSION, currentTime);
        editor.commit();
    }

    /**
     * String
     */
    public void setSaveInfoNum(String num) {
        editor.putString(SPK.SAVE_INFO_NUM, num);
        editor.commit();
    }

    /**
     * long
     */
    public long getCheckUpdateNewVersion() {
        return prefs.getLong(SPK.CHECK_UPDATE_NEW_VERSION, 0l);
    }

    public boolean isUserShowNewversionDialog() {
        // isUserShowNewversionDialog reads false until setUserShowNewversionDialog stores true.
        return prefs.getBoolean(SPK.USER_SHOW_NEWVERSION_DIALOG, false);
    }

    /**
     * String
     */
    public void setSaveNewVersionDes(String newVersionDes) {
        // The new-version description, URL and version are separate keys; each setter updates only
        // its own, and each getter returns "" when unset.
        editor.putString(SPK.SAVE_NEW_VERSION_DES, newVersionDes);
        editor.commit();
    }

    /**
     * String
     */
    public String getSaveNewVersionDes() {
        return prefs.getString(SPK.SAVE_NEW_VERSION_DES, "");
    }

    /**
     * String
     */
    public void setSaveNewVersionUrl(String newVersionUrl) {
        editor.putString(SPK.SAVE_NEW_VERSION_URL, newVersionUrl);
        editor.commit();
    }

    /**
     * String
     */
    public void setUpdateVersionTime(String updateVersionTime) {
        // Unlike most times in this class, the update time is kept as a String, and
        // getUpdateVersionTime returns "" when unset.
        editor.putString(SPK.UPDATE_VERSION_TIME, updateVersionTime);
        editor.commit();
    }

    /**
     * long
     */
    public void setUpgradeAddetectorSignatureDbTime(long upgradeAddetectorSignatureDbTime) {
        // Stored as a long; getUpgradeAddetectorSignatureDbTime returns 0 when unset.
        editor.putLong(SPK.UPGRADE_ADDETECTOR_SIGNATURE_DB_TIME, upgradeAddetectorSignatureDbTime);
        editor.commit();
    }

    public long getUpgradeAddetectorSignatureDbTime() {
        return prefs.getLong(SPK.UPGRADE_ADDETECTOR_SIGNATURE_DB_TIME, 0l);
    }

    /**
     * void
     */
    public void setIsUpdateFailToast(int updateFailCount) {
        editor.putInt(SPK.IS_UPDATE_FAIL_TOAST, updateFailCount);
        editor.commit();
    }

    /**
     * String
     */
    public String getSaveNewVersionUrl() {
        return prefs.getString(SPK.SAVE_NEW_VERSION_URL, "");
    }

    /**
     * String
     */
    public void setAppChannelId(String appChannelId) {
        // getAppChannelId returns "" when unset.
        editor.putString(SPK.APP_CHANNEL_ID, appChannelId);
        editor.commit();
    }

    /**
     * String
     */
    public String getAppChannelId() {
        return prefs.getString(SPK.APP_CHANNEL_ID, "");
    }

    /**
     * boolean
     */
    public boolean isUserEcperienceState() {
        // isUserEcperienceState defaults to true, so the experience program reads as on until
        // setUserEcperienceState(false).
        return prefs.getBoolean(SPK.USER_ECPERIENCE_STATE, true);
    }

    /**
     * String
     */
    public void setAppInsVersion(String appInsVersion) {
        editor.putString(SPK.APP_INS_VERSION, appInsVersion);
        editor.commit();
    }

    /**
     * String
     */
    public String getAppInsVersion() {
        return prefs.getString(SPK.APP_INS_VERSION, "");
    }

    /**
     * boolean
     */
    public void setPhoneBelongState(boolean phoneBelong) {
        // isPhoneBelongState defaults to true.
        editor.putBoolean(SPK.PHONE_BELONG_STATE, phoneBelong);
        editor.commit();
    }

    public String getUpdateVersionTime() {
        return prefs.getString(SPK.UPDATE_VERSION_TIME, "");
    }

    /**
     * boolean
     */
    public boolean isPhoneBelongState() {
        return prefs.getBoolean(SPK.PHONE_BELONG_STATE, true);
    }

    public int getUpdateScanlibStatus() {
        // 5 is returned when unset, so it cannot be told apart from a stored 5.
        return prefs.getInt(SPK.UPDATE_SCANLIB_STATUS, 5);
    }

    public long getSmsRecordCheckTime() {
        return prefs.getLong(SPK.SMS_RECORD_CHECK_TIME, 0);
    }

    public long getSmsRecordTime() {
        return prefs.getLong(SPK.SMS_RECORD_TIME, 0);
    }

    public long getLastKeepAliveTime() {
        return prefs.getLong(SPK.LAST_KEEP_ALIVE_TIME, 0);
    }

    public boolean isSmsRecordState() {
        return prefs.getBoolean(SPK.SMS_RECORD_STATE, false);
    }

    public boolean isSmsRecordSwitch() {
        return prefs.getBoolean(SPK.SMS_RECORD_SWITCH, false);
    }

    public boolean isSmsRecordCheckState() {
        return prefs.getBoolean(SPK.SMS_RECORD_CHECK_STATE, false);
    }

    public int getHasRiskAppCount() {
        return prefs.getInt(SPK.HAS_RISK_APP_COUNT, 0);
    }

    public int getScanFrequency() {
        // getScanFrequency returns 0 when unset.
        return prefs.getInt(SPK.SCAN_FREQUENCY, 0);
    }

    /**
     * void
     */
    public void setScanFrequency(int scanFrequency) {
        editor.putInt(SPK.SCAN_FREQUENCY, scanFrequency);
        editor.commit();
    }

    public long getLastScanTime() {
        return prefs.getLong(SPK.LAST_SCAN_TIME, 0);
    }

    /**
     * void
     */
    public void setSystemAppDbPrepared(boolean installedAppDbPrepared) {
        editor.putBoolean(SPK.SYSTEM_APP_DB_PREPARED, true);
        editor.commit();
    }

    public boolean isInstalledAppDbPrepared() {
        // The result is true if either the SPK key or the literal key
        // "init_installed_db_out_md5_finish" is true. Clearing only the SPK key leaves the result
        // true while the literal key holds true.
        return prefs.getBoolean(SPK.INSTALLED_APP_DB_PREPARED, false) || prefs.getBoolean("init_installed_db_out_md5_finish", false);
    }

    /**
     * void
     */
    public void setInstalledAppDbPrepared(boolean installedAppDbPrepared) {
        editor.putBoolean(SPK.INSTALLED_APP_DB_PREPARED, true);
        editor.commit();
    }

    public boolean isSystemAppDbPrepared() {
        // The same two-key OR pattern, with the literal key "init_installed_db_system_finish" as
        // the second source.
        return prefs.getBoolean(SPK.SYSTEM_APP_DB_PREPARED, false) || prefs.getBoolean("init_installed_db_system_finish", false);
    }

    public boolean isInstalledAppMd5Ready() {
        // True if INSTALLED_APP_MD5_READY or the literal key "init_installed_db_only_md5_finish"
        // is true. No method in this class writes either key.
        return prefs.getBoolean(SPK.INSTALLED_APP_MD5_READY, false) || prefs.getBoolean("init_installed_db_only_md5_finish", false);
    }

    public boolean isFakewareDbPrepared() {
        // Single-key flag with no fallback key, unlike the three DB-prepared checks above it;
        // reads false until set.
        return prefs.getBoolean(SPK.FAKEWARE_DB_PREPARED, false);
    }

    /**
     * void
     */
    public void setFakewareDbPrepared(boolean fakewareDbPrepared) {
        editor.putBoolean(SPK.FAKEWARE_DB_PREPARED, fakewareDbPrepared);
        editor.commit();
    }

    public boolean isEverShowIgnoreDialog() {
        // isEverShowIgnoreDialog reads false until the key has been written.
        return prefs.getBoolean(SPK.EVER_SHOW_IGNORE_DIALOG, false);
    }

    public String getSmsSigVersion() {
        // When unset, returns a fixed built-in SMS signature version string.
        return prefs.getString(SPK.SMS_SIG_VERSION, "20130608002");
    }

    /**
     * void
     */
    public void setSmsSigVersion(String version) {
        editor.putString(SPK.SMS_SIG_VERSION, version);
        editor.commit();
    }

    public boolean isReplaceSelfApp() {
        return prefs.getBoolean(SPK.IS_REPLACE_SELF_APP, false);
    }

    /**
     * boolean
     */
    public boolean isShowMainRightFloat() {
        // isShowMainRightFloat defaults to true.
        return prefs.getBoolean(SPK.SHOW_MAIN_RIGHT_FLOAT, true);
    }

    /**
     * boolean
     */
    public boolean isSecurityHoleFixed() {
        // Reads false until setSecurityHoleFixed writes the key.
        return prefs.getBoolean(SPK.SECURITY_HOLE_FIXED, false);
    }

    /**
     * boolean
     */
    public boolean isShowSplash() {
        // Defaults to true.
        return prefs.getBoolean(SPK.IS_SHOW_SPLASH, true);
    }

    /**
     * boolean
     */
    public boolean isAutoScan() {
        // Defaults to true.
        return prefs.getBoolean(SPK.IS_AUTO_SCAN, true);
    }

    public boolean isFiveDayUncheck() {
        return prefs.getBoolean(SPK.FIVE_DAY_UNCHECK, false);
    }

    /**
     * A check other than the first and five-day ones is pending: set while the main screen is
     * open or left, cleared when a detection finishes.
     */
    public boolean isOtherCheckPending() {
        // The literal "other_check_pending" is not in SPK. setCheckFlag writes the same literal,
        // so the two strings must stay identical.
        return prefs.getBoolean("other_check_pending", false);
    }

    public void setCheckFlag(boolean isPending) {
        // Commits at once, so the pending flag survives a process restart until cleared by a later
        // call.
        editor.putBoolean("other_check_pending", isPending);
        editor.commit();
    }

    public boolean isAutoUodateLibrary() {
        return prefs.getBoolean(SPK.AUTO_UODATE_LIBRARY, true);
    }

    public long getScanTime() {
        return prefs.getLong(SPK.SCAN_TIME, 0);
    }

    public int getScanWeekDay() {
        return prefs.getInt(SPK.SCAN_WEEK_DAY, 0);
    }

    public int getScanMonthDay() {
        // Defaults to 1, unlike the week-day default of 0.
        return prefs.getInt(SPK.SCAN_MONTH_DAY, 1);
    }

    /**
     * boolean
     */
    public boolean isRealtimeScan() {
        return prefs.getBoolean(SPK.REALTIME_SCAN, true);
    }

    public boolean isCloudScan() {
        return prefs.getBoolean(SPK.CLOUD_SCAN, true);
    }

    public boolean isCloseScan() {
        return prefs.getBoolean(SPK.CLOSE_SACN, false);
    }

    public boolean isCloseBillScan() {
        return prefs.getBoolean(SPK.CLOSE_BILL_SACN, false);
    }

    public boolean isCloseExam() {
        return prefs.getBoolean(SPK.CLOSE_EXAM, false);
    }

    public boolean isPhoneView() {
        return prefs.getBoolean(SPK.PHONE_VIEW, false);
    }

    public boolean isScanBackGround() {
        return prefs.getBoolean(SPK.IS_SCAN_BACK_GROUND, false);
    }

    public boolean isExistApp() {
        return prefs.getBoolean(SPK.EXIST_APP, false);
    }

    public boolean isAutoAdjustFailChecked() {
        return prefs.getBoolean(SPK.AUTO_ADJUST_FAIL_CHECKED, false);
    }

    public boolean isBillAutoAdjustFailChecked() {
        return prefs.getBoolean(SPK.BILL_AUTO_ADJUST_FAIL_CHECKED, false);
    }

    public String getLocalLibVersion() {
        // The stored version is returned as is unless it equals "0". An unset key returns a
        // built-in version string, never "0".
        String version = prefs.getString(SPK.LOCAL_LIB_VERSION, "20130509001");
        // "0" triggers a fallback to the bundled test_build properties resource. The value read
        // there is not written back, so every call that finds "0" re-reads the resource.
        if (version.equals("0")) {
            Properties mProperties = new Properties();
            InputStream is = null;
            try {
                is = context.getResources().openRawResource(R.raw.test_build);
                // Properties.load parses key=value lines from the raw resource stream.
                mProperties.load(is);

                // getProperty returns null when sig_version is absent, and the method then returns
                // null.
                version = mProperties.getProperty("sig_version");
            } catch (IOException e) {
                // On a read failure, version still holds "0", and that value is returned.
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not loading succeeded; a failure while closing
                // is only printed and does not change the result.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return version;
    }

    public String getLocalLibPath() {
        return prefs.getString(SPK.LOCAL_LIB_PATH, "");
    }

    public String getLocalLibPathBackup() {
        return prefs.getString(SPK.LOCAL_LIB_PATH_BACKUP, "");
    }

    public String getSaveUploadFeedbackContent() {
        // getSaveUploadFeedbackContent and getSaveInfoNum return "" when unset.
        return prefs.getString(SPK.SAVE_UPLOAD_FEEDBACK_CONTENT, "");
    }

    public String getSaveInfoNum() {
        return prefs.getString(SPK.SAVE_INFO_NUM, "");
    }

    public boolean isUploadAdjustFailMessage() {
        // Both upload-fail-message flags default to true and are written independently by the
        // setters below.
        return prefs.getBoolean(SPK.UPLOAD_ADJUST_FAIL_MESSAGE, true);
    }

    public boolean isBillUploadAdjustFailMessage() {
        return prefs.getBoolean(SPK.BILL_UPLOAD_ADJUST_FAIL_MESSAGE, true);
    }

    public void setUploadAdjustFailMessage(boolean isSuccess) {
        editor.putBoolean(SPK.UPLOAD_ADJUST_FAIL_MESSAGE, isSuccess);
        editor.commit();

    }

    public void setBillUploadAdjustFailMessage(boolean isSuccess) {
        editor.putBoolean(SPK.BILL_UPLOAD_ADJUST_FAIL_MESSAGE, isSuccess);
        editor.commit();

    }

    public boolean isInitAllWhenInstallSelf() {
        return prefs.getBoolean(SPK.INIT_ALL_WHEN_INSTALL_SELF, false);
    }

    /**
     * void
     */
    public void setHasSuccessScanAddetector(boolean hasSuccessScanAddetector) {
        editor.putBoolean(SPK.HAS_SUCCESS_SCAN_ADDETECTOR, true);
        editor.commit();
    }

    public boolean isHasSuccessScanAddetector() {
        return prefs.getBoolean(SPK.HAS_SUCCESS_SCAN_ADDETECTOR, false);
    }

    /**
     * void
     */
    public void setLastScanAddetectorVersion(String lastScanAddetectorVersion) {
        // A null or empty version is skipped without writing, so the previous value stays and
        // getLastScanAddetectorVersion keeps returning it.
        if (!TextUtils.isEmpty(lastScanAddetectorVersion)) {
            editor.putString(SPK.LAST_SCAN_ADDETECTOR_VERSION, lastScanAddetectorVersion);
            editor.commit();
        }

    }

    public String getLastScanAddetectorVersion() {
        return prefs.getString(SPK.LAST_SCAN_ADDETECTOR_VERSION, "");
    }

    public void setLastAdjustValue(float adjustValue) {
        // Stored as a float. getLastAdjustValue returns -1 when unset, which a caller cannot
        // distinguish from a stored -1.
        editor.putFloat(SPK.LAST_ADJUST_VALUE, adjustValue);
        editor.commit();
    }

    public float getLastAdjustValue() {
        return prefs.getFloat(SPK.LAST_ADJUST_VALUE, -1);
    }

    public float getMonthBill() {
        // getMonthBill also returns -1 when unset.
        return prefs.getFloat(SPK.MONTH_BILL, -1);
    }

    public void setMonthBill(float monthBill) {
        editor.putFloat(SPK.MONTH_BILL, monthBill);
        editor.commit();
    }

    public void setCurrentPhoneFilterMode(int mode) {
        // getCurrentPhoneFilterMode returns 0 when unset.
        editor.putInt(SPK.CURRENT_PHONE_FILTER_MODE, mode);
        editor.commit();
    }

    public int getCurrentPhoneFilterMode() {
        return prefs.getInt(SPK.CURRENT_PHONE_FILTER_MODE, 0);
    }

    public void setCloudContactCount(int count) {
        // The contact, SMS and call-log counts are separate int keys; each reads 0 when unset.
        editor.putInt(SPK.CLOUD_CONTACT_COUNT, count);
        editor.commit();
    }

    public void setCloudSmsCount(int count) {
        editor.putInt(SPK.CLOUD_SMS_COUNT, count);
        editor.commit();
    }

    public void setCloudCalllogCount(int count) {
        editor.putInt(SPK.CLOUD_CALLLOG_COUNT, count);
        editor.commit();
    }

    public void setInterceptWapPush(boolean setInterceptWapPush) {
        // isInterceptWapPush reads false until set.
        editor.putBoolean(SPK.INTERCEPT_WAP_PUSH, setInterceptWapPush);
        editor.commit();
    }

    public boolean isInterceptWapPush() {
        return prefs.getBoolean(SPK.INTERCEPT_WAP_PUSH, false);
    }

    public void setBillAdjustSendTime(long time) {
        // Bill and traffic send times are separate long keys; each reads 0 when unset.
        editor.putLong(SPK.BILL_ADJUST_SEND_TIME, time);
        editor.commit();
    }

    public long getBillAdjustSendTime() {
        return prefs.getLong(SPK.BILL_ADJUST_SEND_TIME, 0L);
    }

    public void setTrafficAdjustSendTime(long time) {
        editor.putLong(SPK.TRAFFIC_ADJUST_SEND_TIME, time);
        editor.commit();
    }

    public long getTrafficAdjustSendTime() {
        return prefs.getLong(SPK.TRAFFIC_ADJUST_SEND_TIME, 0L);
    }

    public void setTrafficExceptionSwitch(boolean isOn) {
        // isTrafficExceptionSwitch defaults to true.
        editor.putBoolean(SPK.TRAFFIC_EXCEPTION_SWITCH, isOn);
        editor.commit();
    }

    public boolean isTrafficExceptionSwitch() {
        return prefs.getBoolean(SPK.TRAFFIC_EXCEPTION_SWITCH, true);
    }

    public void setInitAllWhenInstallSelf(boolean isInit) {
        editor.putBoolean(SPK.INIT_ALL_WHEN_INSTALL_SELF, true);
        editor.commit();
    }

    public void setUpgradeLocalLibrary(boolean isUpgrade) {
        // isUpgradeLocalLibrary reads false until set.
        editor.putBoolean(SPK.UPGRADE_LOCAL_LIBRARY, isUpgrade);
        editor.commit();
    }

    public boolean isUpgradeLocalLibrary() {
        return prefs.getBoolean(SPK.UPGRADE_LOCAL_LIBRARY, false);
    }

    public void setSoftwareInstallDate(String date) {
        // Dates are stored as caller-formatted strings; this class does not parse or check them.
        editor.putString(SPK.SOFTWARE_INSTALL_DATE, date);
        editor.commit();
    }

    public void setSoftwareUpgradeDate(String date) {
        editor.putString(SPK.SOFTWARE_UPGRADE_DATE, date);
        editor.commit();
    }

    public void setAdDetectorDbFinish(boolean isFinish) {
        editor.putBoolean(SPK.AD_DETECTOR_DB_FINISH, true);
        editor.commit();
    }

    public boolean isAdDetectorDbFinish() {
        return prefs.getBoolean(SPK.AD_DETECTOR_DB_FINISH, false);
    }

    public void setUrlFilterOpen(boolean isOpen) {
        // The stored key string is "url_filte_is_open"; isUrlFilterOpen defaults to true.
        editor.putBoolean(SPK.URL_FILTE_IS_OPEN, isOpen);
        editor.commit();
    }

    public boolean isUrlFilterOpen() {
        return prefs.getBoolean(SPK.URL_FILTE_IS_OPEN, true);
    }

    public void setTrafficDataInitiated(boolean isInitiated) {
        editor.putBoolean(SPK.TRAFFIC_DATA_INITIATED, true);
        editor.commit();
    }

    public boolean isTrafficDataInitiated() {
        return prefs.getBoolean(SPK.TRAFFIC_DATA_INITIATED, false);
    }

    public void setBehaviorDbWriteDownTimeGate(String timeGate) {
        // Both time gates are strings whose getters return null, not "", when unset. Callers must
        // therefore null-check before using them.
        editor.putString(SPK.BEHAVIOR_DB_WRITE_DOWN_TIME_GATE, timeGate);
        editor.commit();
    }

    public String getBehaviorDbWriteDownTimeGate() {
        // Null default, unlike the "" most string getters here return.
        return prefs.getString(SPK.BEHAVIOR_DB_WRITE_DOWN_TIME_GATE, null);
    }

    public void setBehaviorDbWriteUpTimeGate(String timeGate) {
        editor.putString(SPK.BEHAVIOR_DB_WRITE_UP_TIME_GATE, timeGate);
        editor.commit();
    }

    public String getBehaviorDbWriteUpTimeGate() {
        return prefs.getString(SPK.BEHAVIOR_DB_WRITE_UP_TIME_GATE, null);
    }

    public void resetFirstUseDetection(boolean isFirst) {
        // Writes false. isFirstUseDetection defaults to true, and no method here writes true, so
        // it reads true only until this is called once.
        editor.putBoolean(SPK.FIRST_USE_DETECTION, false);
        editor.commit();
    }

    public boolean isFirstUseDetection() {
        return prefs.getBoolean(SPK.FIRST_USE_DETECTION, true);
    }

    public void setAdjustPeriodChange(boolean isChanged) {
        editor.putBoolean(SPK.ADJUST_PERIOD_CHANGE, true);
        editor.commit();
    }

    public boolean isAdjustPeriodChange() {
        return prefs.getBoolean(SPK.ADJUST_PERIOD_CHANGE, false);
    }

    public void setBillAdjustPeriodChange(boolean isChanged) {
        editor.putBoolean(SPK.BILL_ADJUST_PERIOD_CHANGE, true);
        editor.commit();
    }

    public boolean isBillAdjustPeriodChange() {
        return prefs.getBoolean(SPK.BILL_ADJUST_PERIOD_CHANGE, false);
    }

    public void setAbleAdjustPeriodBill(boolean isAble) {
        // isAbleAdjustPeriodBill reads false until set, and getAdjustPeriodBill defaults to 24.
        editor.putBoolean(SPK.ABLE_ADJUST_PERIOD_BILL, isAble);
        editor.commit();
    }

    public boolean isAbleAdjustPeriodBill() {
        return prefs.getBoolean(SPK.ABLE_ADJUST_PERIOD_BILL, false);
    }

    public void setAdjustPeriodBill(int period) {
        // Stored without a range check; the traffic period getter defaults to 72, the bill one to
        // 24.
        editor.putInt(SPK.ADJUST_PERIOD_BILL, period);
        editor.commit();
    }

    public int getAdjustPeriodBill() {
        return prefs.getInt(SPK.ADJUST_PERIOD_BILL, 24);
    }

    public void setAbleAdjustPeriod(boolean isAble) {
        editor.putBoolean(SPK.ABLE_ADJUST_PERIOD, isAble);
        // Commits first, then reports under the event id "1011009" with 1 or 0, the same order as
        // the floating-window setters.
        editor.commit();
        if (isAble) {
            BehaviorDatabase.getInstance(context).sendState("1011009", 1);
        } else {
            BehaviorDatabase.getInstance(context).sendState("1011009", 0);
        }
    }

    public boolean isAbleAdjustPeriod() {
        return prefs.getBoolean(SPK.ABLE_ADJUST_PERIOD, false);
    }

    public void setAdjustPeriod(int period) {
        editor.putInt(SPK.ADJUST_PERIOD, period);
        editor.commit();
    }

    public int getAdjustPeriod() {
        // 72 is returned until setAdjustPeriod stores a value.
        return prefs.getInt(SPK.ADJUST_PERIOD, 72);
    }

    public void setUpdateAdnumWhenUninstall(boolean isUpdate) {
        editor.putBoolean(SPK.UPDATE_ADNUM_WHEN_UNINSTALL, true);
        editor.commit();
    }

    public void setWifiUidsApps(String apps) {
        // The app lists are opaque strings with no parsing here; getWifiUidsApps and get3gUidsApps
        // return "" when unset.
        editor.putString(SPK.WIFI_UIDS_APPS, apps);
        editor.commit();
    }

    public String getWifiUidsApps() {
        return prefs.getString(SPK.WIFI_UIDS_APPS, "");
    }

    public void set3gUidsApps(String apps) {
        // The constant name starts with an underscore because a Java identifier cannot begin with
        // a digit; the stored key string is "3g_uids_apps".
        editor.putString(SPK._3G_UIDS_APPS, apps);
        editor.commit();
    }

    public String get3gUidsApps() {
        return prefs.getString(SPK._3G_UIDS_APPS, "");
    }

    public void setFakewareVersion(String version) {
        editor.putString(SPK.FAKEWARE_VERSION, version);
        editor.commit();
    }

    public String getFakewareVersion() {
        // When unset, returns a fixed built-in version string.
        return prefs.getString(SPK.FAKEWARE_VERSION, "20130527002");
    }

    public void setUserShowNewversionDialog(boolean isShow) {
        editor.putBoolean(SPK.USER_SHOW_NEWVERSION_DIALOG, isShow);
        editor.commit();
    }

    public void setUserEcperienceState(boolean isOn) {
        // The state is reported before it is stored, the reverse of the floating-window setters.
        // If sendState throws, the preference is left unchanged.
        if (isOn) {
            BehaviorDatabase.getInstance(context).sendState("1015003", 1);
        } else {
            BehaviorDatabase.getInstance(context).sendState("1015003", 0);
        }
        editor.putBoolean(SPK.USER_ECPERIENCE_STATE, isOn);
        editor.commit();
    }

    public void setBillNeedUpdateSmsInfo(boolean needUpdate) {
        // isBillNeedUpdateSmsInfo defaults to true.
        editor.putBoolean(SPK.BILL_NEED_UPDATE_SMS_INFO, needUpdate);
        editor.commit();
    }

    public boolean isBillNeedUpdateSmsInfo() {
        return prefs.getBoolean(SPK.BILL_NEED_UPDATE_SMS_INFO, true);
    }

    public long getDetectionScanTime() {
        // The default is the current time, so an unset key reads as "just scanned". The difference
        // from now comes out near 0, and the value changes from call to call.
        return prefs.getLong(SPK.DETECTION_SCAN_TIME, System.currentTimeMillis());
    }

    public void setSecurityHoleFixed(boolean isFixed) {
        editor.putBoolean(SPK.SECURITY_HOLE_FIXED, true);
        editor.commit();
    }

    public void setCloseBillAppScan(boolean isClosed) {
        // isCloseBillAppScan reads false until set, and it is a separate key from CLOSE_BILL_SACN.
        editor.putBoolean(SPK.CLOSE_BILL_APP_SCAN, isClosed);
        editor.commit();
    }

    public boolean isCloseBillAppScan() {
        return prefs.getBoolean(SPK.CLOSE_BILL_APP_SCAN, false);
    }

    public boolean isShowNotiAfterHarassIntercepted() {
        // Defaults to true.
        return prefs.getBoolean(SPK.SHOW_NOTI_AFTER_HARASS_INTERCEPTED, true);
    }

    public boolean isShowAutoNotification() {
        return prefs.getBoolean(SPK.SHOW_AUTO_NOTIFICATION, true);
    }

    public int getAdDetectionActivity() {
        // Returns 0 when unset, the same value resetAdDetectionActivity writes.
        return prefs.getInt(SPK.AD_DETECTION_ACTIVITY, 0);
    }

    public String getAdBehaviroNameFromDetector() {
        // Returns "" when unset.
        return prefs.getString(SPK.AD_BEHAVIRO_NAME_FROM_DETECTOR, "");
    }

    public int getUnreadPhoneIntecepedCount() {
        return prefs.getInt(SPK.UNREAD_PHONE_INTECEPTED_COUNT, 0);
    }

    public int getUnreadSmsIntecepedCount() {
        return prefs.getInt(SPK.UNREAD_SMS_INTECEPTED_COUNT, 0);
    }

    public void resetFirstTrustExceptionTraffic() {
        // Writes false. isFirstTrustExceptionTraffic defaults to true, and no method here writes
        // true, so it reads true only until the first reset.
        editor.putBoolean(SPK.FIRST_TRUST_EXCEPTION_TRAFFIC, false);
        editor.commit();
    }

    public boolean isFirstTrustExceptionTraffic() {
        return prefs.getBoolean(SPK.FIRST_TRUST_EXCEPTION_TRAFFIC, true);
    }

    public void setAlreadyUpdateLib(boolean isUpdated) {
        editor.putBoolean(SPK.ALREADY_UPDATE_LIB, isUpdated);
        editor.commit();
    }

    public boolean isAlreadyUpdateLib() {
        // Defaults to true, so an unwritten key reads as already updated.
        return prefs.getBoolean(SPK.ALREADY_UPDATE_LIB, true);
    }

    public void setUploadBehaviorUserDataSuccess(boolean isSuccess) {
        editor.putBoolean(SPK.UPLOAD_BEHAVIOR_USER_DATA_SUCCESS, isSuccess);
        editor.commit();
    }

    public boolean isUploadBehaviorUserDataSuccess() {
        // Defaults to true.
        return prefs.getBoolean(SPK.UPLOAD_BEHAVIOR_USER_DATA_SUCCESS, true);
    }

    public void resetBillGuardFirstDenyPermission() {
        // The same once-only pattern: the getter defaults to true, and this is the only writer,
        // storing false.
        editor.putBoolean(SPK.BILL_GUARD_FIRST_DENY_PERMISSION, false);
        editor.commit();
    }

    public boolean isBillGuardFirstDenyPermission() {
        return prefs.getBoolean(SPK.BILL_GUARD_FIRST_DENY_PERMISSION, true);
    }

    public void setUserApproveAgreement(boolean isApproved) {
        editor.putBoolean(SPK.USER_APPROVE_AGREEMENT, true);
        editor.commit();
    }

    public void setUploadInstallationState(boolean state) {
        editor.putBoolean(SPK.UPLOAD_INSTALLATION_STATE, state);
        editor.commit();
    }

    public void setUploadUpgradeState(boolean state) {
        editor.putBoolean(SPK.UPLOAD_UPGRADE_STATE, state);
        editor.commit();
    }

    public void setInitScanLib(boolean isInit) {
        // isInitScanLib reads false until set.
        editor.putBoolean(SPK.INIT_SCAN_LIB, isInit);
        editor.commit();
    }

    public void resetShowPw(boolean isShow) {
        // Stores false; after that, isShowPw reads false for good because no method writes true.
        editor.putBoolean(SPK.SHOW_PW, false);
        editor.commit();
    }

    public boolean isDeleteAppFromAppdetail() {
        return prefs.getBoolean(SPK.IS_DELETE_APP_FROM_APPDETAIL, false);
    }

    public boolean isDeleteAppUpdateAddetector() {
        return prefs.getBoolean(SPK.IS_DELETE_APP_UPDATE_ADDETECTOR, false);
    }

    public String getSignatureVersion() {
        // getSignatureVersion returns "" when unset.
        return prefs.getString(SPK.SIGNATURE_VERSION, "");
    }

    public void setSignatureVersion(String version) {
        // Only null is skipped; an empty string is stored. setLastScanAddetectorVersion skips both
        // null and empty.
        if (version != null) {
            editor.putString(SPK.SIGNATURE_VERSION, version);
            editor.commit();
        }
    }

    public void setScanRuning(boolean isRunning) {
        // The running flag is persisted at once. If the process dies mid-scan, the flag stays true
        // until a later call writes false.
        editor.putBoolean(SPK.SCAN_RUNING, isRunning);
        editor.commit();
    }

    public int getCurrentCallInterceptWay() {
        // Reads 0 when unset. Values other than 3 are returned as stored, including negative ones.
        int way = prefs.getInt(SPK.CURRENT_CALL_INTERCEPT_WAY, 0);
        // way 3 is reset to 0
        if (3 == way) {
            // The getter writes back and commits on the read path. A stored 3 is returned as 0
            // once, and later reads find 0 directly, for example 3 → 0 then 0 → 0.
            setCurrentCallInterceptWay(0);
            return 0;
        }
        return way;
    }

    public void setCurrentCallInterceptWay(int way) {
        editor.putInt(SPK.CURRENT_CALL_INTERCEPT_WAY, way);
        editor.commit();
    }

    public void increaseForegroundActivityCount() {
        // Read, add one, then commit: a stored 2 becomes 3. The read and the write are separate
        // steps with no lock, so the count is exact only when calls come from one thread.
        editor.putInt(SPK.FOREGROUND_ACTIVITY_COUNT, getForegroundActivityCount() + 1);
        editor.commit();
    }

    public int getForegroundActivityCount() {
        return prefs.getInt(SPK.FOREGROUND_ACTIVITY_COUNT, 0);
    }

    public void decreaseForegroundActivityCount() {
        // Floors at zero: a stored 0 is left untouched, and 1 becomes 0. The value is read twice,
        // once for the test and once for the new value.
        if (getForegroundActivityCount() > 0) {
            editor.putInt(SPK.FOREGROUND_ACTIVITY_COUNT, getForegroundActivityCount() - 1);
            editor.commit();
        }
    }

    public String getReportPhoneNumberList() {
        return prefs.getString(SPK.REPORT_PHONE_NUMBER_LIST, "");
    }

    public String getReportPhoneNumberReason() {
        return prefs.getString(SPK.REPORT_PHONE_NUMBER_REASON, "");
    }

    public String getReportSmsNumberList() {
        return prefs.getString(SPK.REPORT_SMS_NUMBER_LIST, "");
    }

    public String getReportSmsMsgList() {
        return prefs.getString(SPK.REPORT_SMS_MSG_LIST, "");
    }

    public String getReportSmsIndexList() {
        return prefs.getString(SPK.REPORT_SMS_INDEX_LIST, "");
    }

    public int getUploadUserInterval() {
        // getUploadUserInterval returns 24 when unset.
        return prefs.getInt(SPK.UPLOAD_USER_INTERVAL, 24);
    }

    public boolean isSupportNetManage() {
        // Defaults to true; resetSupportNetManage is the only writer.
        return prefs.getBoolean(SPK.SUPPORT_NET_MANAGE, true);
    }

    public int getFloatingWindowParamsX() {
        // Unlike getFloatX, the default x is the full screen width, for example 720 on a
        // 720-pixel-wide screen.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        return prefs.getInt(SPK.FLOATING_WINDOW_PARMAS_X, width);
    }

    public int getFloatingWindowParamsY() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        // The default y is half the height minus 40; a 1280-pixel-tall screen gives 1280 / 2 − 40
        // = 600.
        return prefs.getInt(SPK.FLOATING_WINDOW_PARMAS_Y, height / 2 - 40);
    }

    public void setFloatingWindowParamsX(int x) {
        // Once stored, the x and y values are returned as saved and no longer follow the screen
        // size.
        editor.putInt(SPK.FLOATING_WINDOW_PARMAS_X, x);
        editor.commit();
    }

    public void setFloatingWindowParamsY(int y) {
        editor.putInt(SPK.FLOATING_WINDOW_PARMAS_Y, y);
        editor.commit();
    }

    public boolean isBlackStatus() {
        return prefs.getBoolean(SPK.BLACK_STATUS, true);
    }

    public boolean isWhiteStatus() {
        return prefs.getBoolean(SPK.WHITE_STATUS, false);
    }

    public boolean isBootCompleted() {
        // Defaults to true.
        return prefs.getBoolean(SPK.BOOT_COMPLETED, true);
    }

    public boolean isCorrectLaunch() {
        // isCorrectLaunch reads false until the key has been written.
        return prefs.getBoolean(SPK.CORRECT_LAUNCH, false);
    }

    public boolean isCancelBootReceiver() {
        return prefs.getBoolean(SPK.CANCEL_BOOT_RECEIVER, false);
    }

    public int getCloudContactCount() {
        return prefs.getInt(SPK.CLOUD_CONTACT_COUNT, 0);
    }

    public int getCloudSmsCount() {
        return prefs.getInt(SPK.CLOUD_SMS_COUNT, 0);
    }

    public int getCloudCalllogCount() {
        return prefs.getInt(SPK.CLOUD_CALLLOG_COUNT, 0);
    }

    public int getDayPhoneTagUploadInterval() {
        // getDayPhoneTagUploadInterval returns 24 when unset.
        return prefs.getInt(SPK.DAY_PHONE_TAG_UPLOAD_INTERVAL, 24);
    }

    public long getShortcutLastCleanTime() {
        // The stored key string is "shortcut_lastclen_time"; returns 0 when unset.
        return prefs.getLong(SPK.SHORTCUT_LASTCLEN_TIME, 0L);
    }

    public void setShortcutLastCleanTime(long time) {
        editor.putLong(SPK.SHORTCUT_LASTCLEN_TIME, time);
        editor.commit();
    }

    /**
     * Pairs with setAdjustSuccessTime; returns 0 when unset.
     */
    public long getAdjustSuccessTime() {
        return prefs.getLong(SPK.ADJUST_SUCCESS_TIME, 0L);
    }

    public boolean isContactSms() {
        return prefs.getBoolean(SPK.CONTACT_SMS, false);
    }

    public boolean isContactPhone() {
        return prefs.getBoolean(SPK.CONTACT_PHONE, false);
    }

    public boolean isStrangerPhone() {
        return prefs.getBoolean(SPK.STRANGER_PHONE, false);
    }

    public String getMyVersionCode() {
        return prefs.getString(SPK.MY_VERSION_CODE, "");
    }

    public boolean isFaleRepaceInstall() {
        return prefs.getBoolean(SPK.FALE_REPLACE_INSTALL, false);
    }

    public void setMonthBillingDate(int date) {
        // getMonthBillingDate returns 1 when unset. No range check is applied, so a value such as
        // 31 or 0 is stored as given.
        editor.putInt(SPK.MONTH_BILLING_DATE, date);
        editor.commit();
    }

    public int getMonthBillingDate() {
        return prefs.getInt(SPK.MONTH_BILLING_DATE, 1);
    }

    public void setInitAppTrafficDbFinish(boolean isFinish) {
        editor.putBoolean(SPK.INIT_APP_TRAFFIC_DB_FINISH, true);
        editor.commit();
    }

    public boolean isInitAppTrafficDbFinish() {
        // isInitAppTrafficDbFinish reads false until the key has been written.
        return prefs.getBoolean(SPK.INIT_APP_TRAFFIC_DB_FINISH, false);
    }

    public void setInitPhoneNumberLocDbFinish(boolean isFinish) {
        // The phone-location and SMS-signature finish flags are separate keys; each reads false
        // until set.
        editor.putBoolean(SPK.INIT_PHONE_NUMBER_LOC_DB_FINISH, isFinish);
        editor.commit();
    }

    public boolean isInitPhoneNumberLocDbFinish() {
        return prefs.getBoolean(SPK.INIT_PHONE_NUMBER_LOC_DB_FINISH, false);
    }

    public void setInitSmsSigFinish(boolean isFinish) {
        editor.putBoolean(SPK.INIT_SMS_SIG_FINISH, isFinish);
        editor.commit();
    }

    public boolean isInitSmsSigFinish() {
        return prefs.getBoolean(SPK.INIT_SMS_SIG_FINISH, false);
    }

    public void setBillAdjustSuccessTime(long time) {
        editor.putLong(SPK.BILL_ADJUST_SUCCESS_TIME, time);
        editor.commit();
    }

    public void setLocalLibPath(String path) {
        // The path and its backup are separate keys; each getter returns "" when unset.
        editor.putString(SPK.LOCAL_LIB_PATH, path);
        editor.commit();
    }

    public void setLocalLibVersion(String version) {
        // Storing "0" makes getLocalLibVersion fall back to the sig_version entry of the bundled
        // properties resource.
        editor.putString(SPK.LOCAL_LIB_VERSION, version);
        editor.commit();
    }

    public void setLocalLibPathBackup(String path) {
        editor.putString(SPK.LOCAL_LIB_PATH_BACKUP, path);
        editor.commit();
    }

    public void setNextUpdateDbTime(long time) {
        // Stored as a long; getNextUpdateDbTime returns 0 when unset.
        editor.putLong(SPK.NEXT_UPDATE_DB_TIME, time);
        editor.commit();
    }

    public void setUpgradePhoneLocDbTime(long time) {
        editor.putLong(SPK.UPGRADE_PHONE_LOC_DB_TIME, time);
        editor.commit();
    }

    public void setSaveUploadFeedbackContent(String content) {
        // A null content removes the key, and getSaveUploadFeedbackContent then returns "".
        editor.putString(SPK.SAVE_UPLOAD_FEEDBACK_CONTENT, content);
        editor.commit();
    }

    public void setUrlContinueTime(long time) {
        editor.putLong(SPK.URL_CONTINUE_TIME, time);
        editor.commit();
    }

    /**
     * The constants are private, but the enclosing class can still read them because Java gives an
     * outer class access to its nested class's private members; other classes can name SPK but see
     * none of its fields. The string values are the on-disk keys, so changing one loses data saved
     * under the old string.
     */
    public static final class SPK {

        private static final String SAVE_UPLOAD_FEEDBACK_CONTENT = "save_upload_feedback_content";

        private static final String SAVE_INFO_NUM = "save_info_num";

        private static final String ROOT_PERMISSION = "root_permission";

        private static final String IS_SHOW_SPLASH = "is_show_splash";

        private static final String IS_REPLACE_SELF_APP = "is_replace_self_app";

        private static final String EVER_SHOW_IGNORE_DIALOG = "ever_show_ignore_dialog";

        private static final String BOOT_COMPLETED = "boot_completed";

        private static final String CANCEL_BOOT_RECEIVER = "cancel_boot_receiver";

        private static final String EXIST_APP = "exist_app";

        private static final String SUPPORT_NET_MANAGE = "support_net_manage";

        private static final String AUTO_ADJUST_FAIL_CHECKED = "auto_adjust_fail_checked";

        private static final String BILL_AUTO_ADJUST_FAIL_CHECKED = "bill_auto_adjust_fail_checked";

        private static final String IS_SCAN_BACK_GROUND = "is_scan_back_ground";

        private static final String IS_AUTO_SCAN = "is_auto_scan";

        private static final String FIVE_DAY_UNCHECK = "five_day_uncheck";

        private static final String HAS_RISK_APP_COUNT = "has_risk_app_count";

        private static final String UPDATE_SCANLIB_STATUS = "update_scanlib_status";

        private static final String SCAN_TIME = "scan_time";

        private static final String SCAN_WEEK_DAY = "scan_week_day";

        private static final String SCAN_MONTH_DAY = "scan_month_day";

        private static final String LAST_SCAN_TIME = "last_scan_time";

        /**
         * The stored key string is "auto_uodate_library" and must stay spelled exactly as it is.
         */
        private static final String AUTO_UODATE_LIBRARY = "auto_uodate_library";

        private static final String REALTIME_SCAN = "realtime_scan";

        private static final String CLOUD_SCAN = "cloud_scan";

        private static final String CLOSE_SACN = "close_scan";

        private static final String CLOSE_BILL_SACN = "close_bill_scan";

        private static final String CLOSE_EXAM = "close_exam";

        private static final String HARASS_INTERCEPT_ENABLE = "harass_intercept_enable";

        private static final String SMS_RECORD_SWITCH = "sms_record_switch";

        private static final String SMS_RECORD_STATE = "sms_record_state";

        private static final String SMS_RECORD_TIME = "sms_record_time";

        private static final String SMS_RECORD_CHECK_TIME = "sms_record_check_time";

        private static final String SMS_RECORD_CHECK_STATE = "sms_record_check_state";

        private static final String REPORT_PHONE_NUMBER_LIST = "report_phone_number_list";

        private static final String REPORT_PHONE_NUMBER_REASON = "report_phone_number_reason";

        private static final String REPORT_SMS_NUMBER_LIST = "report_sms_number_list";

        private static final String REPORT_SMS_MSG_LIST = "report_sms_msg_list";

        private static final String REPORT_SMS_INDEX_LIST = "report_sms_index_list";

        private static final String LAST_KEEP_ALIVE_TIME = "last_keep_alive_time";

        private static final String MONITOR_YISHENG_ENABLE = "monitor_yisheng_enable";

        private static final String TAG_UNKNOWN_NUMBER_ENABLE = "tag_unknown_number_enable";

        private static final String SHOW_AUTO_NOTIFICATION = "show_auto_notification";

        private static final String SHOW_MAIN_RIGHT_FLOAT = "show_main_right_float";

        private static final String AUTO_STAY_NOTIFICATION_CANCEL = "auto_stay_notification_cancel";

        private static final String SHOW_NOTI_AFTER_HARASS_INTERCEPTED = "show_noti_after_harass_intercepted";

        private static final String UNREAD_PHONE_INTECEPTED_COUNT = "unread_phone_intecepted_count";

        private static final String UNREAD_SMS_INTECEPTED_COUNT = "unread_sms_intecepted_count";

        private static final String DISPLAY_SPEED = "display_speed";

        private static final String DISPLAY_MEMORY_FLOATING = "display_memory_floating";

        private static final String DISPLAY_WHOLE_FLOATING = "display_whole_floating";

        private static final String TRAFFIC_DAY_NOTIFY = "traffic_day_notify";

        private static final String ALREADY_NOTIFIED_MONTH_TRAFFIC_INSUFFICIENT = "already_notified_month_traffic_insufficient";

        private static final String ALREADY_NOTIFIED_MONTH_TRAFFIC_EXCEEDED = "already_notified_month_traffic_exceeded";

        private static final String ALREADY_NOTIFIED_DAY_TRAFFIC = "already_notified_day_traffic";

        private static final String TRAFFIC_AUTO_CLOSE_GPRS = "traffic_auto_close_gprs";

        private static final String ALREADY_CLOSED_GPRS = "already_closed_gprs";

        private static final String TRAFFIC_LESS_NOTIFY = "traffic_less_notify";

        private static final String LAST_SAVE_TOTAL_TRAFFIC = "last_save_total_traffic";

        private static final String CURRENT_TOTAL_TRAFFIC = "current_total_traffic";

        private static final String MEMORY_AFTER_CLEAN = "memory_after_clean";

        private static final String TRAFFIC_AUTO_ADJUST_TITLE = "traffic_auto_adjust_title";

        private static final String TRAFFIC_AUTO_ADJUST_TITLE_BILL = "traffic_auto_adjust_title_bill";

        private static final String ADJUST_SMS_NUMBER = "adjust_sms_number";

        private static final String ADJUST_SMS_CONTENT = "adjust_sms_content";

        private static final String BILL_ADJUST_SMS_NUMBER = "bill_adjust_sms_number";

        private static final String BILL_ADJUST_SMS_CONTENT = "bill_adjust_sms_content";

        private static final String USE_COMMUN_TEMPLATE = "use_commun_template";

        private static final String ADJUST_SMS_TEMPLATE = "adjust_sms_template";

        private static final String ADJUST_SMS_TEMPLATE_COMMUN = "adjust_sms_template_commun";

        private static final String ADJUST_SMS_TEMPLATE_COMMUN_SPECIAL = "adjust_sms_template_commun_special";

        private static final String TRAFFIC_PENDING = "traffic_pending";

        private static final String TRAFFIC_PENDING_PERIOD = "traffic_pending_period";

        private static final String BILL_PENDING = "bill_pending";

        private static final String BILL_PENDING_PERIOD = "bill_pending_period";

        private static final String ADJUST_SUCCESS_TIME = "adjust_success_time";

        private static final String BILL_ADJUST_SUCCESS_TIME = "bill_adjust_success_time";

        private static final String LAST_TRAFFIC_ALARM_DAY_TIME = "last_traffic_alarm_day_time";

        private static final String CURRENT_MONTH_DAYS_TRAFFIC = "current_month_days_traffic";

        private static final String DAY_BASE_TRAFFIC = "day_base_traffic";

        private static final String MONTH_BASE_TRAFFIC = "month_base_traffic";

        private static final String TRAFFIC_DATA_INITIATED = "traffic_data_initiated";

        private static final String IS_BAIDU_ROM_ALREADY_LOGOUT = "is_baidu_rom_already_logout";

        private static final String INIT_SCAN_LIB = "init_scan_lib";

        private static final String IS_MEDICAL = "is_medical";

        private static final String IS_EXIT = "is_exit";

        private static final String DETECTION_SCAN_TIME = "detection_scan_time";

        private static final String FIRST_TRAFFIC_STAT_DAY_TIME = "first_traffic_stat_day_time";

        private static final String IS_DELETE_APP_FROM_APPDETAIL = "is_delete_app_from_appdetail";

        private static final String IS_DELETE_APP_UPDATE_ADDETECTOR = "is_delete_app_update_addetector";

        private static final String MONTH_TRAFFIC_LIMIT = "month_traffic_limit";

        private static final String MONTH_TRAFFIC_ADJUST = "month_traffic_adjust";

        private static final String LAST_LOC_VIEW_POSITION = "last_loc_view_position";

        private static final String DAY_LIMIT_TRAFFIC = "day_limit_traffic";

        private static final String AUTO_DAY_LIMIT_TRAFFIC = "auto_day_limit_traffic";

        private static final String DIFF_HEIGHT = "diff_height";

        private static final String ADJUST_PERIOD = "adjust_period";

        private static final String ADJUST_PERIOD_BILL = "adjust_period_bill";

        private static final String ABLE_ADJUST_PERIOD = "able_adjust_period";

        private static final String ABLE_ADJUST_PERIOD_BILL = "able_adjust_period_bill";

        private static final String ADJUST_PERIOD_CHANGE = "adjust_period_change";

        private static final String BILL_ADJUST_PERIOD_CHANGE = "bill_adjust_period_change";

        private static final String NEXT_TRAFFIC_DAY_TIME = "next_traffic_day_time";

        private static final String NEXT_DAY_UPLOAD_TIME = "next_day_upload_time";

        private static final String DAY_BEHAVIOR_UPLOAD_INTERVAL = "day_behavior_upload_interval";

        private static final String DAY_PHONE_TAG_UPLOAD_INTERVAL = "day_phone_tag_upload_interval";

        private static final String MOBILE_GRADE_NUMBER = "mobile_grade_number";

        private static final String TRAFFIC_PRIVINCE = "traffic_privince";

        private static final String TRAFFIC_OPERATOR = "traffic_operator";

        private static final String TRAFFIC_TYPE = "traffic_type";

        private static final String TRAFFIC_PRIVINCE_STRING = "traffic_privince_string";

        private static final String TRAFFIC_OPERATOR_STRING = "traffic_operator_string";

        private static final String TRAFFIC_TYPE_STRING = "traffic_type_string";

        private static final String NEXT_DAY_UPLOAD_PHONE_TAG_TIME = "next_day_upload_phone_tag_time";

        private static final String USER_APPROVE_AGREEMENT = "user_approve_agreement";

        private static final String SOFTWARE_INSTALL_DATE = "software_install_date";

        private static final String SOFTWARE_UPGRADE_DATE = "software_upgrade_date";

        private static final String UPLOAD_INSTALLATION_STATE = "upload_installation_state";

        private static final String UPLOAD_UPGRADE_STATE = "upload_upgrade_state";

        private static final String ACCOUNT_ACCESS_TOKEN = "account_access_token";

        private static final String ACCOUNT_REFRESH_TOKEN = "account_refresh_token";

        private static final String BAIDU_ACCOUNT_ID = "baidu_account_id";

        private static final String ACCOUNT_NAME = "account_name";

        private static final String PHONE_NUM_LOC_DB_VERSION = "phone_num_loc_db_version";

        private static final String NEED_UPDATE_SMS_INFO = "need_update_sms_info";

        private static final String BILL_NEED_UPDATE_SMS_INFO = "bill_need_update_sms_info";

        private static final String LAST_BACKUP_TIME = "last_backup_time";

        private static final String LOGIN_TIME = "login_time";

        private static final String AD_BLOCK_UPDATE_TIME = "ad_block_update_time";

        private static final String NEXT_UPDATE_DB_TIME = "next_update_db_time";

        private static final String UPGRADE_ADDETECTOR_SIGNATURE_DB_TIME = "upgrade_addetector_signature_db_time";

        private static final String UPGRADE_PHONE_LOC_DB_TIME = "upgrade_phone_loc_db_time";

        private static final String IS_UPDATE_FAIL_TOAST = "is_update_fail_toast";

        private static final String CHECK_UPDATE_NEW_VERSION = "check_update_new_version";

        private static final String USER_SHOW_NEWVERSION_DIALOG = "user_show_newversion_dialog";

        private static final String SAVE_NEW_VERSION_DES = "save_new_version_des";

        private static final String SAVE_NEW_VERSION_VERSION = "save_new_version_version";

        private static final String SETTING_SAVE_NEW_VERSION_VERSION = "setting_save_new_version_version";

        private static final String SAVE_VERSION_IGNORE = "save_version_ignore";

        private static final String SAVE_NEW_VERSION_URL = "save_new_version_url";

        private static final String UPDATE_VERSION_TIME = "update_version_time";

        private static final String APP_CHANNEL_ID = "app_channel_id";

        private static final String APP_INS_VERSION = "app_ins_version";

        private static final String USER_ECPERIENCE_STATE = "user_ecperience_state";

        private static final String PHONE_BELONG_STATE = "phone_belong_state";

        private static final String MY_VERSION_CODE = "my_version_code";

        private static final String STRANGER_SMS_MODE = "stranger_sms_mode";

        private static final String CONTACT_SMS = "contact_sms";

        private static final String CONTACT_PHONE = "contact_phone";

        private static final String STRANGER_PHONE = "stranger_phone";

        private static final String URL_CONTINUE_TIME = "url_continue_time";

        /**
         * The stored key string is "unfinish_net_transction", which differs in spelling from the
         * constant's name; it is read only by getUnfinishNetTransctionList.
         */
        private static final String UNFINISH_NET_TRANSCATION = "unfinish_net_transction";

        private static final String DELETE_PACKNAME = "delete_packname";

        private static final String IS_INIT_AD_SIGNATURE_FILE_ING = "is_init_ad_signature_file_ing";

        private static final String HAS_INIT_AD_SIGNATURE_FILE_ING = "has_init_ad_signature_file_ing";

        private static final String SCAN_FREQUENCY = "scan_frequency";

        private static final String SHOW_PW = "show_pw";

        private static final String BILL_GUARD_FIRST_DENY_PERMISSION = "bill_guard_first_deny_permission";

        private static final String FIRST_TRUST_EXCEPTION_TRAFFIC = "first_trust_exception_traffic";

        private static final String TRAFFIC_EXCEPTION_SWITCH = "traffic_exception_switch";

        private static final String UPLOAD_ADJUST_FAIL_MESSAGE = "upload_adjust_fail_message";

        private static final String BILL_UPLOAD_ADJUST_FAIL_MESSAGE = "bill_upload_adjust_fail_message";

        private static final String UPLOAD_BEHAVIOR_USER_DATA_SUCCESS = "upload_behavior_user_data_success";

        private static final String CORRECT_LAUNCH = "correct_launch";

        private static final String SYSTEM_APP_DB_PREPARED = "system_app_db_prepared";

        private static final String INSTALLED_APP_DB_PREPARED = "installed_app_db_prepared";

        private static final String INSTALLED_APP_MD5_READY = "installed_app_md5_ready";

        private static final String BLACK_STATUS = "black_status";

        private static final String WHITE_STATUS = "white_status";

        private static final String SECURITY_HOLE_FIXED = "security_hole_fixed";

        private static final String FAKEWARE_VERSION = "fakeware_version";

        private static final String FAKEWARE_DB_PREPARED = "fakeware_db_prepared";

        private static final String SMS_SIG_VERSION = "sms_sig_version";

        private static final String HAS_SUCCESS_SCAN_ADDETECTOR = "has_success_scan_addetector";

        private static final String LAST_SCAN_ADDETECTOR_VERSION = "last_scan_addetector_version";

        private static final String INIT_ALL_WHEN_INSTALL_SELF = "init_all_when_install_self";

        private static final String PHONE_VIEW = "phone_view";

        private static final String CLOUD_CONTACT_COUNT = "cloud_contact_count";

        private static final String CLOUD_SMS_COUNT = "cloud_sms_count";

        private static final String CLOUD_CALLLOG_COUNT = "cloud_calllog_count";

        private static final String INTERCEPT_WAP_PUSH = "intercept_wap_push";

        private static final String LAST_ADJUST_VALUE = "last_adjust_value";

        private static final String MONTH_BILL = "month_bill";

        private static final String CURRENT_PHONE_FILTER_MODE = "current_phone_filter_mode";

        private static final String WIFI_UIDS_APPS = "wifi_uids_apps";

        /**
         * The leading underscore is only for the Java identifier; the key itself is
         * "3g_uids_apps".
         */
        private static final String _3G_UIDS_APPS = "3g_uids_apps";

        private static final String ALREADY_UPDATE_LIB = "already_update_lib";

        private static final String FIRST_DISPLAY_ROOTPROMT_DLG = "first_display_rootpromt_dlg";

        private static final String AD_DETECTION_ACTIVITY = "ad_detection_activity";

        private static final String AD_BEHAVIRO_NAME_FROM_DETECTOR = "ad_behaviro_name_from_detector";

        private static final String FLOAT_X = "float_x";

        private static final String FLOAT_Y = "float_y";

        private static final String FLOATING_WINDOW_PARMAS_X = "floating_window_parmas_x";

        private static final String FLOATING_WINDOW_PARMAS_Y = "floating_window_parmas_y";

        private static final String LOCAL_LIB_VERSION = "local_lib_version";

        private static final String LOCAL_LIB_PATH = "local_lib_path";

        private static final String LOCAL_LIB_PATH_BACKUP = "local_lib_path_backup";

        /**
         * The stored key string is "fale_repalce_install", which differs from the constant's name;
         * renaming it would reset isFaleRepaceInstall to false.
         */
        private static final String FALE_REPLACE_INSTALL = "fale_repalce_install";

        private static final String BILL_ADJUST_SEND_TIME = "bill_adjust_send_time";

        private static final String TRAFFIC_ADJUST_SEND_TIME = "traffic_adjust_send_time";

        private static final String UPGRADE_LOCAL_LIBRARY = "upgrade_local_library";

        private static final String AD_DETECTOR_DB_FINISH = "ad_detector_db_finish";

        /**
         * The stored key string is "url_filte_is_open".
         */
        private static final String URL_FILTE_IS_OPEN = "url_filte_is_open";

        private static final String BEHAVIOR_DB_WRITE_DOWN_TIME_GATE = "behavior_db_write_down_time_gate";

        private static final String BEHAVIOR_DB_WRITE_UP_TIME_GATE = "behavior_db_write_up_time_gate";

        private static final String FIRST_USE_DETECTION = "first_use_detection";

        private static final String UPDATE_ADNUM_WHEN_UNINSTALL = "update_adnum_when_uninstall";

        private static final String CLOSE_BILL_APP_SCAN = "close_bill_app_scan";

        private static final String SIGNATURE_VERSION = "signature_version";

        private static final String SCAN_RUNING = "scan_runing";

        private static final String CURRENT_CALL_INTERCEPT_WAY = "current_call_intercept_way";

        private static final String FOREGROUND_ACTIVITY_COUNT = "foreground_activity_count";

        private static final String UPLOAD_USER_INTERVAL = "upload_user_interval";

        /**
         * The stored key string is "shortcut_lastclen_time".
         */
        private static final String SHORTCUT_LASTCLEN_TIME = "shortcut_lastclen_time";

        private static final String MONTH_BILLING_DATE = "month_billing_date";

        private static final String INIT_APP_TRAFFIC_DB_FINISH = "init_app_traffic_db_finish";

        private static final String INIT_PHONE_NUMBER_LOC_DB_FINISH = "init_phone_number_loc_db_finish";

        private static final String INIT_SMS_SIG_FINISH = "init_sms_sig_finish";
    }
}
