/*
 * Runs an ad-detection scan and lists the results, letting the user open one category to see its
 * apps. onCreate resets a preference flag, registers a preference listener, looks up the views and
 * starts an AdDetectorScanTask. onResume starts another task whenever that flag has been set
 * since. startScan clears the result lists and calls the detector with a callback unless the user
 * has already left. Every exit path (back area, cancel button, key code 4) finishes with the same
 * animation, and those taken while scanning also set finishedByUser and cancel the detector.
 * onItemClick passes the chosen category's items through the BaiduApplication object and starts
 * the child screen for a result.
 */
package com.baidu.security.foreground.addetrctor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.addetector.AdDataManager;
import com.baidu.security.background.addetector.AdDetector;
import com.baidu.security.background.addetector.AdInfo;
import com.baidu.security.background.addetector.BlockRecord;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.LoadingDialog;
import com.baidu.security.common.Logger;
import com.baidu.security.foreground.BaiduApplication;
import com.baidu.security.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdDetectorActivtity extends TitleBaseActivity
        implements AdapterView.OnItemClickListener {
    AdDetector detector;
    /**
     * Holds one BlockRecord per list row; childLists holds, at the same index, that row's list of
     * AdInfo, and onItemClick reads both with one position.
     */
    List appList;
    AdDetectorScanTask scanTask;
    ArrayList riskLists;
    ArrayList childLists;
    /**
     * Maps an AdInfo label to the item handed to the child screen; labels absent from it give null
     * items.
     */
    HashMap labelMap;
    ProgressBar progressBar;
    TextView scanNumText;
    RelativeLayout progressLayout;
    ListView resultList;
    LinearLayout loadingLayout;
    LoadingDialog loadingDialog;
    AppPrefs settings;
    int resultCount;
    AdDetectorListAdapter adapter;
    private Button cancelButton;
    /**
     * Once set, startScan skips the scan, so no new scan starts after the user leaves.
     */
    boolean finishedByUser = false;
    /**
     * Starts true; only while it is true does the back area mark the scan as finished by the user.
     */
    boolean isScanning = true;
    private final int requestCode = 1;
    /**
     * Set when onResume launches a rescan.
     */
    boolean needRescan = false;
    boolean paused = false;
    Handler handler = new AdDetectorHandler(this);

    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new AdDetectorPrefListener(this);

    /**
     * Despite its name, this only cancels the detector; the null check covers calls before
     * onCreate has created it.
     */
    final void refreshTitleViews() {
        if (this.detector != null) {
            this.detector.cancel();
        }
    }

    // 清空结果列表，未被用户取消时重新扫描
    static void startScan(AdDetectorActivtity activity) {
        // Clearing first makes a rescan replace the results instead of appending to them. If the
        // scan is skipped, riskLists keeps its previous value.
        activity.appList.clear();
        activity.childLists.clear();
        if (!activity.finishedByUser) {
            activity.riskLists = activity.detector.scan(new AdDetectorScanCallback(activity));
        }
    }

    @Override
    protected final void onRightButtonClick(View view) {
    }

    @Override
    protected final void configureTitle(TitleConfig titleConfig) {
        // onCreate's findViewById calls need the layout set here to already be in place when they
        // run.
        setContentView(R.layout.addetector);
        titleConfig.titleMode = 2;
        titleConfig.rightMode = 2;
        titleConfig.title = getResources().getString(R.string.ad_detector);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                // While a scan runs, leaving also marks the scan as user-finished and cancels the
                // detector; otherwise the screen just finishes.
                if (this.isScanning) {
                    this.finishedByUser = true;
                    refreshTitleViews();
                    Logger.debug("___finish____222_");
                    finish();
                    overridePendingTransition(R.anim.enter_left_anim,
                            R.anim.exit_left_anim);
                    return;
                }
                Logger.debug("___finish____777_");
                finish();
                overridePendingTransition(R.anim.enter_left_anim,
                        R.anim.exit_left_anim);
                return;
            case R.id.addetector_cancel:
                // The cancel button marks the scan finished whether or not it is still running.
                this.finishedByUser = true;
                refreshTitleViews();
                Logger.debug("___finish____333_");
                finish();
                overridePendingTransition(R.anim.enter_left_anim,
                        R.anim.exit_left_anim);
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.settings = new AppPrefs(this);
        // Cleared first because onResume checks this flag right after onCreate and would otherwise
        // start a second scan at once.
        this.settings.setDeleteAppUpdateAddetector(false);
        // Unregistered in onDestroy.
        this.settings.registerListener(this.prefListener);
//配置 titlebar
        RelativeLayout localRelativeLayout = (RelativeLayout) findViewById(R.id.back_layout);
        localRelativeLayout.setOnClickListener(this);
        //隐藏标题栏右侧图标
        ((ImageView) findViewById(R.id.title_right)).setVisibility(View.GONE);
        this.appList = new ArrayList();
        this.childLists = new ArrayList();
        this.detector = new AdDetector(this);
        this.progressLayout = (RelativeLayout) findViewById(R.id.addetector_progress_layout);
        this.progressLayout.setVisibility(View.GONE);
        this.scanNumText = ((TextView) findViewById(R.id.addetector_scan_num));
        this.cancelButton = ((Button) findViewById(R.id.addetector_cancel));
        this.cancelButton.setOnClickListener(this);
        this.progressBar = ((ProgressBar) findViewById(R.id.addetector_progressbar));
        this.cancelButton = ((Button) findViewById(R.id.addetector_cancel));
        this.resultList = ((ListView) findViewById(R.id.addetector_list));
        this.resultList.setVisibility(View.GONE);
        this.resultList.setOnItemClickListener(this);
        this.loadingLayout = ((LinearLayout) findViewById(R.id.loading_layout));
        this.loadingDialog = DialogUtils.createLoadingDialog(this, null, getString(R.string.loading));
        this.loadingDialog.setOnKeyListener(new AdDetectorDialogKeyListener(this));
        this.loadingLayout.setVisibility(View.VISIBLE);
        // A fresh task object is created for each run, because an AsyncTask instance can only be
        // executed once; onResume does the same.
        this.scanTask = new AdDetectorScanTask(this);
        AsyncTask localAsyncTask = this.scanTask;
        Boolean[] arrayOfBoolean = new Boolean[1];
        arrayOfBoolean[0] = Boolean.TRUE;
        localAsyncTask.execute(arrayOfBoolean);
        // Set up front so the caller receives RESULT_OK however the screen is closed.
        setResult(RESULT_OK);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        refreshTitleViews();
        if (this.settings != null) {
            this.settings.unregisterListener(this.prefListener);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The clicked position indexes appList directly, so list rows must stay one-to-one with
        // appList entries.
        BlockRecord blockRecord = (BlockRecord) this.appList.get(position);
        String behavior;
        // The last row uses the raw packageName as the title; the other rows look up a display
        // name. Example: with 5 rows, position 4 uses packageName.
        if (position != this.appList.size() - 1) {
            behavior = AdDataManager.getAdItemName(blockRecord.packageName, this);
        } else {
            behavior = blockRecord.packageName;
        }
        // uid 0 shows the no-apps toast, a positive uid opens the child screen, and a negative uid
        // does nothing.
        if (blockRecord.uid == 0) {
            CommonUtils.showToast(this, getResources().getString(R.string.no_thess_apps));
        } else if (blockRecord.uid > 0) {
            List list = (List) this.childLists.get(position);

            List itemList = new ArrayList();
            // Each AdInfo label is mapped through labelMap, so the shared list holds labelMap
            // values in the same order.
            for (AdInfo adInfo : (List<AdInfo>) list) {
                String temp = adInfo.label;
                itemList.add(this.labelMap.get(temp));
            }
            // The items go through the application object rather than the intent; the child screen
            // reads getItems and getItemMap in its onCreate.
            BaiduApplication app = (BaiduApplication) getApplicationContext();
            app.setItems(itemList);
            app.setItemMap(this.labelMap);
            Intent intent = new Intent(this, AdDetectorChildActivtity.class);
            intent.putExtra("behavior_str", behavior);
            intent.putExtra("position", position);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        switch (keyCode) {
            // Key code 4 is consumed (the method returns true) and always finishes the screen,
            // cancelling the scan first only if it is still running.
            case 4:
                if (isScanning) {
                    this.finishedByUser = true;
                    refreshTitleViews();
                }
                Logger.debug("___finish____555_");
                finish();
                overridePendingTransition(R.anim.enter_left_anim,
                        R.anim.exit_left_anim);
                Logger.debug("__onKeyDown__addetector____");
                break;
            default:
                Logger.debug("__onKeyDown__addetector____");
                // Other keys are left to the default handling.
                flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("_onPause__");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("_onResume__");
        Logger.debug("__requestCode___mPref.getDeletAppUpdateAddetector()____" +
                this.settings.isDeleteAppUpdateAddetector());
        // The flag is cleared before the rescan, so each time it is set triggers exactly one new
        // scan task.
        if (this.settings.isDeleteAppUpdateAddetector()) {
            this.settings.setDeleteAppUpdateAddetector(false);
            this.needRescan = true;
            this.scanTask = new AdDetectorScanTask(this);
            AsyncTask localAsyncTask = this.scanTask;
            Boolean[] arrayOfBoolean = new Boolean[1];
            arrayOfBoolean[0] = Boolean.TRUE;
            localAsyncTask.execute(arrayOfBoolean);
        }
    }
}
