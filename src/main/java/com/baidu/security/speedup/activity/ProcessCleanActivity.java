/*
 * Lists running processes for a process-clean screen and lets the user whitelist them. loadData
 * waits while AccelerationGuideActivity.sdState is executing, then fetches processes from the
 * ProcessCleanHelper singleton and sorts them; onDataLoaded pushes them into the base adapter, the
 * header and the bottom bar. Whitelist state is kept both in whiteListMap in memory and in the
 * process_clean_white_list preferences, and onItemSelected flips both together, keyed by package
 * path. onLeave cancels the helper, calls resumeWork when the loader is waiting and returns the
 * selected count.
 */
package com.baidu.security.speedup.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.floatingwindow.FloatingWindowController;
import com.baidu.security.floatingwindow.SearchCallback;
import com.baidu.security.speedup.activity.base.CleanBaseActivity;
import com.baidu.security.speedup.model.ListItem;
import com.baidu.security.speedup.model.PackageItem;
import com.baidu.security.speedup.util.AppLogger;
import com.baidu.security.speedup.util.SizeFormatter;
import com.baidu.security.speedup.work.ProcessCleanHelper;
import com.baidu.security.speedup.work.WhiteListManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ProcessCleanActivity extends CleanBaseActivity {
    /**
     * Built in onCreate with the custom toast layout and reused by showToast, which only swaps its
     * text.
     */
    private Toast toast;
    /**
     * Maps a package path to the string "true" or "false"; it is reloaded from WhiteListManager in
     * onCreate and after request code 2 returns.
     */
    private HashMap whiteListMap;
    private SharedPreferences whiteListPrefs;

    Context appContext = null;
    Resources resources;
    public View emptyView = null;
    List processList;
    protected View progressView = null;

    private AccelerationStateListener guideListener = null;
    private SearchCallback floatListener = null;

    private void showToast(String text) {
        ((TextView) toast.getView().findViewById(R.id.toast_text)).setText(text);
        toast.show();
    }

    /**
     * Sums getSize over every listed item and shows the count with the formatted total, e.g. two
     * processes of 10 MB and 20 MB give 2 and the text for 30 MB. It does nothing while
     * processList is null.
     */
    private void updateHeadView() {
        if (processList != null) {
            long totalBytes = 0;
            String headViewText;
            for (ListItem processItem : (List<ListItem>) processList) {
                totalBytes += ((PackageItem) processItem).getSize();
            }

            headViewText = resources.getString(R.string.process_headview_text,
                    Integer.valueOf(processList.size()), SizeFormatter.formatSize(totalBytes));
            this.headView.setHeadViewText(headViewText);
        }
    }

    /**
     * Acts only while isBusy() is true; it refreshes the adapter if one exists, then the header
     * and the bars.
     */
    final void refreshIfVisible() {
        if (isBusy()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateHeadView();
            refreshViews();
        }
    }

    @Override
    protected final void startClean() {
        new ProcessCleanTask(this).execute();
    }

    @Override
    protected final void onItemSelected(int position) {
        SharedPreferences.Editor editor = this.whiteListPrefs.edit();
        PackageItem processItem = (PackageItem) this.processList.get(position);
        String onState = (String) this.whiteListMap.get(processItem.getPath());

        String promptText;
        if (TextUtils.isEmpty(onState) || onState.equals(Boolean.toString(false))) {
            editor.putString(processItem.getPath(), Boolean.toString(true));
            promptText = this.resources.getString(R.string.process_add_whitelist, processItem.getPackageName());
            this.whiteListMap.put(processItem.getPath(), Boolean.toString(true));
            showToast(promptText);

            BehaviorDatabase.getInstance(this.appContext).sendAppInfo("3008006", processItem.getPath());
            AppLogger.verbose("ProcessCleanActivity", processItem.getPath() + " true");
        } else {
            editor.putString(processItem.getPath(), Boolean.toString(false));
            promptText = this.resources.getString(R.string.process_delete_whitelist, processItem.getPackageName());
            this.whiteListMap.put(processItem.getPath(), Boolean.toString(false));
            showToast(promptText);
            AppLogger.verbose("ProcessCleanActivity", processItem.getPath() + " false");
        }
        editor.commit();
    }

    @Override
    protected final void initHeadView() {
        super.initHeadView();
        headView.setVisibility(View.GONE);
    }

    /**
     * An empty adapter shows the empty view. Otherwise the selected count is recounted and shown
     * on the clean button, which is clickable only when that count is above zero.
     */
    @Override
    protected final void refreshViews() {
        super.refreshViews();

        if (this.adapter.getCount() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
            this.headView.setVisibility(View.GONE);
        } else if (this.adapter.getCount() > 0) {
            this.emptyView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
            this.headView.setVisibility(View.VISIBLE);

            this.adapter.recountSelected();
            if (this.adapter.getSelectedCount() > 0) {
                this.bottomBar.setBottomBtnClickable(true);
                this.bottomBar.setCleanlViewText(getResources().getString(R.string.process_clean_bottom_button_number,
                        this.adapter.getSelectedCount()));
            } else {
                this.bottomBar.setBottomBtnClickable(false);
                this.bottomBar.setCleanlViewText(getResources().getString(R.string.process_clean_bottom_button));
            }
        }
        // Hidden on every call, so the loading spinner from onCreate disappears after the first
        // refresh.
        this.progressView.setVisibility(View.GONE);
    }

    @Override
    protected final void onBeforeClean() {
        BehaviorDatabase.getInstance(this).sendRecordNumber("1008002");
    }

    @Override
    protected final void initTitleBar() {
        super.initTitleBar();
        titleBar.setTitle(R.string.process_clean_title);

        titleBar.setWhiteListBtnVisiable(true);
        this.emptyView = findViewById(R.id.empty_view);
        this.titleBar.setWhiteListBtnOnClickListener(new OpenWhiteListClickListener(this));
    }

    @Override
    protected final void initBottomBar() {
        super.initBottomBar();
        this.bottomBar.setCleanlViewText(this.resources.getString(R.string.process_clean_bottom_button));
        this.bottomBar.setBottomBtnClickable(false);
    }

    /**
     * Keeps calling pauseWork while the guide's sdState is executing. Once onLeave has set paused,
     * it returns without scanning.
     */
    @Override
    protected final int loadData() {
        while (AccelerationGuideActivity.sdState == AccelerationGuideActivity.STATE_EXECUTING) {
            pauseWork();
            if (paused) {
                return 0;
            }
        }
        this.processList = ProcessCleanHelper.getInstance(this.appContext).scanProcesses(false);
        // The scan result may be null, so sorting and updateHeadView both check for it.
        if (processList != null)
            Collections.sort(processList, new ProcessSortComparator(this));

        return 0;
    }

    @Override
    protected final void onDataLoaded() {
        if (!this.paused) {
            updateHeadView();
            this.setItems(processList);
            refreshViews();
        }
    }

    @Override
    protected final void onLeave() {
        ProcessCleanHelper cleanHelper = ProcessCleanHelper.getInstance(this.appContext);
        if (AccelerationGuideActivity.sdState != AccelerationGuideActivity.STATE_EXECUTING) {
            cleanHelper.cancel();
        }

        // paused is set before resumeWork so the waiting loop in loadData sees it and returns
        // instead of scanning.
        this.paused = true;
        if (this.waiting) {
            super.resumeWork();
        }

        // The returned count comes from the helper's countSelected, not from the adapter.
        if (isBusy()) {
            Intent intent = new Intent();
            intent.putExtra("process_clean_result_num", cleanHelper.countSelected());
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                if (isBusy()) {
                    this.whiteListMap = WhiteListManager.getInstance(this.appContext).getWhiteList();
                    this.processList = ProcessCleanHelper.getInstance(this.appContext).refreshWhitelistState();
                    setItems(processList);
                    refreshViews();
                }

            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clean_process);
        appContext = getApplicationContext();
        resources = getResources();
        whiteListMap = WhiteListManager.getInstance(appContext).getWhiteList();

        progressView = findViewById(R.id.progress_view);
        progressView.setVisibility(View.VISIBLE);

        whiteListPrefs = getSharedPreferences("process_clean_white_list", Context.MODE_PRIVATE);

        toast = new Toast(this);
        View toastView = LayoutInflater.from(this).inflate(R.layout.toast_layout, null);
        toast.setView(toastView);

        guideListener = new ProcessRequestCallbackImpl(this);
        AccelerationGuideActivity.setSpeedupListener(guideListener);

        floatListener = new FloatingCleanListener(this);
        FloatingWindowController.setCallback(floatListener);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        FloatingWindowController.setCallback(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!progressView.isShown())
            refreshIfVisible();
    }
}
