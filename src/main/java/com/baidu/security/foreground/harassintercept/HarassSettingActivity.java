/*
 * A settings screen for harassment interception that binds each switch to a stored preference in
 * AppPrefs. Tapping a row flips its switch, and a dedicated checked-change listener for each
 * switch reacts to the new state. The main switch also decides, through setHarassInterceptStatus,
 * whether the dependent rows are enabled and full-strength or disabled and faded. A preference
 * listener is created in the constructor, registered in configureTitle and unregistered in
 * onDestroy. The resumed5 flag records whether the screen is in the foreground.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.ListDialog;
import com.baidu.security.common.Logger;
import com.baidu.security.prefs.AppPrefs;

public class HarassSettingActivity extends TitleBaseActivity {


	private RelativeLayout ringSoundLayout, modeLayout, notificationLayout, monitorLayout,  tagUnknownLayout, wapPushLayout;
	private SlipButton interceptSwitch, ringNotifySwitch,ringOnceSwitch,
			tagUnknownSwitch, wapPushSwitch;
	private RelativeLayout interceptBtnLayout;
	TextView ringReplyText, modeText;
	AppPrefs preferences;


	/**
	 * Created in the constructor so it already exists when configureTitle registers it. onDestroy
	 * must unregister this same instance.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

	/**
	 * True only between onResume and onPause. It is passed to the ring-reply dialog's
	 * showIfNeeded.
	 */
	private boolean resumed5;

	String[] interceptWayNames;
	String[] modeNames;
	
	private TextView modeTitle, ringReplyTitle, ringNotifyTitle, ringOnceTitle, tagUnknownTitle, wapPushTitle;
	
	private View whiteListView;

	
	public HarassSettingActivity() {
		resumed5=false;
		preferenceListener = new SettingPreferenceChangeListener(this);
	}


	/**
	 * Turns on or off every dependent row, switch and title together. The main switch, its row and
	 * the white list entry are not touched, so they stay usable. Full background alpha is 255; the
	 * disabled value 102 is 40% of that.
	 */
	void setHarassInterceptStatus(boolean b) {
		Logger.debug("setHarassInterceptStatus status:"+b);
		if (b) {
			modeLayout.setEnabled(true);
			ringSoundLayout.setEnabled(true);
			notificationLayout.setEnabled(true);
			monitorLayout.setEnabled(true);
			tagUnknownLayout.setEnabled(true);
			wapPushLayout.setEnabled(true);
			
			modeLayout.getBackground().setAlpha(255);
			ringSoundLayout.getBackground().setAlpha(255);
			notificationLayout.getBackground().setAlpha(255);
			monitorLayout.getBackground().setAlpha(255);
			tagUnknownLayout.getBackground().setAlpha(255);
			wapPushLayout.getBackground().setAlpha(255);
			
			ringOnceSwitch.setEnabled(true);
			ringNotifySwitch.setEnabled(true);
			tagUnknownSwitch.setEnabled(true);
			wapPushSwitch.setEnabled(true);
			
			modeTitle.setTextColor(Color.parseColor("#4d5358"));
			modeText.setTextColor(Color.parseColor("#929ca3"));
			ringReplyTitle.setTextColor(Color.parseColor("#4d5358"));
			ringNotifyTitle.setTextColor(Color.parseColor("#4d5358"));
			ringOnceTitle.setTextColor(Color.parseColor("#4d5358"));
			ringReplyText.setTextColor(Color.parseColor("#929ca3"));
			
			tagUnknownTitle.setTextColor(Color.parseColor("#4d5358"));
			wapPushTitle.setTextColor(Color.parseColor("#4d5358"));
			
			
		} else {
			modeLayout.setEnabled(false);
			ringSoundLayout.setEnabled(false);
			notificationLayout.setEnabled(false);
			monitorLayout.setEnabled(false);
			tagUnknownLayout.setEnabled(false);
			wapPushLayout.setEnabled(false);
			
			modeLayout.getBackground().setAlpha(102);
			ringSoundLayout.getBackground().setAlpha(102);
			notificationLayout.getBackground().setAlpha(102);
			monitorLayout.getBackground().setAlpha(102);
			tagUnknownLayout.getBackground().setAlpha(102);
			wapPushLayout.getBackground().setAlpha(102);
			
			ringOnceSwitch.setEnabled(false);
			ringNotifySwitch.setEnabled(false);
			tagUnknownSwitch.setEnabled(false);
			wapPushSwitch.setEnabled(false);
			
			// The added leading 44 is the alpha byte of Color.parseColor's #AARRGGBB form, so the
			// same text colors are drawn at about 27% opacity.
			modeTitle.setTextColor(Color.parseColor("#444d5358"));
			modeText.setTextColor(Color.parseColor("#44929ca3"));
			ringReplyTitle.setTextColor(Color.parseColor("#444d5358"));
			ringNotifyTitle.setTextColor(Color.parseColor("#444d5358"));
			ringOnceTitle.setTextColor(Color.parseColor("#444d5358"));
			ringReplyText.setTextColor(Color.parseColor("#44929ca3"));
			
			tagUnknownTitle.setTextColor(Color.parseColor("#444d5358"));
			wapPushTitle.setTextColor(Color.parseColor("#444d5358"));
		}
	}



	@Override
	protected final void configureTitle(TitleConfig config) {
		// The layout is set before any findViewById. The preferences are created here because
		// every initial value and the listener registration below read from them.
		setContentView(R.layout.harass_intercept_setting);
		config.titleMode = 2;
		config.rightMode = 3;
		config.title = getString(R.string.intercept_setting);
		config.selectedTab = 1;
		preferences = new AppPrefs(this);
		
		preferences.registerListener(preferenceListener);

		interceptBtnLayout = (RelativeLayout) findViewById(R.id.harass_intercept_btn_layout);
		interceptBtnLayout.setOnClickListener(this);
		
		modeNames = getResources().getStringArray(
				R.array.current_phone_filter_mode);
		interceptWayNames = getResources().getStringArray(
				R.array.current_call_intercept_way);

		interceptSwitch = (SlipButton) findViewById(R.id.harass_intercept_btn);

		// Initial states are read from preferences before any checked-change listener is attached
		// at the end of this method. These setChecked calls therefore run with no listener set
		// yet.
		interceptSwitch
		.setChecked(preferences.isHarassInterceptEnable());

		ringOnceSwitch = (SlipButton) findViewById(R.id.harass_intercept_ring_once_btn);
		ringOnceSwitch.setChecked(preferences.isMonitorYishengEnable());
		
		tagUnknownSwitch = (SlipButton) findViewById(R.id.harass_intercept_tag_unknown_number_btn);
		tagUnknownSwitch.setChecked(preferences.isTagUnknownNumberEnable());
		wapPushSwitch = (SlipButton) findViewById(R.id.harass_intercept_intercerpt_wap_push_btn);
		wapPushSwitch.setChecked(preferences.isInterceptWapPush());
		ringNotifySwitch = (SlipButton) findViewById(R.id.harass_intercept_ring_notify_btn);
		ringNotifySwitch.setChecked(preferences.isShowNotiAfterHarassIntercepted());
		modeText = (TextView) findViewById(R.id.intcepter_mode);
		ringReplyText = (TextView) findViewById(R.id.intercept_ring_reply_sound);

		modeLayout = (RelativeLayout) findViewById(R.id.harass_interceptr_mode_layout);
		ringSoundLayout = (RelativeLayout) findViewById(R.id.harass_intercept_ring_sound_layout);
		notificationLayout = (RelativeLayout) findViewById(R.id.notification_show);
		notificationLayout.setOnClickListener(this);
		monitorLayout = (RelativeLayout) findViewById(R.id.monitor_yisheng);
		monitorLayout.setOnClickListener(this);
		tagUnknownLayout = (RelativeLayout) findViewById(R.id.tag_unknown_number);
		tagUnknownLayout.setOnClickListener(this);
		wapPushLayout = (RelativeLayout) findViewById(R.id.intercerpt_wap_push);
		wapPushLayout.setOnClickListener(this);

		modeLayout.setOnClickListener(this);
		ringSoundLayout.setOnClickListener(this);


		// The stored mode and call-intercept way are used as array indices, so each must fall
		// within its string array.
		modeText.setText(modeNames[preferences.getCurrentPhoneFilterMode()]);
		ringReplyText.setText(interceptWayNames[preferences.getCurrentCallInterceptWay()]);
		modeTitle = (TextView) findViewById(R.id.intercept_mode_title);
		ringReplyTitle = (TextView) findViewById(R.id.intercept_ring_reply_sound_title);
		ringNotifyTitle = (TextView) findViewById(R.id.harass_intercept_ring_notify_btn_title);
		ringOnceTitle = (TextView) findViewById(R.id.harass_intercept_ring_once_btn_title);
		tagUnknownTitle = (TextView) findViewById(R.id.harass_intercept_tag_unknown_number_title);
		wapPushTitle = (TextView) findViewById(R.id.harass_intercept_intercerpt_wap_push_title);
		
		whiteListView = findViewById(R.id.harass_intercept_white_list);
		whiteListView.setOnClickListener(this);
		
		// This call must come after every title TextView above is found, because it changes all of
		// their colors.
		setHarassInterceptStatus(preferences.isHarassInterceptEnable());
		
		

		interceptSwitch.setOnCheckedChangeListener(new MainSwitchCheckedListener(this));
		ringOnceSwitch.setOnCheckedChangeListener(new RingOnceCheckedListener(this));
		tagUnknownSwitch.setOnCheckedChangeListener(new TagUnknownCheckedListener(this));
		ringNotifySwitch.setOnCheckedChangeListener(new RingNotifyCheckedListener(this));
		wapPushSwitch.setOnCheckedChangeListener(new HarassSettingCheckedListener(this));
	}
	@Override
	public void onClick(View v) {

		
		super.onClick(v);

		switch (v.getId()) {
		case R.id.harass_intercept_btn_layout :
			
			// Tapping the row flips the switch instead of writing the preference directly. The
			// change is then handled by that switch's listener, and the same holds for the other
			// row toggles below.
			interceptSwitch.setChecked(!interceptSwitch.isChecked());
			
			break;
		case R.id.harass_interceptr_mode_layout:
			startActivity(new Intent(HarassSettingActivity.this,
					IntercepterModeActivity.class));

			break;
		case R.id.harass_intercept_ring_sound_layout:

			// The list dialog shows the call-intercept ways with the stored choice preselected.
			// Its click listener and key listener are separate classes that receive this activity.
			final ListDialog interceptTypeDialog = DialogUtils.createListDialog(
					HarassSettingActivity.this,
					R.string.intercept_ring_reply_sound_title,
					getResources().getStringArray(
							R.array.current_call_intercept_way),
							new HarassSettingDialogClickListener(this),
							preferences
							.getCurrentCallInterceptWay());
			interceptTypeDialog
			.setOnKeyListener(new HarassSettingDialogKeyListener(this));

			// Whether the dialog is shown depends on showIfNeeded receiving the foreground flag.
			interceptTypeDialog.showIfNeeded(resumed5);
			break;
		case R.id.notification_show:
			ringNotifySwitch.setChecked(!ringNotifySwitch.isChecked());
			break;
		
		case R.id.monitor_yisheng:
			ringOnceSwitch.setChecked(!ringOnceSwitch.isChecked());
			break;
		case R.id.tag_unknown_number:
			tagUnknownSwitch.setChecked(!tagUnknownSwitch.isChecked());
			break;
		case R.id.intercerpt_wap_push:
			wapPushSwitch.setChecked(!wapPushSwitch.isChecked());
			break;
		case R.id.harass_intercept_white_list:
			// Opens the black/white list screen with current_page_type 1.
			Intent intent = new Intent(this, BlackWhiteListActivity.class);
			intent.putExtra("current_page_type", 1);
			startActivity(intent);
			break;
			
		default:
			break;
		}

	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the listener registered in configureTitle so the preferences stop calling back
		// into this finished activity.
		preferences.unregisterListener(preferenceListener);
	}



	@Override
	protected void onPause() {
		super.onPause();
		resumed5 = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed5 = true;
		Logger.debug("Alex check current intercept mode : " + preferences.getCurrentPhoneFilterMode());
		// Refreshes the mode label on each resume, so a mode chosen on the screen opened from the
		// mode row appears on return. The checks cover a missing label and an empty array, but the
		// stored index must still be in range.
		if((modeText != null) && (modeNames.length > 0)){
			modeText.setText(modeNames[preferences.getCurrentPhoneFilterMode()]);
		}
	}
}
