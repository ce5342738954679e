/*
 * Drives the header of a bill scan screen through three view states (idle, progress and finish),
 * each a HeaderState object that shows or hides the same shared header views. setState only
 * records a requested state; switchState, run from onCreateView(), onStart() and the click and
 * stop handlers, hides the current state, shows the new one and marks the request consumed with
 * the value 4. Scan callbacks move the progress bar and title, and ScanManager change and finish
 * callbacks recount problems for billTypes and refresh the idle subtitle. Result types from
 * ScanResultFragment swap the header image, title and button directly. Button clicks are reported
 * to a BillScanListener set by the owner.
 */
package com.baidu.security.billguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.baidu.security.database.BehaviorDb;
import com.baidu.security.billguard.billadjust.BillAdjustState;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.ScanResult2;
import com.baidu.security.scan.fragment.ScanResultFragment;
import com.baidu.security.speedup.view.MyProgressBar;

/**
 * 账单扫描页头部的Fragment，按状态切换空闲、扫描中和完成界面
 */
public class BillScanFragment extends Fragment implements MainActivity.ScanListener, ScanResultFragment.ResultTypeListener,  ScanManager.ChangeListener, ScanManager.FinishListener {

    /**
     * Handler bound to the looper of the thread that constructs the fragment; progressRunnable
     * reposts itself through it every 500 ms.
     */
    private Handler           handler            = new Handler();

    /**
     * Header views are assigned in onCreateView() and stay null before it, which is why several
     * callbacks null-check them.
     */
    private ImageView headerImage;
    private TextView            titleView;
    private TextView            subTitleView;
    private View                progressArea;
    private MyProgressBar       progressBar;
    private ImageView           progressCancelButton;
    private View                functionArea;
    private Button              primaryButton;
    private Button              secondaryButton;

    // 扫描状态
    private int                 state              = 1;

    /**
     * The state currently shown; null until the first switchState(), so the forwarding methods
     * check it. The three state objects below are created lazily and reused on later switches.
     */
    private HeaderState         headerState;
    private IdleState           idleState;
    private ProgressState       progressState;
    private FinishState         finishState;

    /**
     * Recomputed from scanManager for billTypes in onStart(), onFinished and onChanged before the
     * summary is refreshed.
     */
    private int                 problemCount;

    private Context             appContext;
    private AppPreferences      billPreferences;

    private ScanManager         scanManager;

    /**
     * Set true by onScanFinished() and false by onScanStopped(); while true, progressRunnable
     * stops rescheduling itself.
     */
    private boolean             scanning;
    private BillScanListener    listener;

    /**
     * Simulated progress that progressRunnable raises from 0; onItemScanned() sets it to -1 to end
     * the simulation after saving the value reached in lastProgress.
     */
    private float               progressValue;
    /**
     * Base onto which real item scores are scaled, so the bar does not jump back below the
     * simulated value.
     */
    private float               lastProgress;

    /**
     * Resource ids used when the header is drawn; the setters at the end of the class replace
     * them, and only views drawn afterwards pick up the change.
     */
    private int                 safeTitleRes         = R.string.bill_scan_safe;
    private int                 problemTitleRes      = R.string.found_bill_problem_title;
    /**
     * Character index where the count begins in the problem title, used as the start of the
     * highlight in onResultType().
     */
    private int                 problemTextStart     = 0;
    private int                 okTitleRes           = R.string.bill_scan_safe;
    private int                 installingTitleRes   = R.string.bill_scan_install_app_ing;
    private int                 safeImageRes         = R.drawable.scan_bill_safe;
    private int                 alarmImageRes        = R.drawable.scan_bill_alarm;
    private int                 actionImageRes       = R.drawable.scan_bill_action_0;
    private int                 animationRes         = R.drawable.scan_bill_ani_drawable;

    /**
     * Risk types passed to every countMatching call in this class.
     */
    protected Integer[]         billTypes;

    /**
     * Click callbacks for the header buttons; each is invoked only when a listener has been set.
     */
    public interface BillScanListener {
        void onCalibrateClick();

        void onScanClick();

        void onFinishClick();

        void onCancelClick();
    }

    public BillScanFragment() {
        // Defaults to ScanManager.SECONDARY_RISK_TYPES when no types are given.
        this.billTypes = ScanManager.SECONDARY_RISK_TYPES;
    }

    /**
     * Stores the given array itself as billTypes, so every later count uses these types.
     */
    public BillScanFragment(Integer[] types) {
        this.billTypes = types;
    }

    public void setListener(BillScanListener billScanListener) {
        this.listener = billScanListener;
    }

    /**
     * Only records the requested state (1 idle, 2 progress, 3 finish); the header changes on the
     * next switchState call, from onCreateView() or onStart().
     */
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preference listener and both ScanManager listeners registered here are removed again
        // in onDestroy(), one removal per registration.
        appContext = getActivity().getApplicationContext();
        billPreferences = new AppPreferences(appContext);
        billPreferences.registerListener(prefChangeListener);
        scanManager = ScanManager.getInstance(appContext);
        scanManager.addFinishListener((ScanManager.FinishListener) this);
        scanManager.addChangeListener((ScanManager.ChangeListener) this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // switchState() runs before the count so a state requested through setState() is shown
        // first; refreshSummary() then only changes the idle header, since the other states leave
        // refreshCount empty.
        switchState();

        problemCount = scanManager.countMatching(billTypes, true, false, true);
        refreshSummary();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        billPreferences.unregisterListener(prefChangeListener);
        scanManager.removeFinishListener((ScanManager.FinishListener) this);
        scanManager.removeChangeListener((ScanManager.ChangeListener) this);
    }

    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            // Only the month_bill key triggers a redraw, and only IdleState acts on refreshTitle.
            if (s.equals("month_bill")) {
                refreshTitle();
            }
        }
    };

    // 重新刷新标题
    private void refreshTitle() {
        if (headerState != null) {
            headerState.refreshTitle();
        }
    }

    /**
     * Forwarded to the current state; only IdleState acts on it, so calls made in other states are
     * dropped, not queued.
     */
    public void setButtonEnabled(boolean enabled) {
        if (headerState != null) {
            headerState.setButtonEnabled(enabled);
        }
    }

    /**
     * IdleState and ProgressState both set the primary button text; FinishState ignores it.
     */
    public void setButtonText(String text) {
        if (headerState != null) {
            headerState.setButtonText(text);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views are looked up before switchState() because every state's show() writes to
        // them; inflating with attach false leaves adding the root to the container.
        View bill = inflater.inflate(R.layout.scan_header_layout,
                container, false);
        headerImage = (ImageView) bill.findViewById(R.id.scan_header_image);
        titleView = (TextView) bill.findViewById(R.id.scan_header_title);
        subTitleView = (TextView) bill.findViewById(R.id.scan_header_subTitle);
        progressArea = bill.findViewById(R.id.scan_header_progressArea);
        progressBar = (MyProgressBar) bill.findViewById(R.id.scan_header_progress);
        progressCancelButton = (ImageView) bill.findViewById(R.id.scan_header_progress_cancel_btn);
        functionArea = bill.findViewById(R.id.scan_header_functionArea);
        primaryButton = (Button) bill.findViewById(R.id.scan_header_button1);
        secondaryButton = (Button) bill.findViewById(R.id.scan_header_button2);

        switchState();
        return bill;
    }

    /**
     * Example: setState(2) then onStart() hides the idle state if shown, shows the progress state
     * (starting the simulated bar) and sets state to 4, so a second onStart() leaves the header
     * untouched.
     */
    private void switchState() {
        // 需要转换状态（4 表示已切换完成）
        if (state != 4) {

            // Hiding first clears the text and visibility left by the old state, since all states
            // share the same views.
            if (headerState != null) {
                headerState.hide();
            }

            if (state == 1) {
                if (idleState == null) {
                    idleState = new IdleState();
                }
                headerState = idleState;
            } else if (state == 2) {

                if (progressState == null) {
                    progressState = new ProgressState();
                }
                headerState = progressState;

            } else if (state == 3) {

                if (finishState == null) {
                    finishState = new FinishState();
                }

                headerState = finishState;

            }

            headerState.show();
            // Marks the request consumed; later calls do nothing until state is set to 1, 2 or 3
            // again.
            state = 4;
        }
    }

    /**
     * Reworks the header directly, bypassing headerState: TYPE_RISK and TYPE_NONE both show the
     * safe image and an OK button and differ only in the title resource, while TYPE_UNINSTALL
     * hides the buttons and shows a highlighted problem count.
     */
    @Override
    public void onResultType(int resultType) {
        if (resultType == ScanResultFragment.TYPE_RISK) {

            headerImage.setImageResource(safeImageRes);
            functionArea.setVisibility(View.VISIBLE);

            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText(R.string.ok);
            subTitleView.setVisibility(View.GONE);

            titleView.setText(okTitleRes);

        } else if (resultType == ScanResultFragment.TYPE_NONE) {

            headerImage.setImageResource(safeImageRes);
            functionArea.setVisibility(View.VISIBLE);

            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText(R.string.ok);
            subTitleView.setVisibility(View.GONE);

            titleView.setText(safeTitleRes);
        } else if (resultType == ScanResultFragment.TYPE_UNINSTALL) {
            headerImage.setImageResource(alarmImageRes);

            functionArea.setVisibility(View.GONE);

            primaryButton.setVisibility(View.GONE);

            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(R.string.scan_result_suggest_uninstall);

            // Counted afresh here instead of reading problemCount. Example: 12 problems with
            // problemTextStart 0 gives countSize 2, so the range 0 to 2 of the formatted title is
            // highlighted.
            int count = scanManager.countMatching(
                    billTypes, true, false, true);
            int countSize = (String.valueOf(count)).length();

            final String mainTitle = getString(problemTitleRes, count);

            titleView.setText(CommonMethods.highlightText(mainTitle,
                            appContext.getResources().getColor(R.color.spinner_text_color_ask_enabled),
                            problemTextStart, problemTextStart + countSize));
        }
    }

    // 扫描进度更新
    @Override
    public void onItemScanned(ScanResult2 item) {
        // Highlighted items only touch the title, and only when unselected; all other items
        // advance the progress bar.
        if (item.highlighted) {
            if (!item.selected && titleView != null) {
                titleView.setText(R.string.cloud_scan_fail);
            }
        } else {
            // The first real item ends the simulated phase: progressValue becomes -1 so
            // progressRunnable stops on its next run, and lastProgress keeps the value it reached.
            if (progressValue > 0) {
                lastProgress = progressValue;
                // 修改progressValue是为了使progressbar线程不再生效
                progressValue = -1;
            }

            // Scores fill the part of the bar left after the simulated phase. Example:
            // lastProgress 20 and score 50 give round(20 + 50 * 80 / 100) = 60; with no simulated
            // progress the score is used as it is.
            int progress;
            if (lastProgress > 0) {
                progress = Math
                        .round(lastProgress + item.score
                                * (100 - lastProgress) / 100);
            } else {
                progress = Math.round(item.score);
            }

            progressBar.setProgress(progress);
        }
    }

    @Override
    public void onScanFinished() {
        scanning = true;
        titleView.setText(R.string.prepare_scan);

        try {
            ((AnimationDrawable) headerImage.getDrawable()).start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onProgress2(int type) {
        // Only types 49 and 9 change the header; the views are null-checked because they stay null
        // until onCreateView() has run.
        switch (type) {
        case 49:
            if (titleView != null) {
                titleView.setText(R.string.cloud_scan_ing);

            }
            if (subTitleView != null) {
                subTitleView.setText("");
            }

            if (progressBar != null) {
                progressBar.setProgress(100);
            }
            break;
        case 9:
            if (titleView != null) {
                titleView.setText(installingTitleRes);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Shows the path being scanned; ProgressState.show() makes the subtitle visible, while other
     * states may have left it hidden.
     */
    @Override
    public void onFile(String apkPath) {
        if (subTitleView != null) {
            subTitleView.setText(apkPath);
        }
    }

    @Override
    public void onScanStopped() {
        state = 3;
        switchState();
        progressBar.setProgress(100);
        scanning = false;

        try {
            if (((AnimationDrawable) headerImage.getDrawable()).isRunning()) {
                ((AnimationDrawable) headerImage.getDrawable()).stop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only IdleState draws the count; the progress and finish states leave refreshCount empty.
     */
    private void refreshSummary() {
        if (headerState != null) {
            headerState.refreshCount();
        }
    }

    /**
     * Unlike onChanged(), the redraw runs on the calling thread, not through runOnUiThread.
     */
    @Override
    public void onFinished() {
        // The count is updated even when detached; the summary is redrawn only while getActivity()
        // is non-null.
        problemCount = scanManager.countMatching(billTypes, true, false, true);

        if ( getActivity() != null) {
            refreshSummary();
        }
    }

    @Override
    public void onChanged() {
        problemCount = scanManager.countMatching(billTypes, true, false, true);

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshSummary();
                }
            });
        }
    }

    // 进度条更新的任务
    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            if (!scanning && progressValue >= 0 && progressValue <= 30) {
                progressValue++;
                int progress = Math.round(progressValue);
                progressBar.setProgress(progress);
                handler.postDelayed(progressRunnable, 500);
            }
        }
    };

    // 空闲状态对应的类
    private class IdleState implements HeaderState, View.OnClickListener {
        /**
         * Resets the idle look: action image, title from the stored month bill, problem summary
         * and both buttons with this as click handler; the primary label follows
         * BillAdjustState.adjusting at the moment of showing.
         */
        @Override
        public void show() {
            headerImage.setImageResource(actionImageRes);
            refreshTitle();
            refreshSummary();
            functionArea.setVisibility(View.VISIBLE);

            primaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.VISIBLE);

            if ( BillAdjustState.adjusting) {
                primaryButton.setText(R.string.bill_calibrate_button_adjusting);
            } else {
                primaryButton.setText(R.string.bill_calibrate_button);
            }
            primaryButton.setOnClickListener(this);

            secondaryButton.setText(R.string.bill_scan_button);
            secondaryButton.setOnClickListener(this);
        }

        @Override
        public void hide() {
            // Clears what show() and refreshCount() set, so the next state starts from empty text
            // and hidden buttons.
            subTitleView.setText("");
            titleView.setText("");

            functionArea.setVisibility(View.GONE);

            primaryButton.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);

            subTitleView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {

            // Buttons are told apart by id. Calibrate only records and notifies; scan also moves
            // this header to the progress state after the listener returns.
            if (view.getId() == R.id.scan_header_button1) {
                // primary button，用于校准

                BehaviorDb.getInstance(appContext).sendNumRecord("1013007");

                if (listener != null) {
                    listener.onCalibrateClick();
                }

            } else if (view.getId() == R.id.scan_header_button2) {
                // secondary button，用于扫描
                BehaviorDb.getInstance(appContext).sendNumRecord("1013001");

                if (listener != null) {
                    listener.onScanClick();
                }

                state = 2;
                switchState();
            }
        }

        @Override
        public void setButtonText(String text) {
            if (primaryButton != null) {
                primaryButton.setText(text);
            }
        }

        /**
         * Example: 3 problems give countSize 1, so the range 2 to 3 of the formatted text is
         * highlighted; a count of 0 or less hides the subtitle.
         */
        @Override
        public void refreshCount() {
            if (subTitleView != null) {
                if (problemCount > 0) {
                    subTitleView.setVisibility(View.VISIBLE);

                    int countSize = (String.valueOf(problemCount)).length();
                    subTitleView.setText(CommonMethods.highlightText(
                            getString(R.string.found_bill_problem, problemCount),
                            appContext.getResources().getColor(R.color.spinner_text_color_ask_enabled),
                            2, countSize + 2));
                } else {
                    subTitleView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void refreshTitle() {
            if (titleView != null) {
                float billValue = billPreferences.getMonthBill();
                if (billValue >= 0) {
                    final String scanTitle = getString(R.string.bill_scan_title, billValue);
                    int highlightEnd = scanTitle.length();
                    titleView.setText(CommonMethods.highlightText(scanTitle, Color.GREEN, 5, highlightEnd));
                } else if (billValue == -1) {
                    titleView.setText(R.string.caliberate_bill);
                }
            }
        }

        @Override
        public void setButtonEnabled(boolean enabled) {
            if (primaryButton != null) {
                primaryButton.setEnabled(enabled);
                if (enabled) {
                    primaryButton.getBackground().setAlpha(255);
                } else {
                    primaryButton.getBackground().setAlpha(160);
                }
            }
        }
    }

    // 进度状态对应的类
    private class ProgressState implements HeaderState, View.OnClickListener {
        @Override
        public void show() {
            // 进入进度状态，切换画面的时候都是进度为0
            headerImage.setImageResource(animationRes);
            progressArea.setVisibility(View.VISIBLE);
            progressCancelButton.setOnClickListener(this);
            subTitleView.setVisibility(View.VISIBLE);

            progressBar.setProgress(0);
            titleView.setText(R.string.prepare_scan);

            // 在真实进度到来前先缓慢推进进度条
            progressValue = 0;
            handler.postDelayed(progressRunnable, 500);
        }

        @Override
        public void hide() {
            progressArea.setVisibility(View.GONE);
            subTitleView.setVisibility(View.GONE);

            subTitleView.setText("");
            titleView.setText("");
        }

        @Override
        public void onClick(View view) { // 点击cancel按钮取消扫描
            if (listener != null) {
                listener.onCancelClick();
            }
            // Returns to idle right after the listener is told, rather than waiting for a scan
            // callback.
            state = 1;
            switchState();
        }

        @Override
        public void setButtonText(String text) {
            if (primaryButton != null) {
                primaryButton.setText(text);
            }
        }

        /**
         * Count, title and enable updates are ignored while the progress header is shown.
         */
        @Override
        public void refreshCount() {
        }

        @Override
        public void refreshTitle() {
        }

        @Override
        public void setButtonEnabled(boolean enabled) {
        }
    }

    // 完成状态对应的类
    private class FinishState implements HeaderState, View.OnClickListener {
        @Override
        public void show() {
            primaryButton.setOnClickListener(this);
            primaryButton.setText(R.string.scan_finish);
            primaryButton.setEnabled(true);
        }

        @Override
        public void hide() {
            subTitleView.setText("");
            titleView.setText("");

            functionArea.setVisibility(View.GONE);

            primaryButton.setVisibility(View.GONE);

            if (subTitleView.getVisibility() == View.VISIBLE) {
                subTitleView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onFinishClick();
            }
        }

        @Override
        public void setButtonText(String text) {
        }

        @Override
        public void refreshCount() {
        }

        @Override
        public void refreshTitle() {
        }

        @Override
        public void setButtonEnabled(boolean enabled) {
        }
    }

    /**
     * Contract for the three header states: switchState() calls hide() on the old state and show()
     * on the new one, and the other methods are forwarded from the fragment to whichever state is
     * current.
     */
    private interface HeaderState {
        void show();

        void setButtonText(String text);

        void setButtonEnabled(boolean enabled);

        void hide();

        void refreshCount();

        void refreshTitle();
    }

    /**
     * Setters store resource ids for the next draw; views already showing keep their old image or
     * text.
     */
    public void setSafeTitleRes(int safeTitleRes) {
        this.safeTitleRes = safeTitleRes;
    }

    /**
     * problemTextStart must be the index of the count inside the formatted problemTitleRes string
     * for the highlight in onResultType() to cover the digits.
     */
    public void setProblemTitle(int problemTitleRes, int problemTextStart) {
        this.problemTitleRes = problemTitleRes;
        this.problemTextStart = problemTextStart;
    }

    public void setOkTitleRes(int okTitleRes) {
        this.okTitleRes = okTitleRes;
    }

    public void setActionImageRes(int actionImageRes) {
        this.actionImageRes = actionImageRes;
    }

    public void setAlarmImageRes(int alarmImageRes) {
        this.alarmImageRes = alarmImageRes;
    }

    public void setSafeImageRes(int safeImageRes) {
        this.safeImageRes = safeImageRes;
    }

    public void setAnimationRes(int animationRes) {
        this.animationRes = animationRes;
    }

    public void setInstallingTitleRes(int installingTitleRes) {
        this.installingTitleRes = installingTitleRes;
    }
}
