/*
 * Bill guard main screen, run as a state machine over standby, scanning and result pages beneath a
 * ScanMenuFragment header. onCreate creates the prefs and calls initScanMenu, which registers the
 * calibration receiver, adds the fragment and enters standby. Each show method exits the current
 * MainPageState, creates its target state once, and enters it. Clicks, keys and the right title
 * button go to the current state first. startBillAdjust begins or defers bill calibration, and
 * ScanActivity overrides the hooks for a single charge scan.
 */
package com.baidu.security.billguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.billguard.billadjust.BillAdjustFlags;
import com.baidu.security.billguard.billadjust.BillAdjustTask;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.foreground.traffic.SimConfigManager;
import com.baidu.security.foreground.traffic.TrafficControlActivity;
import com.baidu.security.foreground.traffic.TrafficOperatorSettingActivity;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.ui.ScanResultFragment;
import com.baidu.security.traffic.TrafficUtils;

public class MainActivity extends TitleBaseActivity implements ScanActionListener {
    private static final String TAG = "ScanMenuActivity";
    /**
     * Static flag that ScanActivity clears in showStandby and showResult.
     */
    public static boolean isScanPageShown;

    public static boolean isAdjustPending = false;

    /**
     * The same object as scanMenuFragment, seen through BillScanListener. initScanMenu sets both
     * together.
     */
    protected BillScanListener scanMenuListener;
    protected ScanMenuFragment scanMenuFragment;
    AppPrefs settings;
    ScanManager scanManager;
    protected ScanResultFragment scanAdapter;
    /**
     * Null until initScanMenu, called from onCreate, enters the first state: standby here,
     * scanning in ScanActivity. onClick and onKeyDown use it after that.
     */
    protected MainPageState currentState;

    ConfirmDialog cancelDialog;

    private MainPageState standbyState;
    BillScanStandbyFragment standbyFragment;
    private ScanningState scanningState;
    private ResultState resultState;

    boolean destroyed;
    Context appContext;

    PowerManager.WakeLock wakeLock;
    PowerManager.WakeLock heldWakeLock = null;
    private BillAdjustTask adjustTask;

    SharedPreferences.OnSharedPreferenceChangeListener prefListener = new CloseBillScanListener(this);

    /**
     * Registered in initScanMenu for the bill adjust start and finish actions, and unregistered
     * from onDestroy through unregisterAdjustReceiver.
     */
    private BroadcastReceiver adjustReceiver = new BillAdjustReceiver(this);

    // Asks before stopping the scan; the chosen action runs through ExitChoiceListener
    void showCancelScanDialog(int choice) {
        String title = getString(R.string.cancel_scan_dialog_title);
        String message = getString(R.string.cancel_scan_dialog_msg);
        String cancelText = getString(R.string.cancel_scan_dialog_cancel);
        String okText = getString(R.string.cancel_scan_dialog_ok);
        // The cancel button only dismisses the dialog. The OK button dismisses it, returns to
        // standby, then finishes the activity for choice 0 or opens bill settings for choice 1.
        cancelDialog = DialogUtils.createConfirmDialog(this, title, message, cancelText,
                new DismissDialogListener(this), okText, new ExitChoiceListener(this, choice));
        cancelDialog.showIfNeeded(true);
    }

    @Override
    protected final void onRightButtonClick(View v) {
        // The current state handles the right title button first, and the base class then handles
        // it in every case.
        if (currentState != null) {
            currentState.onRightClick();
        }
        super.onRightButtonClick(v);
    }

    @Override
    protected void configureTitle(TitleConfig config) {
        // The layout is set here because it holds R.id.bill_scan_menu_up_layout, which
        // initScanMenu fills. ScanActivity calls this first and then replaces rightMode and title.
        config.titleMode = 2;
        config.rightMode = 4;
        Logger.debug(TAG + " 55");

        setContentView(R.layout.bill_scan_layout);
        Logger.debug(TAG + " 58");
        config.title = this.getResources()
                .getString(R.string.bill_main_title);
    }

    /**
     * Here the result fragment covers all SCAN_PRIORITIES types with icons. ScanActivity narrows
     * it to types 128 and 16 without icons.
     */
    protected ScanResultFragment refreshTitleViews() {
        ScanResultFragment adapterHolder = new BillRiskAdapter();
        adapterHolder.setShowIcons(true);
        return adapterHolder;
    }

    @Override
    public final void onScanRequested() {
        showScanning();
    }

    @Override
    public void onFinishRequested() {
        finish();
    }

    @Override
    public final void onRescanRequested() {
        showStandby();
    }

    /**
     * Without carrier info, this opens the operator settings page with adjust_type 1 and
     * check_now. With carrier info, only pending flags are set while traffic calibration runs.
     * Otherwise, with a network, BillAdjustTask runs if SMS info needs updating, else the adjust
     * service starts. Without a network, a needed SMS update just shows a toast, else the service
     * starts. Every path that starts or defers calibration sets BillAdjustFlags.adjusting and
     * broadcasts the start action.
     */
    @Override
    public final void startBillAdjust() {
        // 如果通道未设置 跳转到校准设置页面
        if (TrafficUtils.isCarrierInfoSet(this)) {

            if (TrafficControlActivity.adjusting) {
                Logger.debug("traffic is adjusting , wait");
                // Traffic calibration is busy, so nothing starts now; the bill adjust is only
                // marked pending.
                settings.setBillPending(true);
                settings.setBillPendingPeriod(false);
                BillAdjustFlags.adjustPeriod = false;
                BillAdjustFlags.adjusting = true;
                // BillAdjustReceiver picks up this action and disables the calibrate button with
                // the adjusting label.
                this.sendBroadcast(new Intent("com.baidu.app.adjust.start.bill"));
            } else {
                Logger.debug("startBillAdjust getIsNeedUpdateSmsInfo = " + settings
                        .isBillNeedUpdateSmsInfo());
                BillAdjustFlags.adjustPeriod = false;
                if (CommonUtils.isNetworkConnected(this)) {
                    if (settings.isBillNeedUpdateSmsInfo()) {
                        adjustTask = new BillAdjustTask(this);
                        adjustTask.execute("");
                        BillAdjustFlags.adjusting = true;
                        this.sendBroadcast(new Intent("com.baidu.app.adjust.start.bill"));
                    } else {
                        TrafficUtils.startBillAdjustService(this);
                        BillAdjustFlags.adjusting = true;
                        this.sendBroadcast(new Intent("com.baidu.app.adjust.start.bill"));
                    }
                } else {
                    if (settings.isBillNeedUpdateSmsInfo()) {
                        CommonUtils
                                .showToast(this, this.getString(R.string.bill_toast_no_network));
                    } else {
                        TrafficUtils.startBillAdjustService(this);
                        BillAdjustFlags.adjusting = true;
                        this.sendBroadcast(new Intent("com.baidu.app.adjust.start.bill"));
                    }
                }
            }

        } else {
            Intent intent = new Intent(this, TrafficOperatorSettingActivity.class);
            intent.putExtra("adjust_type", 1);
            intent.putExtra("check_now", true);
            startActivity(intent);
        }

    }

    // 显示待机
    protected void showStandby() {
        if (currentState != null) {
            currentState.exit();
        }
        if (standbyState == null) {
            standbyState = new StandbyState(this);
        }
        currentState = standbyState;

        currentState.enter();

        // Phase 1 is the menu's standby phase. ScanReadyState sets phase 2 itself when a scan is
        // requested.
        scanMenuFragment.setPhase(1);
        setTitleText(this.getResources().getString(
                R.string.bill_main_title));

    }

    /**
     * Leaves the menu phase unchanged, because ScanReadyState moves it to phase 2 right after
     * requesting the scan.
     */
    protected void showScanning() {
        if (currentState != null) {
            currentState.exit();
        }
        if (scanningState == null) {
            scanningState = new ScanningState(this);
        }
        currentState = scanningState;

        currentState.enter();
        setTitleText(this.getResources().getString(
                R.string.bill_scaning_title));

    }

    // 显示结果
    protected void showResult() {
        // Unlike the other two show methods, this one leaves the title as it is.
        if (currentState != null) {
            currentState.exit();
        }
        if (resultState == null) {
            resultState = new ResultState(this);
        }
        currentState = resultState;
        currentState.enter();
    }

    @Override
    public void onClick(View view) {
        currentState.onClick(view);
        // The back layout goes only to the current state; every other view also reaches the base
        // class.
        if (view.getId() != R.id.back_layout) {
            super.onClick(view);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The state sees every key, but its result is ignored and the base class decides whether
        // the key is consumed.
        currentState.onKeyDown(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The menu fragment is created once and added to the header container of the layout set in
     * configureTitle. showStandby then uses it for setPhase.
     */
    protected void initScanMenu() {
        IntentFilter intentFilter = new IntentFilter(
                "com.baidu.app.adjust.finish.bill");
        intentFilter.addAction("com.baidu.app.adjust.start.bill");
        registerReceiver(adjustReceiver, intentFilter);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (scanMenuFragment == null) {
            scanMenuFragment = new ScanMenuFragment(ScanManager.SCAN_PRIORITIES);
            scanMenuListener = scanMenuFragment;
            scanMenuFragment.setActionListener(this);
        }

        transaction.add(R.id.bill_scan_menu_up_layout,
                scanMenuFragment);
        transaction.commit();
        showStandby();
    }

    protected void unregisterAdjustReceiver() {

        unregisterReceiver(adjustReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new AppPrefs(this);
        appContext = this;
        initScanMenu();
    }

    @Override
    protected void onDestroy() {
        // destroyed is set before any teardown. The adjust receiver is unregistered after
        // super.onDestroy through a hook that ScanActivity leaves empty.
        destroyed = true;
        settings.unregisterListener(prefListener);

        super.onDestroy();

        unregisterAdjustReceiver();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The isHeld check matters because releasing a wake lock that isn't held throws. wakeLock,
        // when set, is acquired on every resume.
        if (heldWakeLock != null && heldWakeLock.isHeld()) {
            heldWakeLock.release();
        }
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        // Re-syncs button1 from the static flag, which also covers calibrations started while this
        // receiver was not registered.
        if (BillAdjustFlags.adjusting) {
            scanMenuFragment.setButtonEnabled(false);
            scanMenuFragment.setStatusText(appContext
                    .getString(R.string.bill_calibrate_button_adjusting));
        } else {
            scanMenuFragment.setButtonEnabled(true);
            scanMenuFragment.setStatusText(appContext
                    .getString(R.string.bill_calibrate_button));
        }

        SimConfigManager simConfigMgr = new SimConfigManager(this);
        simConfigMgr.resetSimConfig();

        super.onResume();
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returning false keeps the options menu from opening.
        return false;
    }

}
