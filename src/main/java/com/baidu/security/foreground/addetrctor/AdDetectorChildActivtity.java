/*
 * Shows the apps of one ad-detection category chosen on the previous screen. The app list and its
 * map come from shared state on BaiduApplication, and the position extra picks the mode. With
 * position 4, the list is loaded by AdDetectorChildLoadTask and refreshList splits it into a risky
 * group and an other group, each under a placeholder header row. Any other position simply sorts
 * the list. removeApp drops a package and writes the shorter list back to the application.
 * onResume re-registers the handler with BaiduService and reloads the shared list when another
 * screen has set the delete preference flag.
 */
package com.baidu.security.foreground.addetrctor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.addetector.AdDetector;
import com.baidu.security.background.addetector.AdInfo;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.LoadingDialog;
import com.baidu.security.common.Logger;
import com.baidu.security.database.SignatureStore;
import com.baidu.security.foreground.BaiduApplication;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.service.BaiduService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AdDetectorChildActivtity extends Activity
        implements View.OnClickListener {
    private ListView listView;
    private TextView titleText;
    TextView countText;
    private RelativeLayout backLayout;
    /**
     * True between onResume and onPause.
     */
    boolean active;
    AdDetectorChildAdapter childAdapter;
    List appList;
    /**
     * countRiskKeywords checks this map for null before using it.
     */
    HashMap labelMap;
    /**
     * Replaced in onCreate by the application's map; removeApp removes entries by package name and
     * writes the map back.
     */
    HashMap appInfoMap;
    boolean fromDetection;
    private LinearLayout listLine;
    /**
     * Read from the intent, defaulting to 0; the value 4 selects the grouped mode.
     */
    int position;
    LoadingDialog loadingDialog;
    AppPrefs settings;
    BaiduApplication app;
    SignatureStore dataHelper;
    private Handler handler;
    private String behavior;
    /**
     * Starts true and only onPause clears it, so onResume's plain refresh branch is skipped on the
     * first resume and runs after a pause.
     */
    private boolean isVisible;

    public AdDetectorChildActivtity() {
        this.childAdapter = null;
        this.appInfoMap = new HashMap();
        this.position = 0;
        this.isVisible = true;
        this.fromDetection = false;
        this.active = true;
        this.handler = new AdDetectorChildHandler(this);
    }

    /**
     * Splits the app's domains on commas, looks each one up in labelMap, and counts how many of
     * its ";"-separated tags appear in AdDetector.tabOrder; domains not in the map add nothing.
     * Example: domains "a,b" with a→"x;y" and b→"y", where tabOrder holds x and y, gives 3.
     */
    private int countRiskKeywords(AdInfo adInfo) {
        int i = 0;
        String[] domains = adInfo.domains.split(",");
        List possibles = Arrays.asList(AdDetector.tabOrder);
        if (domains == null) {
            i = 0;
        } else {
            i = 0;
            int j = 0;
            for (; j < domains.length; j++) {
                if (this.labelMap != null &&
                        this.labelMap.containsKey(domains[j])) {

                    String label = (String) this.labelMap.get(domains[j]);
                    int m;
                    if (label.contains(";")) {
                        String[] menuTags = label.split(";");

                        for (m = 0; m < menuTags.length; m++) {
                            // Each matching tag is counted, so a tag repeated in one label counts
                            // more than once.
                            if (possibles.contains(menuTags[m])) {

                                int tagCnt = i + 1;
                                i = tagCnt;
                            }
                        }
                    } else if (possibles.contains(label)) {
                        i++;
                    }
                }
            }
        }

        return i;
    }

    /**
     * Apps with a positive keyword count go to the risky group and the rest to the other group.
     * Each group is sorted with AdDetectorRiskComparator and placed after a placeholder AdInfo,
     * with level 1 for risky and level 3 for other. Example: 2 risky and 1 other give 5 items.
     * Nothing happens when appList is null.
     */
    final void refreshList() {
        Object localObject;
        Object localObject2;
        if (this.appList != null) {
            ArrayList localArrayList =
                    new ArrayList();
            localObject = new ArrayList();
            Iterator localIterator =
                    this.appList.iterator();
            while (localIterator.hasNext()) {
                AdInfo localAdInfo = (AdInfo) localIterator.next();
                int riskAdCount = countRiskKeywords(localAdInfo);

                localObject2 = new StringBuilder("__mAppName______").append(localAdInfo.packageName).append("____riskAdCount___").append(riskAdCount).toString();
                Logger.debug((String) localObject2);
                if (riskAdCount > 0) {
                    localArrayList.add(localAdInfo);
                } else {
                    ((ArrayList) localObject).add(localAdInfo);
                }
            }
            localObject2 = new ArrayList();
            AdDetectorRiskComparator localAdDetectorRiskComparator =
                    new AdDetectorRiskComparator(this);
            if (localArrayList.size() > 0) {
                AdInfo localApp = new AdInfo();
                localApp.setLevel(1);
                ((List) localObject2).add(localApp);
                Collections.sort(localArrayList,
                        localAdDetectorRiskComparator);
                ((List) localObject2).addAll(localArrayList);
            }
            if (((List) localObject).size() > 0) {
                AdInfo localApp = new AdInfo();
                localApp.setLevel(3);
                ((List) localObject2).add(localApp);
                Collections.sort((List) localObject,
                        localAdDetectorRiskComparator);
                ((List) localObject2).addAll((Collection) localObject);
            }
            // The first call creates the adapter and attaches it to the list; later calls reuse it
            // and only notify it of the change.
            if (this.childAdapter == null) {
                this.childAdapter = new AdDetectorChildAdapter(this);
                this.childAdapter.setItems((List) localObject2);
                this.childAdapter.setClassifiedItems(localArrayList);
                this.childAdapter.setOtherItems((List) localObject);
                this.childAdapter.setMode(this.position);
                this.listView.setAdapter(this.childAdapter);
            } else {
                this.childAdapter.setItems((List) localObject2);
                this.childAdapter.setClassifiedItems(localArrayList);
                this.childAdapter.setOtherItems((List) localObject);
                this.childAdapter.setMode(this.position);
                this.childAdapter.notifyDataSetChanged();
            }
        }
    }

    // 从列表和映射中移除被卸载的应用并刷新界面
    static void removeApp(AdDetectorChildActivtity activity, String packageName) {
        // Matches on the AdInfo label equal to the package name and removes only the first match;
        // breaking right after the removal stops the for-each loop from iterating over a list it
        // has just changed.
        if (activity.appList != null && !TextUtils.isEmpty(packageName)) {
            for (AdInfo adInfo : (List<AdInfo>) activity.appList) {
                if (adInfo != null && !TextUtils.isEmpty(adInfo.label) && adInfo.label.equals(packageName)) {
                    activity.appList.remove(adInfo);
                    break;
                }
            }
            // Written back so the application's shared list and map match this screen.
            activity.app.setItems(activity.appList);
            if (activity.appInfoMap.containsKey(packageName)) {
                activity.appInfoMap.remove(packageName);
            }
            activity.app.setItemMap(activity.appInfoMap);
            activity.countText.setText("" + activity.appList.size());
            // Grouped mode rebuilds its sections from appList through refreshList; other modes
            // only notify the adapter.
            if (activity.position == 4) {
                activity.refreshList();
            } else {
                activity.childAdapter.notifyDataSetChanged();
            }
            activity.updateEmptyView();
        }
    }

    /**
     * The list line is shown only when there is at least one app.
     */
    final void updateEmptyView() {
        if ((this.appList != null) && (this.appList.size() > 0)) {
            this.listLine.setVisibility(View.VISIBLE);
        } else {
            this.listLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                overridePendingTransition(R.anim.enter_left_anim,
                        R.anim.exit_left_anim);
                break;
            default:
                break;
        }
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.addetector_child);

        Bundle localBundle = getIntent().getExtras();
        // Without extras, position stays 0 and fromDetection stays false from the constructor.
        if (localBundle != null) {
            this.position = localBundle.getInt("position");
            this.fromDetection =
                    localBundle.getBoolean("is_from_detection");
        }

        this.settings = new AppPrefs(this);
        this.app =
                ((BaiduApplication) getApplicationContext());
        this.dataHelper = new SignatureStore(this);
        // The caller must fill these on the application before starting this screen, as
        // AdDetectorActivtity.onItemClick does.
        this.appList = this.app.getItems();
        this.appInfoMap = this.app.getItemMap();
        this.behavior = getIntent().getStringExtra("behavior_str");
        this.listView =
                ((ListView) findViewById(R.id.addetector__child_list));
        this.backLayout =
                ((RelativeLayout) findViewById(R.id.back_layout));
        this.backLayout.setOnClickListener(this);
        this.titleText = ((TextView) findViewById(R.id.tab_top_tv));
        this.countText = ((TextView) findViewById(R.id.title_right));
        this.listLine =
                ((LinearLayout) findViewById(R.id.addetector__child_list_line));
        this.loadingDialog =
                DialogUtils.createLoadingDialog(this, null,
                        getString(R.string.loading),
                        new AdDetectorChildCancelListener(this));
        // When this preference returns 2, the title comes from the stored behavior name; otherwise
        // it comes from the behavior_str extra.
        if (this.settings.getAdDetectionActivity() == 2) {
            this.titleText.
                    setText(this.settings.getAdBehaviroNameFromDetector());
        } else {
            this.titleText.setText(this.behavior);
        }
        if (this.appList != null) {
            this.countText.setText(this.appList.size() + "");
            // Non-grouped modes sort appList in place and attach the adapter immediately.
            if (this.position != 4) {
                AdDetectorRiskComparator localAdDetectorRiskComparator =
                        new AdDetectorRiskComparator(this);
                Collections.sort(this.appList,
                        localAdDetectorRiskComparator);
                this.childAdapter =
                        new AdDetectorChildAdapter(this);
                this.childAdapter.setItems(this.appList);
                this.childAdapter.setMode(this.position);
                this.listView.setAdapter(this.childAdapter);
            } else if (this.position == 4) {
                // Grouped mode loads in an AsyncTask, so the adapter is not attached until that
                // task runs.
                new AdDetectorChildLoadTask(this).execute(new Void[0]);
            }
            updateEmptyView();
        } else {
            // With no shared list, the count shows 0, no adapter is created, and updateEmptyView
            // is not called, so the list line keeps its layout default.
            this.countText.setText("0");
        }
        setResult(RESULT_OK);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Any key press first dismisses the loading dialog.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }

        switch (keyCode) {
            case 4:
                finish();
                overridePendingTransition(R.anim.enter_left_anim,
                        R.anim.exit_left_anim);
                Logger.debug("__onKeyDown__child____");
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isVisible = false;
        this.active = false;
        Logger.debug("___onPause___child__");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so the service posts to this screen's handler while it is in
        // front.
        BaiduService.setHandler(this.handler);
        this.active = true;
        // When another screen has deleted an app, this branch reloads the shared list and map and
        // redraws. Clearing the flag afterwards makes the reload happen once per deletion.
        if (this.settings.isDeleteAppFromAppdetail()) {
            BaiduApplication localBaiduApplication =
                    (BaiduApplication) getApplicationContext();
            this.appList = localBaiduApplication.getItems();
            this.appInfoMap = localBaiduApplication.getItemMap();
            this.countText.setText(this.appList.size() + "");
            if (this.position != 4) {
                this.childAdapter.setItems(this.appList);
                this.childAdapter.notifyDataSetChanged();
            } else if (this.position == 4) {
                refreshList();
            }
            this.settings.setDeleteAppFromAppdetail(false);
            updateEmptyView();
        } else if ((this.childAdapter != null) && (!this.isVisible)) {
            this.childAdapter.notifyDataSetChanged();
        }
    }
}
