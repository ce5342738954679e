package com.baidu.security.billguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.scan.ScanCallback;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.ScanResult;
import com.baidu.security.scan.TaskCallback;
import com.baidu.security.scan.ui.ResultStateListener;
import com.baidu.security.scan.ui.ScanResultFragment;
import com.baidu.security.speedup.view.MyProgressBar;

/**
 * Header of the scan page. It switches between ready, progress and finished views through phase
 * and applyState, and listens to the scan manager.
 */
public final class ScanMenuFragment extends Fragment implements ResultStateListener, BillScanListener,
ScanCallback, TaskCallback {
    protected Integer[] scanTypes;
    private ScanReadyState readyState;
    private ScanProgressState progressState;
    private ScanFinishedState finishedState;

    Handler handler = new Handler();
    // 1：就绪，2：扫描中，3：扫描完成，4：已切换到对应的状态视图
    int phase = 1;
    /**
     * Uses the scan manager's priority list when no scan types are given.
     */
    public ScanMenuFragment() {
        scanTypes = ScanManager.SCAN_PRIORITIES;
    }
    
    public ScanMenuFragment(Integer[] scanTypes) {
        this.scanTypes = scanTypes;
    }

    /**
     * Phase 4 means the view for the current phase is already showing, so repeat calls do nothing
     * until phase is set again. The old view is cleared first. Each state view is made once and
     * then reused. A phase outside 1 to 4 leaves stateView as it was.
     */
    final void applyState() {
        if (phase != 4) {
            if (stateView != null)
                stateView.clearResults();
            if (phase == 1) {
                if (readyState == null)
                    readyState = new ScanReadyState(this);
                stateView = readyState;
            } else if (phase == 2) {
                if (progressState == null)
                    progressState = new ScanProgressState(this);
                stateView = progressState;
            } else if (phase == 3) {
                if (finishedState == null)
                    finishedState = new ScanFinishedState(this);
                stateView = finishedState;
            }
            stateView.showReadyState();
            phase = 4;
        }
    }
    
    final void resumeState() {
        if (stateView != null)
            stateView.showProblemCount();
    }
    
    @Override
    public final void onStart() {
        super.onStart();
        // The view state is reapplied and riskCount refreshed before the problem count is
        // shown.
        applyState();
        riskCount = scanManager.countRisksNeedingAttention(scanTypes, true, false, true);
        resumeState();
    }
    
    ScanStateView stateView;
    View progressArea;
    MyProgressBar progressBar;
    ImageView cancelButton;
    TextView titleText;
    TextView subtitleText;
    
    View functionArea;
    Button button1;
    Button button2;
    ImageView headerImage;
    
    ScanManager scanManager;
    int riskCount;

    Context context;
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new MonthBillPrefListener(this);
    AppPrefs appPrefs;

    /**
     * One runnable instance, so each tick can post itself again.
     */
    Runnable progressTicker = new FakeProgressTicker(this);
    /**
     * Counts up from 0 while ticking and is set to -1 once real progress takes over.
     */
    float fakeProgress;
    private float progressOffset;
    boolean scanRunning;

    public final void setPhase(int phase) {
        this.phase = phase;
    }
    
    public final void setButtonEnabled(boolean enabled) {
        if (stateView != null)
            stateView.setButtonEnabled(enabled);
    }
    
    public final void setStatusText(String statusText) {
        if (stateView != null)
            stateView.setStatusText(statusText);
    }
    
    public final void setActionListener(ScanActionListener listener) {
        actionListener = listener;
    }
    
    ScanActionListener actionListener;
    
    private int safeTextRes = R.string.bill_scan_safe;
    private int problemTitleRes = R.string.found_bill_problem_title;
    private int riskSpanStart = 0;
    
    public final void setSafeTextRes(int safeTextRes) {
        this.safeTextRes = safeTextRes;
    }
    
    public final void setRiskTitle(int titleRes, int riskSpanStart) {
        problemTitleRes = titleRes;
        this.riskSpanStart = riskSpanStart;
    }
    
    private int clearRiskRes = R.string.bill_scan_safe;
    
    public final void setClearRiskRes(int clearRiskRes) {
        this.clearRiskRes = clearRiskRes;
    }
    
    public final void setInstallAppRes(int installAppRes) {
        this.installAppRes = installAppRes;
    }
    
    private int installAppRes = R.string.bill_scan_install_app_ing;
    private int safeImageRes = R.drawable.scan_bill_safe;
    private int alarmImageRes = R.drawable.scan_bill_alarm;
    
    int actionImageRes = R.drawable.scan_bill_action_0;
    
    public final void setActionImageRes(int actionImageRes) {
        this.actionImageRes = actionImageRes;
    }
    
    public final void setAlarmImageRes(int alarmImageRes) {
        this.alarmImageRes = alarmImageRes;
    }
    
    public final void setSafeImageRes(int safeImageRes) {
        this.safeImageRes = safeImageRes;
    }
    
    public final void setAniDrawableRes(int aniDrawableRes) {
        this.aniDrawableRes = aniDrawableRes;
    }
    
    int aniDrawableRes = R.drawable.scan_bill_ani_drawable;
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scan_header_layout, container, false);
        headerImage = (ImageView) view.findViewById(R.id.scan_header_image);
        titleText = (TextView) view.findViewById(R.id.scan_header_title);
        subtitleText = (TextView) view.findViewById(R.id.scan_header_subTitle);
        progressArea = view.findViewById(R.id.scan_header_progressArea);
        progressBar = (MyProgressBar) view.findViewById(R.id.scan_header_progress);
        cancelButton = (ImageView) view.findViewById(R.id.scan_header_progress_cancel_btn);
        functionArea = view.findViewById(R.id.scan_header_functionArea);
        button1 = (Button) view.findViewById(R.id.scan_header_button1);
        button2 = (Button) view.findViewById(R.id.scan_header_button2);
        // Every view must be looked up before applyState, since the state views write to them.
        applyState();
        return view;
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        appPrefs = new AppPrefs(context);
        // Registered with the application context and unregistered in onDestroy().
        appPrefs.registerListener(prefListener);
        scanManager = ScanManager.getInstance(context);
        scanManager.queueCallback(this);
        scanManager.addListener(this);
    }

    @Override
    public final void onScanStart() {
        scanRunning = true;
        titleText.setText(R.string.prepare_scan);
        try {
            ((AnimationDrawable) headerImage.getDrawable()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onScanFinished() {
        phase = 3;
        applyState();
        progressBar.setProgress(100);
        scanRunning = false;
        try {
            // The cast sits inside try because the header drawable may not be an
            // AnimationDrawable.
            if (((AnimationDrawable) headerImage.getDrawable()).isRunning())
                ((AnimationDrawable) headerImage.getDrawable()).stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResultLoaded(ScanResult result) {
        // A cancelled, unfinished result shows the failure title. A cancelled, finished one
        // changes nothing.
        if (result.isCanceled) {
            if (!result.isFinished) {
                if (titleText != null)
                    titleText.setText(R.string.cloud_scan_fail);
            }
        } else {
            // The first real result freezes the fake value as the offset and sets fakeProgress to
            // -1, which stops the ticker. Real progress then fills the rest. For example, offset
            // 20 and progress 50 give 20 + 50 × 80 / 100 = 60. With no offset, progress is used as
            // is.
            if (fakeProgress > 0.0f) {
                progressOffset = fakeProgress;
                fakeProgress = -1.0f;
            }
            // 真实进度映射到伪进度之后的剩余区间
            int progress = progressOffset > 0.0f ? Math.round(progressOffset + (result.progress
                    * (100.0f - progressOffset) / 100.0f))
                    : Math.round(result.progress);
                    progressBar.setProgress(progress);
        }
    }

    /**
     * 设置扫描项标题。
     */
    @Override
    public final void onTitleSet(String title) {
        if (subtitleText != null)
            subtitleText.setText(title);
    }

    @Override
    public final void onStateChanged2(int state) {
        // Values other than these two are ignored.
        switch (state) {
        case 9:
            if (titleText != null)
                titleText.setText(installAppRes);
            break;
        case 49:
            if (titleText != null)
                titleText.setText(R.string.cloud_scan_ing);
            if (subtitleText != null)
                subtitleText.setText("");
            if (progressBar != null)
                progressBar.setProgress(100);
            break;
        }
    }

    @Override
    public final void onStateChanged(int newState) {
        // PREPARE and EMPTY show the same safe layout and differ only in title text.
        if (newState == ScanResultFragment.STATE_PREPARE) {
            headerImage.setImageResource(safeImageRes);
            functionArea.setVisibility(View.VISIBLE);
            button1.setVisibility(View.VISIBLE);
            button1.setText(R.string.ok);
            subtitleText.setVisibility(View.GONE);
            titleText.setText(clearRiskRes);
        } else if (newState == ScanResultFragment.STATE_EMPTY) {
            headerImage.setImageResource(safeImageRes);
            functionArea.setVisibility(View.VISIBLE);
            button1.setVisibility(View.VISIBLE);
            button1.setText(R.string.ok);
            subtitleText.setVisibility(View.GONE);
            titleText.setText(safeTextRes);
        } else if (newState == ScanResultFragment.STATE_LIST) {
            headerImage.setImageResource(alarmImageRes);
            functionArea.setVisibility(View.GONE);
            button1.setVisibility(View.GONE);
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(R.string.scan_result_suggest_uninstall);
            // The span colours exactly the count's digits, starting at riskSpanStart. For example,
            // count 12 with start 2 colours characters 2 to 4.
            int count = scanManager.countRisksNeedingAttention(scanTypes, true, false, true);
            int leftLen = String.valueOf(count).length();
            titleText.setText(CommonUtils.createColorSpan(getString(problemTitleRes,
                            new Object[] { Integer.valueOf(count) }), context.getResources().
                    getColor(R.color.spinner_text_color_ask_enabled), riskSpanStart, riskSpanStart + leftLen));
        }
    }

    @Override
    public final void onTaskDone() {
        // The view is only touched while getActivity() returns non-null.
        riskCount = scanManager.countRisksNeedingAttention(scanTypes, true, false, true);
        if (getActivity() != null) {
            resumeState();
        }
    }

    @Override
    public final void onRiskUpdated() {
        // Unlike onTaskDone, the view update is posted to the UI thread.
        riskCount = scanManager.countRisksNeedingAttention(scanTypes, true, false, true);
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ResumeStateRunnable(this));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Matches the registrations in onCreate(Bundle).
        appPrefs.unregisterListener(prefListener);
        scanManager.removeListener(this);
    }
}
