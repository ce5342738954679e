/*
 * Shows the apps found by ad detection, split into a risky group and a safe group. onCreate sets
 * up the custom title and a root or SD-card hint in the header. It also attaches the list and its
 * adapter, registers the adapter as a listener on the shared scan manager, and registers a
 * package-change receiver; onDestroy undoes both registrations. loadAppList runs a fresh scan,
 * sorts each group by name and returns them as one flat list. updateCounts tallies risky and safe
 * apps among selectedApps that are not shielded.
 */
package com.baidu.security.foreground.addetrctor;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.addetector.AdDetector;
import com.baidu.security.background.addetector.AdInfo;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.privacy.controler.PrivacyController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AdAppActivity
        extends Activity {
    /**
     * Sorts both groups in loadAppList.
     */
    public static final Comparator APP_COMPARATOR =
            new AppNameComparator();
    private TextView headerText;
    private ListView listView;
    /**
     * Holds the PackageChangeReceiver, registered in onCreate and unregistered in onDestroy.
     */
    private PackageChangeReceiver loadTask;
    private boolean rootFlag;
    /**
     * 广告应用列表所有的应用
     */
    private List allApps;
    /**
     * updateCounts walks this list and skips null entries.
     */
    List selectedApps;
    /**
     * 广告应用列表中“危险应用”分组
     */
    List riskApps;
    /**
     * 广告应用列表中“安全应用”分组
     */
    List safeApps;
    /**
     * 危险广告应用数量
     */
    int riskCount;
    /**
     * 安全应用数量
     */
    int safeCount;
    /**
     * 广告侦测管理类
     */
    AdDetectForegroundManager scanManager;
    boolean isRooted;
    /**
     * 广告应用列表适配器
     */
    AdAppAdapter adapter;
    Context context;
    LinearLayout loadingContainer;
    LinearLayout listContainer;
    boolean sdcardFlag;

    /**
     * Back press goes through here so closing always plays the left-exit animation.
     */
    final void closeActivity() {
        finish();
        overridePendingTransition(R.anim.enter_left_anim,
                R.anim.exit_left_anim);
    }

    /**
     * Synchronized on the activity so two callers cannot interleave the clearing and refilling of
     * the shared group lists. Example: 2 risky and 3 safe apps give [null, r1, r2, null, s1, s2,
     * s3], 7 entries, and a scan that finds nothing gives an empty list.
     */
    final synchronized List loadAppList() {
        allApps.clear();
        riskApps.clear();
        safeApps.clear();
        AdDetectForegroundManager adDetectForegroundManager = this.scanManager;
        // The old list was cleared above and is now replaced by the scan result, which is used
        // directly for grouping.
        allApps = new AdDetector(this).scanAndStore(null);
        Iterator iterator = allApps.iterator();
        while (iterator.hasNext()) {
            AdInfo adInfo = (AdInfo) iterator.next();

            AdDetectForegroundManager adDetectForegroundManager2 = this.scanManager;
            if (AdDetectForegroundManager.isRisky(adInfo)) {
                // The contains checks keep each app at most once per group, using AdInfo equality,
                // even if the scan returns it twice.
                if (!this.riskApps.contains(adInfo)) {
                    this.riskApps.add(adInfo);
                }
            } else if (!this.safeApps.contains(adInfo)) {
                this.safeApps.add(adInfo);
            }

            // Both groups are re-sorted after every app; the final order is the same as sorting
            // once after the loop.
            Collections.sort(this.riskApps, APP_COMPARATOR);
            Collections.sort(this.safeApps, APP_COMPARATOR);

        }

        List list = new ArrayList();
        list.clear();
        if (riskApps.size() != 0) {
            // A null entry is placed before each non-empty group, so consumers of the returned
            // list must expect null elements.
            list.add(null);
            list.addAll(riskApps);
        }
        if (safeApps.size() != 0) {
            list.add(null);
            list.addAll(safeApps);
        }
        return list;
    }

    /** 统计选中列表中未被忽略的危险应用与安全应用数量 **/
    static void updateCounts(AdAppActivity activity) {
        activity.riskCount = 0;
        activity.safeCount = 0;
        // Nulls and shielded apps are counted in neither total. Example: [null, risky A, risky B
        // shielded, safe C] gives riskCount 1 and safeCount 1.
        for (AdInfo adInfo : (List<AdInfo>) activity.selectedApps) {
            if (adInfo != null && !activity.scanManager.isShielded(adInfo)) {
                AdDetectForegroundManager manager = activity.scanManager;
                if (AdDetectForegroundManager.isRisky(adInfo)) {
                    activity.riskCount++;
                    continue;
                }
                activity.safeCount++;
            }
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // A shared instance from the application; the adapter added to it below must be removed in
        // onDestroy.
        this.scanManager = AdDetectForegroundManager.
                getInstance(getApplication());
        this.isRooted =
                CommonUtils.isDeviceRooted();
        this.allApps = new ArrayList();
        this.selectedApps = new ArrayList();
        this.riskApps = new ArrayList();
        this.safeApps = new ArrayList();
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.ad_app_list);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.privacy_title);
        ((TextView) findViewById(R.id.left_title_text))
                .setText(R.string.ad_shield_title);
        ((LinearLayout) findViewById(R.id.back_area))
                .setOnClickListener(new AdAppClickListener(this));
        // Takes the same check as isRooted, but only this flag drives the header hint below.
        this.rootFlag = CommonUtils.isDeviceRooted();
        this.sdcardFlag = PrivacyController.
                getInstance(this.context).isInstalledOnSdcard();
        this.headerText = ((TextView) findViewById(R.id.enginehead));
        /** 根据手机情况判断是否显示标题栏提示信息 **/
        if (!this.rootFlag) {
            // The non-root hint takes precedence, so the SD-card hint only appears on rooted
            // devices; with neither condition the header keeps its layout default.
            this.headerText.setVisibility(View.VISIBLE);
            this.headerText.setText(R.string.noroot);
            this.headerText.setOnClickListener(
                    new AdAppRootDialogListener(this));
        } else if (this.sdcardFlag) {
            this.headerText.setVisibility(View.VISIBLE);
            this.headerText.setText(R.string.insdcard);
            // The current SDK level is passed to the listener.
            int i = Build.VERSION.SDK_INT;
            this.headerText.setOnClickListener(new AdAppSettingsListener(this, i));
        }
        this.loadingContainer = ((LinearLayout) findViewById(R.id.loading_container));
        this.listContainer = ((LinearLayout) findViewById(R.id.list_container));
        /** 装载 ListView 列表控件 **/
        this.listView = ((ListView) findViewById(16908298));
        LinearLayout localLinearLayout =
                (LinearLayout) findViewById(16908292);
        // The empty view is attached only when the layout provides it.
        if (localLinearLayout != null) {
            this.listView.setEmptyView(localLinearLayout);
        }
        this.listView.setSaveEnabled(true);
        this.listView.setItemsCanFocus(true);
        this.listView.setTextFilterEnabled(true);
        /** 设置 ListView 的适配器**/
        this.adapter = new AdAppAdapter(this, this.context);
        this.listView.setAdapter(this.adapter);
        // Registered as a listener and then triggered once, so the list fills without waiting for
        // the first change event.
        this.scanManager.addListener(this.adapter);
        this.adapter.onAdListChanged();
        this.loadTask = new PackageChangeReceiver(this);
        this.loadTask.register();

        // The 1016011 record is sent only when the screen is opened with the formNotification
        // extra; 1016009 is sent on every creation.
        if (getIntent().getBooleanExtra("formNotification", false)) {
            BehaviorDatabase.getInstance(this).sendRecordNumber("1016011");
        }
        BehaviorDatabase.getInstance(this).sendRecordNumber("1016009");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because loadTask is assigned late in onCreate.
        if (this.loadTask != null) {
            this.loadTask.unregister();
        }
        // Pairs with addListener in onCreate.
        this.scanManager.removeListener(this.adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
