/*
 * Runs the scan screen as a small state machine of stage objects: idle, scanning and done. Each
 * stage is created on first use and swapped in by exiting the current one and entering the next.
 * Pause, resume, stop, key presses and clicks are forwarded to the current stage, and onDestroy
 * destroys every stage that was created. The launching intent picks the start: StartScan begins
 * scanning, LookupResult registers this activity as the ScanManager callback, and otherwise the
 * idle stage shows. When onScanComplete arrives, a single result opens the detail page directly,
 * and the done stage is shown either way.
 */
package com.baidu.security.foreground.scan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.baidu.security.R;
import com.baidu.security.base.PageConfig;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.b.f.ScanCallback;
import com.baidu.security.b.f.ScanManager;
import com.baidu.security.c.AppSettings;
import com.baidu.security.common.AppLog;
import com.baidu.security.common.CustomDialog;
import com.baidu.security.common.DialogHelper;
import com.baidu.security.speedup.view.MyProgressBar;

public class ScanActivity extends TitleBaseActivity implements ScanCallback {

    Handler handler = new Handler();

    ImageView scanImage;

    boolean hasStarted = false;

    AppSettings settings;

    SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new PrefsChangeListener(this);

    public static boolean sScanning = false;

    CustomDialog cancelDialog;

    private ScanStage idleStage;
    private ScanStage currentStage;
    private DoneStage doneStage;
    private ScanningStage scanningStage;

    MyProgressBar progressBar;

    ImageView scanIcon;

    Long lookupTime;

    int scanProgress;

    /**
     * Five days in milliseconds: 5 × 86400000 = 432000000.
     */
    static long fiveDayMillis = 432000000;

    /**
     * One day in milliseconds: 24 × 3600000 = 86400000.
     */
    static long oneDayMillis = 86400000;

    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3600000.
     */
    static long oneHourMillis = 3600000;

    ScanManager scanManager;

    /**
     * Static flag read by onSettingsClick and onNewIntent. While it is true, the settings button
     * opens the cancel dialog and LookupResult intents are ignored.
     */
    public static boolean sCancelling = false;

    /**
     * True between onResume and onPause.
     */
    public boolean isResumed = false;

    /**
     * Builds the stop-scan confirmation. CancelScanListener carries nextState to act on, and the
     * dialog can also be dismissed by the user.
     */
    private void showCancelDialog(int nextState) {
        String title = getString(R.string.cancel_scan_dialog_title);
        String cancelText = getString(R.string.cancel_scan_dialog_cancel);
        String okText = getString(R.string.cancel_scan_dialog_ok);
        String message = getString(R.string.cancel_scan_dialog_msg);
        cancelDialog = DialogHelper.createDialog(
                this,
                title,
                message,
                cancelText,
                new CancelDialogOkListener(this),
                okText,
                new CancelScanListener(this, nextState));
        cancelDialog.setCancelable(true);
    }

    /**
     * Unlike the other transitions, the scanning stage is started with stateStart before enter,
     * and the same instance is reused for later scans.
     */
    private void startScanStage(int stateStart) {
        if (currentStage != null) {
            currentStage.exit();
        }
        if (scanningStage == null) {
            scanningStage = new ScanningStage(this);
        }
        scanningStage.start(stateStart);
        currentStage = scanningStage;
        currentStage.enter();
    }

    final void showIdleStage() {
        if (currentStage != null) {
            currentStage.exit();
        }
        if (idleStage == null) {
            idleStage = new IdleStage(this);
        }
        currentStage = idleStage;
        currentStage.enter();
    }

    final void showDoneStage() {
        if (currentStage != null) {
            currentStage.exit();
        }
        if (doneStage == null) {
            doneStage = new DoneStage(this);
        }
        currentStage = doneStage;
        currentStage.enter();
    }

    /**
     * Destroys every stage that was ever created, whether or not it is current; stages that were
     * never created are still null and are skipped.
     */
    private void stopAllStages() {
        if (idleStage != null) {
            idleStage.destroy();
        }
        if (doneStage != null) {
            doneStage.destroy();
        }
        if (scanningStage != null) {
            scanningStage.destroy();
        }
    }

    /**
     * Counts results over all types with the same flags ScanResultDetailActivity uses to pick its
     * first result. With exactly one result, the detail page opens and this activity finishes, but
     * showDoneStage still runs afterwards in both cases.
     */
    private void openResultOnDone() {
        ScanManager manager = ScanManager.getInstance(ScanActivity.this);
        int resultCount = manager.countResults(ScanManager.ALL_TYPES, true, false, true);
        if (resultCount == 1) {
            startActivity(new Intent(ScanActivity.this, ScanResultDetailActivity.class));
            overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
            finish();
        }
        showDoneStage();
    }


    /**
     * 标志位为真时弹出停止扫描的对话框，否则进入设置界面
     *
     * @param view 按下的view
     */
    @Override
    protected void onSettingsClick(View view) {
        // sCancelling selects the cancel dialog over the settings page; either way the base click
        // handling runs afterwards.
        if (sCancelling) {
            showCancelDialog(1);
        } else {
            startActivity(new Intent(this, ScanSettingActivity.class));
            overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
        }
        super.onSettingsClick(view);
    }

    /**
     * 设置布局和标题栏配置
     *
     * @param pageConfig 标题栏配置
     */
    @Override
    protected void setupTitle(PageConfig pageConfig) {
        pageConfig.leftType = 2;
        pageConfig.rightType = 2;
        AppLog.log("ScanMenuActivity 55");
        setContentView(R.layout.scan_menu_layout);
        AppLog.log("ScanMenuActivity 58");
        pageConfig.titleText = getResources().getString(R.string.scan_title);
    }

    /**
     * 扫描结果就绪后的处理
     */
    @Override
    public void onScanComplete() {
        openResultOnDone();
    }

    /**
     * 先交给当前阶段处理，不是返回按钮时再交给父类处理
     *
     * @param view 按下的view
     */
    @Override
    public void onClick(View view) {
        // The current stage sees every click first, and clicks on back_layout never reach the base
        // class.
        if (currentStage != null) {
            currentStage.handleClick(view);
        }
        if (view.getId() != R.id.back_layout) {
            super.onClick(view);
        }
    }

    /**
     * 根据intent参数开始扫描、查询结果或显示初始界面
     *
     * @param savedInstanceState 保存的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new AppSettings(this);
        scanImage = (ImageView) findViewById(R.id.scan_image);
        boolean showResults = getIntent().getBooleanExtra("LookupResult", false);
        boolean startScan = getIntent().getBooleanExtra("StartScan", false);
        // StartScan wins when both extras are set.
        if (startScan) {
            this.startScanStage(0);
        } else if (showResults) {
            scanProgress = -1;
            lookupTime = null;
            ScanManager.getInstance(this).registerCallback(this);
        } else {
            this.showIdleStage();
        }
    }

    /**
     * 释放各阶段并注销设置监听
     */
    @Override
    protected void onDestroy() {
        this.stopAllStages();
        settings.unregisterListener(prefsListener);
        super.onDestroy();
    }

    /**
     * 按键先交给当前阶段处理
     *
     * @param keyCode 按键码
     * @param event   keyevent事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (currentStage != null) {
            currentStage.handleKey(keyCode, event);
        }
        // The stage's handling does not stop the key: the base class always receives it too.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 不显示菜单
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    /**
     * 处理新的intent
     *
     * @param intent 新的intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new extras, both below and in later calls.
        setIntent(intent);
        boolean showResults = getIntent().getBooleanExtra("LookupResult", false);
        boolean startScan = getIntent().getBooleanExtra("StartScan", false);
        if (startScan) {
            this.startScanStage(0);
        } else if (showResults && !sCancelling) {
            ScanManager.getInstance(this).registerCallback(this);
        }
    }

    /**
     * 暂停当前阶段
     */
    @Override
    protected void onPause() {
        isResumed = false;
        if (currentStage != null) {
            currentStage.pause();
        }
        super.onPause();
    }

    /**
     * 恢复当前阶段
     */
    @Override
    protected void onResume() {
        isResumed = true;
        if (currentStage != null) {
            currentStage.resume();
        }
        super.onResume();
    }

    /**
     * 停止当前阶段
     */
    @Override
    protected void onStop() {
        if (currentStage != null) {
            currentStage.stop();
        }
        super.onStop();
    }

}
