/*
 * Shows the scan report for one package, before or after installation, found by the package name
 * passed in the intent. onCreate adds the activity to a static map keyed by package name, queries
 * the scan manager and keeps the first result. initViews then sets button labels from the install
 * state and risk type, and bindResult fills in the summary. The detail section fills only on
 * demand. Expanding it starts a background task when the network is up and details aren't loaded
 * yet, and populateDetails renders the risk rows from detailMap. A full wake lock keeps the screen
 * on: onResume acquires it, and onPause posts a delayed message to a handler.
 */
package com.baidu.security.foreground.scan;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.internal.widget.DialogTitle;
import com.baidu.security.R;
import com.baidu.security.common.AppLog;
import com.baidu.security.common.AppUtils;
import com.baidu.security.data.FakeAppResolver;
import com.baidu.security.engine.scan.ScanManager;
import com.baidu.security.engine.scan.ScanResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 监视安装的扫描报告界面
 */
public class MonitorInstallReportActivity extends Activity implements View.OnClickListener {
    /**
     * The first result returned by the query in onCreate. initViews, bindResult and
     * populateDetails dereference it and its info without null checks, so they must run only after
     * onCreate has found a result.
     */
    ScanResult scanResult;

    /**
     * Maps each risk name to its description and is iterated by populateDetails. It is not
     * assigned in this class, yet it must be filled before details are shown for non-fake results.
     */
    Map detailMap;

    /**
     * True when the scanned package is not installed yet. It decides the button labels, what the
     * cancel button does, and whether key presses are swallowed.
     */
    private boolean isBeforeInstall;

    private LinearLayout detailListLayout;

    private LinearLayout detailLayout;

    private TextView suggestTitle;

    private ImageView appIcon;

    private TextView levelText;

    private TextView titleText;

    private TextView descriptionText;

    private TextView suggestionText;

    private TextView riskTitle;

    private Button cancelButton;

    private Button uninstallButton;

    private View scanDetailsLayout;

    private ImageView expandIcon;

    private ScrollView detailScrollView;
    
    ProgressBar loadProgress;

    private LinearLayout descriptionTitleLayout;
	
	private LinearLayout dividerLayout1;
	
	private LinearLayout dividerLayout2;
	
	private LinearLayout suggestTitleLayout;
	
	private TextView noNetworkText;
	
	private DialogTitle dialogTitle;

    TextView suggestContent;
    
    private Handler handler;
    
    private PowerManager.WakeLock wakeLock = null;
    
    private TextView fakeReplaceText;

    /**
     * 打开的扫描报告列表
     */
    public static Map activeReports = new HashMap();

    /**
     * Does nothing when no lock exists or the lock is not held, so every dismiss path can call it.
     */
    final void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Checked before the detail task starts, so the task runs only while this is false. This class
     * never sets it.
     */
    boolean detailsLoaded = false;

    private void initViews() {
        detailLayout = (LinearLayout) findViewById(R.id.app_security_detail_layout);

        appIcon = (ImageView) findViewById(R.id.iv_left_icon);
        levelText = (TextView) findViewById(R.id.security_level_text);
        suggestionText = (TextView) findViewById(R.id.suggestion);
        titleText = (TextView) findViewById(R.id.tv_top);
        descriptionText = (TextView) findViewById(R.id.tv_below);
        dialogTitle = (DialogTitle) findViewById(R.id.dialog_title);

        scanDetailsLayout = findViewById(R.id.layout_display_scan_details);
        scanDetailsLayout.setOnClickListener(this);

        expandIcon = (ImageView) findViewById(R.id.click_display_details);
        expandIcon.setOnClickListener(this);

        riskTitle = (TextView) findViewById(R.id.risk_description_title);
        suggestContent = (TextView) findViewById(R.id.suggest_content);

        detailScrollView = (ScrollView) findViewById(R.id.scan_detail_content);
        suggestTitle = (TextView) findViewById(R.id.suggest_title);
        fakeReplaceText = (TextView) findViewById(R.id.replace_fake_text);
        noNetworkText = (TextView) findViewById(R.id.no_network);
        loadProgress = (ProgressBar) findViewById(R.id.load_details_progress);
        
        cancelButton = (Button) findViewById(R.id.app_security_btn_cancel);
        cancelButton.setOnClickListener(this);
        uninstallButton = (Button) findViewById(R.id.app_security_uninstall);
        uninstallButton.setOnClickListener(this);

        detailListLayout = (LinearLayout) findViewById(R.id.ad_analysis_details_list);
        descriptionTitleLayout = (LinearLayout) findViewById(R.id.description_title_layout);
        dividerLayout1 = (LinearLayout) findViewById(R.id.list_divider_layout1);
        dividerLayout2 = (LinearLayout) findViewById(R.id.list_divider_layout2);
        suggestTitleLayout = (LinearLayout) findViewById(R.id.suggest_title_layout);

        // Before installation the two buttons mean continue and cancel install. After installation
        // they mean cancel and uninstall.
        if (isBeforeInstall == true) {
            dialogTitle.setText(R.string.report_analysis_beforeinstall);
            cancelButton.setText(R.string.coutinue_install);
            uninstallButton.setText(R.string.cancel_install);
        } else {
            cancelButton.setText(R.string.cancel_bottom_button);
            uninstallButton.setText(R.string.uninstall);
        }
        
        // Risk type 16 replaces the right button's label with the replace label in either install
        // state, which matches the replace action in onClick.
        if(scanResult.riskType == 16) {
            uninstallButton.setText(R.string.replace_btn);
        }
    }

    private void bindResult() {
        titleText.setText(scanResult.info.title);
        // The literal text "null" is treated like an empty description.
        descriptionText
                .setText((TextUtils.isEmpty(scanResult.info.description) || scanResult.info.description
                        .equals("null")) ? "" : scanResult.info.description);

        // Risk types not listed here keep the layout's default level and suggestion text.
        if (scanResult.riskType == 128) {
            levelText.setText(R.string.charge_app);
            suggestionText.setText(R.string.result_suggest_malware);
        } else if (scanResult.riskType == 8) {
            levelText.setText(R.string.malware_app);
            suggestionText.setText(R.string.result_suggest_malware);
        } else if (scanResult.riskType == 4) {
            levelText.setText(R.string.high_risk_app);
            suggestionText.setText(R.string.result_suggest_highrisk_realtime);
        } else if(scanResult.riskType == 16) {
            levelText.setText(R.string.fake_ebank);
            suggestionText.setText(R.string.result_suggest_fakeware);
            fakeReplaceText.setVisibility(View.VISIBLE);
            if (isBeforeInstall) {
                fakeReplaceText.setText(R.string.replace_fake_app_before);
            } else {
                fakeReplaceText.setText(R.string.replace_fake_app_after);
            }
           
        }
        // Any exception while loading the icon is caught, so a failure leaves the icon view
        // unchanged and does not close the report.
        try {
            Drawable icon = scanResult.loadIcon(this);
            if (icon != null) {
                appIcon.setBackgroundDrawable(icon);
            } else {
                appIcon.setImageResource(R.drawable.app_logo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-shows every header and divider that the offline branch of onClick hides or removes, then
     * fills the suggestion, the list title and one row per risk.
     */
    final void populateDetails() {
        
        suggestTitle.setText(R.string.scan_result_suggestion_title);
        descriptionTitleLayout.setVisibility(View.VISIBLE);
        dividerLayout1.setVisibility(View.VISIBLE);
        dividerLayout2.setVisibility(View.VISIBLE);
        suggestTitleLayout.setVisibility(View.VISIBLE);

        suggestContent.setVisibility(View.VISIBLE);
        
        // Type 16 gets the fake-app suggestion and types 2 and 4 get uninstall. Any other type
        // gets cancel install before installation, or the malware suggestion after it.
        if (16 == scanResult.riskType) {
            
            suggestContent.setText(R.string.result_suggest_fakeware);
    
        } else if (2 == scanResult.riskType
                || 4 == scanResult.riskType) {
            suggestContent.setText(R.string.uninstall);
        } else
            if (isBeforeInstall) {
                suggestContent.setText(R.string.cancel_install);
            } else {
                suggestContent.setText(R.string.suggest_malware);
            }
        

        // Any other risk type leaves the list title as it was.
        switch (scanResult.riskType) {
            case 8:
            case 128:
                riskTitle.setText(R.string.virus_list_title);
                break;
            case 2:
            case 4:
            case 16:
                riskTitle.setText(R.string.risk_list_title);
                break;
        }
        LayoutInflater layoutInflator = getLayoutInflater();
        // Non-fake results get one row per detailMap entry. A fake result gets a single row
        // describing the genuine app's signature, resolved from the result's fake-app key.
        if (scanResult.riskType != 16) {
            Iterator iterator = detailMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                View v = layoutInflator.inflate(R.layout.scan_result_detail_item, null);
                TextView virusName = (TextView) v.findViewById(R.id.scan_result_detail_virus_name);
                TextView virusDes = (TextView) v.findViewById(R.id.scan_result_detail_virus_des);
                virusName.setText((CharSequence) entry.getKey());
                virusName.setTextSize(12);
                virusDes.setText((CharSequence) entry.getValue());
                virusDes.setTextSize(12);
                // An empty description hides its text view, so the row shows only the name.
                if(TextUtils.isEmpty((CharSequence) entry.getValue())) {
                    virusDes.setVisibility(View.GONE);
                }

                detailListLayout.addView(v);
            }
        }else{
            View v = layoutInflator.inflate(R.layout.scan_result_detail_item, null);
            TextView virusName = (TextView) v.findViewById(R.id.scan_result_detail_virus_name);
            TextView virusDes = (TextView) v.findViewById(R.id.scan_result_detail_virus_des);
            virusName.setText(getResources().getString(R.string.fake_detail_description_title));

            FakeAppResolver fakeAppResolver = FakeAppResolver.getInstance(this);
            String realSignature = fakeAppResolver.resolve(scanResult.fakeAppKey);
            
            // If the key can't be resolved, the description keeps the layout's default text.
            if(realSignature != null){
                virusDes.setText(getResources().getString(R.string.fake_detail_description,realSignature));
            }
            detailListLayout.addView(v);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_security_btn_cancel) {
            // Before installation, "continue" opens the APK file again so installation can
            // proceed.
            if (isBeforeInstall) {
                AppUtils.openFile(this, scanResult.info.path);
            }
        }
        if (v.getId() == R.id.app_security_uninstall) {
            if (scanResult != null) {
                if (scanResult.riskType == 16) {
                    // For a replace, the marked flag is set only when the package is not
                    // installed. For an uninstall after installation, it is cleared only when the
                    // package is both installed and selected.
                    if (!scanResult.info.installed) {
                        scanResult.info.isMarked = true;
                    }
                    scanResult.replaceApp(this);
                } else {
                    if (isBeforeInstall) {
                        // Cancelling before installation drops the stored scan result for this
                        // package and shows a toast.
                        ScanManager.getInstance(this).removeResult(scanResult.info.packageName);
                        AppUtils.showToast(this, R.string.install_has_stopped);
                    } else {
                        if (scanResult.info.installed && scanResult.info.isSelected) {
                            scanResult.info.isMarked = false;
                        }
                        scanResult.uninstall(this);
                    }
                }
            }

        }
        // Only the two expander views toggle the details. Any other click, including either button
        // after its action above, releases the wake lock and closes the report.
        if (v.getId() == R.id.click_display_details
                || v.getId() == R.id.layout_display_scan_details) {
            if (detailScrollView.getVisibility() == View.VISIBLE) {
                detailScrollView.setVisibility(View.GONE);
                noNetworkText.setVisibility(View.GONE);
                expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.expander_open));
            } else {
                detailScrollView.setVisibility(View.VISIBLE);
                expandIcon.setImageDrawable(getResources().getDrawable(R.drawable.expander_close));
                
                // When offline, the headers are hidden and a no-network notice is shown.
                // detailsLoaded is left unchanged, so expanding again once online starts the load.
                if(!AppUtils.isNetworkAvailable(this)){
                    descriptionTitleLayout.setVisibility(View.INVISIBLE);
                    dividerLayout1.setVisibility(View.GONE);
                    dividerLayout2.setVisibility(View.GONE);
                    suggestTitleLayout.setVisibility(View.INVISIBLE);

                    suggestContent.setVisibility(View.INVISIBLE);
                    noNetworkText.setVisibility(View.VISIBLE);
                    
                } else if (!detailsLoaded) {
                    DetailLoadTask detailLoadTask = new DetailLoadTask(this);
                    detailLoadTask.execute();
                }
            }
        } else {
            releaseWakeLock();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String packageName = getIntent().getStringExtra("app_analysis_package_name");

        // 将此扫描报告加入到当前scan report activity列表中
        MonitorInstallReportActivity.activeReports.put(packageName, this);
        setContentView(R.layout.monitor_install_report);
    
        handler = new ReportHandler(this);

        List results = ScanManager.getInstance(this).query(packageName, ScanManager.ALL_TYPES,
                false,
                false,
                false);
        
        // 判断扫描结果是否存在，如果不存在finish()
        if (results.size() == 0) {
            finish();
        } else {
            try {
                scanResult = (ScanResult) results.get(0);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                finish();
                return;
            }

            // Must be set before initViews, which reads it to choose the labels.
            isBeforeInstall = !scanResult.info.installed;
            initViews();
            // 屏幕常亮
            wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                    PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "WL");
            // Not reference counted, so a single release undoes any number of acquire calls from
            // repeated onResume.
            wakeLock.setReferenceCounted(false);
            detailLayout.setVisibility(View.VISIBLE);
            bindResult();
        }

    }


    @Override
    protected void onDestroy() {
        // The entry is removed only when a result with info was loaded.
        if (scanResult != null && scanResult.info != null) {
            MonitorInstallReportActivity.activeReports.remove(scanResult.info.packageName);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before installation every key, Back included, is consumed, so the report can be closed
        // only through its buttons.
        if (isBeforeInstall) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onSearchRequested() {
        // Returning true stops the search key from opening search.
        return true;
    }
    
    @Override
    protected void onPause() {
        AppLog.info("***************MonitorInstallReportActivity onPause");
        // Message 0 is posted with a two-second delay. onResume removes it, so coming back within
        // two seconds cancels it.
        handler.sendEmptyMessageDelayed(0, 2000L);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.info("***************MonitorInstallReportActivity onResume");
        // wakeLock is null when onCreate found no result, and then nothing is acquired.
        if (wakeLock != null) {
            handler.removeMessages(0);
            wakeLock.acquire();  
        }
    }

}
