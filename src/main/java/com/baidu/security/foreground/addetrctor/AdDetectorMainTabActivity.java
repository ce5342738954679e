/*
 * Hosts the two ad-shield tabs, the app list (AdAppActivity) and the intercept records
 * (AdInterceptRecordActivity). Each runs in its own LocalActivityManager, and their decor views
 * become the pages of a CustomViewPager. TabPagerAdapter serves both as the pager adapter and as
 * its page-change listener. The create, resume and destroy calls are passed on to both managers.
 * onResume also shows a banner when the device is not rooted or the app sits on the SD card, and
 * highlights the tab button of the current page.
 */
package com.baidu.security.foreground.addetrctor;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.privacy.controler.PrivacyController;
import com.baidu.security.common.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class AdDetectorMainTabActivity extends Activity {

	private TextView engineHeadView;

	private List pageViews;
	Context context;
	private PrivacyController privacyManager;

	private LocalActivityManager appTabManager;
	private LocalActivityManager recordTabManager;
	CustomViewPager viewPager;
	Button appTabButton;
	Button recordTabButton;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Only ACTION_DOWN exits. The matching ACTION_UP falls through to the default
			// dispatch.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				this.exitActivity();
				return true;
			}
		default:
			return super.dispatchKeyEvent(event);
		}

	}

	final void exitActivity() {
		finish();
		overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, and the custom title layout is
		// applied later with setFeatureInt.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.ad_detection_main_tab);
		context = this;
		privacyManager = PrivacyController.getInstance(context);

		// true selects single mode, in which each manager keeps one running activity.
		appTabManager = new LocalActivityManager(this, true);
		// Passing the saved state lets the embedded activities restore themselves.
		appTabManager.dispatchCreate(savedInstanceState);
		recordTabManager = new LocalActivityManager(this, true);
		recordTabManager.dispatchCreate(savedInstanceState);

		appTabButton = (Button) findViewById(R.id.apptitle);
		recordTabButton = (Button) findViewById(R.id.recordtitle);
		appTabButton.setOnClickListener(new TabClickListener(this, (byte) 0));
		recordTabButton.setOnClickListener(new TabClickListener(this, (byte) 0));
		viewPager = (CustomViewPager) findViewById(R.id.pager);

		pageViews = new ArrayList();
		// Page order matters: index 0 is the app tab and index 1 is the record tab, as the check
		// in onResume expects.
		View noisy = appTabManager.startActivity("APPTAB",
				new Intent(this, AdAppActivity.class)).getDecorView();
		View activity = recordTabManager.startActivity("RECORDTAB",
				new Intent(this, AdInterceptRecordActivity.class))
				.getDecorView();

		pageViews.add(noisy);
		pageViews.add(activity);

		TabPagerAdapter adapter = new TabPagerAdapter(this, pageViews);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(adapter);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.privacy_title);
		TextView headTitle = (TextView) findViewById(R.id.left_title_text);
		headTitle.setText(R.string.ad_shield_title);
		LinearLayout linearView = (LinearLayout) findViewById(R.id.back_area);
		linearView.setOnClickListener(new MainTabClickListener(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// true marks the embedded activities as finishing when they are destroyed.
		appTabManager.dispatchDestroy(true);
		recordTabManager.dispatchDestroy(true);
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Resume is passed on so the embedded tab activities run their onResume too.
		appTabManager.dispatchResume();
		recordTabManager.dispatchResume();
		engineHeadView = (TextView) findViewById(R.id.enginehead);
		// The not-rooted banner takes priority. The SD-card banner shows only on rooted devices,
		// and with neither, the banner keeps its layout visibility.
		if (!CommonUtils.isDeviceRooted()) {

			engineHeadView.setVisibility(View.VISIBLE);
			engineHeadView.setText(R.string.noroot);
			engineHeadView.setOnClickListener(new RootDialogClickListener(this));

		} else if (PrivacyController.getInstance(context).isInstalledOnSdcard()) {

			engineHeadView.setVisibility(View.VISIBLE);
			engineHeadView.setText(R.string.insdcard);

			// The SDK level is passed to the listener, which is built with it for the settings
			// screen it opens.
			int currentapiVersion = Build.VERSION.SDK_INT;
			engineHeadView
					.setOnClickListener(new SettingsClickListener(this, currentapiVersion));

		}

		// Page 0 is the app tab, so its button gets the selected background.
		if (viewPager.getCurrentItem() == 0) {
			appTabButton.setBackgroundResource(R.drawable.privacy_tab_selected_bg);
			recordTabButton
					.setBackgroundResource(R.drawable.privacy_tab_unselected_bg);

		} else {
			recordTabButton.setBackgroundResource(R.drawable.privacy_tab_selected_bg);
			appTabButton.setBackgroundResource(R.drawable.privacy_tab_unselected_bg);
		}

	}
}
