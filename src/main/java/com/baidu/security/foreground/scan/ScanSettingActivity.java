/*
 * Shows and edits scan settings: three switches (new-app scanning, auto update and timed
 * scanning), a row that opens the ignore list, and a row that chooses a weekly or monthly scan
 * time. Saved values come from AppSettings. The ScanManager singleton first reports readiness
 * through onReady; after that the activity observes ignore-list changes and refreshes the count on
 * the UI thread. The picker dialogs keep the chosen day and hour in the shared scanDay and
 * scanHour fields, which their listener objects reach through this activity. refreshScanTime
 * redraws the summary line from the stored settings.
 */
package com.baidu.security.foreground.scan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.PageConfig;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.common.CustomDialog;
import com.baidu.security.common.DialogHelper;
import com.baidu.security.common.ScheduleHelper;
import com.baidu.security.data.AppScanner;
import com.baidu.security.engine.scan.IgnoreListObserver;
import com.baidu.security.engine.scan.ScanCallback;
import com.baidu.security.engine.scan.ScanManager;
import com.baidu.security.foreground.harassintercept.SlipButton;
import com.baidu.security.settings.AppSettings;

import java.util.Date;

/**
 * 扫描设置的Activity
 */
public class ScanSettingActivity extends TitleBaseActivity implements IgnoreListObserver, ScanCallback {

    /**
     * 忽略列表
     */
    private View ignoreListLayout;
    /**
     * 扫描间隔
     */
    View scanTimeLayout;

    /**
     * 扫描时间，日
     */
    int scanDay;
    /**
     * 扫描时间，时
     */
    int scanHour;

    /**
     * 显示忽略数量
     */
    private TextView ignoreText;
    /**
     * 显示扫描时间
     */
    TextView scanTimeText;
    /**
     * "扫描时间"标签
     */
    TextView scanTimeTitleText;

    /**
     * 新应用扫描开关
     */
    private SlipButton newAppScanBtn;
    /**
     * 自动更新开关
     */
    private SlipButton autoUpdateBtn;
    /**
     * 定时扫描开关
     */
    private SlipButton timingScanBtn;

    /**
     * 新应用扫描 View
     */
    private RelativeLayout newAppScanLayout;
    /**
     * 自动更新View
     */
    private RelativeLayout autoUpdateLayout;
    /**
     * 定时扫描View
     */
    private RelativeLayout timingScanLayout;

    private AppScanner appScanner;

    /**
     * Created in onCreate before initSwitches runs; initSwitches, refreshScanTime, the frequency
     * dialog and both pickers read saved values from it.
     */
    AppSettings appSettings;

    /**
     * The process-wide ScanManager from getInstance. This activity registers with it as a
     * ScanCallback in onCreate and as an IgnoreListObserver once onReady fires.
     */
    ScanManager ignoreListManager;

    @Override
    protected void setupPage(PageConfig config) {
        setContentView(R.layout.scan_setting);
        config.titleType = 2;
        config.titleMode = 3;
        config.title = getResources().getString(R.string.scan_setting);
    }

    @Override
    public void onClick(View v) {

        // Row clicks are routed by view id. The three switch rows only invert their SlipButton and
        // leave any further work to the change listeners attached in initSwitches.
        switch (v.getId()) {

        case R.id.ignore_list_layout:
            /*
             * 忽略列表
             */
            Intent intentIgnoreList = new Intent(this, ScanSettingIgnoreListPage.class);
            startActivity(intentIgnoreList);
            break;

        case R.id.new_app_scan_layout:
            /*
             * 新应用扫描
             */
            newAppScanBtn.setChecked(newAppScanBtn.isChecked() ? false : true);
            break;

        case R.id.auto_update_layout:
            /*
             * 自动更新
             */
            autoUpdateBtn.setChecked(autoUpdateBtn.isChecked() ? false : true);
            break;

        case R.id.timing_scan_layout:
            /*
             * 定时扫描
             */
            timingScanBtn.setChecked(timingScanBtn.isChecked() ? false : true);
            break;
        case R.id.scan_time_layout:
            /*
             * 扫描时间
             */
            View customView = getLayoutInflater().inflate(R.layout.scan_frequency_dialog_layout, null);
            RadioButton weeklyButton = (RadioButton) customView.findViewById(R.id.redio_btn_weekly);
            RadioButton monthlyButton = (RadioButton) customView.findViewById(R.id.redio_btn_monthly);

            // A stored frequency of 0 preselects weekly; any other value, including 1, preselects
            // monthly.
            if (appSettings.getScanFrequency() == 0) {
                weeklyButton.setChecked(true);
            } else {
                monthlyButton.setChecked(true);
            }

            // The dialog has only a cancel button, so both radio listeners are given the dialog
            // instance.
            final CustomDialog frequencyDialog = DialogHelper.createCancelDialog(this,
                    getString(R.string.scan_frequency), getString(R.string.cancel), new FrequencyCancelListener(this),
                    customView);

            weeklyButton.setOnClickListener(new WeeklyFrequencyListener(this, frequencyDialog));

            monthlyButton.setOnClickListener(new MonthlyFrequencyListener(this, frequencyDialog));
            frequencyDialog.showDialog(true);
            break;
        }
        // Runs after every click, including the cases above, so the base class still receives
        // clicks on its own views and on these rows.
        super.onClick(v);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // Must run before initSwitches, which uses scanTimeLayout and the two scan-time text views
        // found here.
        ignoreListLayout = findViewById(R.id.ignore_list_layout);
        scanTimeLayout = findViewById(R.id.scan_time_layout);

        ignoreText = (TextView) findViewById(R.id.ignore_text);
        scanTimeText = (TextView) findViewById(R.id.scan_time_text);
        scanTimeTitleText = (TextView) findViewById(R.id.scan_time_title_text);

        // The activity itself handles the clicks on all five rows through onClick.
        ignoreListLayout.setOnClickListener(this);
        scanTimeLayout.setOnClickListener(this);

        newAppScanLayout = (RelativeLayout) findViewById(R.id.new_app_scan_layout);
        newAppScanLayout.setOnClickListener(this);

        autoUpdateLayout = (RelativeLayout) findViewById(R.id.auto_update_layout);
        autoUpdateLayout.setOnClickListener(this);

        timingScanLayout = (RelativeLayout) findViewById(R.id.timing_scan_layout);
        timingScanLayout.setOnClickListener(this);
    }

    /**
     * 初始化切换按钮
     */
    private void initSwitches() {

        newAppScanBtn = (SlipButton) findViewById(R.id.new_app_scan_btn);
        // The saved state is applied before the listener is attached, so restoring it cannot reach
        // NewAppScanSwitchListener; the two switches below follow the same order.
        newAppScanBtn.setChecked(appSettings.isNewAppScanEnabled());

        newAppScanBtn.setOnCheckedChangeListener(new NewAppScanSwitchListener(this));

        autoUpdateBtn = (SlipButton) findViewById(R.id.auto_update_btn);
        autoUpdateBtn.setChecked(appSettings.isAutoUpdateEnabled());

        autoUpdateBtn.setOnCheckedChangeListener(new AutoUpdateSwitchListener(this));

        timingScanBtn = (SlipButton) findViewById(R.id.timing_scan_btn);
        timingScanBtn.setChecked(appSettings.isTimingScanEnabled());
        // When timed scanning is off, the scan-time row is disabled and both of its texts get the
        // fixed colour values given below.
        if (!timingScanBtn.isChecked()) {
            scanTimeLayout.setEnabled(false);
            scanTimeTitleText.setTextColor(Color.parseColor("#444d5358"));
            scanTimeText.setTextColor(Color.parseColor("#44929ca3"));
        }

        timingScanBtn.setOnCheckedChangeListener(new TimingScanSwitchListener(this));
    }

    /**
     * 刷新下次扫描时间的设置
     */
    final void refreshScanTime() {
        // Builds the day name, a comma, then the hour and ':00'. Only the hour of the stored time
        // stamp is used, without padding, so hour 9 shows as '9:00'. A frequency other than 0 or 1
        // leaves the string null.
        String scanTimeString = null;
        int scanFrequencyType = appSettings.getScanFrequency();
        long scanTimeStamp = appSettings.getScanTime();
        Date scanTime = new Date(scanTimeStamp);
        if (scanFrequencyType == 0) {
            int weeklyScanDay = appSettings.getWeeklyScanDay();
            // The weekly day is a zero-based index into the week array.
            scanTimeString = getResources().getStringArray(R.array.schedule_week_dialog)[weeklyScanDay] + "，"
                    + scanTime.getHours() + ":" + "00";
        } else if (scanFrequencyType == 1) {
            int monthlyScanDay = appSettings.getMonthlyScanDay();
            // The monthly day is one-based, hence the minus one: day 15 reads element 14, which is
            // then wrapped in the per_month format.
            scanTimeString = getString(R.string.per_month,
                    getResources().getStringArray(R.array.schedule_month_date)[monthlyScanDay - 1]) + "，"
                    + scanTime.getHours() + ":" + "00";
        }
        if (scanTimeText != null) {
            scanTimeText.setText(scanTimeString);
        }
    }

    /**
     * 设置忽略数量
     */
    public void setIgnoreCount(int count) {
        // Zero or a negative count shows the no-ignore text; a count of 3 shows ignore_num
        // formatted with "3".
        if (count <= 0) {
            ignoreText.setText(R.string.no_ignore);
        } else {
            ignoreText.setText(getString(R.string.ignore_num, String.valueOf(count)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters here: appSettings and initViews must both precede initSwitches. The ignore
        // count stays unset until ScanManager calls onReady.
        appSettings = new AppSettings(this);
        appScanner = new AppScanner(this);
        initViews();
        ignoreListManager = ScanManager.getInstance(this);
        ignoreListManager.addCallback(this);
        initSwitches();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so the summary matches the current settings whenever the page
        // returns to the front.
        refreshScanTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer that onReady added.
        ignoreListManager.removeObserver(this);
    }

    @Override
    public void onReady() {
        // The count is read first and the observer is added afterwards; later changes arrive
        // through onIgnoreListChanged.
        setIgnoreCount(ignoreListManager.getCount(ScanManager.IGNORE_TYPE));
        ignoreListManager.addObserver(this);
    }

    @Override
    public void onIgnoreListChanged() {
        // Posted with runOnUiThread so the TextView update runs on the UI thread, whatever thread
        // reports the change.
        runOnUiThread(new IgnoreCountRefresher(this));
    }

    protected void showWeekPicker() {
        // Both pickers share one layout: the left column steps through days and the right through
        // hours, and each arrow button gets the value array and the text view it updates.
        View dialogCustomView = this.getLayoutInflater().inflate(R.layout.scan_frequency_picker_dialog_layout, null);

        ImageButton leftUpBtn = (ImageButton) dialogCustomView.findViewById(R.id.left_up_btn);
        ImageButton leftDownBtn = (ImageButton) dialogCustomView.findViewById(R.id.left_down_btn);
        ImageButton rightUpBtn = (ImageButton) dialogCustomView.findViewById(R.id.right_up_btn);
        ImageButton rightDownBtn = (ImageButton) dialogCustomView.findViewById(R.id.right_down_btn);

        final TextView leftNumText = (TextView) dialogCustomView.findViewById(R.id.left_num_text);
        final TextView rightNumText = (TextView) dialogCustomView.findViewById(R.id.right_num_text);

        final String[] weekDay = this.getResources().getStringArray(R.array.schedule_week_dialog);
        final String[] dayTime = this.getResources().getStringArray(R.array.schedule_day_time);

        // Seeds the shared fields from settings; the arrow, cancel and OK listeners are all given
        // this activity, which holds these working values.
        scanDay = appSettings.getWeeklyScanDay();
        scanHour = new Date(appSettings.getScanTime()).getHours();

        leftNumText.setText(weekDay[scanDay]);
        // The hour of the stored time stamp, from 0 to 23, indexes the day-time array directly.
        rightNumText.setText(dayTime[scanHour]);

        leftUpBtn.setOnClickListener(new WeeklyLeftUpListener(this, weekDay, leftNumText));

        leftDownBtn.setOnClickListener(new WeeklyLeftDownListener(this, weekDay, leftNumText));

        rightUpBtn.setOnClickListener(new WeeklyRightUpListener(this, dayTime, rightNumText));

        rightDownBtn.setOnClickListener(new WeeklyRightDownListener(this, dayTime, rightNumText));

        // Cancel and OK each get their own listener, and the dialog is shown at once.
        DialogHelper.createConfirmDialog(this, getString(R.string.scan_time), getString(R.string.cancel),
                new WeeklyPickerCancelListener(this), getString(R.string.picker_ok),
                new WeeklyPickerOkListener(this), dialogCustomView).showDialog(true);
    }

    protected void showMonthPicker() {
        View dialogCustomView = this.getLayoutInflater().inflate(R.layout.scan_frequency_picker_dialog_layout, null);

        ImageButton leftUpBtn = (ImageButton) dialogCustomView.findViewById(R.id.left_up_btn);
        ImageButton leftDownBtn = (ImageButton) dialogCustomView.findViewById(R.id.left_down_btn);
        ImageButton rightUpBtn = (ImageButton) dialogCustomView.findViewById(R.id.right_up_btn);
        ImageButton rightDownBtn = (ImageButton) dialogCustomView.findViewById(R.id.right_down_btn);

        final TextView leftNumText = (TextView) dialogCustomView.findViewById(R.id.left_num_text);
        final TextView rightNumText = (TextView) dialogCustomView.findViewById(R.id.right_num_text);

        final String[] monthDate = this.getResources().getStringArray(R.array.schedule_month_date);
        final String[] dayTime = this.getResources().getStringArray(R.array.schedule_day_time);

        // scanDay keeps the stored one-based value, so only the array lookup below subtracts one.
        scanDay = appSettings.getMonthlyScanDay();
        scanHour = new Date(appSettings.getScanTime()).getHours();

        leftNumText.setText(monthDate[scanDay - 1]);
        rightNumText.setText(dayTime[scanHour]);

        leftUpBtn.setOnClickListener(new MonthlyLeftUpListener(this, monthDate, leftNumText));

        leftDownBtn.setOnClickListener(new MonthlyLeftDownListener(this, monthDate, leftNumText));

        rightUpBtn.setOnClickListener(new MonthlyRightUpListener(this, dayTime, rightNumText));

        rightDownBtn.setOnClickListener(new MonthlyRightDownListener(this, dayTime, rightNumText));

        DialogHelper.createConfirmDialog(this, getString(R.string.scan_time), getString(R.string.cancel),
                new MonthlyPickerCancelListener(this), getString(R.string.picker_ok),
                new MonthlyPickerOkListener(this), dialogCustomView).showDialog(true);
    }

    public void openTimingScanSettings() {
        // Cancel runs before schedule, so any earlier registration under this action name is
        // cleared before scheduling again.
        ScheduleHelper.cancelAction(this, "com.baidu.action.TIMING_SCAN");
        ScheduleHelper.schedule(this);
    }
}
