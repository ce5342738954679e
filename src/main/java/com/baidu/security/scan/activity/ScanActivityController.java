/*
 * Runs the scan screen. The constructor inflates two detached layouts and wires the activity's
 * views. onFinish attaches those layouts, resets the list and bar, takes the screen wake lock,
 * starts a ScanManager scan with a ScanCallback and begins ProgressUpdater; onScanStart undoes
 * that and cancels the task. onShow and onHide swap between the screen and partial wake locks and
 * record whether the scan runs in the background. ScanCallback's runnables read and write results,
 * resultAdapter, scanProgress, savedProgress and suggestTitle on the UI thread.
 */
package com.baidu.security.scan.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.Logger;
import com.baidu.security.common.NotificationHelper;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.speedup.view.MyProgressBar;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class ScanActivityController extends ScanStateCallback implements
        OnScrollListener {

    private boolean resumed; // true if get resumed..

    /**
     * Task id returned by ScanManager.startScan in onFinish; onScanStart passes it to cancelScan,
     * and it is 0 until the first scan starts.
     */
    private int scanTaskId;

    /**
     * Both this and rightLayout are inflated without a parent; onFinish adds them to their
     * containers and onScanStart removes them.
     */
    private View scanLayout; // layout on scan menu down

    private View rightLayout; // layout on scan image left
    /**
     * Rows shown by resultAdapter, newest first; onFinish creates it lazily as a
     * CopyOnWriteArrayList and clears it for each new scan.
     */
    List results;
    TextView currentScanText;

    AppListAdapter resultAdapter; // results adapter

    private ListView scanListView; // for results display

    TextView suggestTitle;

    boolean stopped = false; // when set, a finished scan only refreshes the notification

    float scanProgress = 0; // simulated progress before the first result, -1 afterwards

    float savedProgress = 0.0f; // simulated progress reached when the first result arrived

    /**
     * Set non-reference-counted in onFinish, so the extra acquire calls from onShow are undone by
     * a single release.
     */
    private PowerManager.WakeLock screenWakeLock = null;

    /**
     * Partial lock taken in onHide so the CPU keeps running while the screen is hidden; onShow and
     * onScanStart release it if held.
     */
    private PowerManager.WakeLock backgroundWakeLock;

    final ScanActivity activity;

    public ScanActivityController(ScanActivity activity) {
        super(activity);
        this.activity = activity;
        // Stored on the activity because onFinish and onScanStart reach the scan manager and
        // settings through it.
        activity.scanManager = ScanManager.getInstance(activity);
        activity.settings = new AppPrefs(activity);
        activity.settings.registerListener(activity.prefListener);
        PowerManager pm = (PowerManager) activity
                .getSystemService(Context.POWER_SERVICE);
        screenWakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE
                | PowerManager.SCREEN_DIM_WAKE_LOCK, "WL");
        backgroundWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "BGWL");
        LayoutInflater factory = activity.getLayoutInflater();
        scanLayout = factory.inflate(R.layout.scan_layout, null);
        rightLayout = factory.inflate(R.layout.scan_right_layout, null);
        // scanImage is looked up in the activity's own hierarchy, so its content view must already
        // be set; the other views come from the detached layouts.
        activity.scanImage = (ImageView) activity.findViewById(R.id.scan_image);
        activity.progressBar = (MyProgressBar) rightLayout.findViewById(R.id.scan_progress);
        activity.statusImage = (ImageView) rightLayout
                .findViewById(R.id.scan_progress_cancel_btn);
        currentScanText = (TextView) rightLayout.findViewById(R.id.current_scan_text);
        scanListView = (ListView) scanLayout.findViewById(R.id.scanning_listview);
        suggestTitle = (TextView) rightLayout.findViewById(R.id.suggest_to_scan_title);
        // Clicks on the cancel button are reported to the activity rather than directly to this
        // controller.
        activity.statusImage.setOnClickListener(activity);
    }

    /**
     * Clears resumed, marks the scan as not running in the background and refreshes the traffic
     * notification; the wake locks are left as they are.
     */
    @Override
    public void onResume() {
        Logger.debug("***************scanactivity onStop");
        resumed = false;
        AppPrefs settings=new AppPrefs(activity);
        settings.setScanBackGround(false);
        NotificationHelper.showTrafficNotification(activity);
    }

    /**
     * Tears down any running scan through onScanStart, then resets the scanning, background and
     * close-scan flags. isScanning stays false until ItemResultUpdater handles a result.
     */
    @Override
    public void onStart() {
        Logger.debug("***************scanactivity onDestroy");
        onScanStart();
        ScanActivity.isScanning = false;
        activity.settings.setScanBackGround(false);
        activity.settings.setCloseScan(false);
    }

    /**
     * Starts a new scan. The layouts must be detached by onScanStart before this runs again,
     * because addView throws IllegalStateException for a view that already has a parent.
     */
    @Override
    public void onFinish() {
        activity.settings.setScanRuning(true);
        NotificationHelper.showTrafficNotification(activity);
        Logger.debugWithTag("SCAN",
                "scan activity " + System.currentTimeMillis());
        // The list is reused across scans. onScanStart nulls the adapter, so the next call builds
        // a fresh one and rebinds the list view.
        if (results == null) {
            results = new CopyOnWriteArrayList();
        }
        if (resultAdapter == null) {
            resultAdapter = new AppListAdapter(this,results);
            scanListView.setAdapter(resultAdapter);
        }
        results.clear();
        resultAdapter.notifyDataSetChanged();
        activity.progressBar.setProgress(0);
        suggestTitle.setText(activity.getResources().getString(R.string.prepare_scan));
        currentScanText.setText("");
        activity.scanImage.setImageResource(R.drawable.scan_ani_drawable);
        if (scanLayout != null) {
            ((FrameLayout) activity.findViewById(R.id.scan_menu_down_layout))
                    .addView(scanLayout);
        }
        if (rightLayout != null) {
            ((RelativeLayout) activity.findViewById(R.id.scan_image_left_layout))
                    .addView(rightLayout);
        }
        // lookupType 0 shows the fast-scan title and 1 the full-scan title. Any other value falls
        // back to the generic title but still starts mode 1 below.
        if (activity.lookupType == 0) {
            activity.setTitleText(activity.getResources().getString(R.string.fast_scan));
        } else if (activity.lookupType == 1) {
            activity.setTitleText(activity.getResources().getString(R.string.all_scan));
        } else {
            activity.setTitleText(activity.getResources().getString(R.string.scan_title));
        }
        screenWakeLock.setReferenceCounted(false);
        screenWakeLock.acquire();
        activity.lastScanTime = System.currentTimeMillis();
        if (activity.lookupType == 0) {
            scanTaskId = activity.scanManager.startScan(0,
                    new ScanCallback(this,(byte) 0), 4, 200,
                    200, null);
        } else {
            scanTaskId = activity.scanManager.startScan(1,
                    new ScanCallback(this,(byte) 0), 4);
        }
        // Set only after the scan starts, so AnimationStarter can restart the animation from here
        // on. Simulated progress restarts at 0 and ProgressUpdater first runs 500 ms later.
        ScanActivity.isTimingScanOn = true;
        scanProgress = 0;
        activity.handler.postDelayed(progressRunnable, 500);
    }

    @Override
    public void onShow() {
        Logger.debug("***************scanactivity onResume");
        resumed = true;
        // When the screen returns, the partial lock is swapped back for the screen lock.
        if (backgroundWakeLock.isHeld()) {
            backgroundWakeLock.release();
        }
        if (screenWakeLock != null) {
            screenWakeLock.acquire();
        }
        AppPrefs settings=new AppPrefs(activity);
        settings.setScanBackGround(false);
    }

    @Override
    public void onHide() {
        Logger.debug("***************scanactivity onPause");
        resumed = false;
        // Trades the screen lock for a partial lock and flags the scan as running in the
        // background.
        if (screenWakeLock.isHeld()) {
            screenWakeLock.release();
        }
        if (backgroundWakeLock != null) {
            backgroundWakeLock.acquire();
        }
        AppPrefs settings=new AppPrefs(activity);
        settings.setScanBackGround(true);
    }

    @Override
    public void onScanStart() {
        // Clearing isTimingScanOn first stops AnimationStarter from restarting the animation while
        // the screen is torn down.
        ScanActivity.isTimingScanOn = false;
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
        activity.settings.setScanRuning(false);
        NotificationHelper.showTrafficNotification(activity);
        if (scanLayout != null) {
            ((FrameLayout) activity.findViewById(R.id.scan_menu_down_layout))
                    .removeView(scanLayout);
        }
        if (rightLayout != null) {
            ((RelativeLayout) activity.findViewById(R.id.scan_image_left_layout))
                    .removeView(rightLayout);
        }
        if (resultAdapter != null) {
            resultAdapter.clearItems();
            resultAdapter = null;
        }
        if (scanListView != null) {
            scanListView.setAdapter(null);
        }
        if (screenWakeLock.isHeld()) {
            screenWakeLock.release();
        }
        if (backgroundWakeLock.isHeld()) {
            backgroundWakeLock.release();
        }
        activity.scanManager.cancelScan(scanTaskId);
    }

    /**
     * Only the value 0 selects the fast scan; onFinish reads it, so it must be set before onFinish
     * runs.
     */
    public void setScanType(int type) {
        activity.lookupType = type;
    }
    @Override
    public boolean onAction(int action) {

        // Returning true marks the back key as consumed; any other action returns false and is
        // left to the caller.
        switch (action) {
        case 4: // back key
            activity.showCancelDialog(2);
            return true;
        default:
            return false;
        }
    }

    @Override
    public void onViewClicked(View v) {
        switch (v.getId()) {
        case R.id.back_layout:
            activity.showCancelDialog(2);
            break;
        case R.id.scan_progress_cancel_btn:
            // A drawable that is not an AnimationDrawable throws ClassCastException, which is
            // caught so the behavior record and menu below still happen.
            try {
                if (((AnimationDrawable) activity.scanImage.getDrawable())
                        .isRunning()) {
                    ((AnimationDrawable) activity.scanImage.getDrawable()).stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The recorded behavior code differs for fast scans (lookupType 0) and all other
            // scans.
            if (activity.lookupType == 0) {
                BehaviorDatabase.getInstance(activity).sendRecordNumber(
                        "1004010");
            } else {
                BehaviorDatabase.getInstance(activity).sendRecordNumber(
                        "1004011");
            }
            activity._showMenu();
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
            scanListView.getLastVisiblePosition();
            scanListView.getCount();
            break;
        }
    }

    /**
     * ProgressUpdater and AnimationStopper repost these exact instances, so each controller keeps
     * a single instance of each.
     */
    Runnable progressRunnable = new ProgressUpdater(this);


    Runnable animationRunnable = new AnimationStarter(this);

}
