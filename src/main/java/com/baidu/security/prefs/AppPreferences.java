/*
 * Keeps the app's settings in one private SharedPreferences file and exposes them as typed getters
 * and setters. The settings cover call and SMS filtering, scan schedules, traffic and bill
 * tracking, account data, library versions, upload timers and floating-view positions. The
 * constructor opens the file once and creates a single Editor that every setter reuses. Most
 * setters put one value and commit at once, and most getters return a fixed default for an unset
 * key. Some accessors do more: a few setters also send a state record to BehaviorDb, and some
 * defaults come from string resources, the display size or another check. A few getters consult
 * legacy keys, rewrite a stored value, or parse a packaged file.
 */
package com.baidu.security.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.WindowManager;

import com.baidu.security.R;
import com.baidu.security.common.DebugLog;
import com.baidu.security.database.BehaviorDb;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class AppPreferences {

	/**
	 * The key strings in these constants are the names stored in the file. Renaming a constant
	 * changes nothing on disk, but changing its string value makes previously stored data
	 * unreachable under the new name.
	 */
	private static final String FIRST_TRUST_EXCEPTION_TRAFFIC = "first_trust_exception_traffic";
	
	private static final String PREF_FAKEWARE_VERSION = "fakeware_version";

	private static final String FAKEWARE_DB_PREPARED = "fakeware_db_prepared";

	private static final String PREF_MODE = "current_phone_filter_mode";

	private static final String PREF_CALL_INTERCEPT_WAY = "current_call_intercept_way";
	
	private static final String INSTALLED_APP_DB_PREPARED = "installed_app_db_prepared";
	
	private static final String SYSTEM_APP_DB_PREPARED = "system_app_db_prepared";
	
	private static final String INSTALLED_APP_MD5_READY = "installed_app_md5_ready";
	
	/**
	 * These three are older keys for the same readiness states. isInstalledAppDbPrepared,
	 * isSystemAppDbPrepared and isInstalledAppMd5Ready still read them as fallbacks, so their
	 * string values must stay exactly as they are, even though the strings differ from the
	 * constant names.
	 */
	private static final String INIT_INSTALLED_APP_DB_FLAG = "init_installed_db_out_md5_finish";
	
	private static final String INIT_SYSTEM_APP_DB_FLAG = "init_installed_db_system_finish";
	
	private static final String INIT_INSTALLED_APP_MD5_FLAG = "init_installed_db_only_md5_finish";
    private static final String AD_BLOCK_UPDATE_TIME = "ad_block_update_time";
	private static final String EVER_SHOW_IGNORE_DIALOG = "ever_show_ignore_dialog";

	/**
	 * This is the name of the single file the constructor opens in MODE_PRIVATE. Every key in this
	 * class, including the inline literal keys further down, lives in this one file.
	 */
	private static final String SETTINGS_FILE = "imconfg";
	
	/*
	 * 是否支持网速检测
	 */
	private static final String PREF_IS_SUPPORT_NET_MANAGE = "support_net_manage";

	/**
	 * The speed display and both floating-view flags read as true when unset, so these views are
	 * on until a setter stores false.
	 */
	private static final String PREF_IS_DISPLAY_SPEED = "display_speed";
	


	private static final String PREF_IS_DISPLAY_MEMORY_FLOATING = "display_memory_floating";

	private static final String PREF_IS_DISPLAY_WHOLE_FLOATING = "display_whole_floating";

	/**
	 * These keys hold one floating view's stored position. getFloatX falls back to a value derived
	 * from the screen width, while getFloatY falls back to 0.
	 */
	private static final String PREF_FLOAT_X = "float_x";

	private static final String PREF_FLOAT_Y = "float_y";
	
	/**
	 * These three completion markers read as false until the matching setter stores true, so a
	 * fresh install always starts with them unset.
	 */
	private static final String PREF_INIT_APP_TRAFFIC_DB_FINISH = "init_app_traffic_db_finish";
	
	private static final String PREF_INIT_PHONE_NUMBER_LOC_FINISH = "init_phone_number_loc_db_finish";
	
	private static final String PREF_INIT_SMS_SIG_FINISH = "init_sms_sig_finish";

	/*
	 * 流量
	 */
	// 上次记录的总流量
	private static final String LAST_SAVE_TOTAL_TRAFFIC = "last_save_total_traffic";

	// 监测起始时间总流量
	private static final String MONTH_BASE_TRAFFIC = "month_base_traffic";

	/**
	 * DAY_BASE_TRAFFIC and its getter and setter mirror MONTH_BASE_TRAFFIC. Both are plain longs
	 * with no link between them in this class.
	 */
	private static final String DAY_BASE_TRAFFIC = "day_base_traffic";

	// 当前总流量
	private static final String CURRENT_TOTAL_TRAFFIC = "current_total_traffic";

	// 流量结算日
	private static final String MONTH_BILLING_DATE = "month_billing_date";

	/**
	 * This key holds one caller-formatted string. This class neither parses nor validates it, and
	 * the getter returns an empty string when the key is unset.
	 */
	private static final String CURRENT_MONTH_DAYS_TRAFFIC = "current_month_days_traffic";

	// 上次提醒流量恢复日期
	private static final String LAST_TRAFFIC_ALARM_DAY_TIME = "last_traffic_alarm_day_time";

	// 提醒日流量时间
	private static final String NEXT_TRAFFIC_DAY_TIME = "next_traffic_day_time";
	
	/**
	 * This time value, like the alarm and next-day times near it, is stored as a long and read
	 * back as 0 when unset.
	 */
	private static final String FIRST_TRAFFIC_STAT_DAY_TIME = "first_traffic_stat_day_time";

	// 月流量包限制
	private static final String MONTH_TRAFFIC_LIMIT = "month_traffic_limit";

	// 流量包调整值
	private static final String MONTH_TRAFFIC_ADJUST = "month_traffic_adjust";

	/**
	 * TRAFFIC_LESS_NOTIFY and TRAFFIC_DAY_NOTIFY both read as true when unset, whereas the
	 * auto-close flag reads as false.
	 */
	private static final String TRAFFIC_LESS_NOTIFY = "traffic_less_notify";

	private static final String TRAFFIC_DAY_NOTIFY = "traffic_day_notify";

	private static final String TRAFFIC_AUTO_CLOSE_GPRS = "traffic_auto_close_gprs";

	private static final String DAY_LIMIT_TRAFFIC = "day_limit_traffic";

	private static final String AUTO_DAY_LIMIT_TRAFFIC = "auto_day_limit_traffic";

	/**
	 * The already-notified and already-closed flags below are separate booleans. Clearing one has
	 * no effect on the others.
	 */
	private static final String ALREADY_CLOSED_GPRS = "already_closed_gprs";

	// 通知流量不足
	private static final String ALREADY_NOTIFIED_MONTH_TRAFFIC_INSUFFICIENT = "already_notified_month_traffic_insufficient";

	// 通知流量超额
	private static final String ALREADY_NOTIFIED_MONTH_TRAFFIC_EXCEEDED = "already_notified_month_traffic_exceeded";

	// 通知日流量超额
	private static final String ALREADY_NOTIFIED_DAY_TRAFFIC = "already_notified_day_traffic";

	private static final String TRAFFIC_DATA_INITIATED = "traffic_data_initiated";

	/**
	 * The traffic-side and bill-side period-change flags use distinct keys, so setting one never
	 * touches the other.
	 */
	private static final String ADJUST_PERIOD_CHANGE = "adjust_period_change";

	private static final String BILL_ADJUST_PERIOD_CHANGE = "bill_adjust_period_change";

	// 月账单
	private static final String PREF_MONTH_BILL = "month_bill";

	/**
	 * The bill-side adjustment keys that start here have traffic-side twins declared further down,
	 * such as ABLE_ADJUST_PERIOD and ADJUST_PERIOD. Each pair is stored independently, with its
	 * own defaults.
	 */
	private static final String ABLE_ADJUST_PERIOD_BILL = "able_adjust_period_bill";

	private static final String ADJUST_PERIOD_BILL = "adjust_period_bill";

	private static final String PREF_TRAFFIC_AUTO_ADJUST_TITLE_BILL = "traffic_auto_adjust_title_bill";

	/**
	 * The two pending flags and the two pending-period flags, for traffic and for bill, are four
	 * independent booleans. All four read false until set.
	 */
	private static final String PREF_TRAFFIC_PENDING = "traffic_pending";

	private static final String PREF_TRAFFIC_PENDING_PERIOD = "traffic_pending_period";

	private static final String PREF_BILL_PENDING = "bill_pending";

	private static final String PREF_BILL_PENDING_PERIOD = "bill_pending_period";

	// 话费第三方短信
	private static final String BILL_ADJUST_SMS_NUMBER = "bill_adjust_sms_number";

	private static final String BILL_ADJUST_SMS_CONTENT = "bill_adjust_sms_content";

	/**
	 * Both template keys hold caller-supplied strings and read as empty when unset. This class
	 * does not fill in or check any placeholder inside them.
	 */
	private static final String ADJUST_SMS_TEMPLATE_COMMUN = "adjust_sms_template_commun";

	private static final String ADJUST_SMS_TEMPLATE_COMMUN_SPECIAL = "adjust_sms_template_commun_special";

	private static final String PREF_USE_COMMUN_TEMPLATE = "use_commun_template";

	/**
	 * This flag reads as true when unset, so SMS info is treated as needing an update until a
	 * setter stores false.
	 */
	private static final String BILL_NEED_UPDATE_SMS_INFO = "bill_need_update_sms_info";

	private static final String BILL_ADJUST_SUCCESS_TIME = "bill_adjust_success_time";

	// 上传下发失败短信标志
	private static final String BILL_UPLOAD_ADJUST_FAIL_MESSAGE = "bill_upload_adjust_fail_message";

	private static final String BILL_AUTO_ADJUST_FAIL_CHECKED = "bill_auto_adjust_fail_checked";

	// 流量监测异常提示
	private static final String TRAFFIC_EXCEPTION_SWITCH = "traffic_exception_switch";

	// 话费监测安装获取权限
	private static final String BILL_GUARD_FIRST_DENY_PERMISSION = "bill_guard_first_deny_permission";

	/**
	 * This key is a plain boolean that reads false until setInitAllWhenInstallSelf(true) is
	 * called.
	 */
	private static final String INIT_ALL_WHEN_INSTALL_SELF = "init_all_when_install_self";

	// 账号Token
	private static final String ACCOUNT_ACCESS_TOKEN = "account_access_token";

	/**
	 * The refresh token sits under its own key beside the access token. Each is read and written
	 * separately, and an unset token reads as an empty string.
	 */
	private static final String ACCOUNT_REFRESH_TOKEN = "account_refresh_token";

	// 账号名
	private static final String ACCOUNT_NAME = "account_name";

	/**
	 * The string stored for this key does not match the constant name. Anything that reads the
	 * file directly must use the string value.
	 */
	private static final String ACCOUNT_ID = "baidu_account_id";

	// 从应用详情删除应用
	private static final String IS_DELETE_APP_FROM_APPDETAIL = "is_delete_app_from_appdetail";

	// 监测到删除的应用+检测库更新
	private static final String IS_DELETE_APP_UPDATE_ADDETECTOR = "is_delete_app_update_addetector";

	// rom是否已经登出
	private static final String IS_ROM_ALREADY_LOGOUT = "is_baidu_rom_already_logout";

	// 删除反馈的包名
	private static final String PREF_DELETE_PACKNAME = "delete_packname";

	/**
	 * The library path, its backup path and its version are three separate strings. Updating one
	 * does not update the others.
	 */
	private static final String LOCAL_LIB_PATH = "local_lib_path";

	/**
	 * getLocalLibVersion treats the stored value "0" specially and reads a packaged resource in
	 * its place.
	 */
	private static final String LOCAL_LIB_VERSION = "local_lib_version";

	// 本地库是否已经升级了
	private static final String UPGRADE_LOCAL_LIBRARY = "upgrade_local_library";
	// 本地库备份路径
	private static final String LOCAL_LIB_PATH_BACKUP = "local_lib_path_backup";

	/**
	 * NEXT_UPDATE_DB_TIME and the upgrade-time keys below are longs that read as 0 when unset.
	 */
	private static final String NEXT_UPDATE_DB_TIME = "next_update_db_time";

	private static final String AD_DETECTOR_DB_FINISH = "ad_detector_db_finish";

	private static final String SIGNATURE_VERSION = "signature_version";
 
	/**
	 * The URL filter flag reads as true when unset, so filtering counts as on by default.
	 */
	private static final String URL_FILTE_IS_OPEN = "url_filte_is_open";

	private static final String UPGRADE_PHONE_LOC_DB_TIME = "upgrade_phone_loc_db_time";

	private static final String PHONE_NUM_LOC_DB_VERSION = "phone_num_loc_db_version";

	private static final String UPGRADE_ADDETECTOR_SIGNATURE_DB_TIME = "upgrade_addetector_signature_db_time";
	
	/**
	 * Real-time scanning reads as true when unset.
	 */
	private static final String REALTIME_SCAN = "realtime_scan";
	
	private static final String LAST_BACKUP_TIME = "last_backup_time";
	
	private static final String LOGIN_TIME = "login_time";
	
	/**
	 * The mobile grade reads as 100 when nothing has been stored.
	 */
	private static final String MOBILE_GRADE_NUMBER = "mobile_grade_number";
	
	private static final String DETECTION_SCAN_TIME = "detection_scan_time";
	
	private static final String FIRST_USE_DETECTION = "first_use_detection";
	
	private static final String HAS_SUCCESS_SCAN_ADDETECTOR = "has_success_scan_addetector";

	private static final String LAST_SCAN_ADDETECTOR_VERSION = "last_scan_addetector_version";
	
	/**
	 * The harass intercept, MONITOR_YISHENG_ENABLE and unknown-number tagging flags each read as
	 * true when unset.
	 */
	private static final String HARASS_INTERCEPT_ENABLE = "harass_intercept_enable";

	private static final String MONITOR_YISHENG_ENABLE = "monitor_yisheng_enable";

	private static final String TAG_UNKNOWN_NUMBER_ENABLE = "tag_unknown_number_enable";
	
	//骚扰拦截后是否提示用户
	private static final String SHOW_NOTI_AFTER_HARASS_INTERCEPTED = "show_noti_after_harass_intercepted";

	/**
	 * The auto-notification flag reads as true until a setter stores false.
	 */
	private static final String SHOW_AUTO_NOTIFICATION = "show_auto_notification";
	
	/**
	 * 未读的已拦截电话个数
	 */
	private static final String UNREAD_PHONE_INTERCEPTED_COUNT = "unread_phone_intecepted_count";

	/**
	 * 未读的已拦截短信个数
	 */
	private static final String UNREAD_SMS_INTERCEPTED_COUNT = "unread_sms_intecepted_count";
	
	private static final String AD_DETECTION_ACTIVITY = "ad_detection_activity";
	
	/**
	 * The stored key string differs in spelling from the constant name, and both must be used
	 * exactly as they are.
	 */
	private static final String AD_BEHAVIRO_NAME_FROM_DETECTOR = "ad_behaviro_name_from_detector";
	
	/**
	 * Only a setter exists for this key, and the stored value is a plain boolean.
	 */
	private static final String UPDATE_ADNUM_WHEN_UNINSTALL = "update_adnum_when_uninstall";
	
	/**
	 * 隐私通话菜单红点标志
	 */
	private static final String PHONE_SAFETY_VIEW = "phone_view";
	
	// 扫描出来的风险应用个数
	private static final String HAS_RISK_APP_COUNT = "has_risk_app_count";

	// 是否是背景扫描
	private static final String IS_SCAN_BACKGROUND = "is_scan_back_ground";
	// 是否允许后台自动更新库
	private static final String AUTO_UPDATE_LIB = "auto_uodate_library";
	// 暂时保存反馈的内容
	private static final String SAVE_UPLOAD_FEEDBACK_CONTENT = "save_upload_feedback_content";
	
	// 定时扫描时间周期
	private static final String SCAN_FREQUENCY = "scan_frequency";
	/**
	 * The scan schedule is spread over several keys. SCAN_TIME is a long, and the week day and
	 * month day are ints whose getters default to 0 and 1. The auto-scan flag's key string is
	 * spelled differently from its constant IS_AUTO_SAN and reads as true when unset.
	 */
	private static final String SCAN_TIME = "scan_time";
	private static final String SCAN_WEEK_DAY = "scan_week_day";
	private static final String SCAN_MONTH_DAY = "scan_month_day";
	private static final String IS_AUTO_SAN = "is_auto_scan";
	
	// 暂时保存反馈的电话
	private static final String SAVE_INFO_NUM = "save_info_num";

	// 更新版本
	private static final String PREF_CHECK_UPDATE_NEW_VERSION = "check_update_new_version";

	/**
	 * These new-version details are stored under separate keys, each committed on its own call.
	 * Only some of them have getters in this class.
	 */
	private static final String USER_SHOW_NEWVERSION_DIALOG = "user_show_newversion_dialog";

	private static final String SAVE_NEW_VERSION_DES = "save_new_version_des";

	private static final String SAVE_NEW_VERSION_CODE = "save_new_version_code";

	private static final String SAVE_NEW_VERSION_PRIORITY = "save_new_version_priority";

	private static final String SAVE_NEW_VERSION_NAME = "save_new_version_name";

	/**
	 * The channel id and the installed-version string are free-form strings that read as empty
	 * when unset.
	 */
	private static final String APP_CHANNEL_ID = "app_channel_id";

	private static final String APP_INS_VERSION = "app_ins_version";

	/**
	 * The update size is stored as a long and reads as 0 when unset.
	 */
	private static final String UPDATE_VERSION_SIZE = "update_version_size";
	// 保存setting的版本号
	private static final String SETTING_SAVE_NEW_VERSION_VERSION = "setting_save_new_version_version";

	/*
	 * 经验改进计划
	 */
	// 经验改进计划开关
	private static final String USER_ECPERIENCE_STATE = "user_ecperience_state";

	/**
	 * When this key is unset, isExperienceAppsearchState computes its default from another check
	 * instead of using a fixed value.
	 */
	private static final String EXPERIENCE_APPSEARCH_STATE = "experience_appsearch_state";

	// 智能归属地开关
	private static final String PHONE_BELONG_STATE = "phone_belong_state";

	/**
	 * This key holds a caller-formatted position string, returned as empty when unset.
	 */
	private static final String LAST_LOC_VIEW_POSITION = "last_loc_view_position";

	private static final String EXIST_APP = "exist_app";

	/**
	 * The already-updated flag reads as true when unset, unlike most flags in this class.
	 */
	private static final String IS_ALREADY_UPDATE_LIB = "already_update_lib";

	private static final String URL_CONTINUE_TIME = "url_continue_time";

	/**
	 * The phone report list and reason list are two independent strings. This class does not join
	 * or split them.
	 */
	private static final String REPORT_PHONE_NUMBER_LIST = "report_phone_number_list";

	private static final String REPORT_PHONE_NUMBER_REASON = "report_phone_number_reason";

	/**
	 * These three SMS report strings are written by three separate setters, each with its own
	 * commit. Callers that keep them in step must call all three.
	 */
	private static final String REPORT_SMS_NUMBER_LIST = "report_sms_number_list";
	private static final String REPORT_SMS_MSG_LIST = "report_sms_msg_list";
	private static final String REPORT_SMS_INDEX_LIST = "report_sms_index_list";
	// 行为记录上传成功
	private static final String UPLOAD_BEHAVIOR_USER_DATA_SUCCESS = "upload_behavior_user_data_success";
	/*
	 * setting 页面选择上传时间配置项 默认是24小时
	 */
	private static final String UPLOAD_USER_INTERVAL = "upload_user_interval";
	
	/**
	 * The two next-upload times are independent longs, each read as 0 when unset.
	 */
	private static final String NEXT_DAY_UPLOAD_TIME = "next_day_upload_time";

	private static final String NEXT_DAY_UPLOAD_PHONE_TAG_TIME = "next_day_upload_phone_tag_time";
	
	// 未完成的流量消耗事务
	private static final String KEY_UNFINISH_NET_TRANSCTION = "unfinish_net_transction";

	/**
	 * Install and upgrade dates are stored as caller-formatted strings, not as longs.
	 */
	private static final String SOFTWARE_INSTALL_DATE = "software_install_date";

	private static final String SOFTWARE_UPGRADE_DATE = "software_upgrade_date";

	private static final String USER_APPROVE_AGREEMENT = "user_approve_agreement";

	/**
	 * Both upload-state flags read as true when unset.
	 */
	private static final String UPLOAD_INSTALLATION_STATE = "upload_installation_state";

	private static final String UPLOAD_UPGRADE_STATE = "upload_upgrade_state";

	// 自动消除通知栏遮罩
	private static final String AUTO_STAY_NOTIFICATION_CANCEL = "auto_stay_notification_cancel";

	// ROOT权限开关
	private static final String ROOT_PERMISSION = "root_permission";

	// 是否已经点击退出应用
	private static final String IS_EXIT = "is_exit";

	/**
	 * The scan-library init flag reads as false until set.
	 */
	private static final String INIT_SCAN_LIB = "init_scan_lib";

	// 方便快捷按钮记录上次清理的时间
	private static final String SHORTCUT_LASTCLEN_TIME = "shortcut_lastclen_time";
	
	
	// 流量管家
	private static final String TRAFFIC_PRIVINCE = "traffic_privince";

	/**
	 * The province, operator and type settings each use an int key plus a display-string key. The
	 * ints read as -1 when unset, and the strings fall back to the traffic_setting_nothing
	 * resource.
	 */
	private static final String TRAFFIC_PRIVINCE_STRING = "traffic_privince_string";

	private static final String TRAFFIC_OPERATOR = "traffic_operator";

	private static final String TRAFFIC_OPERATOR_STRING = "traffic_operator_string";

	private static final String TRAFFIC_TYPE = "traffic_type";

	private static final String TRAFFIC_TYPE_STRING = "traffic_type_string";	

	/**
	 * These are the traffic-side adjustment keys. Several have bill-side twins declared earlier,
	 * which are stored separately, so changing one never changes the other.
	 */
	private static final String ABLE_ADJUST_PERIOD = "able_adjust_period";

	private static final String ADJUST_PERIOD = "adjust_period";

	private static final String TRAFFIC_AUTO_ADJUST_TITLE = "traffic_auto_adjust_title";

	private static final String ADJUST_SMS_NUMBER = "adjust_sms_number";

	private static final String ADJUST_SMS_CONTENT = "adjust_sms_content";

	private static final String ADJUST_SMS_TEMPLATE = "adjust_sms_template";

	private static final String NEED_UPDATE_SMS_INFO = "need_update_sms_info";

	private static final String ADJUST_SUCCESS_TIME = "adjust_success_time";

	/**
	 * The last adjustment value is a float that reads as -1 when unset.
	 */
	private static final String LAST_ADJUST_VALUE = "last_adjust_value";

	/**
	 * Traffic and bill send times are separate longs.
	 */
	private static final String TRAFFIC_ADJUST_SEND_TIME = "traffic_adjust_send_time";

	private static final String BILL_ADJUST_SEND_TIME = "bill_adjust_send_time";

	private static final String UPLOAD_ADJUST_FAIL_MESSAGE = "upload_adjust_fail_message";

	private static final String AUTO_ADJUST_FAIL_CHECKED = "auto_adjust_fail_checked";
	
	/**
	 * The medical flag reads as false and the SHOW_PW flag reads as true when unset.
	 */
	private static final String IS_MEDICAL = "is_medical";
	
	private static final String SHOW_PW = "show_pw";
	
	/**
	 * The splash flag reads as true when unset, so the splash counts as enabled until it is turned
	 * off.
	 */
	private static final String IS_SHOW_SPLASH = "is_show_splash";
	
	/**
	 * The stored key string differs slightly from the constant name. The getter and the clearing
	 * method both use the constant, so they stay consistent.
	 */
	private static final String FIRST_DISPALY_ROOTPROMT_DLG = "first_display_rootpromt_dlg";
	
	/**
	 * IS_INIT_AD_SIGNATURE_FILE_ING and HAS_INIT_AD_SIGNATURE_FILE_ING are two distinct keys with
	 * separate accessors. Both read false until set.
	 */
	private static final String IS_INIT_AD_SIGNATURE_FILE_ING = "is_init_ad_signature_file_ing";
	//是否执行过初始化AD文第一次加载文件动作
	private static final String HAS_INIT_AD_SIGNATURE_FILE_ING = "has_init_ad_signature_file_ing";	
	//是否拦截WapPush
	private static final String INTERCEPT_WAP_PUSH = "intercept_wap_push";
	
	/**
	 * The SMS signature version falls back to a fixed built-in string when unset.
	 */
	private static final String PREF_SMS_SIG_VERSION = "sms_sig_version";
	//云掃描
	private static final String CLOUD_SCAN = "cloud_scan";
    //关闭扫描
	private static final String CLOSE_SCAN = "close_scan";
	//关闭支付扫描
	private static final String CLOSE_BILL_SCAN = "close_bill_scan";
	//关闭考试扫描
	private static final String CLOSE_EXAM = "close_exam";
    /**
     * The stored key string carries an extra prefix compared with the constant name.
     */
    private static final String REPLACE_SELF_APP = "is_replace_self_app";
    //显示首页右边的浮动小人
    private static final String SHOW_MAIN_RIGHT_FLOAT = "show_main_right_float";   
    //是否已修复安全漏洞
    private static final String SECURITY_HOLE_FIXED = "security_hole_fixed";
    //悬浮窗体位置设置
    private static final String FLOATING_WINDOW_PARMAS_X = "floating_window_parmas_x";
    /**
     * The floating window's X and Y fall back to values computed from the current display size.
     */
    private static final String FLOATING_WINDOW_PARMAS_Y = "floating_window_parmas_y";
    //清理内存后的内存值
    private static final String MEMORY_AFTER_CLEAN = "memory_after_clean";
   //暂时关闭支付扫描
    private static final String CLOSE_BILL_APP_SCAN = "close_bill_app_scan";
    /**
     * Both time gates are stored as strings, and their getters return null rather than an empty
     * string when unset, so callers must check for null.
     */
    private static final String BEHAVIOR_DB_WRITE_DOWN_TIME_GATE = "behavior_db_write_down_time_gate";
    private static final String BEHAVIOR_DB_WRITE_UP_TIME_GATE = "behavior_db_write_up_time_gate";
    /**
     * This key holds a counter stored on disk and changed through the increment and decrement
     * methods. It therefore survives process restarts.
     */
    private static final String FOREGROUND_ACTIVITY_COUNT = "foreground_activity_count";
    /**
     * The boot-completed flag reads as true when unset, while the correct-launch and cancel flags
     * read as false.
     */
    private static final String BOOT_COMPLETED = "boot_completed";//检测开机启动广播是否执行
    private static final String CORRECT_LAUNCH = "correct_launch";//检测应用是否通过正经的方式启动
    private static final String CANCEL_BOOT_RECEIVER = "cancel_boot_receiver";//是否取消开机启动广播接收
	//扫描库更新状态
    private static final String UPDATE_SCANLIB_STATUS = "update_scanlib_status";
    //上次云同步成功上传的联系人、短信、通话记录通数
    private static final String CLOUD_CONTACT_COUNT = "cloud_contact_count";
    private static final String CLOUD_SMS_COUNT = "cloud_sms_count";
    /**
     * The contact, SMS and call-log counts are three independent ints, each read as 0 when unset.
     */
    private static final String CLOUD_CALLLOG_COUNT = "cloud_calllog_count";
    
    /**
     * The stored key strings spell "upload" correctly even though the constant names do not. Both
     * interval getters default to 24.
     */
    private static final String DAY_BEHAVIOR_UPLAOD_INTERVAL = "day_behavior_upload_interval";
    private static final String DAY_PHONE_TAG_UPLAOD_INTERVAL = "day_phone_tag_upload_interval";
    /**
     * The stored key string starts with "last_" even though the constant name does not.
     */
    private static final String KEEP_ALIVE_TIME = "last_keep_alive_time";
    
    private static final String SMS_RECORD_STATE = "sms_record_state";
    
    private static final String SMS_RECORD_SWITCH = "sms_record_switch";
    
    /**
     * The SMS record time and check time are longs, while the state, switch and check-state keys
     * are booleans that read false when unset.
     */
    private static final String SMS_RECORD_TIME = "sms_record_time";
    
    private static final String SMS_RECORD_CHECK_TIME = "sms_record_check_time";
    
    private static final String SMS_RECORD_CHECK_STATE = "sms_record_check_state";
    
    /**
     * The black status reads as true when unset, and the white status reads as false.
     */
    private static final String BLACK_STATUS = "black_status";
    
    private static final String WHITE_STATUS = "white_status";
    
    /**
     * The stranger SMS mode is an int that reads as 0 when unset. The contact and stranger phone
     * and SMS flags read as false.
     */
    private static final String STRANGER_SMS_MODE = "stranger_sms_mode";
    
    private static final String CONTACT_SMS = "contact_sms";
    
    private static final String CONTACT_PHONE = "contact_phone";
    
    private static final String STRANGER_PHONE = "stranger_phone";
    
    /**
     * The version code is kept here as a string, not an int.
     */
    private static final String MY_VERSION_CODE = "my_version_code";
    
    /**
     * The misspellings in this constant and its key string must stay as they are so existing
     * stored values are still found.
     */
    private static final String FALE_REPALCE_INSTALL = "fale_repalce_install";
    
    /**
     * DIFF_HEIGHT is an int that reads as 0 when unset.
     */
    private static final String DIFF_HEIGHT = "diff_height";
    
    private static final String DOWN_APK_NAME = "down_apk_name";
    
    private static final String DOWN_COMPLETE = "down_complete";
    
    /**
     * The download and report flags for this feature are independent booleans that read false
     * until set.
     */
    private static final String APPSEARCH_DOWNLOADED = "appsearch_downloaded";
    
    private static final String APPSEARCH_REPORTED = "appsearch_reported";
    
    /**
     * The stored key string is spelled correctly even though the constant name is not.
     */
    private static final String AD_DATA_UPDATEING = "ad_data_updating";
    
	/**
	 * This field is opened once in the constructor. It stays null if opening threw, and only the
	 * two listener methods check for that case.
	 */
	private SharedPreferences prefs;

	/**
	 * One editor is shared by every setter of this instance. Each setter follows its put with
	 * commit(), which writes to disk synchronously, and the boolean result of commit() is ignored
	 * throughout.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * The context is held for the whole life of the instance. It is used for string resources, the
	 * window service and the BehaviorDb instance.
	 */
	private Context context;

	/**
	 * This adds a change listener on the underlying file and is skipped silently when prefs is
	 * null. SharedPreferences holds listeners weakly, so the caller must keep its own strong
	 * reference for callbacks to continue.
	 */
	public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener prefListener) {
		if (prefs != null) {
			prefs.registerOnSharedPreferenceChangeListener(prefListener);
		}
	}

	/**
	 * This removes a listener added through registerListener and does nothing when prefs is null.
	 */
	public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener prefListener) {
		if (prefs != null) {
			prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
		}
	}

	/**
	 * The constructor opens the file and creates the shared editor. Any exception is swallowed and
	 * leaves both fields null, and every accessor apart from the two listener methods assumes both
	 * fields are set.
	 */
	public AppPreferences(Context context) {
		this.context = context;
		try {
			prefs = context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE);
			editor = prefs.edit();
		} catch (Exception e) {

		}

	}
    

	public void setPhoneFilterMode(int mode) {
		editor.putInt(PREF_MODE, mode);
		editor.commit();
	}
	
	/**
	 * This returns 0 when no mode has been stored, so an unset mode and a stored 0 cannot be told
	 * apart.
	 */
	public int getPhoneFilterMode() {
		return prefs.getInt(PREF_MODE, 0);
	}
	
	public void setCallInterceptWay(int way) {
		editor.putInt(PREF_CALL_INTERCEPT_WAY, way);
		editor.commit();
	}
	
	/**
	 * This reads the intercept way, using 0 when unset, but never returns 3. A stored 3 is
	 * rewritten to 0 on disk and 0 is returned, so stored 3 gives 0 on this and every later call.
	 * A stored 2 is returned unchanged.
	 */
	public int getCallInterceptWay() {
		int nowWay =prefs.getInt(PREF_CALL_INTERCEPT_WAY, 0);
		
		// The rewrite happens inside a getter, so a plain read can change the file and fire any
		// registered change listener.
		if(3 == nowWay) {
			setCallInterceptWay(0);
			nowWay = 0;
		}
		
		return nowWay;
	}
	
	public void setInstalledAppDbPrepared(boolean prepared) {
		editor.putBoolean(INSTALLED_APP_DB_PREPARED, prepared);
		editor.commit();
	}

	// 兼容旧的初始化标志
	public boolean isInstalledAppDbPrepared() {
		// This returns true when either the current key or the older flag key is true.
		// setInstalledAppDbPrepared(false) clears only the current key, so an older true flag
		// still makes this return true.
		return prefs.getBoolean(INSTALLED_APP_DB_PREPARED, false)
				|| prefs.getBoolean(INIT_INSTALLED_APP_DB_FLAG, false);
	}
    
	public void setSystemAppDbPrepared(boolean prepared) {
		editor.putBoolean(SYSTEM_APP_DB_PREPARED, prepared);
		editor.commit();
	}
	
	/**
	 * This uses the same two-key check as isInstalledAppDbPrepared, for system apps. Storing false
	 * under the current key does not hide a true value under the older key.
	 */
	public boolean isSystemAppDbPrepared() {
		return prefs.getBoolean(SYSTEM_APP_DB_PREPARED, false)
				|| prefs.getBoolean(INIT_SYSTEM_APP_DB_FLAG, false);
	}
	
	public boolean isInstalledAppMd5Ready() {
		// This is the same either-key check for the MD5 readiness flag and its older key.
		return prefs.getBoolean(INSTALLED_APP_MD5_READY, false)
				|| prefs.getBoolean(INIT_INSTALLED_APP_MD5_FLAG, false);
	}

	public boolean isSupportNetManage() {
		// This reads as true when unset, so network management counts as supported until false is
		// stored.
		return prefs.getBoolean(PREF_IS_SUPPORT_NET_MANAGE, true);
	}

	public void setSupportNetManage(boolean isSupport) {
		editor.putBoolean(PREF_IS_SUPPORT_NET_MANAGE, isSupport);
		editor.commit();
	}



	public boolean isDisplaySpeed() {
		return prefs.getBoolean(PREF_IS_DISPLAY_SPEED, true);
	}

	public void setDisplaySpeed(boolean isDisplay) {
		editor.putBoolean(PREF_IS_DISPLAY_SPEED, isDisplay);
		editor.commit();
	}

	public boolean isDisplayMemoryFloating() {
		return prefs.getBoolean(PREF_IS_DISPLAY_MEMORY_FLOATING, true);
	}

	/**
	 * The flag is committed first, then a state record is sent under a fixed code with 1 for shown
	 * or 0 for hidden. By the time BehaviorDb records the change, the file already holds the new
	 * value.
	 */
	public void setDisplayMemoryFloating(boolean isDisplay) {
		editor.putBoolean(PREF_IS_DISPLAY_MEMORY_FLOATING, isDisplay);
		editor.commit();
		if (isDisplay) {
			BehaviorDb.getInstance(context).sendStateRecord("1011004", 1);
		} else {
			BehaviorDb.getInstance(context).sendStateRecord("1011004", 0);
		}

	}

	public boolean isDisplayWholeFloating() {
		return prefs.getBoolean(PREF_IS_DISPLAY_WHOLE_FLOATING, true);
	}

	/**
	 * This uses the same commit-then-record order as setDisplayMemoryFloating, with its own fixed
	 * code.
	 */
	public void setDisplayWholeFloating(boolean isDisplay) {
		editor.putBoolean(PREF_IS_DISPLAY_WHOLE_FLOATING, isDisplay);
		editor.commit();
		if (isDisplay) {
			BehaviorDb.getInstance(context).sendStateRecord("1011005", 1);
		} else {
			BehaviorDb.getInstance(context).sendStateRecord("1011005", 0);
		}
	}

	/**
	 * This returns the stored X, or half the display width minus 40 when unset. A 720-pixel-wide
	 * display gives 720/2-40 = 320, and integer division makes 721 give 320 as well. The window
	 * service is queried on every call, even when a value is stored.
	 */
	public int getFloatX() {
		WindowManager wm = (WindowManager) context.getSystemService("window");
		
        int width = wm.getDefaultDisplay().getWidth();
		return prefs.getInt(PREF_FLOAT_X, width/2-40);
	}

	public int getFloatY() {
		
		// This reads as 0 when unset, unlike X, whose default depends on the screen.
		return prefs.getInt(PREF_FLOAT_Y, 0);
	}

	public void setFloatX(int x) {
		editor.putInt(PREF_FLOAT_X, x);
		editor.commit();
	}

	public void setFloatY(int y) {
		editor.putInt(PREF_FLOAT_Y, y);
		editor.commit();
	}
	
	public void setInitAppTrafficDbFinish(boolean initFinish) {
		editor.putBoolean(PREF_INIT_APP_TRAFFIC_DB_FINISH, initFinish);
		editor.commit();
	}
	
	/**
	 * This reads false until setInitAppTrafficDbFinish(true) is called, and the same holds for the
	 * phone-location and SMS-signature markers below.
	 */
	public boolean isInitAppTrafficDbFinish() {
		return prefs.getBoolean(PREF_INIT_APP_TRAFFIC_DB_FINISH, false);
	}
	
	
	public boolean isInitPhoneNumberLocDbFinish() {
		return prefs.getBoolean(PREF_INIT_PHONE_NUMBER_LOC_FINISH, false);
	}
	
	public void setInitPhoneNumberLocDbFinish(boolean initFinish) {
		editor.putBoolean(PREF_INIT_PHONE_NUMBER_LOC_FINISH, initFinish);
		editor.commit();
	}
	
	
	public boolean isInitSmsSigFinish() {
		return prefs.getBoolean(PREF_INIT_SMS_SIG_FINISH, false);
	}
	
	public void setInitSmsSigFinish(boolean initFinish) {
		editor.putBoolean(PREF_INIT_SMS_SIG_FINISH, initFinish);
		editor.commit();
	}
	
	public void setLastSaveTotalTraffic(long traffic) {
		editor.putLong(LAST_SAVE_TOTAL_TRAFFIC, traffic);
		editor.commit();
	}

	/**
	 * All traffic counters read as 0 when unset, so callers cannot tell a stored 0 from a missing
	 * key.
	 */
	public long getLastSaveTotalTraffic() {
		return prefs.getLong(LAST_SAVE_TOTAL_TRAFFIC, 0);
	}

	public void setMonthBaseTraffic(long traffic) {
		editor.putLong(MONTH_BASE_TRAFFIC, traffic);
		editor.commit();
	}

	public long getMonthBaseTraffic() {
		return prefs.getLong(MONTH_BASE_TRAFFIC, 0);
	}

	public long getDayBaseTraffic() {
		return prefs.getLong(DAY_BASE_TRAFFIC, 0);
	}

	public void setDayBaseTraffic(long traffic) {
		editor.putLong(DAY_BASE_TRAFFIC, traffic);
		editor.commit();
	}

	public void setCurrentTotalTraffic(long traffic) {
		editor.putLong(CURRENT_TOTAL_TRAFFIC, traffic);
		editor.commit();
	}

	public long getCurrentTotalTraffic() {
		return prefs.getLong(CURRENT_TOTAL_TRAFFIC, 0);
	}

	public void setMonthBillingDate(int date) {
		editor.putInt(MONTH_BILLING_DATE, date);
		editor.commit();
	}

	/**
	 * The billing date reads as 1 when unset, so a fresh install bills from the first day.
	 */
	public int getMonthBillingDate() {
		return prefs.getInt(MONTH_BILLING_DATE, 1);
	}

	/**
	 * The string is stored exactly as given, with no format check.
	 */
	public void setCurrentMonthDaysTraffic(String days) {
		editor.putString(CURRENT_MONTH_DAYS_TRAFFIC, days);
		editor.commit();
	}

	public String getCurrentMonthDaysTraffic() {
		return prefs.getString(CURRENT_MONTH_DAYS_TRAFFIC, "");
	}

	public void setLastTrafficAlarmDayTime(long time) {
		editor.putLong(LAST_TRAFFIC_ALARM_DAY_TIME, time);
		editor.commit();
	}

	public long getLastTrafficAlarmDayTime() {
		return prefs.getLong(LAST_TRAFFIC_ALARM_DAY_TIME, 0);
	}

	public void setNextTrafficDayTime(long time) {
		editor.putLong(NEXT_TRAFFIC_DAY_TIME, time);
		editor.commit();
	}

	public long getNextTrafficDayTime() {
		return prefs.getLong(NEXT_TRAFFIC_DAY_TIME, 0);
	}

	
	public void setFirstTrafficStatDayTime(long time) {
		editor.putLong(FIRST_TRAFFIC_STAT_DAY_TIME, time);
		editor.commit();
	}

	public long getFirstTrafficStatDayTime() {
		return prefs.getLong(FIRST_TRAFFIC_STAT_DAY_TIME, 0);
	}
	
	public void setMonthTrafficLimit(long size) {
		editor.putLong(MONTH_TRAFFIC_LIMIT, size);
		editor.commit();
	}

	/**
	 * The monthly limit reads as 0 when unset, and the adjustment value below also reads as 0.
	 */
	public long getMonthTrafficLimit() {
		return prefs.getLong(MONTH_TRAFFIC_LIMIT, 0);
	}

	public void setMonthTrafficAdjust(long size) {
		editor.putLong(MONTH_TRAFFIC_ADJUST, size);
		editor.commit();
	}

	public long getMonthTrafficAdjust() {
		return prefs.getLong(MONTH_TRAFFIC_ADJUST, 0);
	}

	public boolean isTrafficLessNotify() {
		// This reads as true when unset, and no setter for this key appears in this class.
		return prefs.getBoolean(TRAFFIC_LESS_NOTIFY, true);
	}

	
	 public void setTrafficAutoCloseGprs(boolean set) { 
		 editor.putBoolean(TRAFFIC_AUTO_CLOSE_GPRS, set);
		 editor.commit(); 
	}
	 
	 public boolean isTrafficAutoCloseGprs() {
		 // This reads as false when unset, so GPRS auto-close is off until it is enabled.
		 return prefs.getBoolean(TRAFFIC_AUTO_CLOSE_GPRS, false);
	 }
	

	public void setTrafficDayNotify(boolean set) {
		editor.putBoolean(TRAFFIC_DAY_NOTIFY, set);
		editor.commit();
	}

	public boolean isTrafficDayNotify() {
		// The day notification reads as true until a setter stores false.
		return prefs.getBoolean(TRAFFIC_DAY_NOTIFY, true);
	}

	public void setDayLimitTraffic(long size) {
		editor.putLong(DAY_LIMIT_TRAFFIC, size);
		editor.commit();
	}

	/**
	 * This returns -1 when unset, unlike getAutoDayLimitTraffic, whose default is 0. A stored -1
	 * reads back the same as a missing key.
	 */
	public long getDayLimitTraffic() {
		return prefs.getLong(DAY_LIMIT_TRAFFIC, -1);
	}

	public void setAutoDayLimitTraffic(long size) {
		editor.putLong(AUTO_DAY_LIMIT_TRAFFIC, size);
		editor.commit();
	}

	public long getAutoDayLimitTraffic() {
		return prefs.getLong(AUTO_DAY_LIMIT_TRAFFIC, 0);
	}

	public void setAlreadyClosedGprs(boolean alreadyClosed) {
		editor.putBoolean(ALREADY_CLOSED_GPRS, alreadyClosed);
		editor.commit();
	}

	/**
	 * This flag and the three already-notified flags below are plain booleans with no reset logic
	 * in this class. A caller must clear them explicitly.
	 */
	public boolean isAlreadyClosedGprs() {
		return prefs.getBoolean(ALREADY_CLOSED_GPRS, false);
	}

	public void setAlreadyNotifiedMonthTrafficInsufficient(boolean notified) {
		editor.putBoolean(ALREADY_NOTIFIED_MONTH_TRAFFIC_INSUFFICIENT,
				notified);
		editor.commit();
	}

	public boolean isAlreadyNotifiedMonthTrafficInsufficient() {
		return prefs.getBoolean(ALREADY_NOTIFIED_MONTH_TRAFFIC_INSUFFICIENT,
				false);
	}

	public void setAlreadyNotifiedMonthTrafficExceeded(boolean notified) {
		editor.putBoolean(ALREADY_NOTIFIED_MONTH_TRAFFIC_EXCEEDED, notified);
		editor.commit();
	}

	public boolean isAlreadyNotifiedMonthTrafficExceeded() {
		return prefs.getBoolean(ALREADY_NOTIFIED_MONTH_TRAFFIC_EXCEEDED, false);
	}

	public void setAlreadyNotifiedDayTraffic(boolean notifyed) {
		editor.putBoolean(ALREADY_NOTIFIED_DAY_TRAFFIC, notifyed);
		editor.commit();
	}

	public boolean isAlreadyNotifiedDayTraffic() {
		return prefs.getBoolean(ALREADY_NOTIFIED_DAY_TRAFFIC, false);
	}

	public void setTrafficDataInitiated(boolean init) {
		editor.putBoolean(TRAFFIC_DATA_INITIATED, init);
		editor.commit();
	}

	public boolean isTrafficDataInitiated() {
		// This reads false until setTrafficDataInitiated(true) has been committed.
		return prefs.getBoolean(TRAFFIC_DATA_INITIATED, false);
	}

	public boolean isAdjustPeriodChange() {
		// The traffic-side and bill-side period-change flags are independent and both read false
		// until set.
		return prefs.getBoolean(ADJUST_PERIOD_CHANGE, false);
	}

	public void setAdjustPeriodChange(boolean change) {
		editor.putBoolean(ADJUST_PERIOD_CHANGE, change);
		editor.commit();
	}

	public boolean isBillAdjustPeriodChange() {
		return prefs.getBoolean(BILL_ADJUST_PERIOD_CHANGE, false);
	}

	public void setBillAdjustPeriodChange(boolean change) {
		editor.putBoolean(BILL_ADJUST_PERIOD_CHANGE, change);
		editor.commit();
	}

	public float getMonthBill() {
		// This returns -1 when no bill has been stored, and because the value is a float, stored
		// values keep only float precision.
		return prefs.getFloat(PREF_MONTH_BILL, -1);
	}

	public void setMonthBill(float bill) {
		editor.putFloat(PREF_MONTH_BILL, bill);
		editor.commit();
	}

	public boolean isAbleAdjustPeriodBill() {
		// Bill-side adjustment reads as disabled until set, matching the traffic-side default.
		return prefs.getBoolean(ABLE_ADJUST_PERIOD_BILL, false);
	}

	public void setAbleAdjustPeriodBill(boolean ableAdjustPeriodBill) {
		editor.putBoolean(ABLE_ADJUST_PERIOD_BILL, ableAdjustPeriodBill);
		editor.commit();
	}

	public int getAdjustPeriodBill() {
		// This defaults to 24 on the bill side, while the traffic-side getAdjustPeriod defaults to
		// 72.
		return prefs.getInt(ADJUST_PERIOD_BILL, 24);
	}

	public void setAdjustPeriodBill(int adjustPeriodBill) {
		editor.putInt(ADJUST_PERIOD_BILL, adjustPeriodBill);
		editor.commit();
	}

	/**
	 * When the key is unset, the default string is loaded from resources on each call, so it
	 * follows the current locale at read time and is never saved to the file.
	 */
	public String getTrafficAutoAdjustTitleBill() {
		return prefs.getString(
				PREF_TRAFFIC_AUTO_ADJUST_TITLE_BILL,
				context.getResources().getString(
						R.string.bill_setting_auto_adjust_sub_title_init));
	}

	public void setTrafficAutoAdjustTitleBill(
			String trafficAutoAdjustTitleBill) {
		editor.putString(PREF_TRAFFIC_AUTO_ADJUST_TITLE_BILL,
				trafficAutoAdjustTitleBill);
		editor.commit();
	}

	public boolean isTrafficPending() {
		// The four pending flags below read false until set and never affect each other.
		return prefs.getBoolean(PREF_TRAFFIC_PENDING, false);
	}

	public void setTrafficPending(boolean pending) {
		editor.putBoolean(PREF_TRAFFIC_PENDING, pending);
		editor.commit();
	}

	public boolean isTrafficPendingPeriod() {
		return prefs.getBoolean(PREF_TRAFFIC_PENDING_PERIOD, false);
	}

	public void setTrafficPendingPeriod(boolean pendingPeriod) {
		editor.putBoolean(PREF_TRAFFIC_PENDING_PERIOD, pendingPeriod);
		editor.commit();
	}

	public boolean isBillPending() {
		return prefs.getBoolean(PREF_BILL_PENDING, false);
	}

	public void setBillPending(boolean billPending) {
		editor.putBoolean(PREF_BILL_PENDING, billPending);
		editor.commit();
	}

	public boolean isBillPendingPeriod() {
		return prefs.getBoolean(PREF_BILL_PENDING_PERIOD, false);
	}

	public void setBillPendingPeriod(boolean billPendingPeriod) {
		editor.putBoolean(PREF_BILL_PENDING_PERIOD, billPendingPeriod);
		editor.commit();
	}

	public String getBillAdjustSmsNumber() {
		// The SMS number and content read as empty strings when unset, not null.
		return prefs.getString(BILL_ADJUST_SMS_NUMBER, "");
	}

	public void setBillAdjustSmsNumber(String smsNumber) {
		editor.putString(BILL_ADJUST_SMS_NUMBER, smsNumber);
		editor.commit();
	}

	public String getBillAdjustSmsContent() {
		return prefs.getString(BILL_ADJUST_SMS_CONTENT, "");
	}

	public void setBillAdjustSmsContent(String smsContent) {
		editor.putString(BILL_ADJUST_SMS_CONTENT, smsContent);
		editor.commit();
	}

	public String getAdjustSmsTemplateCommun() {
		return prefs.getString(ADJUST_SMS_TEMPLATE_COMMUN, "");
	}

	public void setAdjustSmsTemplateCommun(String smsTemplateCommun) {
		editor.putString(ADJUST_SMS_TEMPLATE_COMMUN, smsTemplateCommun);
		editor.commit();
	}

	public String getAdjustSmsTemplateCommunSpecial() {
		return prefs.getString(ADJUST_SMS_TEMPLATE_COMMUN_SPECIAL, "");
	}

	public void setAdjustSmsTemplateCommunSpecial(
			String smsTemplateCommunSpecial) {
		editor.putString(ADJUST_SMS_TEMPLATE_COMMUN_SPECIAL,
				smsTemplateCommunSpecial);
		editor.commit();
	}

	public boolean isUseCommunTemplate() {
		// Using the common template reads as true when unset.
		return prefs.getBoolean(PREF_USE_COMMUN_TEMPLATE, true);
	}

	public void setUseCommunTemplate(boolean ableCommun) {
		editor.putBoolean(PREF_USE_COMMUN_TEMPLATE, ableCommun);
		editor.commit();
	}

	public boolean isBillNeedUpdateSmsInfo() {
		// This reads as true when unset, so a fresh install treats bill SMS info as needing an
		// update.
		return prefs.getBoolean(BILL_NEED_UPDATE_SMS_INFO, true);
	}

	public void setBillNeedUpdateSmsInfo(boolean needUpdateSmsInfo) {
		editor.putBoolean(BILL_NEED_UPDATE_SMS_INFO, needUpdateSmsInfo);
		editor.commit();
	}

	public long getBillAdjustSuccessTime() {
		return prefs.getLong(BILL_ADJUST_SUCCESS_TIME, 0);
	}

	public void setBillAdjustSuccessTime(long adjustSuccessTime) {
		editor.putLong(BILL_ADJUST_SUCCESS_TIME, adjustSuccessTime);
		editor.commit();
	}

	public boolean isBillUploadAdjustFailMessage() {
		// This reads as true when unset, and the auto-adjust-fail-checked flag below reads as
		// false.
		return prefs.getBoolean(BILL_UPLOAD_ADJUST_FAIL_MESSAGE, true);
	}

	public void setBillUploadAdjustFailMessage(boolean uploadAdjustFailMessage) {
		editor.putBoolean(BILL_UPLOAD_ADJUST_FAIL_MESSAGE,
				uploadAdjustFailMessage);
		editor.commit();
	}

	public boolean isBillAutoAdjustFailChecked() {
		return prefs.getBoolean(BILL_AUTO_ADJUST_FAIL_CHECKED, false);
	}

	public void setBillAutoAdjustFailChecked(boolean autoAdjustFailChecked) {
		editor.putBoolean(BILL_AUTO_ADJUST_FAIL_CHECKED, autoAdjustFailChecked);
		editor.commit();
	}

	/**
	 * This method only ever writes false. Together with the true default, that makes a flag which
	 * is true until first cleared.
	 */
	public void clearFirstTrustExceptionTraffic() {
		editor.putBoolean(FIRST_TRUST_EXCEPTION_TRAFFIC, false);
		editor.commit();
	}

	public boolean isFirstTrustExceptionTraffic() {
		// This reads true until clearFirstTrustExceptionTraffic has run once.
		return prefs.getBoolean(FIRST_TRUST_EXCEPTION_TRAFFIC, true);
	}

	/**
	 * The getter for this switch appears a few methods further down and reads as true when unset.
	 */
	public void setTrafficExceptionSwitch(boolean set) {
		editor.putBoolean(TRAFFIC_EXCEPTION_SWITCH, set);
		editor.commit();
	}

	/**
	 * This follows the same clear-once pattern as clearFirstTrustExceptionTraffic: the flag is
	 * true until this writes false.
	 */
	public void clearBillGuardFirstDenyPermission() {
		editor.putBoolean(BILL_GUARD_FIRST_DENY_PERMISSION, false);
		editor.commit();
	}

	public boolean isBillGuardFirstDenyPermission() {
		return prefs.getBoolean(BILL_GUARD_FIRST_DENY_PERMISSION, true);
	}

	public boolean isTrafficExceptionSwitch() {
		return prefs.getBoolean(TRAFFIC_EXCEPTION_SWITCH, true);
	}

	public void setInitAllWhenInstallSelf(boolean init) {
		editor.putBoolean(INIT_ALL_WHEN_INSTALL_SELF, init);
		editor.commit();
	}

	public boolean isInitAllWhenInstallSelf() {
		// This reads false until setInitAllWhenInstallSelf(true) is committed.
		return prefs.getBoolean(INIT_ALL_WHEN_INSTALL_SELF, false);
	}

	public String getAccountAccessToken() {
		// An unset token reads as an empty string, so callers test for emptiness rather than null.
		return prefs.getString(ACCOUNT_ACCESS_TOKEN, "");
	}

	public void setAccountAccessToken(String accessToken) {

		// The log line carries only a fixed message, not the token value.
		DebugLog.debug("Prefrences setAccountAccessToken");
		editor.putString(ACCOUNT_ACCESS_TOKEN, accessToken);
		editor.commit();
	}

	public String getAccountRefreshToken() {
		return prefs.getString(ACCOUNT_REFRESH_TOKEN, "");
	}

	public void setAccountRefreshToken(String refreshToken) {
		editor.putString(ACCOUNT_REFRESH_TOKEN, refreshToken);
		editor.commit();
	}

	/**
	 * 设置账号
	 * 
	 * @param account
	 */
	public void setAccountName(String account) {
		// The account name goes to DebugLog before it is stored. setAccountId does the same with
		// the id.
		DebugLog.debug("Prefrences setAccountName account:" + account);
		editor.putString(ACCOUNT_NAME, account);
		editor.commit();
	}

	/**
	 * 获取账号
	 * 
	 * @return
	 */
	public String getAccountName() {

		return prefs.getString(ACCOUNT_NAME, "");
	}

	public void setAccountId(String id) {
		DebugLog.debug("Prefrences setAccountId id:" + id);
		editor.putString(ACCOUNT_ID, id);
		editor.commit();
	}

	public String getAccountId() {
		// An unset id reads as an empty string.
		return prefs.getString(ACCOUNT_ID, "");
	}

	public void setRomAlreadyLogout(boolean isLogout) {
		// Only a setter exists here for this flag.
		editor.putBoolean(IS_ROM_ALREADY_LOGOUT, isLogout);
		editor.commit();
	}

	public boolean isDeleteAppFromAppdetail() {
		// The two deletion flags below read false until set.
		return prefs.getBoolean(IS_DELETE_APP_FROM_APPDETAIL, false);
	}

	public void setDeleteAppFromAppdetail(boolean isDeleteApp) {
		editor.putBoolean(IS_DELETE_APP_FROM_APPDETAIL, isDeleteApp);
		editor.commit();
	}

	public boolean isDeleteAppUpdateAddetector() {
		return prefs.getBoolean(IS_DELETE_APP_UPDATE_ADDETECTOR, false);
	}

	public void setDeleteAppUpdateAddetector(boolean isUpdate) {
		editor.putBoolean(IS_DELETE_APP_UPDATE_ADDETECTOR, isUpdate);
		editor.commit();
	}

	public void setDeletePackname(String deletePackname) {
		// The package name is stored as given, with no null or empty check.
		editor.putString(PREF_DELETE_PACKNAME, deletePackname);
		editor.commit();
	}

	public void setLocalLibPath(String localLibPath) {
		editor.putString(LOCAL_LIB_PATH, localLibPath);
		editor.commit();
	}

	public String getLocalLibPath() {
		return prefs.getString(LOCAL_LIB_PATH, "");
	}

	/**
	 * This returns the stored library version, or a built-in default when unset. A stored "0"
	 * switches to reading the packaged raw resource test_build as a Properties file and returning
	 * its sig_version entry. If loading fails with IOException the result stays "0", and if that
	 * entry is missing the result is null.
	 */
	public String getLocalLibVersion() {
		// 种子版本库版本
		String version = prefs.getString(LOCAL_LIB_VERSION, "20130509001");
		// 如果版本为"0"，取test_build文件内容
		if (version.equals("0")) {
			InputStream is = null;
			Properties p = new Properties();
			try {
				// 种子库的版本文件 test_build
				is = context.getResources().openRawResource(R.raw.test_build);
				// Properties.load parses key=value lines from the stream, and the finally block
				// closes the stream whether or not parsing succeeded.
				p.load(is);
				version = p.getProperty("sig_version");
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				// The stream stays null when openRawResource throws, so the close is skipped. A
				// Resources.NotFoundException is not an IOException and reaches the caller.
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

	public void setLocalLibVersion(String localLibVersion) {
		// Storing "0" here makes the next getLocalLibVersion call read from the packaged resource
		// instead of the file.
		editor.putString(LOCAL_LIB_VERSION, localLibVersion);
		editor.commit();
	}

	public void setUpgradeLocalLibrary(boolean isupgrade) {
		editor.putBoolean(UPGRADE_LOCAL_LIBRARY, isupgrade);
		editor.commit();
	}

	/**
	 * This reads false until setUpgradeLocalLibrary(true) is committed.
	 */
	public boolean isUpgradeLocalLibrary() {
		return prefs.getBoolean(UPGRADE_LOCAL_LIBRARY, false);
	}

	public void setLocalLibPathBackup(String localLibPathBackup) {
		editor.putString(LOCAL_LIB_PATH_BACKUP, localLibPathBackup);
		editor.commit();
	}

	public String getLocalLibPathBackup() {
		// An unset backup path reads as an empty string.
		return prefs.getString(LOCAL_LIB_PATH_BACKUP, "");
	}

	public long getNextUpdateDbTime() {
		// This reads as 0 when unset, so any current time is later than the stored value.
		return prefs.getLong(NEXT_UPDATE_DB_TIME, 0);
	}

	public void setNextUpdateDbTime(long nextUpdateDbTime) {
		editor.putLong(NEXT_UPDATE_DB_TIME, nextUpdateDbTime);
		editor.commit();
	}

	public void setAdDetectorDbFinish(boolean adDetectorDbFinish) {
		editor.putBoolean(AD_DETECTOR_DB_FINISH, adDetectorDbFinish);
		editor.commit();
	}

	public boolean isAdDetectorDbFinish() {
		return prefs.getBoolean(AD_DETECTOR_DB_FINISH, false);
	}

	/**
	 * Null is ignored, so the earlier version stays stored, but an empty string is still written.
	 * setLastScanAddetectorVersion, by contrast, also skips empty input.
	 */
	public void setSignatureVersion(String signatureVersion) {
		// 如果signatureVersion为null则不设置
		if(null != signatureVersion){
			editor.putString(SIGNATURE_VERSION, signatureVersion);
			editor.commit();
		}
	}

	public String getSignatureVersion() {
		// When unset, this returns a fixed built-in version string.
		return prefs.getString(SIGNATURE_VERSION, "2013111201");
	}

	public void setUrlFilteIsOpen(boolean isOpen) {
		editor.putBoolean(URL_FILTE_IS_OPEN, isOpen);
		editor.commit();
	}

	public boolean isUrlFilteIsOpen() {
		return prefs.getBoolean(URL_FILTE_IS_OPEN, true);
	}

	public long getUpgradePhoneLocDbTime() {
		return prefs.getLong(UPGRADE_PHONE_LOC_DB_TIME, 0);
	}

	public void setUpgradePhoneLocDbTime(long upgradePhoneLocDbTime) {
		editor.putLong(UPGRADE_PHONE_LOC_DB_TIME, upgradePhoneLocDbTime);
		editor.commit();
	}

	/**
	 * When unset, this returns a fixed built-in version string, which is never written to the
	 * file.
	 */
	public String getPhoneNumLocDbVersion() {
		// 默认归属地库版本
		return prefs.getString(PHONE_NUM_LOC_DB_VERSION,
				"2013012100_20130620001_2013012100_2013012100");
	}

	public void setPhoneNumLocDbVersion(String phoneNumLocDbVersion) {
		editor.putString(PHONE_NUM_LOC_DB_VERSION, phoneNumLocDbVersion);
		editor.commit();
	}

	public long getUpgradeAddetectorSignatureDbTime() {
		return prefs.getLong(UPGRADE_ADDETECTOR_SIGNATURE_DB_TIME, 0);
	}

	public void setUpgradeAddetectorSignatureDbTime(
			long upgradeAddetectorSignatureDbTime) {
		editor.putLong(UPGRADE_ADDETECTOR_SIGNATURE_DB_TIME,
				upgradeAddetectorSignatureDbTime);
		editor.commit();
	}

	public void setRealtimeScan(boolean realtimeScan) {
		editor.putBoolean(REALTIME_SCAN, realtimeScan);
		editor.commit();
	}

	public boolean isRealtimeScan() {
		// Real-time scanning reads as true until false is stored.
		return prefs.getBoolean(REALTIME_SCAN, true);
	}
	
	public long getLastBackupTime(){
		return prefs.getLong(LAST_BACKUP_TIME, 0);
	}
	
	public void setLastBackupTime(long time){
		editor.putLong(LAST_BACKUP_TIME, time);
		editor.commit();
	}
	public long getLoginTime(){
		// An unset login time reads as 0.
		return prefs.getLong(LOGIN_TIME, 0L);
	}
	public void setLoginTime(long time){
		editor.putLong(LOGIN_TIME, time);
		editor.commit();
	}
	
	public int getMobileGradeNumber(){
		// This returns 100 when no grade has been stored.
		return prefs.getInt(MOBILE_GRADE_NUMBER, 100);
	}
	public void setMobileGradeNumber(int number){
		editor.putInt(MOBILE_GRADE_NUMBER, number);
		editor.commit();
	}
	
	public void setDetectionScanTime(long scanTime){
		editor.putLong(DETECTION_SCAN_TIME, scanTime);
		editor.commit();
	}
	
	public long getDetectionScanTime(){
		// With no stored value this returns the current time, so an unset key reads as "now" and
		// changes on every call.
		return prefs.getLong(DETECTION_SCAN_TIME, System.currentTimeMillis());
	}
	
	public void setFirstUseDetection(boolean use){
		editor.putBoolean(FIRST_USE_DETECTION, use);
		editor.commit();
	}
	
	public boolean isFirstUseDetection(){
		// This reads as true until setFirstUseDetection(false) is committed.
		return prefs.getBoolean(FIRST_USE_DETECTION, true);
	}
	
	public void setHasSuccessScanAddetector(boolean successKey){
		editor.putBoolean(HAS_SUCCESS_SCAN_ADDETECTOR, successKey);
		editor.commit();
	}
	
	public boolean isHasSuccessScanAddetector(){
		return prefs.getBoolean(HAS_SUCCESS_SCAN_ADDETECTOR, false);
	}
	
	public void setLastScanAddetectorVersion(String version){
		// TextUtils.isEmpty rejects both null and "", so such input keeps the previous stored
		// version.
		if(!TextUtils.isEmpty(version)){
			editor.putString(LAST_SCAN_ADDETECTOR_VERSION, version);
			editor.commit();
		}
	}
	
	public String getLastScanAddetectorVersion(){
		return prefs.getString(LAST_SCAN_ADDETECTOR_VERSION, "");
	}
	
	
	public void setHarassInterceptEnable(boolean enable) {
		editor.putBoolean(HARASS_INTERCEPT_ENABLE, enable);
		editor.commit();
	}

	/**
	 * Harass interception reads as enabled when unset, as do the monitor and tagging flags below.
	 */
	public boolean isHarassInterceptEnable() {
		return prefs.getBoolean(HARASS_INTERCEPT_ENABLE, true);
	}

	public void setMonitorYishengEnable(boolean enable) {
		editor.putBoolean(MONITOR_YISHENG_ENABLE, enable);
		editor.commit();
	}

	public boolean isMonitorYishengEnable() {
		return prefs.getBoolean(MONITOR_YISHENG_ENABLE, true);
	}

	public void setTagUnknownNumberEnable(boolean enable) {
		editor.putBoolean(TAG_UNKNOWN_NUMBER_ENABLE, enable);
		editor.commit();
	}

	public boolean isTagUnknownNumberEnable() {
		return prefs.getBoolean(TAG_UNKNOWN_NUMBER_ENABLE, true);
	}
	public void setShowNotiAfterHarassIntercepted(boolean show) {
		editor.putBoolean(SHOW_NOTI_AFTER_HARASS_INTERCEPTED, show);
		editor.commit();
	}

	public boolean isShowNotiAfterHarassIntercepted() {
		// Showing a notification after an interception reads as true when unset.
		return prefs.getBoolean(SHOW_NOTI_AFTER_HARASS_INTERCEPTED, true);
	}

	
	
	public void setShowAutoNotification(boolean isShow){
		editor.putBoolean(SHOW_AUTO_NOTIFICATION, isShow);
		editor.commit();
	}
	
	public boolean isShowAutoNotification(){
		// This reads as true until a setter stores false.
		return prefs.getBoolean(SHOW_AUTO_NOTIFICATION, true);
	}
	
	public int getAdDetectionActivity(){
		// This reads as 0 when unset.
		return prefs.getInt(AD_DETECTION_ACTIVITY, 0);
	}
	
	public void setAdDetectionActivity(int detectionActivity){
		editor.putInt(AD_DETECTION_ACTIVITY, detectionActivity);
		editor.commit();
	}
	
	public String getAdBehaviorNameFromDetector(){
		// An unset name reads as an empty string.
		return prefs.getString(AD_BEHAVIRO_NAME_FROM_DETECTOR, "");
	}

	
	public void setUpdateAdnumWhenUninstall(boolean updateAdnum){
		editor.putBoolean(UPDATE_ADNUM_WHEN_UNINSTALL, updateAdnum);
		editor.commit();
	}
	
	
	public void setUnreadPhoneInterceptedCount(int count) {
		// The count is logged before it is stored, with no range check, so negative values are
		// written as given.
		DebugLog.debug("setUnreadPhoneInteceptedCount count:" + count);
		editor.putInt(UNREAD_PHONE_INTERCEPTED_COUNT, count);
		editor.commit();
	}

	public int getUnreadPhoneInterceptedCount() {
		return prefs.getInt(UNREAD_PHONE_INTERCEPTED_COUNT, 0);
	}

	public void setUnreadSmsInterceptedCount(int count) {
		editor.putInt(UNREAD_SMS_INTERCEPTED_COUNT, count);
		editor.commit();
	}

	public int getUnreadSmsInterceptedCount() {
		// This reads as 0 when unset.
		return prefs.getInt(UNREAD_SMS_INTERCEPTED_COUNT, 0);
	}
	/**
	 * This key is declared here beside its accessors rather than with the other keys, and it reads
	 * false when unset.
	 */
	private static final String FIVE_DAY_UNCHECK = "five_day_uncheck";
	public boolean isFiveDayUncheck(){
		return prefs.getBoolean(FIVE_DAY_UNCHECK, false);
	}
	public void setFiveDayUncheck(boolean uncheck){
		DebugLog.debug("Robin Pref 1179 5 Day ucheck is : " + uncheck);
		editor.putBoolean(FIVE_DAY_UNCHECK, uncheck);
		editor.commit();		
	}
	
	public boolean isPhoneView() {
		// The phone-view flag reads as false until set.
		return prefs.getBoolean(PHONE_SAFETY_VIEW, false);
	}

	public void setPhoneView(boolean select) {
		editor.putBoolean(PHONE_SAFETY_VIEW, select);
		editor.commit();
	}

	public int getHasRiskAppCount() {
		// This reads as 0 when no count has been stored.
		return prefs.getInt(HAS_RISK_APP_COUNT, 0);
	}

	public void setHasRiskAppCount(int hasRiskAppCount) {
		editor.putInt(HAS_RISK_APP_COUNT, hasRiskAppCount);
		editor.commit();
	}

	/**
	 * Whether the service preloads the stored scan results when it starts; off unless stored.
	 */
	public boolean isBackgroundInitEnabled() {
		// The key is an inline literal rather than one of the constants above, so any code that
		// writes it must use exactly this string.
		return prefs.getBoolean("background_init_enabled", false);
	}

	public boolean isScanBackGround() {
		// This reads false until setScanBackGround(true) is committed.
		return prefs.getBoolean(IS_SCAN_BACKGROUND, false);
	}

	public void setScanBackGround(boolean isScanBackGround) {
		editor.putBoolean(IS_SCAN_BACKGROUND, isScanBackGround);
		editor.commit();
	}
	
	public void setAutoUpdateLibrary(boolean autoLib) {
		editor.putBoolean(AUTO_UPDATE_LIB, autoLib);
		editor.commit();
	}

	public boolean isAutoUpdateLibrary() {
		// The key string is spelled differently from the constant name, and the flag reads as true
		// when unset.
		return prefs.getBoolean(AUTO_UPDATE_LIB, true);
	}

	

	public void setSaveUploadFeedbackContent(String content) {
		// The content is stored as given, with no length limit applied here.
		editor.putString(SAVE_UPLOAD_FEEDBACK_CONTENT, content);
		editor.commit();
	}

	// 定时扫描时间周期
	public void setScanFrequency(int scanFrequency) {
		editor.putInt(SCAN_FREQUENCY, scanFrequency);
		editor.commit();
	}

	public int getScanFrequency() {
		// Frequency, week day and month day default to 0, 0 and 1. No range check is done, so any
		// int is stored as passed.
		return prefs.getInt(SCAN_FREQUENCY, 0);
	}

	public void setScanTime(long scanTime) {
		editor.putLong(SCAN_TIME, scanTime);
		editor.commit();
	}

	public long getScanTime() {
		// The scan time reads as 0 when unset.
		return prefs.getLong(SCAN_TIME, 0);
	}

	public void setScanWeekDay(int scanWeekDay) {
		editor.putInt(SCAN_WEEK_DAY, scanWeekDay);
		editor.commit();
	}

	public int getScanWeekDay() {
		return prefs.getInt(SCAN_WEEK_DAY, 0);
	}

	public void setScanMonthDay(int scanMonthDay) {
		editor.putInt(SCAN_MONTH_DAY, scanMonthDay);
		editor.commit();

	}

	public int getScanMonthDay() {
		return prefs.getInt(SCAN_MONTH_DAY, 1);
	}

	public void setAutoScan(boolean autoScan) {
		editor.putBoolean(IS_AUTO_SAN, autoScan);
		editor.commit();
	}

	public boolean isAutoScan() {
		// Auto scan reads as enabled when unset.
		return prefs.getBoolean(IS_AUTO_SAN, true);
	}

	public String getSaveUploadFeedbackContent() {

		// An unset feedback text reads as an empty string.
		return prefs.getString(SAVE_UPLOAD_FEEDBACK_CONTENT, "");
	}

	public void setSaveInfoNum(String num) {
		editor.putString(SAVE_INFO_NUM, num);
		editor.commit();

	}

	public String getSaveInfoNum() {
		// An unset number reads as an empty string.
		return prefs.getString(SAVE_INFO_NUM, "");
	}

	public long getCheckUpdateNewVersion() {
		// The check-update value is a long that reads as 0 when unset.
		return prefs.getLong(PREF_CHECK_UPDATE_NEW_VERSION, 0);
	}

	public void setCheckUpdateNewVersion(long checkUpdateNewVersion) {
		editor.putLong(PREF_CHECK_UPDATE_NEW_VERSION, checkUpdateNewVersion);
		editor.commit();
	}

	public void setUserShowNewversionDialog(boolean showDialog) {
		// Only a setter exists here for this flag.
		editor.putBoolean(USER_SHOW_NEWVERSION_DIALOG, showDialog);
		editor.commit();
	}

	public void setSaveNewVersionDes(String des) {
		editor.putString(SAVE_NEW_VERSION_DES, des);
		editor.commit();
	}

	public void setSaveNewVersionCode(int code) {
		editor.putInt(SAVE_NEW_VERSION_CODE, code);
		editor.commit();
	}

	public void setSaveNewVersionPriority(int priority) {
		editor.putInt(SAVE_NEW_VERSION_PRIORITY, priority);
		editor.commit();
	}

	public int getSaveNewVersionPriority() {
		// The priority reads as 0 when unset, and the name below reads as empty.
		return prefs.getInt(SAVE_NEW_VERSION_PRIORITY, 0);
	}

	public void setSaveNewVersionName(String name) {
		editor.putString(SAVE_NEW_VERSION_NAME, name);
		editor.commit();
	}

	public String getSaveNewVersionName() {
		return prefs.getString(SAVE_NEW_VERSION_NAME, "");
	}

	// 获取渠道id
	public String getAppChannelId() {
		// An unset channel id reads as an empty string.
		return prefs.getString(APP_CHANNEL_ID, "");
	}

	public void setAppChannelId(String id) {
		editor.putString(APP_CHANNEL_ID, id);
		editor.commit();
	}

	// 获取更新版本前的版本号
	public String getAppInsVersion() {
		// An unset version reads as an empty string.
		return prefs.getString(APP_INS_VERSION, "");
	}

	public void setAppInsVersion(String version) {
		editor.putString(APP_INS_VERSION, version);
		editor.commit();
	}

	// 保存更新版本size
	public void setUpdateVersionSize(long size) {
		// The size reads as 0 when unset.
		editor.putLong(UPDATE_VERSION_SIZE, size);
		editor.commit();
	}

	public long getUpdateVersionSize() {
		return prefs.getLong(UPDATE_VERSION_SIZE, 0);
	}

	/**
	 * The state record is sent before the commit, the reverse of the display setters, so when
	 * BehaviorDb is called the previous value is still in the file.
	 */
	public void setUserExperienceState(boolean state) {
		if (state) {
			BehaviorDb.getInstance(context).sendStateRecord("1015003", 1);
		} else {
			BehaviorDb.getInstance(context).sendStateRecord("1015003", 0);
		}
		editor.putBoolean(USER_ECPERIENCE_STATE, state);
		editor.commit();
	}

	public boolean isExperienceAppsearchState() {
		// When the key is unset, the default is the inverse of
		// AppSearchChecker.isAppSearchInstalled(context). Java evaluates that argument on every
		// call, even when a stored value is returned instead.
		return prefs.getBoolean(EXPERIENCE_APPSEARCH_STATE,
				!AppSearchChecker.isAppSearchInstalled(context));
	}

	public void setExperienceAppsearchState(boolean state) {
		editor.putBoolean(EXPERIENCE_APPSEARCH_STATE, state);
		editor.commit();
	}

	public boolean isUserExperienceState() {
		// The experience state reads as true when unset.
		return prefs.getBoolean(USER_ECPERIENCE_STATE, true);
	}

	public void setPhoneBelongState(boolean state) {
		editor.putBoolean(PHONE_BELONG_STATE, state);
		editor.commit();
	}

	public boolean isPhoneBelongState() {
		// The phone-belong state reads as true when unset.
		return prefs.getBoolean(PHONE_BELONG_STATE, true);
	}

	public void setLastLocViewPosition(String viewPosition) {
		editor.putString(LAST_LOC_VIEW_POSITION, viewPosition);
		editor.commit();
	}

	public String getLastLocViewPosition() {
		// An unset position reads as an empty string.
		return prefs.getString(LAST_LOC_VIEW_POSITION, "");
	}

	public void setRootPermission(boolean hasPermission) {
		// Only a setter exists here for the root permission flag.
		editor.putBoolean(ROOT_PERMISSION, hasPermission);
		editor.commit();
	}

	public void setExistApp(boolean isExitApp) {
		editor.putBoolean(EXIST_APP, isExitApp);
		editor.commit();
	}

	public boolean isExistApp() {
		// This reads false until setExistApp(true) is committed.
		return prefs.getBoolean(EXIST_APP, false);
	}

	public void setAlreadyUpdateLib(boolean alreadyUpdate) {
		editor.putBoolean(IS_ALREADY_UPDATE_LIB, alreadyUpdate);
		editor.commit();
	}

	public boolean isAlreadyUpdateLib() {
		// This reads as true when unset, so a library update counts as already done on a fresh
		// install.
		return prefs.getBoolean(IS_ALREADY_UPDATE_LIB, true);
	}

	public void setSettingSaveNewVersionVersion(String version) {
		// Only a setter exists here for this version string.
		editor.putString(SETTING_SAVE_NEW_VERSION_VERSION, version);
		editor.commit();
	}

	public long getUrlContinueTime() {
		// This reads as 0 when unset.
		return prefs.getLong(URL_CONTINUE_TIME, 0);
	}

	public void setUrlContinueTime(long time) {
		editor.putLong(URL_CONTINUE_TIME, time);
		editor.commit();
	}

	public void setReportPhoneNumberList(String list) {
		editor.putString(REPORT_PHONE_NUMBER_LIST, list);
		editor.commit();
	}

	public void setReportPhoneNumberReason(String list) {
		editor.putString(REPORT_PHONE_NUMBER_REASON, list);
		editor.commit();
	}

	public String getReportPhoneNumberList() {
		// Both phone report strings read as empty when unset.
		return prefs.getString(REPORT_PHONE_NUMBER_LIST, "");
	}

	public String getReportPhoneNumberReason() {
		return prefs.getString(REPORT_PHONE_NUMBER_REASON, "");
	}

	public void setReportSmsNumberList(String number) {
		editor.putString(REPORT_SMS_NUMBER_LIST, number);
		editor.commit();
	}

	public void setReportSmsMsgList(String msg) {
		editor.putString(REPORT_SMS_MSG_LIST, msg);
		editor.commit();
	}

	public void setReportSmsIndexList(String index) {
		editor.putString(REPORT_SMS_INDEX_LIST, index);
		editor.commit();
	}

	public String getReportSmsNumberList() {
		// All three SMS report strings read as empty when unset.
		return prefs.getString(REPORT_SMS_NUMBER_LIST, "");
	}

	public String getReportSmsMsgList() {
		return prefs.getString(REPORT_SMS_MSG_LIST, "");
	}

	public String getReportSmsIndexList() {
		return prefs.getString(REPORT_SMS_INDEX_LIST, "");
	}

	public void setUploadBehaviorUserDataSuccess(boolean result){
		editor.putBoolean(UPLOAD_BEHAVIOR_USER_DATA_SUCCESS, result);
		editor.commit();
	}
	
	public boolean isUploadBehaviorUserDataSuccess(){
		// This reads as true when unset.
		return prefs.getBoolean(UPLOAD_BEHAVIOR_USER_DATA_SUCCESS, true);
	}
	
	public int getUploadUserInterval(){
		// This reads as 24 when unset, and no setter for this key appears in this class.
		return prefs.getInt(UPLOAD_USER_INTERVAL, 24);
	}
	
	public void setNextDayUploadTime(long nextDayTime){
		editor.putLong(NEXT_DAY_UPLOAD_TIME, nextDayTime);
		editor.commit();
	}
	
	public long getNextDayUploadTime(){
		// The next-upload time reads as 0 when unset, as does the phone-tag time below.
		return prefs.getLong(NEXT_DAY_UPLOAD_TIME, 0L);
	}

	public void setNextDayUploadPhoneTagTime(long nextDayPhoneTagTime) {
		editor.putLong(NEXT_DAY_UPLOAD_PHONE_TAG_TIME, nextDayPhoneTagTime);
		editor.commit();
	}

	public long getNextDayUploadPhoneTagTime() {
		return prefs.getLong(NEXT_DAY_UPLOAD_PHONE_TAG_TIME, 0L);
	}
	
	/**
	 * 获得未完成的流量消耗事务
	 */
	public synchronized List<String> getUnfinishNetTransactions() {
		// This reads one comma-joined string, and synchronized locks only this instance. An empty
		// or unset value gives null, not an empty list. Otherwise String.split(",") keeps leading
		// and inner empty parts but drops trailing ones, so "a,,b," gives [a, "", b].
		String netTransaction = prefs.getString(KEY_UNFINISH_NET_TRANSCTION,
				"");
		List<String> netTransactionList = null;
		if (!TextUtils.isEmpty(netTransaction)) {
			netTransactionList = new ArrayList<String>();
			String[] netTransArray = netTransaction.split(",");
			for (int i = 0; i < netTransArray.length; i++) {
				netTransactionList.add(netTransArray[i]);
			}
		}
		return netTransactionList;
	}
	
	public void setSoftwareInstallDate(String date) {
		editor.putString(SOFTWARE_INSTALL_DATE, date);
		editor.commit();
	}

	public String getSoftwareInstallDate() {
		// Both dates read as empty strings when unset.
		return prefs.getString(SOFTWARE_INSTALL_DATE, "");
	}

	public void setSoftwareUpgradeDate(String date) {
		editor.putString(SOFTWARE_UPGRADE_DATE, date);
		editor.commit();
	}

	public String getSoftwareUpgradeDate() {
		return prefs.getString(SOFTWARE_UPGRADE_DATE, "");
	}
	
	public void setUserApproveAgreement(boolean approve){
		editor.putBoolean(USER_APPROVE_AGREEMENT, approve);
		editor.commit();
	}
	
	public boolean isUserApproveAgreement() {
		// Agreement approval reads as false until set.
		return prefs.getBoolean(USER_APPROVE_AGREEMENT, false);
	}
	public void setUploadInstallationState(boolean result){
		editor.putBoolean(UPLOAD_INSTALLATION_STATE, result);
		editor.commit();
	}
	
	public boolean isUploadInstallationState() {
		// Both upload-state flags read as true when unset.
		return prefs.getBoolean(UPLOAD_INSTALLATION_STATE, true);
	}
	
	public void setUploadUpgradeState(boolean result){
		editor.putBoolean(UPLOAD_UPGRADE_STATE, result);
		editor.commit();
	}
	
	public boolean isUploadUpgradeState(){
		return prefs.getBoolean(UPLOAD_UPGRADE_STATE, true);
	}
	
	public void setAutoStayNotificationCancel(boolean autoCancel){
		editor.putBoolean(AUTO_STAY_NOTIFICATION_CANCEL, autoCancel);
		editor.commit();
	}

	public boolean isAutoStayNotificationCancel() {
		// This reads as false until set.
		return prefs.getBoolean(AUTO_STAY_NOTIFICATION_CANCEL, false);
	}

	public void setExit(boolean isExit) {
		editor.putBoolean(IS_EXIT, isExit);
		editor.commit();
	}

	public boolean isExit() {
		// The exit flag reads as false when unset.
		return prefs.getBoolean(IS_EXIT, false);
	}

	public boolean isInitScanLib() {
		// This reads false until setInitScanLib(true) is committed.
		return prefs.getBoolean(INIT_SCAN_LIB, false);
	}

	public void setInitScanLib(boolean init) {
		editor.putBoolean(INIT_SCAN_LIB, init);
		editor.commit();
	}
	
	public boolean isMedical() {
		// The medical flag reads as false when unset.
		return prefs.getBoolean(IS_MEDICAL, false);
	}

	public void setMedical(boolean init) {
		editor.putBoolean(IS_MEDICAL, init);
		editor.commit();
	}

	public boolean isShowPw() {
		// This reads as true when unset.
		return prefs.getBoolean(SHOW_PW, true);
	}

	public void setShowPw(boolean show) {
		editor.putBoolean(SHOW_PW, show);
		editor.commit();
	}
	
	public void clearFirstDisplayRootpromtDlg() {
		// This follows the clear-once pattern: it writes only false, chained directly to commit on
		// the shared editor.
		editor.putBoolean(FIRST_DISPALY_ROOTPROMT_DLG, false).commit();
	}
	public boolean isFirstDisplayRootpromtDlg() {
		// This reads true until clearFirstDisplayRootpromtDlg has run once.
		return prefs.getBoolean(FIRST_DISPALY_ROOTPROMT_DLG, true);
	}


	public boolean isInitAdSignatureFileIng() {
		// This flag and the HAS_ variant below use separate keys, so setting one leaves the other
		// unchanged.
		return prefs.getBoolean(IS_INIT_AD_SIGNATURE_FILE_ING, false);
	}
	
	public void setInitAdSignatureFileIng(boolean hasInit) {
		editor.putBoolean(IS_INIT_AD_SIGNATURE_FILE_ING, hasInit);
		editor.commit();
	}
	
	
	public boolean isHasInitAdSignatureFileIng() {
		return prefs.getBoolean(HAS_INIT_AD_SIGNATURE_FILE_ING, false);
	}
	
	public void setHasInitAdSignatureFileIng(boolean hasInit) {
		editor.putBoolean(HAS_INIT_AD_SIGNATURE_FILE_ING, hasInit);
		editor.commit();
	}
	

	
	
	public boolean isCloudScan() {
		// Cloud scanning reads as enabled when unset.
		return prefs.getBoolean(CLOUD_SCAN, true);
	}
	
	public void setCloudScan(boolean hasInit) {
		editor.putBoolean(CLOUD_SCAN, hasInit);
		editor.commit();
	}
	
	public void setCloseScan(boolean closeScan) {
		editor.putBoolean(CLOSE_SCAN, closeScan);
		editor.commit();
	}
	
	/**
	 * All three close flags read as false when unset.
	 */
	public boolean isCloseScan() {
		return prefs.getBoolean(CLOSE_SCAN, false);
	}
	
	public void setCloseBillScan(boolean closeScan) {
		editor.putBoolean(CLOSE_BILL_SCAN, closeScan);
		editor.commit();
	}
	
	public boolean isCloseBillScan() {
		return prefs.getBoolean(CLOSE_BILL_SCAN, false);
	}
	
	public void setCloseExam(boolean closeScan) {
		editor.putBoolean(CLOSE_EXAM, closeScan);
		editor.commit();
	}
	
	public boolean isCloseExam() {
		return prefs.getBoolean(CLOSE_EXAM, false);
	}
	
	public void setBehaviorDbWriteDownTimeGate(String timeStr){
		editor.putString(BEHAVIOR_DB_WRITE_DOWN_TIME_GATE, timeStr);
		editor.commit();
	} 
	
	public String getBehaviorDbWriteDownTimeGate(){
		// This returns null rather than an empty string when unset, and
		// getBehaviorDbWriteUpTimeGate does the same.
		return prefs.getString(BEHAVIOR_DB_WRITE_DOWN_TIME_GATE, null);
	}
	
	public String getBehaviorDbWriteUpTimeGate(){
		return prefs.getString(BEHAVIOR_DB_WRITE_UP_TIME_GATE, null);
	}
	
	public void setBehaviorDbWriteUpTimeGate(String timeStr){
		editor.putString(BEHAVIOR_DB_WRITE_UP_TIME_GATE, timeStr);
		editor.commit();
	}
	
	/**
	 * This reads the stored count, using 0 when unset, and writes it plus one. The first call
	 * therefore stores 1, and a second stores 2.
	 */
	public void incrementForegroundActivityCount(){
		editor.putInt(FOREGROUND_ACTIVITY_COUNT, getForegroundActivityCount() + 1);
		editor.commit();
	}
	
	public int getForegroundActivityCount(){
		return prefs.getInt(FOREGROUND_ACTIVITY_COUNT, 0);
	}
	public void decrementForegroundActivityCount(){
		// The count never goes below zero: at 0 nothing is written, so an extra decrement is
		// ignored, while at 3 the stored value becomes 2.
		if(getForegroundActivityCount() > 0){
			editor.putInt(FOREGROUND_ACTIVITY_COUNT, getForegroundActivityCount() - 1);
			editor.commit();
		}
		
	}
	
	public boolean isBootCompleted(){
		// This reads as true when unset, unlike the correct-launch and cancel flags below.
		return prefs.getBoolean(BOOT_COMPLETED, true);
	}
	
	public void setBootCompleted(boolean completeBoot){
		editor.putBoolean(BOOT_COMPLETED, completeBoot);
		editor.commit();
	}
	
	public boolean isCorrectLaunch(){
		// This reads false until setCorrectLaunch(true) is committed.
		return prefs.getBoolean(CORRECT_LAUNCH, false);
	}
	
	public void setCorrectLaunch(boolean correctStart){
		editor.putBoolean(CORRECT_LAUNCH, correctStart);
		editor.commit();
	}
	
	public boolean isCancelBootReceiver(){
		// This reads false until setCancelBootReceiver(true) is committed.
		return prefs.getBoolean(CANCEL_BOOT_RECEIVER, false);
	}
	
	public void setCancelBootReceiver(boolean cancel){
		editor.putBoolean(CANCEL_BOOT_RECEIVER, cancel);
		editor.commit();
	}
	
	public void setCloudContactCount(int contactCount){
		editor.putInt(CLOUD_CONTACT_COUNT , contactCount);
		editor.commit();
	}
	
	public void setCloudSmsCount(int smsCount){
		editor.putInt(CLOUD_SMS_COUNT, smsCount);
		editor.commit();
	}
	
	public void setCloudCalllogCount(int calllogCount){
		editor.putInt(CLOUD_CALLLOG_COUNT, calllogCount);
		editor.commit();
	}
	
	public int getCloudContactCount(){
		// The three cloud counts read as 0 when unset.
		return prefs.getInt(CLOUD_CONTACT_COUNT, 0);
	}
	
	public int getCloudSmsCount(){
		return prefs.getInt(CLOUD_SMS_COUNT, 0);
	}
	
	public int getCloudCalllogCount(){
		return prefs.getInt(CLOUD_CALLLOG_COUNT, 0);
	}
	
	public int getDayBehaviorUploadInterval(){
		// This reads as 24 when unset.
		return prefs.getInt(DAY_BEHAVIOR_UPLAOD_INTERVAL, 24);
	}
	
	public void setDayBehaviorUploadInterval(int dayBheaviorUploadInterval){
		editor.putInt(DAY_BEHAVIOR_UPLAOD_INTERVAL, dayBheaviorUploadInterval);
		editor.commit();
	}
	
	public int getDayPhoneTagUploadInterval(){
		// This reads as 24 when unset, and only a getter exists for this key.
		return prefs.getInt(DAY_PHONE_TAG_UPLAOD_INTERVAL, 24);
	}
	
	public long getShortcutLastclenTime(){
		// This reads as 0 when unset.
		return prefs.getLong(SHORTCUT_LASTCLEN_TIME,0);
	}

	public void setShortcutLastclenTime(long time){
		editor.putLong(SHORTCUT_LASTCLEN_TIME,time);
		editor.commit();
	}
	
	public int getTrafficPrivince() {
		// This returns -1 when unset, as do getTrafficOperator and getTrafficType.
		return prefs.getInt(TRAFFIC_PRIVINCE, -1);
	}

	public void setTrafficPrivince(int privince) {
		editor.putInt(TRAFFIC_PRIVINCE, privince);
		editor.commit();
	}

	/**
	 * When unset, this falls back to the traffic_setting_nothing resource text, loaded on each
	 * read. The same applies to the operator and type strings.
	 */
	public String getTrafficPrivinceString() {
		return prefs.getString(
				TRAFFIC_PRIVINCE_STRING,
				context.getResources().getString(R.string.traffic_setting_nothing));
	}

	public void setTrafficPrivinceString(String privinceString) {
		editor.putString(TRAFFIC_PRIVINCE_STRING, privinceString);
		editor.commit();
	}

	public int getTrafficOperator() {
		return prefs.getInt(TRAFFIC_OPERATOR, -1);
	}

	public void setTrafficOperator(int operator) {
		editor.putInt(TRAFFIC_OPERATOR, operator);
		editor.commit();
	}

	public String getTrafficOperatorString() {
		return prefs.getString(
				TRAFFIC_OPERATOR_STRING,
				context.getResources().getString(R.string.traffic_setting_nothing));
	}

	public void setTrafficOperatorString(String operatorString) {
		editor.putString(TRAFFIC_OPERATOR_STRING, operatorString);
		editor.commit();
	}

	public int getTrafficType() {
		return prefs.getInt(TRAFFIC_TYPE, -1);
	}

	public void setTrafficType(int trafficType) {
		editor.putInt(TRAFFIC_TYPE, trafficType);
		editor.commit();
	}

	public String getTrafficTypeString() {
		return prefs.getString(
				TRAFFIC_TYPE_STRING,
				context.getResources().getString(R.string.traffic_setting_nothing));
	}

	public void setTrafficTypeString(String trafficTypeString) {
		editor.putString(TRAFFIC_TYPE_STRING, trafficTypeString);
		editor.commit();
	}
	
	public boolean isAbleAdjustPeriod() {
		// This reads false until enabled.
		return prefs.getBoolean(ABLE_ADJUST_PERIOD, false);
	}

	/**
	 * The flag is committed first, then a state record is sent with 1 or 0 under a fixed code, in
	 * the same order as the floating-display setters.
	 */
	public void setAbleAdjustPeriod(boolean ableAdjustPeriod) {
		editor.putBoolean(ABLE_ADJUST_PERIOD, ableAdjustPeriod);
		editor.commit();
		if (ableAdjustPeriod) {
			BehaviorDb.getInstance(context).sendStateRecord("1011009", 1);
		} else {
			BehaviorDb.getInstance(context).sendStateRecord("1011009", 0);
		}
	}

	public int getAdjustPeriod() {
		// The traffic-side period defaults to 72, unlike the bill-side default of 24.
		return prefs.getInt(ADJUST_PERIOD, 72);
	}

	public void setAdjustPeriod(int adjustPeriod) {
		editor.putInt(ADJUST_PERIOD, adjustPeriod);
		editor.commit();
	}

	/**
	 * The default comes from a resource string on each read while the key is unset.
	 */
	public String getTrafficAutoAdjustTitle() {
		return prefs.getString(
				TRAFFIC_AUTO_ADJUST_TITLE,
				context.getResources().getString(
						R.string.traffic_setting_auto_adjust_sub_title_init));
	}

	public void setTrafficAutoAdjustTitle(String title) {
		editor.putString(TRAFFIC_AUTO_ADJUST_TITLE, title);
		editor.commit();
	}

	public String getAdjustSmsNumber() {
		// The SMS number, content and template read as empty strings when unset.
		return prefs.getString(ADJUST_SMS_NUMBER, "");
	}

	public void setAdjustSmsNumber(String number) {
		editor.putString(ADJUST_SMS_NUMBER, number);
		editor.commit();
	}

	public String getAdjustSmsContent() {
		return prefs.getString(ADJUST_SMS_CONTENT, "");
	}

	public void setAdjustSmsContent(String content) {
		editor.putString(ADJUST_SMS_CONTENT, content);
		editor.commit();
	}

	public String getAdjustSmsTemplate() {
		return prefs.getString(ADJUST_SMS_TEMPLATE, "");
	}

	public void setAdjustSmsTemplate(String template) {
		editor.putString(ADJUST_SMS_TEMPLATE, template);
		editor.commit();
	}

	public boolean isNeedUpdateSmsInfo() {
		// This reads as true when unset, so SMS info counts as needing an update.
		return prefs.getBoolean(NEED_UPDATE_SMS_INFO, true);
	}

	public void setNeedUpdateSmsInfo(boolean needUpdateSmsInfo) {
		editor.putBoolean(NEED_UPDATE_SMS_INFO, needUpdateSmsInfo);
		editor.commit();
	}

	public long getAdjustSuccessTime() {
		// This reads as 0 when unset.
		return prefs.getLong(ADJUST_SUCCESS_TIME, 0);
	}

	public void setAdjustSuccessTime(long adjustSuccessTime) {
		editor.putLong(ADJUST_SUCCESS_TIME, adjustSuccessTime);
		editor.commit();
	}

	public float getLastAdjustValue() {
		// This returns -1 when no adjustment value has been stored.
		return prefs.getFloat(LAST_ADJUST_VALUE, -1);
	}

	public void setLastAdjustValue(float lastAdjustValue) {
		editor.putFloat(LAST_ADJUST_VALUE, lastAdjustValue);
		editor.commit();
	}

	public long getTrafficAdjustSendTime() {
		// Both send times read as 0 when unset.
		return prefs.getLong(TRAFFIC_ADJUST_SEND_TIME, 0);
	}

	public void setTrafficAdjustSendTime(long lastAdjustSendTime) {
		editor.putLong(TRAFFIC_ADJUST_SEND_TIME, lastAdjustSendTime);
		editor.commit();
	}

	public long getBillAdjustSendTime() {
		return prefs.getLong(BILL_ADJUST_SEND_TIME, 0);
	}

	public void setBillAdjustSendTime(long billAdjustSendTime) {
		editor.putLong(BILL_ADJUST_SEND_TIME, billAdjustSendTime);
		editor.commit();
	}
	
	public boolean isUploadAdjustFailMessage() {
		// This reads as true when unset, while the fail-checked flag below reads as false.
		return prefs.getBoolean(UPLOAD_ADJUST_FAIL_MESSAGE, true);
	}

	public void setUploadAdjustFailMessage(boolean uploadAdjustFailMessage) {
		editor.putBoolean(UPLOAD_ADJUST_FAIL_MESSAGE, uploadAdjustFailMessage);
		editor.commit();
	}

	public boolean isAutoAdjustFailChecked() {
		return prefs.getBoolean(AUTO_ADJUST_FAIL_CHECKED, false);
	}

	public void setAutoAdjustFailChecked(boolean autoAdjustFailChecked) {
		editor.putBoolean(AUTO_ADJUST_FAIL_CHECKED, autoAdjustFailChecked);
		editor.commit();
	}
	
	public void setScanRuning(boolean isScan){
		// The key is an inline literal with no matching constant.
		editor.putBoolean("scan_runing", isScan);
		editor.commit();
	}
	
	public void setLastScanTime(long time) {
		// The same inline literal is used by getLastScanTime, so both strings must match exactly.
		editor.putLong("last_scan_time", time);
		editor.commit();
	}
	
	public long getLastScanTime() {
		return prefs.getLong("last_scan_time", 0);
	}
	
	public String getWifiUidsApps() {
		// The Wi-Fi and 3G app strings use inline literal keys and read as empty when unset.
		return prefs.getString("wifi_uids_apps", "");
	}

	public void setWifiUidsApps(String s) {
		editor.putString("wifi_uids_apps", s);
		editor.commit();
	}

	public String get3gUidsApps() {
		return prefs.getString("3g_uids_apps", "");
	}

	public void set3gUidsApps(String s) {
		editor.putString("3g_uids_apps", s);
		editor.commit();
	}
	public boolean isShowSplash() {
		// This reads as true when unset.
		return prefs.getBoolean(IS_SHOW_SPLASH, true);
	}
	public void setShowSplash(boolean isShow){
		editor.putBoolean(IS_SHOW_SPLASH, isShow);
		editor.commit();
	}
	public void setInterceptWapPush(boolean isIntercept) {
		editor.putBoolean(INTERCEPT_WAP_PUSH, isIntercept);
		editor.commit();
	}

	public boolean isInterceptWapPush() {
		// This reads as false when unset.
		return prefs.getBoolean(INTERCEPT_WAP_PUSH,false);
	}
	
	
	public void setFakewareVersion(String version) {
		editor.putString(PREF_FAKEWARE_VERSION, version);
		editor.commit();
	}
	public String getFakewareVersion() {
		// 默认版本号为 20130527002
		return  prefs.getString(PREF_FAKEWARE_VERSION, "20130527002");
	}
	
	public void setFakewareDbPrepared(boolean prepared) {
		editor.putBoolean(FAKEWARE_DB_PREPARED, prepared);
		editor.commit();
	}
	public boolean isFakewareDbPrepared() {
		// This reads false until set.
		return prefs.getBoolean(FAKEWARE_DB_PREPARED, false) ;
	}
	
	
	public boolean isEverShowIgnoreDialog() {
		// This reads false until set.
		return prefs.getBoolean(EVER_SHOW_IGNORE_DIALOG, false) ;
	}
	public void setEverShowIgnoreDialog(boolean everShow) {
		editor.putBoolean(EVER_SHOW_IGNORE_DIALOG, everShow);
		editor.commit();
	}
	
	public void setSmsSigVersion(String smsSigVersion){
		editor.putString(PREF_SMS_SIG_VERSION, smsSigVersion);
		editor.commit();
	}
	
	public String getSmsSigVersion(){
		// When unset, this returns a fixed built-in version string.
		return prefs.getString(PREF_SMS_SIG_VERSION, "20130608002");
	}
	 
	public boolean isReplaceSelfApp() {
		// This reads false until set.
		return prefs.getBoolean(REPLACE_SELF_APP, false);
	}
	
	public void setReplaceSelfApp(boolean b) {
		editor.putBoolean(REPLACE_SELF_APP, b);
		editor.commit(); 
	}

	
	public boolean isShowMainRightFloat() {
		// This reads as true when unset, and no setter for this key appears in this class.
		return prefs.getBoolean(SHOW_MAIN_RIGHT_FLOAT, true); 
	}

	public boolean isSecurityHoleFixed() {
		// This reads false until setSecurityHoleFixed(true) is committed.
		return prefs.getBoolean(SECURITY_HOLE_FIXED, false);
	}
	
	public void setSecurityHoleFixed(boolean fixed) {
		editor.putBoolean(SECURITY_HOLE_FIXED, fixed);
		editor.commit();
	}

	
	/**
	 * This returns the stored X, or the full display width when unset, so a 720-pixel-wide display
	 * gives 720. The window service is queried on every call.
	 */
	public int getFloatingWindowParmasX() {
		WindowManager wm = (WindowManager) context.getSystemService("window");
		
        int width = wm.getDefaultDisplay().getWidth();
		return prefs.getInt(FLOATING_WINDOW_PARMAS_X, width);
	}

	public void setFloatingWindowParmasX(int x) {
		editor.putInt(FLOATING_WINDOW_PARMAS_X, x);
		editor.commit();
	}

	/**
	 * The default is half the display height minus 40, so 1280 gives 600, and integer division
	 * makes 1281 give 600 as well.
	 */
	public int getFloatingWindowParmasY() {
		WindowManager wm = (WindowManager) context.getSystemService("window");
		
        int height = wm.getDefaultDisplay().getHeight();
        return prefs.getInt(FLOATING_WINDOW_PARMAS_Y, height/2 - 40);
	}

	public void setFloatingWindowParmasY(int y) {
		editor.putInt(FLOATING_WINDOW_PARMAS_Y, y);
		editor.commit();
	}
	
	public long getMemoryAfterClean() {
		// This reads as 0 when unset.
		return prefs.getLong(MEMORY_AFTER_CLEAN, 0);
	}

	public void setMemoryAfterClean(long memoryAfterClean) {
		editor.putLong(MEMORY_AFTER_CLEAN, memoryAfterClean);
		editor.commit();
	}

    public void setCloseBillAppScan(boolean b){
    	editor.putBoolean(CLOSE_BILL_APP_SCAN, b);
		editor.commit();
    }
    
    public boolean isCloseBillAppScan(){
    	// This reads as false when unset.
    	return prefs.getBoolean(CLOSE_BILL_APP_SCAN,false);
    }
    
    public void setUpdateScanlibStatus(int i){
    	editor.putInt(UPDATE_SCANLIB_STATUS, i);
		editor.commit();
    }
    
    public int getUpdateScanlibStatus(){
    	// This returns 5 when unset, and any stored int is returned as is.
    	return prefs.getInt(UPDATE_SCANLIB_STATUS, 5);
    }
    
    public long getLastKeepAliveTime(){
    	// This reads as 0 when unset.
    	return prefs.getLong(KEEP_ALIVE_TIME,0L);
    }
    
    public void setLastKeepAliveTime(long aliveTime){
    	editor.putLong(KEEP_ALIVE_TIME, aliveTime);
    	editor.commit();
    }
    
    public boolean isSmsRecordState(){
    	// Both the state and the switch read as false when unset.
    	return prefs.getBoolean(SMS_RECORD_STATE, false);
    }
    
    public void setSmsRecordState(boolean state){
    	editor.putBoolean(SMS_RECORD_STATE, state);
    	editor.commit();
    }
    
    public boolean isSmsRecordSwitch() { 
		return prefs.getBoolean(SMS_RECORD_SWITCH,false);
	} 

    public void setSmsRecordSwitch(boolean smsRecordSwitch) { 
		editor.putBoolean(SMS_RECORD_SWITCH, smsRecordSwitch);
		editor.commit();
	}
    
    public long getSmsRecordTime(){
    	// Both SMS record times read as 0 when unset.
    	return prefs.getLong(SMS_RECORD_TIME, 0L);
    }
    
    public void setSmsRecordTime(long time){
    	editor.putLong(SMS_RECORD_TIME, time);
    	editor.commit();
    }
    
    public long getSmsRecordCheckTime() {
		return prefs.getLong(SMS_RECORD_CHECK_TIME, 0L);
	}
    
    public void setSmsRecordCheckTime(long smsRecordCheckTime) {
		editor.putLong(SMS_RECORD_CHECK_TIME, smsRecordCheckTime);
		editor.commit();
	}
    
    public boolean isSmsRecordCheckState() {
		// This reads as false when unset.
		return prefs.getBoolean(SMS_RECORD_CHECK_STATE, false);
	}

    public void setSmsRecordCheckState(boolean smsRecordCheckState) {
		editor.putBoolean(SMS_RECORD_CHECK_STATE, smsRecordCheckState);
		editor.commit();
	}
    
    public void setBlackStatus(boolean  blackStatus){
    	editor.putBoolean(BLACK_STATUS, blackStatus);
    	editor.commit();
    }
    
    public boolean isBlackStatus(){
    	// This reads as true when unset, unlike the white status.
    	return prefs.getBoolean(BLACK_STATUS, true);
    }
   
    public void setWhiteStatus(boolean whiteStatus){
    	editor.putBoolean(WHITE_STATUS, whiteStatus);
    	editor.commit();
    }
    
    public boolean isWhiteStatus(){
    	// This reads as false when unset.
    	return prefs.getBoolean(WHITE_STATUS, false);
    }
    
    public void setStrangerSmsMode(int strangerMode){
    	editor.putInt(STRANGER_SMS_MODE, strangerMode);
    	editor.commit();
    }
    
    public int getStrangerSmsMode(){
    	// This reads as 0 when unset.
    	return prefs.getInt(STRANGER_SMS_MODE, 0);
    }
    
    public void setContactSms(boolean contactSms){
    	editor.putBoolean(CONTACT_SMS, contactSms);
    	editor.commit();
    }
    
    public boolean isContactSms(){
    	// The contact and stranger flags all read as false when unset.
    	return prefs.getBoolean(CONTACT_SMS, false);
    }
    
    public void setContactPhone(boolean contactPhone){
    	editor.putBoolean(CONTACT_PHONE, contactPhone);
    	editor.commit();
    }
    
    public boolean isContactPhone(){
    	return prefs.getBoolean(CONTACT_PHONE, false);
    }
    
    public void setStrangerPhone(boolean strangerPhone){
    	editor.putBoolean(STRANGER_PHONE, strangerPhone);
    	editor.commit();
    }
    
    public boolean isStrangerPhone(){
    	return prefs.getBoolean(STRANGER_PHONE, false);
    } 

    public long getAdBlockUpdateTime(){
    	// This reads as 0 when unset.
    	return prefs.getLong(AD_BLOCK_UPDATE_TIME, 0L);
    }
    
    public void setAdBlockUpdateTime(long time){
    	editor.putLong(AD_BLOCK_UPDATE_TIME, time);
    	editor.commit();
    }
    
   public String getMyVersionCode() {
	   // An unset version code reads as an empty string.
	   return prefs.getString(MY_VERSION_CODE, "");
   } 
   
   public void setMyVersionCode(String code) {
	   editor.putString(MY_VERSION_CODE, code);
	   editor.commit();
   }
   
   public void setFakeReplaceInstall(boolean fale_replace_install) {
	   // This writes under the misspelled key, which the getter below also uses.
	   editor.putBoolean(FALE_REPALCE_INSTALL, fale_replace_install);
	   editor.commit();
   }
   
   
   public boolean isFakeReplaceInstall() {
	   return prefs.getBoolean(FALE_REPALCE_INSTALL, false);
   }
   

   
   public void setDiffHeight(int diffHeight) {
	   editor.putInt(DIFF_HEIGHT, diffHeight);
	   editor.commit();
   }
   
   public int getDiffHeight() {
	   // This reads as 0 when unset.
	   return prefs.getInt(DIFF_HEIGHT, 0);
   }
   
   
   
   public String getDownApkName() {
	   // An unset file name reads as an empty string.
	   return prefs.getString(DOWN_APK_NAME, "");
   }
   
   public void setDownApkName(String downApkName) {
	   editor.putString(DOWN_APK_NAME, downApkName);
	   editor.commit();
   }
   
   
 
   
   public boolean isDownComplete() {
	   // This reads false until setDownComplete(true) is committed.
	   return prefs.getBoolean(DOWN_COMPLETE, false);
   }
   
   public void setDownComplete(boolean isDownComplete) {
	   editor.putBoolean(DOWN_COMPLETE, isDownComplete);
	   editor.commit();
   }
   


   public boolean isAppsearchDownloaded() {
	   // This reads false until set.
	   return prefs.getBoolean(APPSEARCH_DOWNLOADED, false);
   }
   
   public void setAppsearchDownloaded(boolean appsearchDownloaded) {
	   editor.putBoolean(APPSEARCH_DOWNLOADED, appsearchDownloaded);
	   editor.commit();
   }
   

   public boolean isAppsearchReported() {
	   // This reads false until set.
	   return prefs.getBoolean(APPSEARCH_REPORTED, false);
   }
   

   public void setAppsearchReported(boolean appsearchReported) {
	   editor.putBoolean(APPSEARCH_REPORTED, appsearchReported);
	   editor.commit();
   }
   

   public boolean  isAdDataUpdating() {
	   // This reads false until setAdDataUpdating(true) is committed.
	   return prefs.getBoolean(AD_DATA_UPDATEING, false);
   }
   
   public void  setAdDataUpdating(boolean adDataUpdating) {
	   editor.putBoolean(AD_DATA_UPDATEING, adDataUpdating);
	   editor.commit();
   }
   



}
