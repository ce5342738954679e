/*
 * Manages apps that launch themselves: AutoLaunchAppHelper supplies the list, and a banner
 * reflects the privacy engine's root state. loadData waits while
 * AccelerationGuideActivity.readyState is executing, starts the pkgScanner and pkgWatcher threads
 * and loads the items; onDataLoaded shows them and moves state to running. Item toggles are queued
 * as AutoLaunchRequest objects on pendingActions and signalled with notify. setState notifies
 * lock2 only once pkgChangeNum is positive. onDestroy sets finishing and destroyed and then
 * notifies both monitors.
 */
package com.baidu.security.speedup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.foreground.main.SecurityMainActivity;
import com.baidu.security.privacy.PermissionPromptService;
import com.baidu.security.privacy.autolaunch.AutoLaunchAppInfo;
import com.baidu.security.privacy.controler.PrivacyController;
import com.baidu.security.speedup.activity.base.CleanBaseActivity;
import com.baidu.security.speedup.adapter.ItemListAdapter;
import com.baidu.security.speedup.model.PrivacyItem;
import com.baidu.security.speedup.util.AppLogger;
import com.baidu.security.speedup.work.AutoLaunchAppHelper;

import java.util.LinkedList;

public class SelfStartActivity extends CleanBaseActivity {
    private final int STATE_NONE = 0;
    private final int STATE_RUNNING = 1;
    private final int STATE_DONE = 2;

    int state = STATE_NONE;
    boolean finishing = false;
    Context appContext = null;
    private View emptyView = null;
    protected View progressView = null;
    private View rootView = null;
    private TextView rootText = null;
    private Handler guideHandler = null;
    Handler mainHandler = null;
    private SelfStartStatusListener guideCallback = null;
    /**
     * Queue of AutoLaunchRequest objects; adds and notifications happen while holding this list's
     * own monitor.
     */
    LinkedList pendingActions = new LinkedList();
    private AutoLaunchWorker pkgScanner = new AutoLaunchWorker(this);
    private SelfStartLoopThread pkgWatcher = new SelfStartLoopThread(this);
    /**
     * setState notifies lock2 only when this is above zero; with 0, a state change wakes nothing.
     */
    Integer pkgChangeNum = 0;
    Object lock2 = new Object();
    boolean destroyed = false;

    static void changeState(SelfStartActivity activity, int newState) {
        activity.setState(newState);
    }

    // The flag passed in is ignored; the root view is always refreshed non-silently.
    static void refreshRootView(SelfStartActivity activity, boolean silent) {
        activity.updateRootView(false);
    }

    /**
     * Example: with pkgChangeNum at 2, switching to STATE_RUNNING logs the change and calls
     * notifyAll on lock2.
     */
    private void setState(int newState) {
        state = newState;
        AppLogger.debug("SelfStartActivity", "state: " + state + " mPkgChangeNum: " + pkgChangeNum);

        if (pkgChangeNum.intValue() > 0) {
            synchronized (lock2) {
                lock2.notifyAll();
            }
        }
    }

    /**
     * The engine state picks the banner. -2 shows the SD-card text with a listener given the SDK
     * level. -1 shows no-root with a help listener. 0 hides the banner and, unless silent, sends
     * message 10 to mainHandler. 1 shows the in-progress text with no click action. Any other
     * value leaves the banner as it was.
     */
    private void updateRootView(boolean silent) {
        int rootState = PrivacyController.getInstance(this.appContext).getEngineState();

        switch (rootState) {
            case -2:
                rootView.setVisibility(View.VISIBLE);
                rootText.setText(R.string.start_insdcard);

                int sdkVersion = Build.VERSION.SDK_INT;
                rootView.setOnClickListener(new SelfStartClickListener(this, sdkVersion));
                return;
            case -1:
                rootView.setVisibility(View.VISIBLE);
                rootText.setText(R.string.no_root);
                rootView.setOnClickListener(new SelfStartHelpClickListener(this));
                return;

            case 0:
                rootView.setVisibility(View.GONE);
                if (!silent && mainHandler != null) {
                    mainHandler.sendEmptyMessage(10);
                }
                return;

            case 1:
                rootView.setVisibility(View.VISIBLE);
                rootText.setText(R.string.get_root_doing);
                rootView.setOnClickListener(null);
                return;
        }
    }

    static void startReload(SelfStartActivity activity) {
        new LoadSelfStartTask(activity).execute();
    }

    /**
     * Looks up the progress view if needed, shows it and resets state to STATE_NONE.
     */
    final void showProgress() {
        if (progressView == null) {
            progressView = findViewById(R.id.progress_view);
        }
        progressView.setVisibility(View.VISIBLE);
        setState(STATE_NONE);
    }

    @Override
    protected final void startClean() {
        new CloseSelfStartTask(this).execute();
    }

    @Override
    protected final void onItemSelected(int paramInt) {
        PrivacyItem item = (PrivacyItem) this.items.get(paramInt);
        AutoLaunchAppInfo info = item.getPrivacyInfo();
        if (info != null) {
            AutoLaunchAppHelper.getInstance(this.appContext).addIgnored(item.getPackageName(), item.getLabel());
            AutoLaunchAppHelper.getInstance(this.appContext).saveIgnored();
            synchronized (this.pendingActions) {
                this.pendingActions.add(new AutoLaunchRequest(this, info, item.isChecked()));
                this.pendingActions.notify();
            }
        }

        if (!item.isChecked()) {
            BehaviorDatabase.getInstance(this).sendRecordNumber("1008003");
        }
    }

    @Override
    protected final void initList() {
        if (listView == null) {
            this.listView = (ListView) findViewById(R.id.list);
        }

        int style = AccelerationGuideActivity.isAccelerated() ? 2 : 3;
        this.adapter = new ItemListAdapter(getApplicationContext(), style);
        this.listView.setAdapter(this.adapter);

        if (AccelerationGuideActivity.isAccelerated()) {
            this.adapter.setListener(new SelfStartChangeCallback(this));
            this.listView.setOnItemClickListener(this.adapter);
        }
    }

    @Override
    protected final void initHeadView() {
        super.initHeadView();
        this.headView.setVisibility(View.GONE);
    }

    @Override
    protected final void refreshViews() {
        if (this.adapter.getCount() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
            this.bottomBar.setVisibility(View.GONE);
            this.headView.setVisibility(View.GONE);
        } else if (this.adapter.getCount() > 0) {
            this.emptyView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
            this.headView.setVisibility(View.VISIBLE);
            if (this.adapter.getSelectedCount() == 0) {
                this.headView.setHeadViewText(getResources().getString(R.string.selfstart_headview_without_number));
            } else {
                this.headView.setHeadViewText(getResources().getString(R.string.selfstart_headview_text,
                        new Object[]{Integer.valueOf(this.adapter.getSelectedCount())}));
            }

            if (AccelerationGuideActivity.isAccelerated()) {
                this.bottomBar.setVisibility(View.VISIBLE);
                if (this.adapter.getSelectedCount() > 0) {
                    this.bottomBar.setBottomBtnClickable(true);
                } else {
                    this.bottomBar.setBottomBtnClickable(false);
                }
            } else {
                this.bottomBar.setVisibility(View.GONE);
            }
        }
        // Hidden on every call so the spinner from showProgress goes away.
        this.progressView.setVisibility(View.GONE);
    }

    @Override
    protected final void onBeforeClean() {
        BehaviorDatabase.getInstance(this).sendRecordNumber("1008003");
    }

    @Override
    protected final void initTitleBar() {
        super.initTitleBar();
        this.titleBar.setTitle(R.string.start_manager_title);
    }

    @Override
    protected final void initBottomBar() {
        super.initBottomBar();
        if (AccelerationGuideActivity.isAccelerated()) {
            this.bottomBar.setVisibility(View.VISIBLE);
            this.bottomBar.setBottomBtnClickable(false);
        } else {
            this.bottomBar.setVisibility(View.GONE);
        }

        this.bottomBar.setCleanlViewText(getResources().getString(R.string.stop_bottom_button));
    }

    @Override
    protected final int loadData() {
        while (AccelerationGuideActivity.readyState == AccelerationGuideActivity.STATE_EXECUTING) {
            pauseWork();
            if (paused) {
                return 0;
            }
        }

        this.pkgScanner.start();
        this.pkgWatcher.start();

        this.items = AutoLaunchAppHelper.getInstance(this.appContext).loadItems(AccelerationGuideActivity.isAccelerated());
        AutoLaunchAppHelper.getInstance(this.appContext).pruneIgnored();

        return 0;
    }

    @Override
    protected final void onDataLoaded() {
        if (!this.paused) {
            setItems(this.items);

            int state = PrivacyController.getInstance(this.appContext).getEngineState();
            if (state == -1) {
                startService(new Intent(this, PermissionPromptService.class));
            }

            setState(STATE_RUNNING);
        }
    }

    @Override
    protected final void onLeave() {
        this.paused = true;
        if (this.waiting) {
            resumeWork();
        }

        Intent result = getIntent();
        if (!isBusy()) {
            setResult(RESULT_CANCELED, result);
        } else {
            setResult(RESULT_OK, result);
            result.putExtra("self_start_result_num", AutoLaunchAppHelper.getInstance(this.appContext).countEnabled(true));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // updateRootView runs with silent set to true, so no message 10 is sent during creation.
        setContentView(R.layout.selfstart_management_activity);

        this.appContext = getApplicationContext();
        emptyView = findViewById(R.id.empty_view);
        showProgress();

        this.guideHandler = new SelfStartResultHandler(this);
        AccelerationGuideActivity.setSharedHandler(this.guideHandler);

        this.mainHandler = new SelfStartEventHandler(this);
        SecurityMainActivity.setSharedHandler(this.mainHandler);

        this.rootView = findViewById(R.id.root_view);
        this.rootText = (TextView) findViewById(R.id.root_text);
        updateRootView(true);

        this.guideCallback = new SelfStartStateListener(this);
        AccelerationGuideActivity.setScanStateListener(this.guideCallback);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        this.finishing = true;
        synchronized (this.pendingActions) {
            this.pendingActions.notify();
        }

        this.destroyed = true;
        synchronized (this.lock2) {
            this.lock2.notify();
        }

        AccelerationGuideActivity.setSharedHandler((Handler) null);
        SecurityMainActivity.setSharedHandler(null);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
