/*
 * Settings screen for bill checks, with a carrier-info row, an automatic-adjust switch, an
 * adjust-reminder row and a manual-adjust entry. Whether each row is enabled is derived from
 * AppPrefs. The switch works only once province, operator and type are all set, and the reminder
 * row also needs the switch on. Clicks go to separate listener classes, and returning from request
 * code 0 refreshes the first two rows.
 */
package com.baidu.security.billguard.billadjust;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.foreground.harassintercept.SlipButton;
import com.baidu.security.prefs.AppPrefs;

public class BillSettingActivity extends TitleBaseActivity implements CompoundButton.OnCheckedChangeListener {

	Context context;
	AppPrefs settings;

	LinearLayout operator;// 运营商
	private TextView operatorSubTitle;
	private RelativeLayout autoAdjust;// 自动校准
	private TextView autoAdjustTitle;
	private TextView autoAdjustSubTitle;
	private SlipButton autoAdjustCheckBox;
	LinearLayout adjustAlarm;// 校准提醒
	private TextView alarmTitle;
	private TextView alarmSubTitle;
	LinearLayout handAdjust;// 手动校准
	private LayoutInflater inflate;

	@Override
	protected final void configureTitle(TitleConfig titleConfig) {
		// The layout is set here rather than in onCreate, and the view lookups in onCreate depend
		// on it; titleMode 2 is passed to the base class as is.
		setContentView(R.layout.bill_setting);

		inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		titleConfig.titleMode = 2;
		titleConfig.title = this.getString(R.string.bill_setting_title);
	}

	/**
	 * Shows province, operator and type joined by commas when all three are set, otherwise the
	 * traffic_setting_nothing string. The click listener is reattached on each refresh.
	 */
	private void refreshTitleViews() {
		String operatorSelect = "";
		
		if(isSettingComplete()) {
			operatorSelect = settings.getTrafficPrinceString() + "," 
					+ settings.getTrafficOperatorString() + "," 
					+ settings.getTrafficTypeString();
		} else {
			operatorSelect = this.getResources().getString(R.string.traffic_setting_nothing);
		}
		operatorSubTitle.setText(operatorSelect);
		operator.setOnClickListener(new OperatorSettingClickListener(this));
	}
	
	private boolean isSettingComplete(){
		
		// -1 marks an unset value for each of the three fields, and all three must be set.
		return (settings.getTrafficPrivince() != -1
				&& settings.getTrafficOperator() != -1
				&& settings.getTrafficType() != -1);
	}

	/**
	 * 刷新自动校准部分的视图
	 * 
	 * 按钮：读AppPrefs，根据值确定按钮状态
	 * 
	 * 字样：根据运营商信息的设定，确定按钮是否可点击，并更改字样
	 * 
	 */
	private void refreshAutoAdjust() {
		// The checked state follows the stored preference, while enabling depends only on
		// isSettingComplete.
		autoAdjustCheckBox.setChecked(settings.isAbleAdjustPeriodBill());
		if(isSettingComplete()) {
			autoAdjustCheckBox.setEnabled(true);
			autoAdjustCheckBox.setClickable(true);
			autoAdjustCheckBox.setOnCheckedChangeListener(new PeriodCheckedListener(this));
			
			// Alpha 255 is fully opaque. The disabled state uses 102, about 40% (102/255), and
			// text colors with a 0x44 alpha prefix.
			autoAdjust.getBackground().setAlpha(255);
			autoAdjust.setEnabled(true);
			
			autoAdjustTitle.setTextColor(Color.parseColor("#4d5358"));
			autoAdjustSubTitle.setTextColor(Color.parseColor("#929ca3"));
			autoAdjustSubTitle.setText(R.string.bill_setting_auto_adjust_sub_title_open);
		} else {
			// 去掉按钮的点击事件
			autoAdjustCheckBox.setEnabled(false);
			autoAdjustCheckBox.setClickable(false);
			
			autoAdjust.getBackground().setAlpha(102);
			autoAdjust.setEnabled(false);
			
			autoAdjustTitle.setTextColor(Color.parseColor("#444d5358"));
			autoAdjustSubTitle.setTextColor(Color.parseColor("#44929ca3"));
			autoAdjustSubTitle.setText(R.string.bill_setting_auto_adjust_sub_title);
		}
	}

	final void refreshAlarm() {
		
		// The subtitle text is refreshed every time; the row is enabled only when settings are
		// complete and automatic adjustment is on.
		alarmSubTitle.setText(settings.getTrafficAutoAdjustTitleBill());
		
		if(isSettingComplete() && settings.isAbleAdjustPeriodBill()) {
			adjustAlarm.getBackground().setAlpha(255);
			adjustAlarm.setEnabled(true);
			adjustAlarm.setOnClickListener(new AdjustDialogClickListener(this));
			
			alarmTitle.setTextColor(Color.parseColor("#4d5358"));
			alarmSubTitle.setTextColor(Color.parseColor("#929ca3"));
		} else {
			adjustAlarm.getBackground().setAlpha(102);
			adjustAlarm.setEnabled(false);
			
			alarmTitle.setTextColor(Color.parseColor("#444d5358"));
			alarmSubTitle.setTextColor(Color.parseColor("#44929ca3"));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		settings = new AppPrefs(BillSettingActivity.this);

		operator = (LinearLayout) findViewById(R.id.bill_operator);
		operatorSubTitle = (TextView) findViewById(R.id.bill_operator_sub_title);
		autoAdjust = (RelativeLayout) findViewById(R.id.bill_auto_adjust);
		// The activity itself handles clicks on this row, and onClick uses them to flip the
		// switch.
		autoAdjust.setOnClickListener(this);
		autoAdjustTitle = (TextView) findViewById(R.id.bill_auto_adjust_title);
		autoAdjustSubTitle = (TextView) findViewById(R.id.bill_auto_adjust_sub_title);
		autoAdjustCheckBox = (SlipButton) findViewById(R.id.bill_auto_adjust_check_box);
		adjustAlarm = (LinearLayout) findViewById(R.id.bill_adjust_alarm);
		alarmTitle = (TextView) findViewById(R.id.bill_adjust_alarm_title);
		alarmSubTitle = (TextView) findViewById(R.id.bill_adjust_alarm_sub_title);
		handAdjust = (LinearLayout) findViewById(R.id.bill_adjust_hand);
		
		refreshTitleViews();
		refreshAutoAdjust();
		refreshAlarm();
		
		handAdjust.setOnClickListener(new SoftInputClickListener(this));

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 is handled, and the reminder row is not refreshed here.
		switch (requestCode) {
		case 0:
			operator.setClickable(true);
			refreshTitleViews();
			refreshAutoAdjust();
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// 先交给父类处理点击事件
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bill_auto_adjust:
			// Tapping anywhere on the row flips the switch.
			autoAdjustCheckBox.setChecked(!autoAdjustCheckBox.isChecked());
			break;
		default:
			break;
		}
	}

	/**
	 * Left empty because switch changes are handled by PeriodCheckedListener, which
	 * refreshAutoAdjust attaches.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 不在此处使用监听
	}
}
