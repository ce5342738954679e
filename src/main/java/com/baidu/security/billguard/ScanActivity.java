/*
 * Single-use charge scan screen built on MainActivity. initScanMenu sets up a ScanMenuFragment for
 * types 128 and 16 with charge strings and images, registers a preference listener and goes
 * straight to scanning. It registers no adjust receiver, so unregisterAdjustReceiver is empty.
 * isChargeScan is true only from showScanning until the next showStandby or showResult.
 */
package com.baidu.security.billguard;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentTransaction;

import com.baidu.security.R;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.scan.ui.ScanResultFragment;

public class ScanActivity extends MainActivity {

    private SharedPreferences.OnSharedPreferenceChangeListener prefListener2 = new ScanPrefListener(
            this);
    public static boolean isChargeScan = false;

    @Override
    protected final void configureTitle(TitleConfig config) {
        super.configureTitle(config);
        // Keeps the layout from MainActivity but swaps the right button mode and the title.
        config.rightMode = 3;
        config.title = this.getResources()
                .getString(R.string.charge_scan_title);
    }

    @Override
    protected final ScanResultFragment refreshTitleViews() {
        Integer[] scanTypeList = {Integer.valueOf(128), Integer.valueOf(16)};
        ScanResultFragment adapterHolder = new BillRiskAdapter(scanTypeList);
        adapterHolder.setShowIcons(false);
        return adapterHolder;
    }

    @Override
    public final void onFinishRequested() {
        finish();
    }

    @Override
    protected final void showStandby() {
        // 收费天生是一次性的，结束扫描的时候直接退出
        isScanPageShown = false;
        isChargeScan = false;
        // No standby page exists here. Leaving the scanning state finishes the activity, and from
        // any other state only the flags are cleared.
        if (currentState instanceof ScanningState) {
            finish();
        }
    }

    @Override
    protected final void showScanning() {
        super.showScanning();
        // Replaces the scanning title that super.showScanning just set.
        isChargeScan = true;
        setTitleText(this.getResources().getString(
                R.string.charge_scan_title));
    }

    @Override
    protected final void showResult() {
        isScanPageShown = false;
        isChargeScan = false;
        super.showResult();
    }

    @Override
    protected final void initScanMenu() {
        AppPrefs settings = new AppPrefs(this);
        settings.registerListener(prefListener2);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (scanMenuFragment == null) {
            Integer[] scanTypeList = {Integer.valueOf(128), Integer.valueOf(16)};
            scanMenuFragment = new ScanMenuFragment(scanTypeList);
            scanMenuListener = scanMenuFragment;
            scanMenuFragment.setActionListener(this);
            // Starts the menu in phase 2, matching the showScanning call at the end of this
            // method.
            scanMenuFragment.setPhase(2);
            scanMenuFragment.setClearRiskRes(R.string.charge_clear_risk);
            scanMenuFragment.setSafeTextRes(R.string.charge_scan_safe);
            scanMenuFragment.setRiskTitle(R.string.charge_found_risk, 2);
            scanMenuFragment.setInstallAppRes(R.string.charge_scan_install_app_ing);
            scanMenuFragment.setActionImageRes(R.drawable.scan_action_0);
            scanMenuFragment.setAlarmImageRes(R.drawable.scan_alarm);
            scanMenuFragment.setSafeImageRes(R.drawable.scan_safe);
            scanMenuFragment.setAniDrawableRes(R.drawable.scan_ani_drawable);
        }

        transaction.add(R.id.bill_scan_menu_up_layout,
                scanMenuFragment);
        transaction.commit();

        showScanning();
    }

    @Override
    protected final void unregisterAdjustReceiver() {
    }

}
