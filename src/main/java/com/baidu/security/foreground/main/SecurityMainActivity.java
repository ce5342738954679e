/*
 * Drives the main screen of a phone-protection app: a score ball, panels for memory, interception
 * and billing, and a result list of malicious-app, protection-setting and cleanup rows. A
 * detection pass (MedicalScanTask) fills the package lists and counts. An optional one-key
 * optimize (MedicalCleanupTask with runOneKeyOptimize) then works through the items on a
 * background thread and posts numbered step codes to uiHandler, while the on*Cleaned and
 * on*Enabled methods animate rows and add points to securityScore, which is saved through AppPrefs
 * after each change. The bit flags in medicalStatus and the value of optimizeStatus track
 * progress, and uiState decides what the cancel button and the back key do. The worker and the UI
 * thread meet at optimizeLock: after starting an uninstall without root the worker waits until
 * onResume calls notifyAll.
 */
package com.baidu.security.foreground.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.cleanup.BackgroundScanner;
import com.baidu.security.background.cleanup.VirusCleaner;
import com.baidu.security.base.SecurityBaseActivity;
import com.baidu.security.billguard.MainActivity;
import com.baidu.security.common.AlarmScheduler;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.common.MobileDataController;
import com.baidu.security.common.ShareHelper;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.database.SmsPhoneFilterDb;
import com.baidu.security.floatingwindow.FloatingManagerService;
import com.baidu.security.foreground.BaiduApplication;
import com.baidu.security.foreground.SettingActivity;
import com.baidu.security.foreground.backup.BackupMainActivity;
import com.baidu.security.foreground.guide.SplashActivity;
import com.baidu.security.foreground.harassintercept.HarassInterceptActivity;
import com.baidu.security.foreground.traffic.SimConfigManager;
import com.baidu.security.onekey.ShortcutInstaller;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.privacy.PermissionPromptService;
import com.baidu.security.privacy.controler.PrivacyController;
import com.baidu.security.privacy.view.SwitchDialog;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.TaskCallback;
import com.baidu.security.scan.activity.ScanActivity;
import com.baidu.security.scan.activity.ScanResultDetailActivity;
import com.baidu.security.scan.activity.SecurityHoleDetailActivity;
import com.baidu.security.service.BaiduService;
import com.baidu.security.signature.SignatureUtils;
import com.baidu.security.speedup.activity.AccelerationGuideActivity;
import com.baidu.security.speedup.activity.DeepCleanActivity;
import com.baidu.security.speedup.activity.ProcessCleanActivity;
import com.baidu.security.speedup.activity.SelfStartActivity;
import com.baidu.security.speedup.util.MemoryUtil;
import com.baidu.security.speedup.work.AutoLaunchAppHelper;
import com.baidu.security.speedup.work.FileSearcher;
import com.baidu.security.speedup.work.ProcessCleanHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements gesture callbacks so a leftward fling can open the list screen, one click listener
 * shared by every button and row, and TaskCallback so ScanManager can report back through
 * onTaskDone, which is empty here.
 */
public class SecurityMainActivity extends SecurityBaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, TaskCallback {
    /**
     * Static so code outside this instance can see whether detection or optimize is under way;
     * oneKeyRunning also stops the refresh*Num methods from recomputing the buttons while optimize
     * is changing rows. runOneKeyOptimize sets it and cancelOptimize clears it.
     */
    public static boolean medicalRunning = false;
    public static boolean oneKeyRunning = false;
    static Object lock = new Object();
    static int pendingCount = 0;
    public static boolean exitFlag = false;
    static Handler sharedHandler = null;
    private final int stageOne = 1;
    private final int stageTwo = 2;
    private final int stageThree = 3;
    private final int stageFour = 4;
    /**
     * Codes accepted by setItemsEnabledState; any other value leaves every row as it is.
     */
    private final int stateDisabled = 201;
    private final int stateEnabled = 202;
    private final int statePartial = 203;
    /**
     * Codes accepted by showCategory to reveal one section title and its list; other values do
     * nothing.
     */
    private final int categoryVirus = 301;
    private final int categoryProblem = 302;
    private final int categorySafety = 303;
    /**
     * Row identifiers switched on by highlightItem and restoreItem. They only need to be distinct:
     * itemLeak is 512 although it is listed between 504 and 505.
     */
    private final int itemVirus = 501;
    private final int itemFee = 502;
    private final int itemCyberbank = 503;
    private final int itemRisk = 504;
    private final int itemLeak = 512;
    private final int itemNewApp = 505;
    private final int itemCloudkill = 506;
    private final int itemAutoUpdate = 507;
    private final int itemRiskUrl = 508;
    private final int itemMemory = 509;
    private final int itemDeepClean = 510;
    private final int itemBootLauncher = 511;
    /**
     * Monitor shared by the optimize worker and the UI thread: runOneKeyOptimize waits on it after
     * handing packages to the non-root uninstaller, and onResume calls notifyAll on it when the
     * user returns from the uninstall screens.
     */
    Object optimizeLock = new Object();
    private final int pollStep = 4;
    private final int pollCount = 4;
    private final int retryCount = 4;
    private final int levelCount = 4;
    private final int cleanStep = 10;
    private final int riskCode = 8;
    private final int fixedCode = 2;
    private final int healthyThreshold = 60;
    /**
     * When false, runOneKeyOptimize stops after the deep-clean step, onDeepCleaned then ends the
     * progress and shows the result, and a boot-launcher result from request 704 is ignored.
     */
    boolean engineHealthy = false;
    /**
     * Debounce state for onClick: the id of the last handled view and the time its handling
     * finished.
     */
    private long lastClickTime = 0;
    private int lastClickId = -1;
    /**
     * Each flag is set once its protection switch has been turned on and read back as on;
     * updateButtons and hideMaliciousTitleIfClean treat the malicious section as clean only when
     * all four are true.
     */
    boolean realtimeScanDone = false;
    boolean cloudKillDone = false;
    boolean autoUpdateDone = false;
    boolean riskUrlDone = false;
    /**
     * Raw lists of package names, read back with String casts. Optimize copies each list before
     * uninstalling, and updateActivityFlags and showOptimizeResult save the sum of the four sizes
     * as the risk-app count.
     */
    List virusList = new ArrayList();
    List feeList = new ArrayList();
    List cyberbankList = new ArrayList();
    List riskList = new ArrayList();
    /**
     * Guards registerReceiver in onCreate and unregisterReceiver in onDestroy, so packageReceiver
     * is registered at most once and is not unregistered twice.
     */
    private boolean receiverRegistered = false;
    private BroadcastReceiver packageReceiver = new MainActionReceiver(this);
    /**
     * Bit flags: bit 4 marks a detection in progress (it blocks an intent-triggered scan and makes
     * onResume take the wake lock), bit 2 marks a finished one, bit 0x10 is set by cancelMedical,
     * and bit 8 is tested in onMedicalFinished. Example: cancelling a running pass turns 4 into 2
     * | 0x10 = 18.
     */
    int medicalStatus = 0;
    /**
     * cancelOptimize treats 0 as an optimize that has already ended; onResume takes the wake lock
     * when it is 1.
     */
    int optimizeStatus = 0;
    boolean resumed = true;
    /**
     * Created in onCreate as a full wake lock with reference counting turned off, so one release
     * undoes any number of acquires made by onResume.
     */
    PowerManager.WakeLock wakeLock = null;
    private PackageChangeReceiver startupTask = null;
    private final String packageAddedAction = "android.intent.action.PACKAGE_ADDED";
    private final String packageRemovedAction = "android.intent.action.PACKAGE_REMOVED";
    private final String packageReplacedAction = "android.intent.action.PACKAGE_REPLACED";
    /**
     * Written by updateButtons and read by updateHealthTitle: bestHealthShown allows the
     * best-health title at score 100, and manualCheck selects the manual-check title ahead of
     * every score-based one.
     */
    boolean bestHealthShown = false;
    boolean manualCheck = false;
    boolean destroyed = false;
    /**
     * Receives the step codes sent by postStep and the delayed color runnables from highlightItem;
     * onCreate also registers it with AppInfoStore and the service, and onResume with
     * BackupMainActivity.
     */
    Handler uiHandler = new UiUpdateHandler(this);
    /**
     * While false, onDestroy unregisters the package receiver and the preference listener, resets
     * the application object and dismisses confirmDialog.
     */
    private boolean keepServices = false;
    /**
     * Shown by the score ball instead of securityScore whenever the score is zero or below.
     */
    private int defaultScore = 0;
    /**
     * Category codes handed to openCategory; they match its branches 5 for fee, 4 for virus, 3 for
     * risk and 6 for cyberbank.
     */
    private int feeCategory = 5;
    private int virusCategory = 4;
    private int riskCategory = 3;
    private int cyberbankCategory = 6;
    /**
     * maliciousCount and problemCount are the numbers shown in the section titles;
     * updateMaliciousTitle and updateProblemTitle take one off per item fixed.
     */
    boolean maliciousCountFlag = false;
    int maliciousCount = 0;
    int problemCount = 0;
    int safetyCount = 0;
    /**
     * Registered on settings in onCreate and removed in onDestroy when keepServices is false.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new PreferenceChangeListener(this);
    private int billguardProblemCount = 0;
    /**
     * Set by a leftward fling; while true dispatchTouchEvent reports every event as consumed,
     * until onPause clears it.
     */
    boolean swipedAway = false;
    /**
     * Cleared by startDetectionAnimation so the gesture detector no longer sees touches and no
     * fling can leave the screen during detection; resetToMain sets it again.
     */
    boolean touchEnabled = true;
    /**
     * Deep-clean progress: both are zeroed, then the total is set to the image plus misc file
     * counts from FileSearcher just before the delete pass starts.
     */
    int deepCleanTotal = 0;
    int deepCleanDone = 0;
    boolean firstShow = true;
    boolean firstLoad = true;
    RelativeLayout mainCenter;
    LinearLayout detectionLayout;
    private ImageView detectionButton;
    ImageView optimizeButton;
    ImageView cancelButton;
    ImageView completeButton;
    ImageView backButton;
    TextView clearResultTitle;
    TextView clearTooltip;
    TextView clearApp;
    RelativeLayout memoryCenterLayout;
    private MemoryPanelView memoryPanel;
    private TextView memoryPercentText;
    private TextView memoryUnitText;
    private TextView speedTooltip;
    RelativeLayout virusCenterLayout;
    RelativeLayout interceptCenterLayout;
    private TextView interceptValueText;
    private RelativeLayout billguardCenterLayout;
    private TextView billguardFeeText;
    private TextView billguardBalanceText;
    private TextView billguardNormalText;
    LinearLayout maliciousLayout;
    LinearLayout problemLayout;
    LinearLayout safetyLayout;
    /**
     * runOneKeyOptimize checks optimizeCancelled between steps and postStep drops messages once it
     * is set; medicalCancelled makes onMedicalFinished reset the screen.
     */
    boolean medicalCancelled = false;
    boolean optimizeCancelled = false;
    /**
     * 0 means none, 1 a first-use check, 2 a five-day reminder. It comes from the "from_where"
     * extra or is inferred when the detection button is pressed, and a value of 2 makes
     * cancelMedical re-arm the reminder.
     */
    int medicalExamReason;
    boolean pendingReset = false;
    boolean deepEnabled = true;
    boolean memoryEnabled = true;
    boolean riskIgnoreScored = false;
    boolean cyberIgnoreScored = false;
    TextView maliciousTitle;
    ImageView maliciousAutoIcon;
    TextView maliciousAutoName;
    TextView maliciousAutoClose;
    ImageView maliciousAutoOpen;
    TextView maliciousTitle2;
    TextView problemTitle;
    TextView problemTitle2;
    TextView safetyTitle;
    View shareWeboView;
    RelativeLayout maliciousVirusLayout;
    ImageView maliciousVirusIcon;
    TextView maliciousVirusName;
    TextView maliciousVirusNum;
    ImageView maliciousVirusClear;
    ImageView maliciousVirusSkip;
    RelativeLayout maliciousFeeLayout;
    ImageView maliciousFeeIcon;
    TextView maliciousFeeName;
    TextView maliciousFeeNum;
    ImageView maliciousFeeClear;
    ImageView maliciousFeeSkip;
    ImageView divider2;
    RelativeLayout maliciousCyberbankLayout;
    ImageView maliciousCyberbankIcon;
    TextView maliciousCyberbankName;
    TextView maliciousCyberbankNum;
    ImageView maliciousCyberbankClear;
    ImageView maliciousCyberbankSkip;
    ImageView divider3;
    RelativeLayout maliciousRiskLayout;
    ImageView maliciousRiskIcon;
    TextView maliciousRiskName;
    TextView maliciousRiskNum;
    ImageView maliciousRiskClear;
    ImageView maliciousRiskSkip;
    ImageView divider4;
    RelativeLayout maliciousLeakLayout;
    ImageView maliciousLeakIcon;
    TextView maliciousLeakName;
    TextView maliciousLeakNum;
    ImageView maliciousLeakClear;
    ImageView maliciousLeakSkip;
    ImageView divider5;
    RelativeLayout maliciousNewAppLayout;
    ImageView maliciousNewAppIcon;
    TextView maliciousNewAppName;
    TextView maliciousNewAppClose;
    ImageView maliciousNewAppOpen;
    ImageView divider6;
    RelativeLayout maliciousCloudkillLayout;
    ImageView maliciousCloudkillIcon;
    TextView maliciousCloudkillName;
    TextView maliciousCloudkillClose;
    ImageView maliciousCloudkillOpen;
    ImageView divider7;
    RelativeLayout maliciousAutoLayout;
    RelativeLayout maliciousRiskUrlLayout;
    ImageView maliciousRiskUrlIcon;
    TextView maliciousRiskUrlName;
    TextView maliciousRiskUrlClose;
    ImageView maliciousRiskUrlOpen;
    ImageView divider8;
    ImageView divider9;
    RelativeLayout problemMemoryLayout;
    ImageView problemMemoryIcon;
    TextView problemMemoryName;
    TextView problemMemoryNum;
    ImageView problemMemoryClear;
    ImageView problemMemorySkip;
    RelativeLayout problemGarfileLayout;
    ImageView problemGarfileIcon;
    TextView problemGarfileName;
    TextView problemGarfileNum;
    ImageView problemGarfileClear;
    ImageView problemGarfileSkip;
    ImageView divider10;
    RelativeLayout problemBootLayout;
    ImageView problemBootIcon;
    TextView problemBootName;
    TextView problemBootNum;
    ImageView problemBootClear;
    ImageView problemBootSkip;
    ImageView divider11;
    RelativeLayout safetyVirusLayout;
    RelativeLayout safetyFeeLayout;
    RelativeLayout safetyCyberbankLayout;
    RelativeLayout safetyRiskLayout;
    RelativeLayout safetyLeakLayout;
    RelativeLayout safetyNewAppLayout;
    RelativeLayout safetyCloudkillLayout;
    RelativeLayout safetyAutoLayout;
    RelativeLayout safetyRiskUrlLayout;
    RelativeLayout safetyMemoryLayout;
    RelativeLayout safetyGarfileLayout;
    RelativeLayout safetyBootLayout;
    /**
     * Used-memory percentage behind the memory bonus: below 50 adds 5, 50 to 69 adds 9, 70 to 89
     * adds 13, 90 and above adds 19.
     */
    int memoryPercent;
    /**
     * Per-item counts set by detection; the on*Cleaned methods add points only while their count
     * is non-zero, and most zero it afterwards so the same fix is not credited twice.
     */
    int memoryCleanCount;
    int deepCleanCount;
    int leakCount;
    int bootLauncherCount;
    /**
     * Health score shown by the ball and saved with setMobileGradeNumber after each change; fixes
     * add points only while it is not exactly 100.
     */
    int securityScore;
    private AppInfoStore statusNotifier;
    int pendingScoreLevel;
    BackgroundScanner backgroundScanner;
    VirusCleaner virusRemover;
    MedicalScanTask medicalCheckTask;
    private MedicalCleanupTask optimizeTask;
    AppPrefs settings;
    BallWidgetController scoreBall;
    ConfirmDialog confirmDialog;
    FileSearcher fileSearcher;
    private ScanManager scanManager;
    private SecurityMainActivity$RootPromptDlgReceiver rootPromptReceiver;
    ConfirmDialog detectionDialog;
    private ConfirmDialog backDialog;
    private View ballLayout;
    private GestureDetector gestureDetector;
    private RelativeLayout mainAboveLayout;
    private RelativeLayout mainAboveDetectionLayout;
    private RelativeLayout cancelMedicalLayout;
    private ImageView settingButton;
    /**
     * Screen state: 101 main, 102 detection running, 103 optimize running or everything done at
     * score 100, 104 results with the optimize button, 105 results with the back button. onKeyDown
     * and the cancel clicks choose their action by it.
     */
    private int uiState = 101;

    public SecurityMainActivity() {
    }

    /**
     * Called once per fixed malicious item: takes one off maliciousCount and shows the new number
     * in the counted title, or switches to the alternative title when it reaches 0. Example: 3
     * becomes 2 and the title shows 2; 1 becomes 0 and the counted title is hidden. At 0 nothing
     * is decremented.
     */
    final void updateMaliciousTitle() {
        if (maliciousCount != 0) {
            maliciousCount--;
            if (maliciousCount != 0) {
                maliciousTitle2.setVisibility(View.GONE);
                maliciousTitle.setVisibility(View.VISIBLE);
                maliciousTitle.setText(
                        getString(R.string.main_detecion_malicious_title,
                                String.valueOf(maliciousCount))
                );
            } else {
                maliciousTitle.setVisibility(View.GONE);
                maliciousTitle2.setVisibility(View.VISIBLE);
            }
        } else {
            maliciousTitle.setVisibility(View.GONE);
            maliciousTitle2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as updateMaliciousTitle, applied to problemCount and the problem section titles.
     */
    final void updateProblemTitle() {
        if (problemCount != 0) {
            problemCount--;
            if (problemCount != 0) {
                problemTitle2.setVisibility(View.GONE);
                problemTitle.setVisibility(View.VISIBLE);
                problemTitle.setText(
                        getString(R.string.main_detecion_problem_title,
                                String.valueOf(problemCount))
                );
            } else {
                problemTitle.setVisibility(View.GONE);
                problemTitle2.setVisibility(View.VISIBLE);
            }
        } else {
            problemTitle.setVisibility(View.GONE);
            problemTitle2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the result area to a blank layout before a new detection or when leaving the
     * results: every title, section, row and status icon is hidden.
     */
    final void hideAllItems() {
        clearTooltip.setVisibility(View.GONE);
        clearApp.setVisibility(View.GONE);
        clearResultTitle.setVisibility(View.GONE);
        maliciousTitle.setVisibility(View.GONE);
        maliciousTitle2.setVisibility(View.GONE);
        problemTitle.setVisibility(View.GONE);
        problemTitle2.setVisibility(View.GONE);
        safetyTitle.setVisibility(View.GONE);
        maliciousLayout.setVisibility(View.GONE);
        problemLayout.setVisibility(View.GONE);
        safetyLayout.setVisibility(View.GONE);
        maliciousVirusLayout.setVisibility(View.GONE);
        maliciousFeeLayout.setVisibility(View.GONE);
        maliciousCyberbankLayout.setVisibility(View.GONE);
        maliciousRiskLayout.setVisibility(View.GONE);
        maliciousLeakLayout.setVisibility(View.GONE);
        maliciousNewAppLayout.setVisibility(View.GONE);
        maliciousCloudkillLayout.setVisibility(View.GONE);
        maliciousAutoLayout.setVisibility(View.GONE);
        maliciousRiskUrlLayout.setVisibility(View.GONE);
        problemMemoryLayout.setVisibility(View.GONE);
        problemGarfileLayout.setVisibility(View.GONE);
        problemBootLayout.setVisibility(View.GONE);
        safetyVirusLayout.setVisibility(View.GONE);
        safetyFeeLayout.setVisibility(View.GONE);
        safetyCyberbankLayout.setVisibility(View.GONE);
        safetyRiskLayout.setVisibility(View.GONE);
        safetyLeakLayout.setVisibility(View.GONE);
        safetyNewAppLayout.setVisibility(View.GONE);
        safetyCloudkillLayout.setVisibility(View.GONE);
        safetyAutoLayout.setVisibility(View.GONE);
        safetyRiskUrlLayout.setVisibility(View.GONE);
        safetyMemoryLayout.setVisibility(View.GONE);
        safetyGarfileLayout.setVisibility(View.GONE);
        safetyBootLayout.setVisibility(View.GONE);
        maliciousVirusClear.setVisibility(View.GONE);
        maliciousFeeClear.setVisibility(View.GONE);
        maliciousCyberbankClear.setVisibility(View.GONE);
        maliciousRiskClear.setVisibility(View.GONE);
        maliciousLeakClear.setVisibility(View.GONE);
        maliciousNewAppOpen.setVisibility(View.GONE);
        maliciousCloudkillOpen.setVisibility(View.GONE);
        maliciousAutoOpen.setVisibility(View.GONE);
        maliciousRiskUrlOpen.setVisibility(View.GONE);
        problemMemoryClear.setVisibility(View.GONE);
        problemGarfileClear.setVisibility(View.GONE);
        problemBootClear.setVisibility(View.GONE);
        maliciousVirusSkip.setVisibility(View.GONE);
        maliciousFeeSkip.setVisibility(View.GONE);
        maliciousCyberbankSkip.setVisibility(View.GONE);
        maliciousRiskSkip.setVisibility(View.GONE);
        maliciousLeakSkip.setVisibility(View.GONE);
        problemMemorySkip.setVisibility(View.GONE);
        problemGarfileSkip.setVisibility(View.GONE);
        problemBootSkip.setVisibility(View.GONE);
        // Clickable rows are enabled again while the switch-style rows stay disabled, matching the
        // stateEnabled case of setItemsEnabledState.
        maliciousVirusLayout.setEnabled(true);
        maliciousFeeLayout.setEnabled(true);
        maliciousCyberbankLayout.setEnabled(true);
        maliciousRiskLayout.setEnabled(true);
        maliciousLeakLayout.setEnabled(true);
        problemMemoryLayout.setEnabled(true);
        problemGarfileLayout.setEnabled(true);
        problemBootLayout.setEnabled(true);
        maliciousNewAppLayout.setEnabled(false);
        maliciousCloudkillLayout.setEnabled(false);
        maliciousAutoLayout.setEnabled(false);
        maliciousRiskUrlLayout.setEnabled(false);
        // Stops any scale animation still running on a count or switch label so it cannot finish
        // on a layout that has just been reset.
        maliciousVirusNum.clearAnimation();
        maliciousFeeNum.clearAnimation();
        maliciousCyberbankNum.clearAnimation();
        maliciousRiskNum.clearAnimation();
        maliciousLeakNum.clearAnimation();
        maliciousNewAppClose.clearAnimation();
        maliciousCloudkillClose.clearAnimation();
        maliciousAutoClose.clearAnimation();
        maliciousRiskUrlClose.clearAnimation();
        problemMemoryNum.clearAnimation();
        problemGarfileNum.clearAnimation();
        problemBootNum.clearAnimation();
    }

    /**
     * Opens the detail screen for one malicious category. With exactly one package the single-app
     * detail gets its package name and a risk type (fee 128, virus 8, risk 4, cyberbank 16); with
     * zero or several, ScanActivity opens in result-lookup mode. Both use request 703, whose
     * result redraws all four counts. Example: feeList holding one package opens the detail with
     * risk_type 128.
     */
    private void openCategory(int category) {
        Logger.debug("Morgan 2091 goto fee size :" + feeList.size() + " virus size : " + virusList.size() + " risk size : " + riskList.size() + "cyber size : " + cyberbankList.size());
        final Intent intent = new Intent(SecurityMainActivity.this, ScanResultDetailActivity.class);
        // Marks the launch as coming from the one-key exam so the detail screen can tell it apart
        // from other entry points.
        intent.putExtra("From_OneKey_Exam", true);
        if (category == 5) { // 资费
            if (feeList.size() == 1) {
                intent.putExtra("package_name", (String) feeList.get(0));
                intent.putExtra("risk_type", 128); // 资费类型
                SecurityMainActivity.this.startActivityForResult(intent, 703);
                SecurityMainActivity.this.overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
            } else {
                startActivityForResult(
                        new Intent(SecurityMainActivity.this, ScanActivity.class)
                                .putExtra("LookupResult", true)
                                .putExtra("fromMedPage", true), 703
                );
                overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
            }
        } else if (category == 4) { // 病毒
            if (virusList.size() == 1) {
                intent.putExtra("package_name", (String) virusList.get(0));
                intent.putExtra("risk_type", 8);
                SecurityMainActivity.this.startActivityForResult(intent, 703);
                SecurityMainActivity.this.overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
            } else {
                startActivityForResult(
                        new Intent(SecurityMainActivity.this, ScanActivity.class)
                                .putExtra("LookupResult", true)
                                .putExtra("fromMedPage", true), 703
                );
                overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
            }
        } else if (category == 3) { // 风险软件
            if (riskList.size() == 1) {
                String packageName = (String) riskList.get(0);
                intent.putExtra("From_OneKey_Exam", true);
                intent.putExtra("package_name", packageName);
                intent.putExtra("risk_type", 4); // 风险
                SecurityMainActivity.this.startActivityForResult(intent, 703);
                SecurityMainActivity.this.overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
            } else {
                startActivityForResult(
                        new Intent(SecurityMainActivity.this, ScanActivity.class)
                                .putExtra("LookupResult", true)
                                .putExtra("fromMedPage", true), 703
                );
                overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
            }
        } else if (category == 6) { // 网银安全
            if (cyberbankList.size() == 1) {
                intent.putExtra("package_name", (String) cyberbankList.get(0));
                intent.putExtra("risk_type", 16);
                SecurityMainActivity.this.startActivityForResult(intent, 703);
                SecurityMainActivity.this.overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
            } else {
                startActivityForResult(
                        new Intent(SecurityMainActivity.this, ScanActivity.class)
                                .putExtra("LookupResult", true)
                                .putExtra("fromMedPage", true), 703
                );
                overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
            }
        }
    }

    /**
     * Starts a detection when an intent asks for one: reason 1 needs the first-use flag, reason 2
     * needs the five-day flag, and no detection may be running (bit 4 clear). Example: from_where
     * 2, five-day flag true and medicalStatus 0 start a scan; from_where 1 after first use is done
     * does nothing. A null intent is ignored.
     */
    private void handleMedicalExamIntent(Intent intent) {
        if (intent == null) return;
        medicalExamReason = intent.getIntExtra("from_where", 0);
        Logger.debug("Morgan 1172 med exam reason : " + medicalExamReason);
        boolean f_reason = medicalExamReason == 1;
        boolean f_check = settings.isFirstUseDetection();
        boolean free_reason = medicalExamReason == 2;
        boolean free = settings.isFiveDayUncheck();
        boolean medicalStatus_reason = (medicalStatus & 4) != 4;
        Logger.debug("Morgan 1178 f reason : " + f_reason);
        Logger.debug("Morgan 1178 f  : " + f_check);
        Logger.debug("Morgan 1178 5 reason : " + free_reason);
        Logger.debug("Morgan 1178 5 : " + free);
        Logger.debug("Morgan 1178 med status : " + medicalStatus_reason);
        if (((f_reason && f_check) || (free_reason && free))
                && medicalStatus_reason) {
            // Both trigger flags are cleared before the scan starts, so a repeated intent does not
            // start a second one.
            if (f_check) {
                settings.resetFirstUseDetection(false);
            }
            if (free) {
                settings.setFiveDayUncheck(false);
            }
            MobileDataController.startAdjust(SecurityMainActivity.this);
            settings.setCheckFlag(true);
            Logger.debug("Morgan 952 one key medical status : " + medicalStatus);
            startDetectionAnimation();
            medicalCancelled = false;
            uiState = 102;
            // Cancel state left by an earlier run is cleared first, and a new task object is
            // created because tasks are not reused between runs.
            backgroundScanner.resetCancel();
            medicalCheckTask = new MedicalScanTask(this, (byte) 0);
            medicalCheckTask.execute();
        }
    }

    public static void setSharedHandler(Handler handler) {
        sharedHandler = handler;
    }

    /**
     * Plays the scale animation on view and hands both views to the listener; callers pass the
     * count or off label first and the cleared or on icon second.
     */
    private void playScaleAnimation(View view, View nextView) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_anim);
        animation.setAnimationListener(new TwoViewAnimationListener(this, view, nextView));
        view.startAnimation(animation);
    }

    /**
     * Sets twelve pairs at once: each first view becomes visible and each second view gone.
     */
    void showPairs(View shown1, View hidden1, View shown2, View hidden2, View shown3, View hidden3,
            View shown4, View hidden4, View shown5, View hidden5, View shown6, View hidden6, View shown7,
            View hidden7, View shown8, View hidden8, View shown9, View hidden9, View shown10, View hidden10,
            View shown11, View hidden11, View shown12, View hidden12) {
        shown1.setVisibility(View.VISIBLE);
        hidden1.setVisibility(View.GONE);
        shown2.setVisibility(View.VISIBLE);
        hidden2.setVisibility(View.GONE);
        shown3.setVisibility(View.VISIBLE);
        hidden3.setVisibility(View.GONE);
        shown4.setVisibility(View.VISIBLE);
        hidden4.setVisibility(View.GONE);
        shown5.setVisibility(View.VISIBLE);
        hidden5.setVisibility(View.GONE);
        shown6.setVisibility(View.VISIBLE);
        hidden6.setVisibility(View.GONE);
        shown7.setVisibility(View.VISIBLE);
        hidden7.setVisibility(View.GONE);
        shown8.setVisibility(View.VISIBLE);
        hidden8.setVisibility(View.GONE);
        shown9.setVisibility(View.VISIBLE);
        hidden9.setVisibility(View.GONE);
        shown10.setVisibility(View.VISIBLE);
        hidden10.setVisibility(View.GONE);
        shown11.setVisibility(View.VISIBLE);
        hidden11.setVisibility(View.GONE);
        shown12.setVisibility(View.VISIBLE);
        hidden12.setVisibility(View.GONE);
    }

    /**
     * Acts only when the permission engine is unavailable and the device is rooted: with
     * showDialog it asks the user in a dialog, otherwise it starts PermissionPromptService
     * directly.
     */
    void promptStartEngine(boolean showDialog) {
        if (!PrivacyController.getInstance(getApplicationContext()).isEngineAvailable()
                && CommonUtils.isDeviceRooted()) {
            if (showDialog) {
                SwitchDialog dialog = new SwitchDialog(this, 1);
                dialog.setTitleResource(R.string.main_start_engine_dlg_title);
                dialog.setMessageResource(R.string.main_start_engine_dlg_content);
                dialog.setLeftButton(R.string.main_start_engine_dlg_button, new StartEngineClickListener(this));
                dialog.setOnDismissListener(new StartPermissionServiceOnDismiss(this));
                dialog.show();
            } else {
                startService(new Intent(this, PermissionPromptService.class));
            }
        }
    }

    /**
     * Switches the bottom area to the optimizing look: the tooltip replaces the result title and
     * only the cancel button stays, enabled.
     */
    void showOptimizingState() {
        clearResultTitle.setVisibility(View.GONE);
        clearTooltip.setVisibility(View.VISIBLE);
        clearTooltip.setText(getString(R.string.main_optimzing));
        optimizeButton.setVisibility(View.GONE);
        completeButton.setVisibility(View.GONE);
        shareWeboView.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setEnabled(true);
    }

    /**
     * Greys every row before optimize walks through them: alpha 80 of 255 on icons and count
     * backgrounds, and names in the normal gray 77,83,88 (hex 4d5358) at that alpha. restoreItem
     * and resetItemAlphas bring them back to 255.
     */
    void dimAllItems() {
        maliciousVirusIcon.setAlpha(80);
        maliciousVirusName.setTextColor(Color.argb(80, 77, 83, 88));
        maliciousVirusNum.getBackground().setAlpha(80);
        maliciousFeeIcon.setAlpha(80);
        maliciousFeeName.setTextColor(Color.argb(80, 77, 83, 88));
        maliciousFeeNum.getBackground().setAlpha(80);
        maliciousCyberbankIcon.setAlpha(80);
        maliciousCyberbankName.setTextColor(Color.argb(80, 77, 83, 88));
        maliciousCyberbankNum.getBackground().setAlpha(80);
        maliciousRiskIcon.setAlpha(80);
        maliciousRiskName.setTextColor(Color.argb(80, 77, 83, 88));
        maliciousRiskNum.getBackground().setAlpha(80);
        maliciousLeakIcon.setAlpha(80);
        maliciousLeakName.setTextColor(Color.argb(80, 77, 83, 88));
        maliciousLeakNum.getBackground().setAlpha(80);
        maliciousNewAppIcon.setAlpha(80);
        maliciousNewAppName.setTextColor(Color.argb(80, 77, 83, 88));
        maliciousNewAppClose.getBackground().setAlpha(80);
        maliciousCloudkillIcon.setAlpha(80);
        maliciousCloudkillName.setTextColor(Color.argb(80, 77, 83, 88));
        maliciousCloudkillClose.getBackground().setAlpha(80);
        maliciousAutoIcon.setAlpha(80);
        maliciousAutoName.setTextColor(Color.argb(80, 77, 83, 88));
        maliciousAutoClose.getBackground().setAlpha(80);
        maliciousRiskUrlIcon.setAlpha(80);
        maliciousRiskUrlName.setTextColor(Color.argb(80, 77, 83, 88));
        maliciousRiskUrlClose.getBackground().setAlpha(80);
        problemMemoryIcon.setAlpha(80);
        problemMemoryName.setTextColor(Color.argb(80, 77, 83, 88));
        problemMemoryNum.getBackground().setAlpha(80);
        problemGarfileIcon.setAlpha(80);
        problemGarfileName.setTextColor(Color.argb(80, 77, 83, 88));
        problemGarfileNum.getBackground().setAlpha(80);
        problemBootIcon.setAlpha(80);
        problemBootName.setTextColor(Color.argb(80, 77, 83, 88));
        problemBootNum.getBackground().setAlpha(80);
    }

    /**
     * Animates the virus row to its cleared icon only once the list is empty after the uninstall;
     * while any package remains, the row and the highlight chain stay as they are.
     */
    void onVirusCleaned() {
        Logger.debug("Morgan 3569 update virus size : " + virusList.size());
        if (virusList.size() == 0) {
            playScaleAnimation(maliciousVirusNum, maliciousVirusClear);
            maliciousVirusSkip.setVisibility(View.INVISIBLE);
            maliciousVirusLayout.setEnabled(false);
            highlightItem(itemVirus);
        }
    }

    /**
     * Same rule as onVirusCleaned for the fee list.
     */
    void onFeeCleaned() {
        Logger.debug("Morgan 3438 update fee size : " + feeList.size());
        if (feeList.size() == 0) {
            playScaleAnimation(maliciousFeeNum, maliciousFeeClear);
            maliciousFeeSkip.setVisibility(View.INVISIBLE);
            maliciousFeeLayout.setEnabled(false);
            highlightItem(itemFee);
        }
    }

    /**
     * Credits the leak fix once: with leakCount non-zero it marks the hole fixed, adds 30 unless
     * the score is exactly 100, saves the score and zeroes leakCount. Example: 55 becomes 85 and
     * the level moves from 4 to 2. The progress is set to 42 and the row highlighted either way.
     */
    void onLeakFixed() {
        if (leakCount != 0) {
            settings.setSecurityHoleFixed(true);
            updateMaliciousTitle();
            playScaleAnimation(maliciousLeakNum, maliciousLeakClear);
            if (securityScore != 100) {
                securityScore += 30;
            }
            settings.setMobileGradeNumber(securityScore);
            scoreBall.setLevel(getScoreLevel());
            Logger.debug("Morgan 3861 1key optimize leak score : " + securityScore);
            updateScoreBall();
            leakCount = 0;
            maliciousLeakSkip.setVisibility(View.INVISIBLE);
            maliciousLeakLayout.setEnabled(false);
        }
        scoreBall.setProgress(42);
        highlightItem(itemLeak);
    }

    /**
     * Turns real-time scanning on if not yet credited, then reads the setting back; the 10 points
     * and the done flag follow only when the read-back is true, so a write that did not take is
     * tried again next time. Progress goes to 45 either way.
     */
    void onRealtimeScanEnabled() {
        if (!realtimeScanDone) {
            settings.setRealtimeScan(true);
        }
        boolean enabled = settings.isRealtimeScan();
        if (!realtimeScanDone && enabled) {
            updateMaliciousTitle();
            playScaleAnimation(maliciousNewAppClose, maliciousNewAppOpen);
            if (securityScore != 100) {
                securityScore += 10;
            }
            settings.setMobileGradeNumber(securityScore);
            scoreBall.setLevel(getScoreLevel());
            Logger.debug("Morgan 3472 1key optimize realtime score : " + securityScore);
            updateScoreBall();
            realtimeScanDone = enabled;
        }
        scoreBall.setProgress(45);
        highlightItem(itemNewApp);
    }

    /**
     * Same pattern as onRealtimeScanEnabled for cloud scanning, with progress 50.
     */
    void onCloudKillEnabled() {
        if (!cloudKillDone) {
            settings.setCloudScan(true);
        }
        boolean enabled = settings.isCloudScan();
        if (!cloudKillDone && enabled) {
            updateMaliciousTitle();
            playScaleAnimation(maliciousCloudkillClose, maliciousCloudkillOpen);
            if (securityScore != 100) {
                securityScore += 10;
            }
            settings.setMobileGradeNumber(securityScore);
            scoreBall.setLevel(getScoreLevel());
            Logger.debug("Morgan 3494 1key optimize cloudkill score : " + securityScore);
            updateScoreBall();
            cloudKillDone = enabled;
        }
        scoreBall.setProgress(50);
        highlightItem(itemCloudkill);
    }

    /**
     * Same pattern as onRealtimeScanEnabled for automatic library updates, with progress 60.
     */
    void onAutoUpdateEnabled() {
        if (!autoUpdateDone) {
            settings.setAutoUodateLibrary(true);
        }
        boolean enabled = settings.isAutoUodateLibrary();
        if (!autoUpdateDone && enabled) {
            updateMaliciousTitle();
            playScaleAnimation(maliciousAutoClose, maliciousAutoOpen);
            if (securityScore != 100) {
                securityScore += 10;
            }
            settings.setMobileGradeNumber(securityScore);
            scoreBall.setLevel(getScoreLevel());
            Logger.debug("Morgan 3517 1key optimize autoupdate score : " + securityScore);
            updateScoreBall();
            autoUpdateDone = enabled;
        }
        scoreBall.setProgress(60);
        highlightItem(itemAutoUpdate);
    }

    /**
     * Turns a comma-separated string into lines. Example: "a,b,c" becomes "a\nb\nc"; text without
     * a comma is returned unchanged, and because String.split drops trailing empty parts, "a,b,"
     * gives "a\nb".
     */
    static String formatLines(String str) {
        if (str.contains(",")) {
            String[] parts = str.split(",");
            StringBuffer temp = new StringBuffer();
            for (int x = 0; x < parts.length; x++) {
                temp.append(parts[x]);
                if (x != parts.length - 1) {
                    temp.append("\n");
                }
            }
            str = temp.toString();
        }
        return str;
    }

    /**
     * Chooses the result title by priority: never-scanned while the main panel shows and any check
     * is pending, then the manual title, then sub-health for 60 to 99, dying below 60, keep at 100
     * with the main panel visible, and best at 100 once bestHealthShown is set. Example: score 75
     * with nothing pending and no manual check gives sub-health. If no branch matches, the title
     * keeps its text.
     */
    void updateHealthTitle(int mobileScore) {
        Logger.debug("Morgan 2661 findText f : " + settings.isFirstUseDetection() + " 5 : " + settings.isFiveDayUncheck() + " p : " + settings.isOtherCheckPending());
        if (mainCenter.getVisibility() == View.VISIBLE
                && (settings.isFirstUseDetection() || settings.isFiveDayUncheck()
                || settings.isOtherCheckPending())) {
            clearResultTitle.setText(formatLines(getString(R.string.main_detection_never_scan_title)));
        } else if (manualCheck) {
            clearResultTitle.setText(formatLines(getString(R.string.main_detection_manual_title)));
        } else if (mobileScore > 59 && mobileScore < 100) {
            clearResultTitle.setText(formatLines(getString(R.string.main_detection_subhealth_title)));
        } else if (mobileScore < 60) {
            clearResultTitle.setText(formatLines(getString(R.string.main_detection_dying_title)));
        } else if (mainCenter.getVisibility() == View.VISIBLE
                && !settings.isFirstUseDetection() && mobileScore == 100) {
            clearResultTitle.setText(formatLines(getString(R.string.main_detection_keep_title)));
        } else if (!settings.isFirstUseDetection() && mobileScore == 100 && bestHealthShown) {
            clearResultTitle.setText(formatLines(getString(R.string.main_detection_best_title)));
        }
    }

    /**
     * stateEnabled allows every clickable row, stateDisabled locks every row, and statePartial
     * keeps only those of the four app rows whose list still has packages. Switch rows are
     * disabled in all three states.
     */
    void setItemsEnabledState(int state) {
        if (state == stateEnabled) {
            maliciousVirusLayout.setEnabled(true);
            maliciousFeeLayout.setEnabled(true);
            maliciousCyberbankLayout.setEnabled(true);
            maliciousRiskLayout.setEnabled(true);
            maliciousLeakLayout.setEnabled(true);
            maliciousNewAppLayout.setEnabled(false);
            maliciousCloudkillLayout.setEnabled(false);
            maliciousAutoLayout.setEnabled(false);
            maliciousRiskUrlLayout.setEnabled(false);
            problemMemoryLayout.setEnabled(true);
            problemGarfileLayout.setEnabled(true);
            problemBootLayout.setEnabled(true);
        } else if (state == stateDisabled) {
            maliciousVirusLayout.setEnabled(false);
            maliciousFeeLayout.setEnabled(false);
            maliciousCyberbankLayout.setEnabled(false);
            maliciousRiskLayout.setEnabled(false);
            maliciousLeakLayout.setEnabled(false);
            maliciousNewAppLayout.setEnabled(false);
            maliciousCloudkillLayout.setEnabled(false);
            maliciousAutoLayout.setEnabled(false);
            maliciousRiskUrlLayout.setEnabled(false);
            problemMemoryLayout.setEnabled(false);
            problemGarfileLayout.setEnabled(false);
            problemBootLayout.setEnabled(false);
        } else if (state == statePartial) {
            // Example: one virus and no fee package leave the virus row clickable and the fee row
            // locked.
            if (virusList.size() == 0) {
                maliciousVirusLayout.setEnabled(false);
            } else {
                maliciousVirusLayout.setEnabled(true);
            }
            if (feeList.size() == 0) {
                maliciousFeeLayout.setEnabled(false);
            } else {
                maliciousFeeLayout.setEnabled(true);
            }
            if (cyberbankList.size() == 0) {
                maliciousCyberbankLayout.setEnabled(false);
            } else {
                maliciousCyberbankLayout.setEnabled(true);
            }
            if (riskList.size() == 0) {
                maliciousRiskLayout.setEnabled(false);
            } else {
                maliciousRiskLayout.setEnabled(true);
            }
            maliciousNewAppLayout.setEnabled(false);
            maliciousCloudkillLayout.setEnabled(false);
            maliciousAutoLayout.setEnabled(false);
            maliciousRiskUrlLayout.setEnabled(false);
            problemMemoryLayout.setEnabled(false);
            maliciousLeakLayout.setEnabled(false);
            problemGarfileLayout.setEnabled(false);
            problemBootLayout.setEnabled(false);
        }
    }

    /**
     * Runs the one-key optimize in a fixed order: virus and fee uninstall, leak rules on rooted
     * devices, four timed steps, memory cleanup, deep clean on mounted storage, then boot-launcher
     * cleanup with a healthy engine. Each step posts a 1xxx code before its work and a 2xxx code
     * after. It sleeps and waits, so it has to run off the main thread, and it returns at the next
     * check once optimizeCancelled is set.
     */
    void runOneKeyOptimize() {
        BehaviorDatabase.getInstance(getApplicationContext()).sendRecordNumber("1009001");
        Logger.debug("Morgan 1813 1key is engine healty:" + engineHealthy);
        oneKeyRunning = true;
        if (settings != null) {
            settings.setMedical(true);
        }
        uiHandler.sendEmptyMessage(21);
        postStep(1107);
        Logger.debug("Morgan 1822 1key optimize virus1");
        // Works on a copy so the uninstall pass sees a fixed set of packages even if virusList
        // changes meanwhile.
        if (virusList.size() != 0) {
            List list = new ArrayList();
            list.addAll(virusList);
            Logger.debug("Morgan 1827 1key virus list size : " + list.size());
            // With root the cleaner removes the packages itself; without root it starts uninstall
            // screens, and the worker blocks on optimizeLock until the user comes back.
            if (PrivacyController.getInstance(this).checkRootState()) {
                virusRemover.clearVirusAppsByRoot(list, getApplicationContext());
            } else {
                virusRemover.clearVirusApps(list);
                // onResume notifies once the uninstall screens are closed
                synchronized (optimizeLock) {
                    try {
                        // The wait has no condition, so the next notifyAll from onResume releases
                        // it; an interrupt is ignored and the pass simply continues.
                        optimizeLock.wait();
                    } catch (InterruptedException e) {}
                }
            }
            list.clear();
            Logger.debug("Morgan 1844 next step");
            if (optimizeCancelled) {
                return;
            }
            Logger.debug("Morgan 1848 1key optimize virus2");
            postStep(2108);
        } else {
            // 21082 is posted in place of 2108 when detection found no virus package.
            postStep(21082);
        }
        Logger.debug("Morgan 1853 1key optimize virus ok #!");
        if (optimizeCancelled) {
            return;
        }
        // Half-second pauses between steps let the row animations play one at a time; an
        // interrupted sleep only shortens the pause.
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (optimizeCancelled) {
            return;
        }
        postStep(1108);
        Logger.debug("Morgan 1867 1key optimize fee1");
        if (feeList.size() != 0) {
            List list = new ArrayList();
            list.addAll(feeList);
            Logger.debug("Morgan 1872 1key fee list size : " + list.size());
            if (PrivacyController.getInstance(this).checkRootState()) {
                virusRemover.clearVirusAppsByRoot(list, getApplicationContext());
            } else {
                virusRemover.clearVirusApps(list);
                synchronized (optimizeLock) {
                    try {
                        optimizeLock.wait();
                    } catch (InterruptedException e) {}
                }
            }
            list.clear();
            if (optimizeCancelled) {
                return;
            }
            postStep(2107);
        }
        Logger.debug("Morgan 1672 1key optimize fee2");
        if (optimizeCancelled) {
            return;
        }
        postStep(1109);
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (optimizeCancelled) {
            return;
        }
        postStep(1110);
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (optimizeCancelled) {
            return;
        }
        // Leak rules are applied only on rooted devices and only when a hole was found; without
        // root the leak start and end codes are not posted.
        if (PrivacyController.getInstance(this).checkRootState()) {
            postStep(1112);
            Logger.debug("Morgan 2130 1key optimize leak1");
            if (leakCount != 0) {
                PrivacyController.getInstance(this).initDefaultRules();
            }
            Logger.debug("Morgan 2134 1key optimize leak2");
            postStep(2112);
            if (optimizeCancelled) {
                return;
            }
        }
        // Four timed steps with no work of their own here: each posts its start code, sleeps 500
        // ms and posts its end code.
        postStep(1101);
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        postStep(2101);
        if (optimizeCancelled) {
            return;
        }
        postStep(1102);
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        postStep(2102);
        if (optimizeCancelled) {
            return;
        }
        postStep(1103);
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        postStep(2103);
        if (optimizeCancelled) {
            return;
        }
        postStep(1104);
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        postStep(2104);
        if (optimizeCancelled) {
            return;
        }
        postStep(1105);
        Logger.debug("Morgan 1978 1key optimize memory1");
        // Memory cleanup is started only when detection found something to clean.
        if (memoryCleanCount != 0) {
            virusRemover.startCleanup();
        }
        Logger.debug("Morgan 1982 1key optimize memory2");
        postStep(2105);
        if (optimizeCancelled) {
            return;
        }
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (optimizeCancelled) {
            return;
        }
        // Deep clean needs external storage in the "mounted" state; otherwise 21062 is posted in
        // place of the deep-clean codes.
        if (Environment.getExternalStorageState().equals("mounted")) {
            postStep(1106);
            Logger.debug("Morgan 2000 1key optimize deep1");
            // Deletes the cache, APK, residue and privacy groups found during detection;
            // completion is reported through GarbageClearListener.
            if (deepCleanCount != 0 && fileSearcher.getResult() != null) {
                deepCleanTotal = 0;
                deepCleanDone = 0;
                deepCleanTotal = fileSearcher.getImageCount() + fileSearcher.getMiscCount();
                fileSearcher.setCompleteListener(new GarbageClearListener(this));
                fileSearcher.deleteFiles(fileSearcher.getResult().getCacheItems());
                fileSearcher.deleteFiles(fileSearcher.getResult().getApkItems());
                fileSearcher.deleteFiles(fileSearcher.getResult().getResidueItems());
                fileSearcher.deleteFiles(fileSearcher.getResult().getPrivacyItems());
            }
            Logger.debug("Morgan 2004 1key optimize deep2");
            postStep(2106);
        } else {
            postStep(21062);
        }
        if (optimizeCancelled) {
            return;
        }
        try {
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Without a healthy engine the pass ends here, and onDeepCleaned finishes the progress and
        // shows the result in place of the boot step.
        if (optimizeCancelled || !engineHealthy) {
            return;
        }
        postStep(1111);
        Logger.debug("Morgan 2024 1key optimize bootlauncher1");
        // loadItems, closeAutoLaunchApps and reset are called in that order on the shared helper
        // instance.
        if (bootLauncherCount != 0 && engineHealthy) {
            AutoLaunchAppHelper helper = AutoLaunchAppHelper.getInstance(getApplicationContext());
            helper.loadItems(engineHealthy);
            helper.closeAutoLaunchApps(true);
            helper.reset();
        }
        Logger.debug("Morgan 2032 1key optimize bootlauncher2");
        postStep(2111);
    }

    /**
     * Swaps to the alternative malicious title only when every list and the leak count are empty,
     * all four switches are credited and the counted title is still shown.
     */
    void hideMaliciousTitleIfClean() {
        if (virusList.size() == 0 && feeList.size() == 0 && cyberbankList.size() == 0 && riskList.size() == 0
                && leakCount == 0 && realtimeScanDone && cloudKillDone && autoUpdateDone && riskUrlDone
                && maliciousTitle.getVisibility() != View.GONE) {
            maliciousTitle.setVisibility(View.GONE);
            maliciousTitle2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps to the alternative problem title only when the memory, deep-clean and boot-launcher
     * counts are all zero and the counted title is still shown.
     */
    void hideProblemTitleIfClean() {
        if (memoryCleanCount == 0 && deepCleanCount == 0 && bootLauncherCount == 0
                && problemTitle.getVisibility() != View.GONE) {
            problemTitle.setVisibility(View.GONE);
            problemTitle2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows maliciousCount as it stands, without the decrement that updateMaliciousTitle applies.
     */
    void showMaliciousCount() {
        if (maliciousCount != 0) {
            maliciousTitle2.setVisibility(View.GONE);
            maliciousTitle.setVisibility(View.VISIBLE);
            maliciousTitle.setText(getString(R.string.main_detecion_malicious_title,
                    String.valueOf(maliciousCount)));
        } else {
            maliciousTitle.setVisibility(View.GONE);
            maliciousTitle2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as onRealtimeScanEnabled for the risky-URL filter, with progress 65; here the
     * ball level is set after the progress on every call.
     */
    void onRiskUrlEnabled() {
        if (!riskUrlDone) {
            settings.setUrlFilterOpen(true);
        }
        boolean enabled = settings.isUrlFilterOpen();
        if (!riskUrlDone && enabled) {
            updateMaliciousTitle();
            playScaleAnimation(maliciousRiskUrlClose, maliciousRiskUrlOpen);
            if (securityScore != 100) {
                securityScore += 10;
            }
            settings.setMobileGradeNumber(securityScore);
            Logger.debug("Morgan 3537 1key optimize riskurl score : " + securityScore);
            updateScoreBall();
            riskUrlDone = enabled;
        }
        scoreBall.setProgress(65);
        scoreBall.setLevel(getScoreLevel());
        highlightItem(itemRiskUrl);
    }

    /**
     * Credits memory cleanup once: animates the row, then, unless the score is exactly 100,
     * updates the problem title and adds 5, 9, 13 or 19 by memoryPercent band. Example:
     * memoryPercent 75 with score 70 gives 83. The count is zeroed either way and the progress
     * goes to 75.
     */
    void onMemoryCleaned() {
        if (memoryCleanCount != 0) {
            playScaleAnimation(problemMemoryNum, problemMemoryClear);
            problemMemorySkip.setVisibility(View.INVISIBLE);
            problemMemoryLayout.setEnabled(false);
            if (securityScore != 100) {
                updateProblemTitle();
                Logger.debug("Morgan 3555 1key update optimize memory percent num : " + memoryPercent);
                if (memoryPercent < 50) {
                    securityScore += 5;
                } else if (memoryPercent > 49 && memoryPercent < 70) {
                    securityScore += 9;
                } else if (memoryPercent > 69 && memoryPercent < 90) {
                    securityScore += 13;
                } else if (memoryPercent > 89) {
                    securityScore += 19;
                }
                settings.setMobileGradeNumber(securityScore);
                scoreBall.setLevel(getScoreLevel());
                Logger.debug("Morgan 3566 1key optimize memory score : " + securityScore);
                updateScoreBall();
            }
            memoryCleanCount = 0;
        }
        scoreBall.setProgress(75);
        highlightItem(itemMemory);
    }

    /**
     * Credits deep clean once with 13 points unless the score is exactly 100, then zeroes the
     * count. Without a healthy engine this is the last optimize step, so it also ends the progress
     * and shows the result.
     */
    void onDeepCleaned() {
        if (deepCleanCount != 0) {
            updateProblemTitle();
            playScaleAnimation(problemGarfileNum, problemGarfileClear);
            problemGarfileSkip.setVisibility(View.INVISIBLE);
            problemGarfileLayout.setEnabled(false);
            if (securityScore != 100) {
                securityScore += 13;
                settings.setMobileGradeNumber(securityScore);
                scoreBall.setLevel(getScoreLevel());
                Logger.debug("Morgan 3589 1key optimize deep score : " + securityScore);
                updateScoreBall();
            }
            deepCleanCount = 0;
        }
        if (!engineHealthy) {
            scoreBall.finishProgress(0, false);
            showOptimizeResult();
        }
        highlightItem(itemDeepClean);
    }

    /**
     * Credits boot-launcher cleanup: fewer than 5 apps adds 10, 5 or more adds 20, unless the
     * score is exactly 100. Example: 7 apps with score 60 gives 80. This is the final step, so the
     * progress ends whether or not anything was credited.
     */
    void onBootLauncherCleaned() {
        if (bootLauncherCount != 0) {
            updateProblemTitle();
            playScaleAnimation(problemBootNum, problemBootClear);
            problemBootSkip.setVisibility(View.INVISIBLE);
            problemBootLayout.setEnabled(false);
            if (securityScore != 100) {
                if (bootLauncherCount < 5) {
                    securityScore += 10;
                } else if (bootLauncherCount > 4) {
                    securityScore += 20;
                }
                settings.setMobileGradeNumber(securityScore);
                Logger.debug("Morgan 3612 1key optimize bootlauncher score : " + securityScore);
                updateScoreBall();
            }
        }
        scoreBall.finishProgress(0, false);
        highlightItem(itemBootLauncher);
    }

    /**
     * Runs when detection ends: records the scan time, settles the pending-check flags, clears the
     * running bit 4, sets the finished bit 2 and releases the wake lock.
     */
    void onMedicalFinished() {
        Logger.debug("Morgan 2691 on post excute---------");
        settings.setDetectionScanTime(System.currentTimeMillis());
        // Unless the run was cancelled without bit 8, the five-day flag ends up false and its
        // scheduled broadcast is cancelled.
        if ((medicalStatus & 8) == 8 || (medicalStatus & 0x10) != 16) {
            Logger.debug("Morgan 2696 1key medical status : " + medicalStatus);
            settings.setFiveDayUncheck(true);
            Logger.debug("Morgan 2786 reset 5 day check");
            if (settings != null && settings.isFiveDayUncheck()) {
                settings.setFiveDayUncheck(false);
                AlarmScheduler.cancelBroadcast(this, "action_5_days_uncheck_risk");
            }
            settings.setCheckFlag(false);
        }
        medicalExamReason = 0;
        Logger.debug("Morgan 2702 1key medical status : " + medicalStatus);
        Logger.debug("Morgan 2702 1key medical examreason : " + medicalExamReason);
        // When the run was not cancelled, every pending-check flag is cleared so the next launch
        // does not start another automatic scan.
        if ((medicalStatus & 0x10) != 16) {
            Logger.debug("Morgan 2703 one key medical status : " + medicalStatus);
            if (settings != null) {
                settings.resetFirstUseDetection(false);
                settings.setFiveDayUncheck(false);
                settings.setCheckFlag(false);
                settings.setMedical(false);
            }
        }
        // A cancel that arrived while the pass was running resets the screen here.
        if (medicalCancelled) {
            finishMedicalCancel();
        }
        medicalStatus &= ~4;
        medicalStatus |= 2;
        medicalRunning = false;
        Logger.debug("Morgan 2721 one key medical status : " + medicalStatus);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Stops a detection. If bit 2 shows it already finished, only the UI is reset; otherwise the
     * scanner, its speedup and junk-clean parts and the task are stopped. The flags then move to
     * finished and cancelled, the wake lock is released, and a cancelled five-day run re-arms its
     * reminder.
     */
    void cancelMedical() {
        medicalCancelled = true;
        if (settings != null) {
            settings.setMedical(false);
        }
        if ((medicalStatus & 2) == 2) {
            Logger.debug("Morgan 2164 1key medical already finished");
        } else {
            backgroundScanner.cancel();
            backgroundScanner.stopSpeedup();
            backgroundScanner.stopJunkClean();
            medicalCheckTask.cancel(true);
            Logger.debug("--------------cancel one key medical");
        }
        finishMedicalCancel();
        medicalStatus &= ~4;
        medicalStatus |= 2;
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        // onMedicalFinished reads bit 0x10 to keep the pending-check flags of a cancelled run.
        medicalStatus |= 0x10;
        Logger.debug("Morgan 2175 medical exam reason : " + medicalExamReason);
        Logger.debug("Morgan 2175 medical status : " + medicalStatus);
        if (medicalExamReason == 2) {
            Logger.debug("Morgan 2792 set 5 day check");
            if (settings != null && !settings.isFiveDayUncheck()) {
                settings.setFiveDayUncheck(true);
                AlarmScheduler.scheduleFiveDayUncheck(this);
            }
        }
        BehaviorDatabase.getInstance(getApplicationContext()).sendRecordNumber("1009002");
    }

    /**
     * True when either the virus or the risk list has entries; a null list counts as empty.
     */
    boolean hasVirusOrRisk() {
        return virusList != null && virusList.size() > 0 || riskList != null && riskList.size() > 0;
    }

    /**
     * Once optimize is cancelled, later step codes are dropped so the UI stops advancing even if
     * the worker has not yet reached its next check.
     */
    final void postStep(int step) {
        if (!optimizeCancelled) {
            uiHandler.sendEmptyMessage(step);
        }
    }

    void showRealtimeScanTooltip() {
        clearResultTitle.setVisibility(View.GONE);
        clearTooltip.setVisibility(View.VISIBLE);
        clearTooltip.setText(getString(R.string.main_clear_tooltip_realtimescan));
    }

    /**
     * Reveals one section's title and list; an unknown code does nothing.
     */
    void showCategory(int category) {
        if (category == categorySafety) {
            safetyTitle.setVisibility(View.VISIBLE);
            safetyLayout.setVisibility(View.VISIBLE);
        } else if (category == categoryVirus) {
            maliciousTitle.setVisibility(View.VISIBLE);
            maliciousLayout.setVisibility(View.VISIBLE);
        } else if (category == categoryProblem) {
            problemTitle.setVisibility(View.VISIBLE);
            problemLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the finished row's name green and, 500 ms later, runs the runnable paired with that
     * row on uiHandler. Unknown ids do nothing.
     */
    final void highlightItem(int category) {
        switch (category) {
            case itemVirus:
                maliciousVirusName.setTextColor(Color.parseColor("#27a227"));
                uiHandler.postDelayed(new FeeTitleColorRunnable(SecurityMainActivity.this), 500);
                break;
            case itemFee:
                maliciousFeeName.setTextColor(Color.parseColor("#27a227"));
                uiHandler.postDelayed(new CybarTitleColorRunnable(SecurityMainActivity.this), 500);
                break;
            case itemCyberbank:
                maliciousCyberbankName.setTextColor(Color.parseColor("#27a227"));
                uiHandler.postDelayed(new RiskTitleColorRunnable(SecurityMainActivity.this), 500);
                break;
            case itemRisk:
                maliciousRiskName.setTextColor(Color.parseColor("#27a227"));
                uiHandler.postDelayed(new FirstGrayTextRunnable(SecurityMainActivity.this), 500);
                break;
            case itemLeak:
                maliciousLeakName.setTextColor(Color.parseColor("#27a227"));
                uiHandler.postDelayed(new SecondGrayTextRunnable(SecurityMainActivity.this), 500);
                break;
            case itemNewApp:
                maliciousNewAppName.setTextColor(Color.parseColor("#27a227"));
                uiHandler.postDelayed(new ThirdGrayTextRunnable(SecurityMainActivity.this), 500);
                break;
            case itemCloudkill:
                maliciousCloudkillName.setTextColor(Color.parseColor("#27a227"));
                uiHandler.postDelayed(new FourthGrayTextRunnable(SecurityMainActivity.this), 500);
                break;
            case itemAutoUpdate:
                maliciousAutoName.setTextColor(Color.parseColor("#27a227"));
                uiHandler.postDelayed(new FifthGrayTextRunnable(SecurityMainActivity.this), 500);
                break;
            case itemRiskUrl:
                maliciousRiskUrlName.setTextColor(Color.parseColor("#27a227"));
                uiHandler.postDelayed(new SixthGrayTextRunnable(SecurityMainActivity.this), 500);
                break;
            case itemMemory:
                problemMemoryName.setTextColor(Color.parseColor("#27a227"));
                uiHandler.postDelayed(new FirstLabelGrayTextRunnable(SecurityMainActivity.this), 500);
                break;
            case itemDeepClean:
                problemGarfileName.setTextColor(Color.parseColor("#27a227"));
                uiHandler.postDelayed(new SecondLabelGrayTextRunnable(SecurityMainActivity.this), 500);
                break;
            case itemBootLauncher:
                problemBootName.setTextColor(Color.parseColor("#27a227"));
                uiHandler.postDelayed(new ThirdLabelGrayTextRunnable(SecurityMainActivity.this), 500);
                break;
        }
    }

    /**
     * Restores one dimmed row: opaque icon, normal gray name and opaque count or label background.
     */
    void restoreItem(int item) {
        switch (item) {
            case itemVirus:
                maliciousVirusIcon.setAlpha(255);
                maliciousVirusName.setTextColor(Color.parseColor("#4d5358"));
                maliciousVirusNum.getBackground().setAlpha(255);
                break;
            case itemFee:
                maliciousFeeIcon.setAlpha(255);
                maliciousFeeName.setTextColor(Color.parseColor("#4d5358"));
                maliciousFeeNum.getBackground().setAlpha(255);
                break;
            case itemCyberbank:
                maliciousCyberbankIcon.setAlpha(255);
                maliciousCyberbankName.setTextColor(Color.parseColor("#4d5358"));
                maliciousCyberbankNum.getBackground().setAlpha(255);
                break;
            case itemRisk:
                maliciousRiskIcon.setAlpha(255);
                maliciousRiskName.setTextColor(Color.parseColor("#4d5358"));
                maliciousRiskNum.getBackground().setAlpha(255);
                break;
            case itemNewApp:
                maliciousNewAppIcon.setAlpha(255);
                maliciousNewAppName.setTextColor(Color.parseColor("#4d5358"));
                maliciousNewAppClose.getBackground().setAlpha(255);
                break;
            case itemCloudkill:
                maliciousCloudkillIcon.setAlpha(255);
                maliciousCloudkillName.setTextColor(Color.parseColor("#4d5358"));
                maliciousCloudkillClose.getBackground().setAlpha(255);
                break;
            case itemAutoUpdate:
                maliciousAutoIcon.setAlpha(255);
                maliciousAutoName.setTextColor(Color.parseColor("#4d5358"));
                maliciousAutoClose.getBackground().setAlpha(255);
                break;
            case itemRiskUrl:
                maliciousRiskUrlIcon.setAlpha(255);
                maliciousRiskUrlName.setTextColor(Color.parseColor("#4d5358"));
                maliciousRiskUrlClose.getBackground().setAlpha(255);
                break;
            case itemMemory:
                problemMemoryIcon.setAlpha(255);
                problemMemoryName.setTextColor(Color.parseColor("#4d5358"));
                problemMemoryNum.getBackground().setAlpha(255);
                break;
            case itemDeepClean:
                problemGarfileIcon.setAlpha(255);
                problemGarfileName.setTextColor(Color.parseColor("#4d5358"));
                problemGarfileNum.getBackground().setAlpha(255);
                break;
            case itemBootLauncher:
                problemBootIcon.setAlpha(255);
                problemBootName.setTextColor(Color.parseColor("#4d5358"));
                problemBootNum.getBackground().setAlpha(255);
                break;
            case itemLeak:
                maliciousLeakIcon.setAlpha(255);
                maliciousLeakName.setTextColor(Color.parseColor("#4d5358"));
                maliciousLeakNum.getBackground().setAlpha(255);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the remaining virus count, or at 0 the cleared icon with the row locked; the buttons
     * are recomputed only when optimize is not running. Example: returning from request 703 with
     * an empty list shows the row as cleared.
     */
    final void refreshVirusNum(int vc) {
        Logger.debug("Morgan 4052 refresh virus num : " + vc);
        if (vc != 0) {
            maliciousVirusNum.setVisibility(View.VISIBLE);
            maliciousVirusClear.setVisibility(View.GONE);
            maliciousVirusNum.setText(String.valueOf(vc));
        } else {
            maliciousVirusNum.setVisibility(View.GONE);
            maliciousVirusClear.setVisibility(View.VISIBLE);
            maliciousVirusSkip.setVisibility(View.INVISIBLE);
            maliciousVirusLayout.setEnabled(false);
            if (!oneKeyRunning) {
                updateButtons();
            }
        }
    }

    /**
     * Same rule as refreshVirusNum for the fee row.
     */
    final void refreshFeeNum(int fc) {
        Logger.debug("Morgan 4070 refresh fee num : " + fc);
        if (fc != 0) {
            maliciousFeeNum.setVisibility(View.VISIBLE);
            maliciousFeeClear.setVisibility(View.GONE);
            maliciousFeeNum.setText(String.valueOf(fc));
        } else {
            maliciousFeeNum.setVisibility(View.GONE);
            maliciousFeeClear.setVisibility(View.VISIBLE);
            maliciousFeeSkip.setVisibility(View.INVISIBLE);
            maliciousFeeLayout.setEnabled(false);
            if (!oneKeyRunning) {
                updateButtons();
            }
        }
    }

    /**
     * Like refreshVirusNum for the risk row, but a non-zero count also shows the skip arrow and
     * re-enables the row outside optimize, and 0 also refreshes the health title.
     */
    final void refreshRiskNum(int rc) {
        if (rc != 0) {
            maliciousRiskNum.setVisibility(View.VISIBLE);
            maliciousRiskClear.setVisibility(View.GONE);
            maliciousRiskNum.setText(String.valueOf(rc));
            maliciousRiskSkip.setVisibility(View.VISIBLE);
            if (!oneKeyRunning) {
                maliciousRiskLayout.setEnabled(true);
            }
        } else {
            maliciousRiskNum.setVisibility(View.GONE);
            maliciousRiskClear.setVisibility(View.VISIBLE);
            maliciousRiskSkip.setVisibility(View.INVISIBLE);
            maliciousRiskLayout.setEnabled(false);
            if (!oneKeyRunning) {
                updateButtons();
                updateHealthTitle(securityScore);
            }
        }
    }

    /**
     * Same rule as refreshRiskNum for the cyberbank row.
     */
    final void refreshCyberbankNum(int cc) {
        if (cc != 0) {
            maliciousCyberbankNum.setVisibility(View.VISIBLE);
            maliciousCyberbankClear.setVisibility(View.GONE);
            maliciousCyberbankNum.setText(String.valueOf(cc));
            maliciousCyberbankSkip.setVisibility(View.VISIBLE);
            if (!oneKeyRunning) {
                maliciousCyberbankLayout.setEnabled(true);
            }
        } else {
            maliciousCyberbankNum.setVisibility(View.GONE);
            maliciousCyberbankClear.setVisibility(View.VISIBLE);
            maliciousCyberbankSkip.setVisibility(View.INVISIBLE);
            maliciousCyberbankLayout.setEnabled(false);
            if (!oneKeyRunning) {
                updateButtons();
                updateHealthTitle(securityScore);
            }
        }
    }

    /**
     * Refreshes the ball only when no detection runs, the main panel shows, first-use detection is
     * done and a five-day or other check is pending.
     */
    private void updateBallView() {
        Logger.debug("Morgan 1298 f : " + settings.isFirstUseDetection() + " 5 : " + settings.isFiveDayUncheck() + " p : " + settings.isOtherCheckPending());
        if (!medicalRunning
                && mainCenter.getVisibility() == View.VISIBLE
                && !settings.isFirstUseDetection()
                && (settings.isFiveDayUncheck() || settings.isOtherCheckPending())) {
            Logger.debug("Morgan 1307 update ball view.");
            scoreBall.refresh();
        }
    }

    /**
     * Reads used memory and colors it by band: above 79 red with the slow tooltip, 60 to 79 orange
     * with the normal tooltip, below 60 blue with the fast tooltip. Example: 85 gives red and the
     * slow tooltip.
     */
    private void updateMemoryPanel() {
        int percent = MemoryUtil.getUsedPercent(SecurityMainActivity.this);
        memoryPanel.setProgress(percent);

        if (percent > 79) {
            speedTooltip.setText(getText(R.string.main_mem_bottom_tooltip_slowly));
            memoryPercentText.setTextColor(Color.parseColor("#f04335"));
            memoryUnitText.setTextColor(Color.parseColor("#f04335"));
        } else if (percent > 59 && percent < 80) {
            speedTooltip.setText(getText(R.string.main_mem_bottom_tooltip_normal));
            memoryPercentText.setTextColor(Color.parseColor("#ff6009"));
            memoryUnitText.setTextColor(Color.parseColor("#ff6009"));
        } else {
            speedTooltip.setText(getText(R.string.main_mem_bottom_tooltip_fast));
            memoryPercentText.setTextColor(Color.parseColor("#129ae0"));
            memoryUnitText.setTextColor(Color.parseColor("#129ae0"));
        }

        memoryPercentText.setText(String.valueOf(percent));
    }

    /**
     * Built on first use and reused afterwards; shown only if it is not already on screen, so
     * repeated back presses do not stack dialogs.
     */
    private void showDetectionDialog() {
        if (detectionDialog == null) {
            detectionDialog = DialogUtils.createConfirmDialog(SecurityMainActivity.this, getString(R.string.main_detection_dialog_title), getString(R.string.main_detection_dialog_msg_fix), getString(R.string.main_detection_dialog_btn_cancel), new EnableButtonOnClick(SecurityMainActivity.this), getString(R.string.main_detection_dialog_btn_submit), new ConfirmDialogOnClick(SecurityMainActivity.this), new EnableOnCancel(SecurityMainActivity.this), null);
        }
        if (!detectionDialog.isShowing()) {
            detectionDialog.showIfNeeded(true);
        }
    }

    /**
     * Same lazy build and show-once rule as showDetectionDialog, for the dialog that leaves the
     * results.
     */
    private void showBackDialog() {
        if (backDialog == null) {
            backDialog = DialogUtils.createConfirmDialog(SecurityMainActivity.this, getString(R.string.main_detection_dialog_title2), getString(R.string.main_detection_dialog_msg_fix2), getString(R.string.main_detection_dialog_btn_submit2), new ActionOnClick(SecurityMainActivity.this), getString(R.string.main_detection_dialog_btn_cancel2), new DialogDismissListener(SecurityMainActivity.this), new DialogCancelListener(SecurityMainActivity.this), null);
        }
        if (!backDialog.isShowing()) {
            backDialog.showIfNeeded(true);
        }
    }

    /**
     * Cancels optimize: the flags change first so the worker and postStep stop, then running scale
     * animations are cleared. With optimizeStatus 0 the screen resets at once; otherwise the
     * cleaner, the file search and the task are stopped.
     */
    final void cancelOptimize() {
        optimizeCancelled = true;
        oneKeyRunning = false;
        if (settings != null) {
            settings.setMedical(false);
        }
        maliciousVirusNum.clearAnimation();
        maliciousFeeNum.clearAnimation();
        maliciousCyberbankNum.clearAnimation();
        maliciousRiskNum.clearAnimation();
        maliciousLeakNum.clearAnimation();
        maliciousNewAppClose.clearAnimation();
        maliciousCloudkillClose.clearAnimation();
        maliciousAutoClose.clearAnimation();
        maliciousRiskUrlClose.clearAnimation();
        problemMemoryNum.clearAnimation();
        problemGarfileNum.clearAnimation();
        problemBootNum.clearAnimation();
        if (optimizeStatus == 0) {
            Logger.debug("Morgan 2328 1key opt already finished");
            finishOptimize();
        } else {
            virusRemover.stopCleanup();
            virusRemover.abort();
            fileSearcher.stop();
            optimizeTask.cancel(true);
        }
        BehaviorDatabase.getInstance(getApplicationContext()).sendRecordNumber("1009003");
    }

    /**
     * Switches to the detection layout: only the cancel button stays, the center panels and touch
     * handling are disabled, and the main center slides down with a listener that is given that
     * view.
     */
    private void startDetectionAnimation() {
        optimizeButton.setVisibility(View.GONE);
        detectionButton.setVisibility(View.GONE);
        completeButton.setVisibility(View.GONE);
        shareWeboView.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setEnabled(true);
        mainAboveLayout.setVisibility(View.GONE);
        mainAboveDetectionLayout.setVisibility(View.VISIBLE);
        clearResultTitle.setVisibility(View.GONE);
        memoryCenterLayout.setEnabled(false);
        virusCenterLayout.setEnabled(false);
        interceptCenterLayout.setEnabled(false);
        touchEnabled = false;
        final View mainView = mainCenter;
        Animation animation = AnimationUtils.loadAnimation(mainView.getContext(), R.anim.main_down_translate);
        animation.setAnimationListener(new ViewSwapAnimationListener(this, mainView));
        mainView.startAnimation(animation);
    }

    /**
     * Returns to state 101: clears the run flags, hides the results, slides the main center back,
     * restores row alpha, reloads the saved score so title and ball match it, and refreshes the
     * memory panel.
     */
    void resetToMain() {
        touchEnabled = true;
        medicalRunning = false;
        manualCheck = false;
        bestHealthShown = false;
        hideAllItems();
        uiState = 101;
        cancelButton.setEnabled(false);
        completeButton.setVisibility(View.GONE);
        shareWeboView.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        optimizeButton.setVisibility(View.GONE);
        detectionButton.setVisibility(View.VISIBLE);
        clearTooltip.setVisibility(View.GONE);
        clearApp.setVisibility(View.GONE);
        clearResultTitle.setVisibility(View.VISIBLE);
        mainAboveLayout.setVisibility(View.VISIBLE);
        mainAboveDetectionLayout.setVisibility(View.GONE);
        final View mainView = mainCenter;
        detectionLayout.setVisibility(View.GONE);
        mainCenter.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mainView.getContext(), R.anim.main_up_translate);
        animation.setAnimationListener(new ButtonEnableAnimationListener(SecurityMainActivity.this));
        mainCenter.startAnimation(animation);
        resetItemAlphas();
        if (settings != null) {
            securityScore = settings.getMobileGradeNumber();
            mainCenter.setVisibility(View.VISIBLE);
            Logger.debug("Morgan 2346 cancel 1key m&o mobile score : " + securityScore);
            updateHealthTitle(securityScore);
            updateBallView();
        }
        updateMemoryPanel();
    }

    /**
     * Resets the screen after a cancelled detection and re-applies the saved score to the ball
     * level before refreshing it.
     */
    final void finishMedicalCancel() {
        resetToMain();
        if (settings != null) {
            securityScore = settings.getMobileGradeNumber();
            Logger.debug("Morgan 2537 cancel medical mobile score : " + securityScore);
            scoreBall.setLevel(getScoreLevel());
        }
        scoreBall.refresh();
    }

    /**
     * After optimize ends, the ball level is updated only once first-use detection has been done.
     */
    final void finishOptimize() {
        resetToMain();
        if (settings != null
                && !settings.isFirstUseDetection()) {
            scoreBall.setLevel(getScoreLevel());
        }
        scoreBall.refresh();
    }

    /**
     * Shows the score with animation; a score of zero or below falls back to defaultScore.
     */
    final void updateScoreBall() {
        if (securityScore <= 0) {
            scoreBall.showLevel(defaultScore, true);
        } else {
            scoreBall.showLevel(securityScore, true);
        }
    }

    /**
     * Same fallback as updateScoreBall but without animation, for updates made on return from
     * detail screens.
     */
    final void updateScoreBallNoAnim() {
        if (securityScore <= 0) {
            scoreBall.showLevel(defaultScore, false);
        } else {
            Logger.debug("Morgan 2850 moible score :" + securityScore);
            scoreBall.showLevel(securityScore, false);
        }
    }

    /**
     * Maps the score to four levels: 95 and up is 1, 80 to 94 is 2, 60 to 79 is 3 because 80 and
     * up has already returned, and below 60 is 4. Example: 72 gives 3 and 55 gives 4.
     */
    final int getScoreLevel() {
        if (securityScore >= 95) {
            return 1;
        }
        if (securityScore >= 80 && securityScore < 95) {
            return 2;
        }
        if (securityScore >= 60 && securityScore < 85) {
            return 3;
        }
        return 4;
    }

    /**
     * Shows one billing line: the problem count when positive, otherwise the month bill when it is
     * 0 or more, otherwise the normal text. Example: no problems and a bill of 0 show the balance
     * line with 0.
     */
    final void refreshBillguard() {
        if (settings != null) {
            billguardProblemCount = scanManager.countRisksNeedingAttention(
                    ScanManager.SCAN_PRIORITIES, true, false, true);
        }
        if (billguardProblemCount > 0) {
            billguardNormalText.setVisibility(View.GONE);
            billguardBalanceText.setVisibility(View.GONE);
            billguardFeeText.setVisibility(View.VISIBLE);
            billguardFeeText.setText(Html.fromHtml(
                    String.format(getResources().getString(R.string.main_billguard_problem_tooltip),
                            billguardProblemCount == -1 ? "0"
                                    : String.valueOf(billguardProblemCount))
            ));
        } else if (settings.getMonthBill() >= 0) {
            billguardNormalText.setVisibility(View.GONE);
            billguardFeeText.setVisibility(View.GONE);
            billguardBalanceText.setVisibility(View.VISIBLE);
            billguardBalanceText.setText(Html.fromHtml(
                    String.format(getResources().getString(R.string.main_billguard_fee_tooltip),
                            settings.getMonthBill() == -1 ? "0"
                                    : String.valueOf(settings.getMonthBill()))
            ));
        } else {
            billguardBalanceText.setVisibility(View.GONE);
            billguardFeeText.setVisibility(View.GONE);
            billguardNormalText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the result buttons: at score 100 complete and share (state 103); with no problems
     * left but malicious items unresolved, optimize (104); with nothing left at all, back (105);
     * with problems remaining, optimize (104).
     */
    final void updateButtons() {
        cancelButton.setVisibility(View.GONE);
        detectionButton.setVisibility(View.GONE);
        optimizeButton.setVisibility(View.GONE);

        if (securityScore == 100) {
            backButton.setVisibility(View.GONE);
            completeButton.setVisibility(View.VISIBLE);
            shareWeboView.setVisibility(View.VISIBLE);
            uiState = 103;
            manualCheck = false;
            bestHealthShown = true;
        } else if (problemCount == 0) {
            if (realtimeScanDone && cloudKillDone && autoUpdateDone
                    && riskUrlDone && virusList.size() == 0 && feeList.size() == 0
                    && leakCount == 0) {
                completeButton.setVisibility(View.GONE);
                shareWeboView.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                uiState = 105;
                manualCheck = true;
            } else {
                completeButton.setVisibility(View.GONE);
                shareWeboView.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                optimizeButton.setVisibility(View.VISIBLE);
                uiState = 104;
            }
        } else {
            completeButton.setVisibility(View.GONE);
            shareWeboView.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            optimizeButton.setVisibility(View.VISIBLE);
            uiState = 104;
        }
    }

    /**
     * Undoes dimAllItems for every row at once.
     */
    final void resetItemAlphas() {
        maliciousVirusIcon.setAlpha(255);
        maliciousVirusName.setTextColor(Color.argb(255, 77, 83, 88));
        maliciousVirusNum.getBackground().setAlpha(255);
        maliciousFeeIcon.setAlpha(255);
        maliciousFeeName.setTextColor(Color.argb(255, 77, 83, 88));
        maliciousFeeNum.getBackground().setAlpha(255);
        maliciousCyberbankIcon.setAlpha(255);
        maliciousCyberbankName.setTextColor(Color.argb(255, 77, 83, 88));
        maliciousCyberbankNum.getBackground().setAlpha(255);
        maliciousRiskIcon.setAlpha(255);
        maliciousRiskName.setTextColor(Color.argb(255, 77, 83, 88));
        maliciousRiskNum.getBackground().setAlpha(255);
        maliciousLeakIcon.setAlpha(255);
        maliciousLeakName.setTextColor(Color.argb(255, 77, 83, 88));
        maliciousLeakNum.getBackground().setAlpha(255);
        maliciousNewAppIcon.setAlpha(255);
        maliciousNewAppName.setTextColor(Color.argb(255, 77, 83, 88));
        maliciousNewAppClose.getBackground().setAlpha(255);
        maliciousCloudkillIcon.setAlpha(255);
        maliciousCloudkillName.setTextColor(Color.argb(255, 77, 83, 88));
        maliciousCloudkillClose.getBackground().setAlpha(255);
        maliciousAutoIcon.setAlpha(255);
        maliciousAutoName.setTextColor(Color.argb(255, 77, 83, 88));
        maliciousAutoClose.getBackground().setAlpha(255);
        maliciousRiskUrlIcon.setAlpha(255);
        maliciousRiskUrlName.setTextColor(Color.argb(255, 77, 83, 88));
        maliciousRiskUrlClose.getBackground().setAlpha(255);
        problemMemoryIcon.setAlpha(255);
        problemMemoryName.setTextColor(Color.argb(255, 77, 83, 88));
        problemMemoryNum.getBackground().setAlpha(255);
        problemGarfileIcon.setAlpha(255);
        problemGarfileName.setTextColor(Color.argb(255, 77, 83, 88));
        problemGarfileNum.getBackground().setAlpha(255);
        problemBootIcon.setAlpha(255);
        problemBootName.setTextColor(Color.argb(255, 77, 83, 88));
        problemBootNum.getBackground().setAlpha(255);
    }

    /**
     * Caps each count at 99 and shows -1 as 0 before filling the HTML template. Example: 150 and
     * -1 are shown as 99 and 0.
     */
    public final void setInterceptCounts(int totalSms, int totalCalls) {
        totalSms = totalSms >= 99 ? 99 : totalSms;
        totalCalls = totalCalls >= 99 ? 99 : totalCalls;
        interceptValueText.setText(Html.fromHtml(
                String.format(getResources().getString(R.string.main_intercept_tooltip),
                        totalSms == -1 ? "0" : String.valueOf(totalSms),
                        totalCalls == -1 ? "0" : String.valueOf(totalCalls))
        ));
    }

    @Override
    public final void onTaskDone() {
    }

    /**
     * Touches reach the gesture detector only while touchEnabled; after a fling sets swipedAway,
     * every event is reported as consumed.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        if (touchEnabled) {
            gestureDetector.onTouchEvent(event);
        }
        return swipedAway || super.dispatchTouchEvent(event);
    }

    /**
     * Ends the ball's progress and runs ScanResultHandler right away or once the ball finishes,
     * then saves the number of flagged apps. Example: 2 virus, 1 fee, 0 cyberbank and 3 risk
     * packages save 6.
     */
    protected final void updateActivityFlags() {
        scoreBall.finishProgress(0, false);
        final OnFinishListener listener = new ScanResultHandler(SecurityMainActivity.this);
        if (scoreBall.isFinished()) {
            listener.onFinished();
        } else {
            scoreBall.setListener(listener);
        }
        final int total = virusList.size() + feeList.size() + cyberbankList.size() + riskList.size();
        settings.setHasRiskAppCount(total);
        MobileDataController.startAdjust(SecurityMainActivity.this);
    }

    /**
     * Like updateActivityFlags for the optimize result, without forcing the ball's progress to end
     * first.
     */
    public final void showOptimizeResult() {
        final OnFinishListener listener = new OptimizeResultHandler(SecurityMainActivity.this);
        if (scoreBall.isFinished()) {
            listener.onFinished();
        } else {
            scoreBall.setListener(listener);
        }
        final int total = virusList.size() + feeList.size() + cyberbankList.size() + riskList.size();
        settings.setHasRiskAppCount(total);
        MobileDataController.startAdjust(SecurityMainActivity.this);
    }

    /**
     * Applies results from detail screens opened from the result list: 701 memory, 702 deep clean,
     * 703 app lists, 704 boot launchers. A returned count of 0 marks the row cleared and adds the
     * same points optimize would.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 701: {
                if (resultCode == Activity.RESULT_OK
                        && data != null) {
                    final Integer num = (Integer) data.getExtras().get("process_clean_result_num");
                    Logger.debug("Morgan 3869 on Activity result memory num : " + num);
                    // A non-zero count means work remains, so the row keeps its number and stays
                    // clickable.
                    if (num != 0) {
                        problemMemoryClear.setVisibility(View.GONE);
                        problemMemoryNum.setVisibility(View.VISIBLE);
                        memoryCleanCount = num;
                        problemMemoryNum.setText(String.valueOf(num));
                    } else {
                        problemMemoryNum.setVisibility(View.GONE);
                        problemMemoryClear.setVisibility(View.VISIBLE);
                        problemMemorySkip.setVisibility(View.INVISIBLE);
                        problemMemoryLayout.setEnabled(false);
                        // Points are added only if detection had found something. Example:
                        // memoryPercent 60 and score 80 give 89.
                        if (securityScore != 100) {
                            if (memoryCleanCount != 0) {
                                Logger.debug("Morgan 3883 on Activity result memory percent num : " + memoryPercent);
                                if (memoryPercent < 50) {
                                    securityScore += 5;
                                } else if (memoryPercent > 49 && memoryPercent < 70) {
                                    securityScore += 9;
                                } else if (memoryPercent > 69 && memoryPercent < 90) {
                                    securityScore += 13;
                                } else if (memoryPercent > 89) {
                                    securityScore += 19;
                                }
                            }
                            settings.setMobileGradeNumber(securityScore);
                            Logger.debug("Morgan 3898 on Activity result memory update score : " + securityScore);
                            updateScoreBallNoAnim();
                            scoreBall.setLevel(getScoreLevel());
                        }
                        // Storing the 0 means a second return with 0 adds no more points.
                        memoryCleanCount = num;
                        updateProblemTitle();
                        updateButtons();
                        updateHealthTitle(securityScore);
                    }
                }
                break;
            }
            case 702: {
                if (resultCode == Activity.RESULT_OK
                        && data != null) {
                    final Integer num = (Integer) data.getExtras().get("deep_clean_result_num");
                    Logger.debug("Morgan 3917 on Activity result deep1 num : " + num);
                    // -1 means no count was reported and leaves the row unchanged; OK and
                    // cancelled results are handled alike.
                    if (num != -1) {
                        if (num != 0) {
                            problemGarfileClear.setVisibility(View.GONE);
                            problemGarfileNum.setVisibility(View.VISIBLE);
                            problemGarfileNum.setText(num.toString());
                        } else {
                            problemGarfileNum.setVisibility(View.GONE);
                            problemGarfileClear.setVisibility(View.VISIBLE);
                            problemGarfileSkip.setVisibility(View.INVISIBLE);
                            problemGarfileLayout.setEnabled(false);
                            if (securityScore != 100) {
                                if (deepCleanCount != 0) {
                                    securityScore += 13;
                                    settings.setMobileGradeNumber(securityScore);
                                    Logger.debug("Morgan 3935 on Activity result deep1 update score : " + securityScore);
                                    updateScoreBallNoAnim();
                                    scoreBall.setLevel(getScoreLevel());
                                }
                            }
                            deepCleanCount = num;
                            updateProblemTitle();
                            updateButtons();
                            updateHealthTitle(securityScore);
                        }
                    }
                    break;
                } else if (resultCode == Activity.RESULT_CANCELED
                        && data != null) {
                    final Integer num = (Integer) data.getExtras().get("deep_clean_result_num");
                    Logger.debug("Morgan 3952 on Activity result deep2 num : " + num);
                    if (num != -1) {
                        if (num != 0) {
                            problemGarfileClear.setVisibility(View.GONE);
                            problemGarfileNum.setVisibility(View.VISIBLE);
                            problemGarfileNum.setText(Integer.toString(num));
                        } else {
                            problemGarfileNum.setVisibility(View.GONE);
                            problemGarfileClear.setVisibility(View.VISIBLE);
                            problemGarfileSkip.setVisibility(View.INVISIBLE);
                            problemGarfileLayout.setEnabled(false);
                            if (securityScore != 100) {
                                if (deepCleanCount != 0) {
                                    securityScore += 13;
                                    settings.setMobileGradeNumber(securityScore);
                                    Logger.debug("Morgan 3971 on Activity deep2 update score : " + securityScore);
                                    updateScoreBallNoAnim();
                                    scoreBall.setLevel(getScoreLevel());
                                }
                            }
                            deepCleanCount = num;
                            updateProblemTitle();
                            updateButtons();
                            updateHealthTitle(securityScore);
                        }
                    }

                }
                break;
            }
            case 703: {
                // The detail screens may have removed packages, so all four counts are redrawn
                // from the current list sizes.
                if (resultCode == Activity.RESULT_OK) {
                    refreshVirusNum(virusList.size());
                    refreshFeeNum(feeList.size());
                    refreshRiskNum(riskList.size());
                    refreshCyberbankNum(cyberbankList.size());
                }
                break;
            }
            case 704: {
                if (resultCode == Activity.RESULT_OK
                        && data != null) {
                    final Integer num = (Integer) data.getExtras().get("self_start_result_num");
                    Logger.debug("Morgan 3992 on Activity result receive boot launcher num : " + num);
                    // Boot-launcher results count only with a healthy engine; otherwise nothing
                    // changes.
                    if (engineHealthy) {
                        if (num != 0) {
                            problemBootClear.setVisibility(View.GONE);
                            problemBootNum.setVisibility(View.VISIBLE);
                            problemBootNum.setText(num.toString());
                            // Crossing the five-app line moves the score between the 20 and 10
                            // point tiers. Example: 6 before and 3 after adds 10; 3 before and 6
                            // after takes 10 away.
                            if (bootLauncherCount > 4 && num < 5) {
                                securityScore += 10;
                            } else if (bootLauncherCount != 0
                                    && bootLauncherCount < 5 && num > 4) {
                                securityScore -= 10;
                            }
                        } else {
                            problemBootNum.setVisibility(View.GONE);
                            problemBootClear.setVisibility(View.VISIBLE);
                            problemBootSkip.setVisibility(View.INVISIBLE);
                            problemBootLayout.setEnabled(false);
                            if (securityScore != 100) {
                                // Reaching 0 adds 10 or 20 by the previous count, matching
                                // onBootLauncherCleaned.
                                if (bootLauncherCount != 0
                                        && bootLauncherCount < 5) {
                                    securityScore += 10;
                                } else if (bootLauncherCount != 0 && bootLauncherCount > 4) {
                                    securityScore += 20;
                                }
                            }
                            updateProblemTitle();
                        }
                        settings.setMobileGradeNumber(securityScore);
                        Logger.debug("Morgan 4021 on Activity result bootlauncher update score : " + securityScore);
                        updateScoreBallNoAnim();
                        scoreBall.setLevel(getScoreLevel());
                        bootLauncherCount = num;
                        updateButtons();
                        updateHealthTitle(securityScore);
                        ballLayout.invalidate();
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Ignores repeats: a click on the same view within 1 s is dropped, and a center-panel click
     * within 1 s of any click is dropped. Example: a virus-row click followed 300 ms later by the
     * memory panel is ignored. The view is unclickable while it is handled.
     */
    @Override
    public void onClick(View view) {
        final int curClickId = view.getId();
        if ((curClickId != lastClickId || System.currentTimeMillis() - lastClickTime >= 1000L) && (curClickId != R.id.layout_main_center_memory
                && curClickId != R.id.layout_main_center_virus
                && curClickId != R.id.layout_main_center_intercept
                && curClickId != R.id.layout_main_center_buard || System.currentTimeMillis() - lastClickTime >= 1000L)) {
            view.setClickable(false);
            lastClickId = curClickId;
            switch (curClickId) {
                case R.id.layout_cancel_medical: {
                    // The action follows uiState: confirm during detection, leave-results confirm
                    // in 105, end optimize in 103, otherwise straight back to main.
                    if (uiState == 102) {
                        showDetectionDialog();
                    } else if (uiState == 105) {
                        showBackDialog();
                    } else if (uiState == 103) {
                        cancelOptimize();
                    } else {
                        resetToMain();
                    }
                    break;
                }
                case R.id.iv_main_setting: {
                    final Intent intent = new Intent(SecurityMainActivity.this, SettingActivity.class);
                    startActivity(intent);
                    break;
                }
                case R.id.iv_main_share_webo: {
                    ShareHelper.getInstance().share(this, getString(R.string.main_share_webo_title),
                            getString(R.string.main_share_webo_content), "webo.jpg");
                    BehaviorDatabase.getInstance(this).sendRecordNumber("1012001");
                    break;
                }
                case R.id.btn_detection: {
                    uiState = 102;
                    backgroundScanner.resetCancel();
                    startDetectionAnimation();
                    medicalCancelled = false;
                    // A reason given by an intent is kept; otherwise the pending first-use or
                    // five-day flag decides it, and cancelMedical uses it later.
                    if (medicalExamReason == 0) {
                        if (settings.isFirstUseDetection()) {
                            medicalExamReason = 1;
                        } else if (settings.isFiveDayUncheck()) {
                            medicalExamReason = 2;
                        }
                    }
                    Logger.debug("Morgan 1660 medical exam reason : " + medicalExamReason);
                    medicalCheckTask = new MedicalScanTask(SecurityMainActivity.this, (byte) 0);
                    medicalCheckTask.execute();
                    break;
                }
                case R.id.btn_optimize: {
                    uiState = 103;
                    optimizeCancelled = false;
                    medicalCancelled = false;
                    optimizeTask = new MedicalCleanupTask(SecurityMainActivity.this, (byte) 0);
                    optimizeTask.execute();
                    break;
                }
                case R.id.btn_com: {
                    cancelOptimize();
                    break;
                }
                case R.id.btn_cancel: {
                    // The cancel button stays disabled after this; startDetectionAnimation and
                    // showOptimizingState enable it again.
                    cancelButton.setEnabled(false);
                    if (uiState == 102) {
                        showDetectionDialog();
                    } else if (uiState == 103) {
                        cancelOptimize();
                    }
                    break;
                }
                case R.id.btn_back: {
                    showBackDialog();
                    break;
                }
                case R.id.layout_main_center_memory: {
                    final Intent intent = new Intent(SecurityMainActivity.this, AccelerationGuideActivity.class);
                    startActivity(intent);
                    SecurityMainActivity.this.overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
                    BehaviorDatabase.getInstance(getApplicationContext()).sendRecordNumber("1010009");
                    break;
                }
                case R.id.layout_main_center_virus: {
                    startActivity(new Intent(this, ScanActivity.class));
                    this.overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);

                    BehaviorDatabase.getInstance(getApplicationContext()).sendRecordNumber("1010010");

                    break;
                }

                case R.id.layout_main_center_buard: {
                    startActivity(new Intent(this, MainActivity.class));
                    this.overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);

                    BehaviorDatabase.getInstance(getApplicationContext()).sendRecordNumber("1010012");

                    break;
                }

                case R.id.layout_main_center_intercept: {
                    final Intent intent = new Intent(SecurityMainActivity.this, HarassInterceptActivity.class);
                    final SmsPhoneFilterDb db = SmsPhoneFilterDb.getInstance(getApplicationContext());
                    // Opens the interception screen on type 0 when it has entries, else on type 1
                    // when that has entries, else on type 0.
                    if (db.countByType(0) > 0) {
                        intent.putExtra("from_notification", 0);
                    } else if (db.countByType(1) > 0) {
                        intent.putExtra("from_notification", 1);
                    } else {
                        intent.putExtra("from_notification", 0);
                    }
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
                    BehaviorDatabase.getInstance(getApplicationContext()).sendRecordNumber("1010011");
                    break;
                }

                case R.id.layout_malicious_virus: {
                    openCategory(virusCategory);
                    break;
                }
                case R.id.layout_malicious_fee: {
                    openCategory(feeCategory);
                    break;
                }
                case R.id.layout_malicious_cyberbank: {
                    openCategory(cyberbankCategory);
                    break;
                }
                case R.id.layout_malicious_risk: {
                    openCategory(riskCategory);
                    break;
                }
                case R.id.layout_malicious_leak: {
                    final Intent temp = new Intent(SecurityMainActivity.this, SecurityHoleDetailActivity.class);
                    startActivity(temp);
                    SecurityMainActivity.this.overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
                    break;
                }
                case R.id.layout_problem_memory: {
                    final Intent temp = new Intent(SecurityMainActivity.this, ProcessCleanActivity.class);
                    temp.putExtra("From_OneKey_Exam", true);
                    SecurityMainActivity.this.startActivityForResult(temp, 701);
                    SecurityMainActivity.this.overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
                    break;
                }
                case R.id.layout_problem_garfile: {
                    final Intent temp = new Intent(SecurityMainActivity.this, DeepCleanActivity.class);
                    temp.putExtra("From_OneKey_Exam", true);
                    SecurityMainActivity.this.startActivityForResult(temp, 702);
                    SecurityMainActivity.this.overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
                    break;
                }
                case R.id.layout_problem_blauncher: {
                    final Intent temp = new Intent(SecurityMainActivity.this, SelfStartActivity.class);
                    // These static values are set before the launch so the self-start screen sees
                    // the current root and engine state.
                    AccelerationGuideActivity.setFromNotification(PrivacyController.getInstance(this).checkRootState());
                    AccelerationGuideActivity.setAccelerated(PrivacyController.getInstance(this).checkRootState());
                    AccelerationGuideActivity.setNeedRefresh(PrivacyController.getInstance(
                            getApplicationContext()).isEngineWorking()
                    );
                    temp.putExtra("From_OneKey_Exam", true);
                    startActivityForResult(temp, 704);
                    overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
                    break;
                }
                default:
                    break;
            }
            // Recorded after handling, so the 1 s window starts when the click finishes rather
            // than when it began.
            lastClickTime = System.currentTimeMillis();
            view.setClickable(true);
        }
    }

    /**
     * Builds the screen and its helpers, loads settings and the saved score, binds every view,
     * registers listeners and receivers, creates the wake lock, then handles a detection request
     * carried by the launch intent and sends launch statistics.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Logger.debug("Morgan 1340 onCreate before");
        super.onCreate(savedInstanceState);
        Intent level = getIntent();
        // A "to_list" extra opens the list screen on top straight away.
        boolean flag = level.getBooleanExtra("to_list", false);
        if (flag) {
            startActivity(new Intent(SecurityMainActivity.this, SecurityListActivity.class));
        }
        ShortcutInstaller.installMainShortcut(this, false);
        // requestWindowFeature has to come before setContentView, or the platform rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.security_main_viewpager_view);
        statusNotifier = new AppInfoStore(getApplicationContext());
        AppInfoStore.registerMonitor(uiHandler);
        backgroundScanner = new BackgroundScanner(getApplicationContext());
        virusRemover = new VirusCleaner(SecurityMainActivity.this);
        fileSearcher = FileSearcher.getInstance(SecurityMainActivity.this);
        scanManager = ScanManager.getInstance(getApplicationContext());
        scanManager.queueCallback(SecurityMainActivity.this);
        BaiduService.setHandler(uiHandler);
        if (startupTask == null) {
            startupTask = new PackageChangeReceiver(SecurityMainActivity.this);
        }
        startupTask.register();
        SettingActivity.exiting = false;
        // settings is created here, so everything below that reads it must stay after this line,
        // including setInterceptCounts and handleMedicalExamIntent.
        settings = new AppPrefs(getApplicationContext());
        settings.registerListener(prefsListener);
        settings.setCheckFlag(true);
        // The saved score is loaded before the ball controller is created, so the first refresh
        // shows it.
        securityScore = settings.getMobileGradeNumber();
        ballLayout = findViewById(R.id.layout_sm);
        if (settings.isShowPw()) {
            startActivity(new Intent(SecurityMainActivity.this, PopWindow.class));
        } else {
            settings.resetShowPw(false);
        }
        scoreBall = new BallWidgetController(this, ballLayout, uiHandler);
        mainAboveLayout = (RelativeLayout) findViewById(R.id.layout_main_above);
        mainAboveDetectionLayout = (RelativeLayout) findViewById(R.id.layout_main_above_detection);
        cancelMedicalLayout = (RelativeLayout) findViewById(R.id.layout_cancel_medical);
        settingButton = (ImageView) findViewById(R.id.iv_main_setting);
        shareWeboView = findViewById(R.id.iv_main_share_webo);
        mainCenter = (RelativeLayout) findViewById(R.id.layout_main_center);
        detectionLayout = (LinearLayout) findViewById(R.id.layout_main_detection);
        clearResultTitle = (TextView) findViewById(R.id.tv_main_clear_result_title);
        clearTooltip = (TextView) findViewById(R.id.tv_main_clear_tooltip);
        clearApp = (TextView) findViewById(R.id.tv_main_clear_app);
        detectionButton = (ImageView) findViewById(R.id.btn_detection);
        cancelButton = (ImageView) findViewById(R.id.btn_cancel);
        completeButton = (ImageView) findViewById(R.id.btn_com);
        backButton = (ImageView) findViewById(R.id.btn_back);
        optimizeButton = (ImageView) findViewById(R.id.btn_optimize);
        memoryCenterLayout = (RelativeLayout) findViewById(R.id.layout_main_center_memory);
        memoryPanel = (MemoryPanelView) findViewById(R.id.layout_main_center_memory_percent);
        memoryPercentText = (TextView) ballLayout.findViewById(R.id.tv_main_center_memory_percent);
        memoryUnitText = (TextView) ballLayout.findViewById(R.id.tv_main_mem_unit);
        speedTooltip = (TextView) findViewById(R.id.tv_main_speed_tooltip);
        virusCenterLayout = (RelativeLayout) findViewById(R.id.layout_main_center_virus);
        interceptCenterLayout = (RelativeLayout) findViewById(R.id.layout_main_center_intercept);
        interceptValueText = (TextView) findViewById(R.id.tv_main_intercept_value);
        // The counts of unread intercepted messages and calls are loaded at once so the panel is
        // filled before the first resume.
        setInterceptCounts(settings.getUnreadSmsIntecepedCount(), settings.getUnreadPhoneIntecepedCount());
        billguardCenterLayout = (RelativeLayout) findViewById(R.id.layout_main_center_buard);
        billguardNormalText = (TextView) findViewById(R.id.tv_buard_normal);
        billguardFeeText = (TextView) findViewById(R.id.tv_buard_fee);
        billguardBalanceText = (TextView) findViewById(R.id.tv_buard_balance);

        maliciousTitle = (TextView) findViewById(R.id.tv_malicious_title);
        maliciousTitle2 = (TextView) findViewById(R.id.tv_malicious_title2);
        maliciousLayout = (LinearLayout) findViewById(R.id.layout_malicious);
        maliciousVirusLayout = (RelativeLayout) findViewById(R.id.layout_malicious_virus);
        maliciousVirusIcon = (ImageView) findViewById(R.id.iv_malicious_virus_icon);
        maliciousVirusName = (TextView) findViewById(R.id.tv_malicious_virus_name);
        maliciousVirusNum = (TextView) findViewById(R.id.tv_malicious_virus_num);
        maliciousVirusClear = (ImageView) findViewById(R.id.iv_malicious_clear_virus);
        maliciousVirusSkip = (ImageView) findViewById(R.id.iv_malicious_virus_skip);
        maliciousFeeLayout = (RelativeLayout) findViewById(R.id.layout_malicious_fee);
        maliciousFeeIcon = (ImageView) findViewById(R.id.iv_malicious_fee_icon);
        maliciousFeeName = (TextView) findViewById(R.id.tv_malicious_fee_name);
        maliciousFeeNum = (TextView) findViewById(R.id.tv_malicious_fee_num);
        maliciousFeeClear = (ImageView) findViewById(R.id.iv_malicious_clear_fee);
        maliciousFeeSkip = (ImageView) findViewById(R.id.iv_malicious_fee_skip);

        divider2 = (ImageView) findViewById(R.id.iv_m_divider2);
        maliciousCyberbankLayout = (RelativeLayout) findViewById(R.id.layout_malicious_cyberbank);
        maliciousCyberbankIcon = (ImageView) findViewById(R.id.iv_malicious_cyberbank_icon);
        maliciousCyberbankName = (TextView) findViewById(R.id.tv_malicious_cyberbank_name);
        maliciousCyberbankNum = (TextView) findViewById(R.id.tv_malicious_cyberbank_num);
        maliciousCyberbankClear = (ImageView) findViewById(R.id.iv_malicious_clear_cyberbank);
        maliciousCyberbankSkip = (ImageView) findViewById(R.id.iv_malicious_cyberbank_skip);

        divider3 = (ImageView) findViewById(R.id.iv_m_divider3);
        maliciousRiskLayout = (RelativeLayout) findViewById(R.id.layout_malicious_risk);
        maliciousRiskIcon = (ImageView) findViewById(R.id.iv_malicious_risk_icon);
        maliciousRiskName = (TextView) findViewById(R.id.tv_malicious_risk_name);
        maliciousRiskNum = (TextView) findViewById(R.id.tv_malicious_risk_num);
        maliciousRiskClear = (ImageView) findViewById(R.id.iv_malicious_clear_risk);
        maliciousRiskSkip = (ImageView) findViewById(R.id.iv_malicious_risk_skip);

        divider4 = (ImageView) findViewById(R.id.iv_m_divider4);
        maliciousLeakLayout = (RelativeLayout) findViewById(R.id.layout_malicious_leak);
        maliciousLeakIcon = (ImageView) findViewById(R.id.iv_malicious_leak_icon);
        maliciousLeakName = (TextView) findViewById(R.id.tv_malicious_leak_name);
        maliciousLeakNum = (TextView) findViewById(R.id.tv_malicious_leak_num);
        maliciousLeakClear = (ImageView) findViewById(R.id.iv_malicious_clear_leak);
        maliciousLeakSkip = (ImageView) findViewById(R.id.iv_malicious_leak_skip);

        divider5 = (ImageView) findViewById(R.id.iv_m_divider5);
        maliciousNewAppLayout = (RelativeLayout) findViewById(R.id.layout_malicious_newapp);
        maliciousNewAppIcon = (ImageView) findViewById(R.id.iv_malicious_newapp_icon);
        maliciousNewAppName = (TextView) findViewById(R.id.tv_malicious_newapp_name);
        maliciousNewAppClose = (TextView) findViewById(R.id.tv_malicious_close_newapp);
        maliciousNewAppOpen = (ImageView) findViewById(R.id.iv_malicious_open_newapp);

        divider6 = (ImageView) findViewById(R.id.iv_m_divider6);
        maliciousCloudkillLayout = (RelativeLayout) findViewById(R.id.layout_malicious_cloudkill);
        maliciousCloudkillIcon = (ImageView) findViewById(R.id.iv_malicious_cloudkill_icon);
        maliciousCloudkillName = (TextView) findViewById(R.id.tv_malicious_cloudkill_name);
        maliciousCloudkillClose = (TextView) findViewById(R.id.tv_malicious_close_cloudkill);
        maliciousCloudkillOpen = (ImageView) findViewById(R.id.iv_malicious_open_cloudkill);

        divider7 = (ImageView) findViewById(R.id.iv_m_divider7);
        maliciousAutoLayout = (RelativeLayout) findViewById(R.id.layout_malicious_auto);
        maliciousAutoIcon = (ImageView) findViewById(R.id.iv_malicious_auto_icon);
        maliciousAutoName = (TextView) findViewById(R.id.tv_malicious_auto_name);
        maliciousAutoClose = (TextView) findViewById(R.id.tv_malicious_close_auto);
        maliciousAutoOpen = (ImageView) findViewById(R.id.iv_malicious_open_auto);

        divider8 = (ImageView) findViewById(R.id.iv_m_divider8);
        maliciousRiskUrlLayout = (RelativeLayout) findViewById(R.id.layout_malicious_riskurl);
        maliciousRiskUrlIcon = (ImageView) findViewById(R.id.iv_malicious_riskurl_icon);
        maliciousRiskUrlName = (TextView) findViewById(R.id.tv_malicious_riskurl_name);
        maliciousRiskUrlClose = (TextView) findViewById(R.id.tv_malicious_close_riskurl);
        maliciousRiskUrlOpen = (ImageView) findViewById(R.id.iv_malicious_open_riskurl);

        divider9 = (ImageView) findViewById(R.id.iv_m_divider9);
        problemTitle = (TextView) findViewById(R.id.tv_problem_title);
        problemTitle2 = (TextView) findViewById(R.id.tv_problem_title2);
        problemLayout = (LinearLayout) findViewById(R.id.layout_problem);
        problemMemoryLayout = (RelativeLayout) findViewById(R.id.layout_problem_memory);
        problemMemoryIcon = (ImageView) findViewById(R.id.iv_problem_memory_icon);
        problemMemoryName = (TextView) findViewById(R.id.tv_problem_memory_name);
        problemMemoryNum = (TextView) findViewById(R.id.tv_problem_memory_num);
        problemMemoryClear = (ImageView) findViewById(R.id.iv_problem_clear_memory);
        problemMemorySkip = (ImageView) findViewById(R.id.iv_problem_memory_skip);

        problemGarfileLayout = (RelativeLayout) findViewById(R.id.layout_problem_garfile);
        problemGarfileIcon = (ImageView) findViewById(R.id.iv_problem_garfile_icon);
        problemGarfileName = (TextView) findViewById(R.id.tv_problem_garfile_name);
        problemGarfileNum = (TextView) findViewById(R.id.tv_problem_garfile_num);
        problemGarfileClear = (ImageView) findViewById(R.id.iv_problem_clear_garfile);
        problemGarfileSkip = (ImageView) findViewById(R.id.iv_problem_garfile_skip);

        divider10 = (ImageView) findViewById(R.id.iv_p_divider2);
        problemBootLayout = (RelativeLayout) findViewById(R.id.layout_problem_blauncher);
        problemBootIcon = (ImageView) findViewById(R.id.iv_problem_blauncher_icon);
        problemBootName = (TextView) findViewById(R.id.tv_problem_blauncher_name);
        problemBootNum = (TextView) findViewById(R.id.tv_problem_blauncher_num);
        problemBootClear = (ImageView) findViewById(R.id.iv_problem_clear_blauncher);
        problemBootSkip = (ImageView) findViewById(R.id.iv_problem_blauncher_skip);

        divider11 = (ImageView) findViewById(R.id.iv_p_divider3);
        safetyTitle = (TextView) findViewById(R.id.tv_safety_title);
        safetyLayout = (LinearLayout) findViewById(R.id.layout_safety);
        safetyVirusLayout = (RelativeLayout) findViewById(R.id.layout_safety_virus);
        safetyFeeLayout = (RelativeLayout) findViewById(R.id.layout_safety_fee);
        safetyCyberbankLayout = (RelativeLayout) findViewById(R.id.layout_safety_cyberbank);
        safetyRiskLayout = (RelativeLayout) findViewById(R.id.layout_safety_risk);
        safetyLeakLayout = (RelativeLayout) findViewById(R.id.layout_safety_leak);
        safetyNewAppLayout = (RelativeLayout) findViewById(R.id.layout_safety_newapp);
        safetyCloudkillLayout = (RelativeLayout) findViewById(R.id.layout_safety_cloudkill);
        safetyAutoLayout = (RelativeLayout) findViewById(R.id.layout_safety_auto);
        safetyRiskUrlLayout = (RelativeLayout) findViewById(R.id.layout_safety_riskurl);
        safetyMemoryLayout = (RelativeLayout) findViewById(R.id.layout_safety_mem);
        safetyGarfileLayout = (RelativeLayout) findViewById(R.id.layout_safety_garfile);
        safetyBootLayout = (RelativeLayout) findViewById(R.id.layout_safety_blauncher);
        gestureDetector = new GestureDetector(this, this);
        cancelMedicalLayout.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        shareWeboView.setOnClickListener(this);
        detectionButton.setOnClickListener(this);
        optimizeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        memoryCenterLayout.setOnClickListener(this);
        virusCenterLayout.setOnClickListener(this);
        interceptCenterLayout.setOnClickListener(this);
        billguardCenterLayout.setOnClickListener(this);
        maliciousVirusLayout.setOnClickListener(this);
        maliciousFeeLayout.setOnClickListener(this);
        maliciousCyberbankLayout.setOnClickListener(this);
        maliciousRiskLayout.setOnClickListener(this);
        maliciousLeakLayout.setOnClickListener(this);
        problemBootLayout.setOnClickListener(this);
        problemMemoryLayout.setOnClickListener(this);
        problemGarfileLayout.setOnClickListener(this);
        rootPromptReceiver = new SecurityMainActivity$RootPromptDlgReceiver(this);
        rootPromptReceiver.register();
        IntentFilter addAction = new IntentFilter("com.baidu.ui.action.ADD_IGNORE");
        addAction.addAction("com.baidu.ui.action.DELETE_IGNORE");
        IntentFilter uinstallAction = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        uinstallAction.addDataScheme("package");
        // Ignore-list changes and package removals go to the same receiver; the flag stops a
        // second registration.
        if (receiverRegistered == false) {
            registerReceiver(packageReceiver, addAction);
            registerReceiver(packageReceiver, uinstallAction);
            receiverRegistered = true;
        }

        // The wake lock must exist before handleMedicalExamIntent, which can start a detection,
        // because onMedicalFinished, cancelMedical, onPause and onResume all use it.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "WL");
        wakeLock.setReferenceCounted(false);
        handleMedicalExamIntent(getIntent());
        if (settings != null
                && settings.isDisplayMemoryFloating()) {
            startService(new Intent(this, FloatingManagerService.class));
        }
        // Further startup work is delayed by one second so the first frame can show first.
        uiHandler.postDelayed(new DelayedStartupRunnable(SecurityMainActivity.this), 1000);
        // The task id is stored in syncEnabled before startAdjust is called with this activity.
        MobileDataController.syncEnabled = this.getTaskId();
        MobileDataController.startAdjust(SecurityMainActivity.this);
        Logger.debug("Morgan 1392 onCreate after");

        BehaviorDatabase.getInstance(getApplicationContext()).sendRecordNumber("1010004");
        String signature = SignatureUtils.getSignatureId(getApplicationContext(), "com.baidu.security");
        BehaviorDatabase.getInstance(getApplicationContext()).sendValue("1015001", signature);
        // An empty stored version falls back to the installed versionName; if the lookup fails,
        // the empty value is sent.
        String version = settings.getMyVersionCode();
        if ("".equals(version)) {
            try {
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        BehaviorDatabase.getInstance(getApplicationContext()).sendValue("2015008", version);
        BehaviorDatabase.getInstance(getApplicationContext()).sendValue("2015009", "android");
        String airplaYesOrNo = String.valueOf(CommonUtils.isAirplaneModeOn(SecurityMainActivity.this));
        BehaviorDatabase.getInstance(getApplicationContext()).sendValue("2015002", airplaYesOrNo);
        String channel = CommonUtils.getChannelId(SecurityMainActivity.this, 1);
        BehaviorDatabase.getInstance(getApplicationContext()).sendValue("1015007", channel);
    }

    /**
     * Tears down in order: unregisters the root-prompt receiver, marks the instance destroyed,
     * records the exit unless SettingActivity is exiting, releases receivers and listeners when
     * keepServices is false, resets shared helpers and detaches uiHandler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("Morgan 1495 on Destory");
        if (rootPromptReceiver != null) {
            rootPromptReceiver.unregister();
        }
        destroyed = true;
        Logger.debug("Morgan 1503 on Destroy is existed app : " + SettingActivity.exiting);
        if (!SettingActivity.exiting) {
            BehaviorDatabase.getInstance(getApplicationContext()).sendRecordNumber("1010006");
            Logger.debug("Morgan behavior exit program.");
        }
        // The exiting flag is cleared here so the next launch starts fresh.
        SettingActivity.exiting = false;
        if (!keepServices) {
            if (receiverRegistered == true) {
                unregisterReceiver(packageReceiver);
                receiverRegistered = false;
            }
            if (settings != null) {
                settings.unregisterListener(prefsListener);
            }
            ((BaiduApplication) getApplicationContext()).reset();
            if (confirmDialog != null
                    && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
        }
        // On destroy the check flag is set and the saved score is written as 100.
        if (settings != null) {
            settings.setCheckFlag(true);
            settings.setMobileGradeNumber(100);
        }
        if (fileSearcher != null) {
            FileSearcher.reset();
        }
        if (backgroundScanner != null) {
            FileSearcher.reset();
            ProcessCleanHelper.reset();
        }
        if (virusRemover != null) {
            VirusCleaner.releaseResources();
        }
        // The handler is removed from AppInfoStore and the service so they do not post to a
        // destroyed activity.
        if (statusNotifier != null) {
            AppInfoStore.unregisterMonitor(uiHandler);
        }
        if (startupTask != null) {
            startupTask.unregister();
        }
        BaiduService.setHandler(null);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    /**
     * A fling whose end point lies left of its start opens the list screen and sets swipedAway so
     * later touches are swallowed; every fling is reported as handled.
     */
    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2,
                           final float velocityX, final float velocityY) {
        if (e2.getX() - e1.getX() < 0) {
            swipedAway = true;
            PopWindow.active = false;
            startActivity(new Intent(SecurityMainActivity.this, SecurityListActivity.class));
            overridePendingTransition(R.anim.main_enter_list_anim, R.anim.main_exit_list_anim);
        }
        return true;
    }

    /**
     * The back key follows uiState: 104 returns to main, 102 asks to stop detection, 105 asks to
     * leave results, 103 cancels optimize, and 101 finishes the activity and still passes the key
     * to the superclass. Other keys go straight to the superclass.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.debug("Morgan 2052 key code : " + uiState);
            if (uiState == 104) {
                resetToMain();
                return result;
            }
            if (uiState == 102) {
                showDetectionDialog();
                return result;
            }
            if (uiState == 105) {
                showBackDialog();
                return result;
            }
            if (uiState == 103) {
                cancelOptimize();
                return result;
            }
            if (uiState == 101) {
                finish();
            }
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    /**
     * Handles a relaunch: may open the list screen, sends the user to the splash screen if the
     * agreement is not accepted, then checks the intent for a detection request.
     */
    @Override
    protected void onNewIntent(final Intent newIntent) {
        super.onNewIntent(newIntent);
        boolean flag = newIntent.getBooleanExtra("to_list", false);
        if (flag) {
            startActivity(new Intent(SecurityMainActivity.this, SecurityListActivity.class));
        }
        if (settings != null
                && !settings.isUserApproveAgreement()) {
            startActivity(new Intent(SecurityMainActivity.this, SplashActivity.class));
            finish();
        }
        handleMedicalExamIntent(newIntent);
    }

    /**
     * Closes the pop window through a broadcast, detaches from BackupMainActivity, clears
     * swipedAway and releases the wake lock so the screen is not held while hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        sendBroadcast(new Intent("destory.pop.window"));
        BackupMainActivity.unregisterHandler(uiHandler);
        resumed = false;
        swipedAway = false;
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Refreshes every panel on return, credits a leak fixed on another screen, wakes the optimize
     * worker and re-takes the wake lock while detection or optimize is running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        Logger.debug("Morgan 1399 onResume before");
        new SimConfigManager(this).resetSimConfig();
        // Without an accepted agreement the splash screen replaces this one.
        if (settings != null
                && !settings.isUserApproveAgreement()) {
            startActivity(new Intent(SecurityMainActivity.this, SplashActivity.class));
            finish();
        }
        if (SettingActivity.exiting) {
            finish();
        }
        updateHealthTitle(securityScore);
        updateBallView();
        updateMemoryPanel();
        refreshBillguard();
        // A security hole fixed on another screen while results are shown is credited here with 30
        // points unless the score is exactly 100. Example: 62 becomes 92.
        if (detectionLayout.getVisibility() == View.VISIBLE && settings.isSecurityHoleFixed() && leakCount != 0) {
            maliciousLeakNum.setVisibility(View.GONE);
            maliciousLeakClear.setVisibility(View.VISIBLE);
            maliciousLeakSkip.setVisibility(View.INVISIBLE);
            maliciousLeakLayout.setEnabled(false);
            if (securityScore != 100) {
                securityScore += 30;
                settings.setMobileGradeNumber(securityScore);
                scoreBall.setLevel(getScoreLevel());
                Logger.debug("Morgan 4329 on activity leak score : " + securityScore);
                updateScoreBallNoAnim();
                leakCount = 0;
            }
            updateMaliciousTitle();
            updateButtons();
            updateHealthTitle(securityScore);
        }
        detectionLayout.getVisibility();
        BackupMainActivity.registerHandler(uiHandler);
        // Releases a worker waiting after a non-root uninstall; with no waiter the notify has no
        // effect.
        synchronized (optimizeLock) {
            optimizeLock.notifyAll();
            Logger.debug("Morgan 1331 notify!");
        }
        // Clearing the click time lets the first click after returning through without the 1 s
        // debounce.
        lastClickTime = 0;
        Logger.debug("Morgan 1434 onResume after");
        // Bit 4 or optimizeStatus 1 means work is still running, so the screen is kept on again.
        if ((medicalStatus & 4) == 4
                || optimizeStatus == 1) {
            wakeLock.acquire();
        }
        Logger.debug("wake lock is acquire: " + wakeLock.isHeld());
        BehaviorDatabase.getInstance(getApplicationContext()).sendRecordNumber("1010007");
    }

    /**
     * Scrolls, taps, presses and long presses are not used; only flings act.
     */
    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }
}
