/*
 * Scanning page. While entered, it places the scan list layout in the shared container, holds a
 * screen wake lock, and runs one scan task whose observer feeds results into the list. The results
 * live in one ArrayList that the adapter reads and AddResultRunnable fills on the UI thread. exit
 * undoes enter step by step: it removes the layout, drops the adapter, releases both wake locks
 * and cancels the scan by its stored id. The back key, onBackPressed, the title back area and the
 * settings button all open the cancel-scan dialog instead of leaving at once.
 */
package com.baidu.security.billguard;

import android.content.Context;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.security.R;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.scan.ScanManager;

import java.util.ArrayList;

/**
 * 代表{@link MainActivity}的扫描中状态。
 */
public final class ScanningState extends MainPageState implements AbsListView.OnScrollListener {
    final MainActivity activity;

    /**
     * Shared with the adapter. Rows are inserted at index 0, so the newest result comes first.
     */
    ArrayList results;
    /**
     * When true, the observer's onStart only refreshes the notification instead of finishing the
     * scan.
     */
    boolean pendingAdjust = false;

    private ScanListAdapter adapter;
    private View scanLayout;
    /**
     * Id returned by startScan, which exit needs in order to cancel the same task.
     */
    private int scanTaskId;
    ListView listView;
    

    public ScanningState(MainActivity activity) {
        super(activity);
        this.activity = activity;
        // Builds the long-lived pieces once: the preference listener, the scan manager, the two
        // wake locks on the activity, and the layout that is reused on every entry.
        AppPrefs prefs = activity.settings;
        prefs.registerListener(activity.prefListener);
        activity.scanManager = ScanManager.getInstance(activity);
        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        activity.heldWakeLock = power.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WL");
        activity.wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "BGWL");

        scanLayout = activity.getLayoutInflater().inflate(R.layout.scan_layout, null);
        listView = (ListView) scanLayout.findViewById(R.id.scanning_listview);
    }

    @Override
    public final void enter() {
        MainActivity.isScanPageShown = true;
        NotificationHelper.showTrafficNotification(activity);
        // exit drops the adapter but not the list, so a re-entry builds a new adapter over the
        // same list.
        if (results == null)
            results = new ArrayList();
        if (adapter == null) {
            adapter = new ScanListAdapter(this, results);
            listView.setAdapter(adapter);
        }
        // Old rows are cleared before the new scan starts.
        results.clear();
        adapter.notifyDataSetChanged();
        if (scanLayout != null) {
            FrameLayout container = (FrameLayout) activity.findViewById(R.id.bill_scan_menu_down_layout);
            container.addView(scanLayout);
        }
        // The lock is not reference-counted, so the single release in exit frees it however many
        // times enter acquired it.
        activity.heldWakeLock.setReferenceCounted(false);
        activity.heldWakeLock.acquire();
        // Runs last, so the list and adapter are ready before the observer can post any result.
        scanTaskId = activity.scanManager.
                startScan(0, new ScanningObserver(this), 4,
                    200, 300, null);
    }

    @Override
    public final void exit() {
        MainActivity.isScanPageShown = false;
        if (activity.cancelDialog != null && activity.cancelDialog.isShowing()) {
            activity.cancelDialog.dismiss();
        }
        NotificationHelper.showTrafficNotification(activity);
        if (scanLayout != null) {
            FrameLayout container = (FrameLayout) activity.findViewById(R.id.bill_scan_menu_down_layout);
            container.removeView(scanLayout);
        }

        // clearItems also empties the shared results list.
        if (adapter != null) {
            adapter.clearItems();
            adapter = null;
        }

        if (listView != null) {
            listView.setAdapter(null);
        }
        // Each release is guarded by isHeld, so exit works whether or not the lock was taken.
        if (activity.heldWakeLock.isHeld()) {
            activity.heldWakeLock.release();
        }
        if (activity.wakeLock.isHeld()) {
            activity.wakeLock.release();
        }
        // Uses the id saved by enter.
        activity.scanManager.cancelScan(scanTaskId);
    }

    @Override
    public final void onClick(View view) {
        int resId = view.getId();
        switch (resId) {
        case R.id.back_layout:
            activity.showCancelScanDialog(0);
            break;
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode) {
        // Every key is consumed, and only the back key opens the cancel dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.showCancelScanDialog(0);
        }
        return true;
    }

    /**
     * Settings are opened only after the user agrees to stop the scan.
     */
    @Override
    public final void onRightClick() {
        activity.showCancelScanDialog(1);
    }

    @Override
    public final void onBackPressed() {
        // Passes 1, the same value as the settings button, while the back key and back area pass
        // 0.
        activity.showCancelScanDialog(1);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            listView.getLastVisiblePosition();
            listView.getCount();
            break;
        }
    }
}
