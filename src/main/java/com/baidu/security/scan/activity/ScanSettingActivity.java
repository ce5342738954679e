/*
 * Settings screen for scanning, with three SlipButton switches, a scan-time row and a link to the
 * ignore list. onCreate loads the switches from AppPrefs and queues this activity with
 * ScanManager. onTaskDone then shows the ignored-entry count and registers a listener, so later
 * onRiskUpdated calls refresh the screen until onDestroy removes it. The scan-time row opens a
 * frequency dialog; refreshTitleViews and showMonthPicker build weekday and month-day pickers
 * whose arrow listeners share pickerIndex and pickedHour with this activity. refreshScanTime
 * rebuilds the summary text from AppPrefs on every onResume.
 */
package com.baidu.security.scan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.common.AlarmScheduler;
import com.baidu.security.common.ConfirmDialog;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.foreground.harassintercept.SlipButton;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.scan.ScanCallback;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.TaskCallback;

import java.util.Date;

public class ScanSettingActivity extends TitleBaseActivity implements ScanCallback,TaskCallback {
	AppPrefs settings;
	private SlipButton newAppScanSwitch;
	private SlipButton autoUpdateSwitch;
	private SlipButton timingScanSwitch;
	private RelativeLayout newAppScanLayout;
	private RelativeLayout autoUpdateLayout;
	private RelativeLayout timingScanLayout;
	View scanTimeLayout;
	private View ignoreListLayout;
	TextView scanTimeText;
	TextView scanTimeTitleText;
	private TextView ignoreText;
	private AppInfoStore ignoreList;
	/**
	 * Index shared with the picker listeners: a 0-based weekday in refreshTitleViews and a 1-based
	 * month day in showMonthPicker.
	 */
	int pickerIndex;
	/**
	 * Hour of the stored scan time, also used as an index into schedule_day_time.
	 */
	int pickedHour;
	ScanManager scanManager;

	/* (non-Javadoc)
	 * @see com.baidu.security.base.TitleBaseActivity#configureTitle(com.baidu.security.base.TitleConfig)
	 */
	@Override
	protected final void configureTitle(TitleConfig titleConfig) {
		setContentView(R.layout.scan_setting);
		
		titleConfig.titleMode=2;
		titleConfig.rightMode=3;
		titleConfig.title=getResources().getString(R.string.scan_setting);

	}

    /* (non-Javadoc)
     * @see com.baidu.security.base.TitleBaseActivity#onBackClicked()
     */
    @Override
    public final void onBackClicked() {
        // The transition is set before the base back handling runs.
        overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
        super.onBackClicked();
    }

    // Callback for scan results
    @Override
    public final void onRiskUpdated() {
	// The update may come off the main thread, so the refresh is posted with runOnUiThread.
	runOnUiThread(new RefreshScanSettingRunnable(this));
    }
    
    /**
     * Zero or a negative count shows the no-ignore text; 3, for example, is formatted into
     * ignore_num as "3".
     */
    public final void showIgnoreCount(int count) {
	if(count <= 0)
	    ignoreText.setText(R.string.no_ignore);
	else
	    ignoreText.setText(getString(R.string.ignore_num, String.valueOf(count)));
    }
    
    // Shows the weekday and hour picker for the weekly scan
    protected final void refreshTitleViews(){
    	// The stored weekday is used directly as an array index, so it is 0-based. Each arrow gets
    	// a listener holding the string array and the label it updates; confirm goes to
    	// DailyTimeDialogListener and cancel to DismissDialogListener.
    	LayoutInflater inflater=getLayoutInflater();
		final View dialogView=inflater.inflate(R.layout.scan_frequency_picker_dialog_layout, null);
		final ImageButton leftUpBtn=(ImageButton) dialogView.findViewById(R.id.left_up_btn);
		ImageButton leftDownBtn=(ImageButton) dialogView.findViewById(R.id.left_down_btn);
		final ImageButton rightUpBtn=(ImageButton) dialogView.findViewById(R.id.right_up_btn);
		ImageButton rightDownBtn=(ImageButton) dialogView.findViewById(R.id.right_down_btn);
		final TextView leftNumText=(TextView) dialogView.findViewById(R.id.left_num_text);
		final TextView rightNumText=(TextView) dialogView.findViewById(R.id.right_num_text);
		
		final String[] weekStrings=getResources().getStringArray(R.array.schedule_week_dialog);
		final String[] dataStrings=getResources().getStringArray(R.array.schedule_day_time);
		pickerIndex = settings.getScanWeekDay();
		// getHours reads the hour in the default time zone; a stored 21:30 gives 21 and selects
		// dataStrings[21].
		pickedHour=new Date(settings.getScanTime()).getHours();
		leftNumText.setText(weekStrings[pickerIndex]);
		rightNumText.setText(dataStrings[pickedHour]);
		
		leftUpBtn.setOnClickListener(new CycleNextWrapClickListener(this,weekStrings,leftNumText));
		leftDownBtn.setOnClickListener(new CyclePrevWrapClickListener(this,weekStrings,leftNumText));
		rightUpBtn.setOnClickListener(new CycleForwardWrapClickListener(this,dataStrings,rightNumText));
		rightDownBtn.setOnClickListener(new CycleBackClickListener(this,dataStrings,rightNumText));
		
		ConfirmDialog dialog=DialogUtils.createConfirmDialog(this, getString(R.string.scan_time), getString(R.string.cancel), new DismissDialogListener(this), 
				getString(R.string.picker_ok), new DailyTimeDialogListener(this), dialogView);
		dialog.showIfNeeded(true);
    }
    
    protected final void showMonthPicker(){
    	LayoutInflater inflater=getLayoutInflater();
		final View dialogView=inflater.inflate(R.layout.scan_frequency_picker_dialog_layout, null);
		ImageButton leftUpBtn=(ImageButton) dialogView.findViewById(R.id.left_up_btn);
		ImageButton leftDownBtn=(ImageButton) dialogView.findViewById(R.id.left_down_btn);
		ImageButton rightUpBtn=(ImageButton) dialogView.findViewById(R.id.right_up_btn);
		ImageButton rightDownBtn=(ImageButton) dialogView.findViewById(R.id.right_down_btn);
		final TextView leftNumText=(TextView) dialogView.findViewById(R.id.left_num_text);
		final TextView rightNumText=(TextView) dialogView.findViewById(R.id.right_num_text);
		
		final String[] monthStrings=getResources().getStringArray(R.array.schedule_month_date);
		final String[] dataStrings=getResources().getStringArray(R.array.schedule_day_time);
		// The month day is 1-based and is decremented to index the array, so day 15 shows
		// monthStrings[14].
		pickerIndex = settings.getScanMonthDay();
		pickedHour=new Date(settings.getScanTime()).getHours();
		leftNumText.setText(monthStrings[pickerIndex-1]);
		rightNumText.setText(dataStrings[pickedHour]);
		
		leftUpBtn.setOnClickListener(new CycleNextClickListener(this,monthStrings,leftNumText));
		leftDownBtn.setOnClickListener(new CyclePrevClickListener(this,monthStrings,leftNumText));
		rightUpBtn.setOnClickListener(new CycleForwardClickListener(this,dataStrings,rightNumText));
		rightDownBtn.setOnClickListener(new CycleBackWrapClickListener(this,dataStrings,rightNumText));
		
		ConfirmDialog dialog=DialogUtils.createConfirmDialog(this, getString(R.string.scan_time), getString(R.string.cancel), new DismissDialogClickListener(this)
		, getString(R.string.picker_ok), new WeeklyTimeDialogListener(this), dialogView);
		dialog.showIfNeeded(true);
    }
    
    @Override
    public final void onTaskDone(){
    	// The count is shown before the listener is added, so later changes arrive through
    	// onRiskUpdated.
    	int count = scanManager.countIgnored(ScanManager.SCAN_MODE_PRIORITIES);
    	showIgnoreCount(count);
    	scanManager.addListener(this);
    }

    /** Cancels the pending timing scan alarm and schedules it again. */
    public final void scheduleTimingScan() {
	// The pending timing-scan broadcast is cancelled before it is scheduled again.
	AlarmScheduler.cancelBroadcast(this, "com.baidu.action.TIMING_SCAN");
	AlarmScheduler.scheduleTimingScan(this);
    }
    
    @Override
    public void onClick(View view) {
    	switch (view.getId()) {
		case R.id.new_app_scan_layout:
			// Tapping the row toggles its switch, just as tapping the switch itself does.
			newAppScanSwitch.setChecked(!newAppScanSwitch.isChecked() ? true : false);
			break;
		case R.id.auto_update_layout:
			autoUpdateSwitch.setChecked(!autoUpdateSwitch.isChecked() ? true : false);
			break;
		case R.id.timing_scan_layout:
			timingScanSwitch.setChecked(!timingScanSwitch.isChecked() ? true : false);
			break;
		case R.id.scan_time_layout:
    		View dialogView = getLayoutInflater().inflate(R.layout.scan_frequency_dialog_layout, null);
    		RadioButton weeklyPickButton = (RadioButton) dialogView.findViewById(R.id.redio_btn_weekly);
    		RadioButton montlyPickButton = (RadioButton) dialogView.findViewById(R.id.redio_btn_monthly);
    		// Frequency 0 pre-checks weekly; any other value checks monthly.
    		if (settings.getScanFrequency() == 0) {
    			weeklyPickButton.setChecked(true);
    		} else {
    			montlyPickButton.setChecked(true);
    		}
    		// This dialog has only a cancel button; each radio button's listener is given the
    		// dialog.
    		ConfirmDialog scanFrequencyDialog = DialogUtils.createConfirmDialog(ScanSettingActivity.this, getString(R.string.scan_frequency),
    				getString(R.string.cancel), new DismissDialogListener(ScanSettingActivity.this), dialogView);
    		weeklyPickButton.setOnClickListener(new ScanSettingOkClickListener(ScanSettingActivity.this,
    				scanFrequencyDialog));
    		montlyPickButton.setOnClickListener(new ScanSettingCancelClickListener(ScanSettingActivity.this,
    		scanFrequencyDialog));
    		scanFrequencyDialog.showIfNeeded(true);
			
			break;
		case R.id.ignore_list_layout:
			startActivity(new Intent(ScanSettingActivity.this, ScanSettingIgnoreListPage.class));
			break;
		default:
			break;
		}
    	// The base handler runs after every case.
    	super.onClick(view);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new AppPrefs(this);
        ignoreList = new AppInfoStore(this);
        ignoreListLayout=findViewById(R.id.ignore_list_layout);
        scanTimeLayout=findViewById(R.id.scan_time_layout);
        ignoreText=(TextView) findViewById(R.id.ignore_text);
        scanTimeText=(TextView) findViewById(R.id.scan_time_text);
        scanTimeTitleText=(TextView) findViewById(R.id.scan_time_title_text);
        ignoreListLayout.setOnClickListener(this);
        scanTimeLayout.setOnClickListener(this);
        newAppScanLayout=(RelativeLayout) findViewById(R.id.new_app_scan_layout);
        newAppScanLayout.setOnClickListener(this);
        autoUpdateLayout=(RelativeLayout) findViewById(R.id.auto_update_layout);
        autoUpdateLayout.setOnClickListener(this);
        timingScanLayout=(RelativeLayout) findViewById(R.id.timing_scan_layout);
        timingScanLayout.setOnClickListener(this);
        
	scanManager = ScanManager.getInstance(this);
	// The ignore count is filled in only when onTaskDone runs, not here.
	scanManager.queueCallback(this);
        newAppScanSwitch=(SlipButton) findViewById(R.id.new_app_scan_btn);
        // Each listener is attached after its setChecked call, so the initial state is not
        // reported to it.
        newAppScanSwitch.setChecked(settings.isRealtimeScan());
        newAppScanSwitch.setOnCheckedChangeListener(new ScanSettingCheckListener(this));
        
        autoUpdateSwitch=(SlipButton) findViewById(R.id.auto_update_btn);
        autoUpdateSwitch.setChecked(settings.isAutoUodateLibrary());
        autoUpdateSwitch.setOnCheckedChangeListener(new ScanOptionCheckListener(this));
        
        timingScanSwitch=(SlipButton) findViewById(R.id.timing_scan_btn);
        timingScanSwitch.setChecked(settings.isAutoScan());
        // With timed scan off, the time row is disabled and its texts are dimmed with alpha 0x44,
        // about 27% opacity.
        if (!timingScanSwitch.isChecked()) {
	    scanTimeLayout.setEnabled(false);
	    scanTimeTitleText.setTextColor(Color.parseColor("#444d5358"));
	    scanTimeText.setTextColor(Color.parseColor("#44929ca3"));
	}
	timingScanSwitch.setOnCheckedChangeListener(new ScanToggleColorListener(this));
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean result = false;
	switch(keyCode){
	case KeyEvent.KEYCODE_BACK:
	    finish();
	    overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
	    result = true;
	    break;
	default:
	    result = super.onKeyDown(keyCode, event);
	}
	return result;
    }
    
    @Override
    protected void onResume() {
	super.onResume();
	// Rebuilt on every resume so the summary matches the stored prefs whenever the screen returns
	// to the foreground.
	refreshScanTime();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// The listener added in onTaskDone is removed once the base teardown has run.
	scanManager.removeListener(this);
    }

    /**
     * 刷新扫描时间 
     */
    final void refreshScanTime() {
	// The text always ends in ":00" whatever the stored minutes. Frequency 0 uses the 0-based
	// weekday and 1 the 1-based month day inside per_month; any other value leaves scanString
	// null.
	int freq = settings.getScanFrequency();
	long time = settings.getScanTime();
	Date date = new Date(time);
	String hour = String.valueOf(date.getHours());
	String minute = String.valueOf(date.getMinutes());
	
	String scanString=null;
	if (freq == 0) {
		int day = settings.getScanWeekDay();
		String[] array = getResources().getStringArray(R.array.schedule_week_dialog);
		// For example, weekday index 2 at 21:45 gives array[2] followed by a full-width comma and
		// "21:00".
		scanString=array[day]+"，"+hour + ":00";
	} else if (freq == 1) {
		int day = settings.getScanMonthDay();
		String[] arr = getResources().getStringArray(R.array.schedule_month_date);
		String dateString=getString(R.string.per_month,arr[day-1]);
		scanString=dateString+"，"
				+hour + ":00";
	}
	if(scanTimeText!=null){
	    scanTimeText.setText(scanString);
	}
    }
}
