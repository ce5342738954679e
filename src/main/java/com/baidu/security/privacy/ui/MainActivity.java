/*
 * Hosts two embedded activities, a permission list and an app list, as pages of a pager with two
 * tab buttons, plus a header switch for the defense. onCreate starts both pages through
 * LocalActivityManagers, applies the saved defense flag, then asks the controller for the engine
 * state and shows it. If the engine is not running normally, a watcher is registered that reports
 * later states through showEngineState. Each lifecycle callback is passed on to both managers, so
 * the embedded activities pause, resume, stop and are destroyed with this one.
 */
package com.baidu.security.privacy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.privacy.PermissionPromptService;
import com.baidu.security.privacy.controler.PrivacyController;
import com.baidu.security.common.CustomViewPager;
import com.baidu.security.privacy.view.SwitchDialog;
import com.baidu.security.speedup.view.BaiduSwitch;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	
	/**
	 * Current defense flag. setDefenseEnabled also stores it under "defense_enabled", while
	 * setDefenseFlag only passes it to the controller.
	 */
	private boolean defenseEnabled;
	/**
	 * ManageApplications sets this before it opens a per-app screen. onPause then applies the
	 * right-side transition once and clears the flag.
	 */
	public static boolean returnAnimPending = false;
	private TextView engineHead;
	
	CustomViewPager viewPager;
	Button permTab, appTab;

	LocalActivityManager permActivityManager, appActivityManager;

	PrivacyController controller;

	Context context;
	SharedPreferences prefs;

	/**
	 * Holds the two page views in pager order: index 0 is the permission list and index 1 is the
	 * app list. setPagesEnabled and refreshAppListIfStateChanged depend on this order.
	 */
	List pages;

	BaiduSwitch engineSwitch;
	
	private EngineStatusReceiver watcher = null;
	
	/**
	 * True only when the engine state read in onCreate was 0. It is compared with the app
	 * adapter's isShowNew to decide whether the app list must reload.
	 */
	boolean engineHealthy = false;
		
	final void finishWithAnimation() {
		finish();
		overridePendingTransition(R.anim.enter_left_anim,
				R.anim.exit_left_anim);
	}
	
	/**
	 * Maps the engine state to the UI. For -2 and -1 the switch is disabled and a header message
	 * with a click action is shown, but the pages stay enabled. For 1 the pages are disabled as
	 * well. For 0 the header is hidden and the saved flag is restored. Any other value leaves the
	 * UI unchanged.
	 */
	private void displayEngineState(int engineState)
	{
		switch (engineState) {
		case -2:
			Log.d("PrivacyMainActivity", "displayEngineState: engine is not healthy, because of sdcard!");
			engineSwitch.setEnabled(false);
			engineHead.setVisibility(View.VISIBLE);
			engineHead.setText(R.string.insdcard);
			engineHead.setOnClickListener(new AppSettingsClickListener(this, Build.VERSION.SDK_INT));
			
			setPagesEnabled(true, false);
			// Only the sdcard case clears the defense flag. Because the preference is not written
			// here, a later state 0 brings back the user's saved choice.
			setDefenseFlag(false);
			break;
		case -1:
			Log.d("PrivacyMainActivity", "displayEngineState: engine is not healthy, because of no root permission or other reasons.");
			engineSwitch.setEnabled(false);
			engineHead.setVisibility(View.VISIBLE);
			engineHead.setText(R.string.noroot);
			engineHead.setOnClickListener(new ShowDialogClickListener(this));
			setPagesEnabled(true, false);
			break;
		case 1:
			Log.d("PrivacyMainActivity", "displayEngineState: engine is starting...");
			engineSwitch.setEnabled(false);
			engineHead.setVisibility(View.VISIBLE);
			engineHead.setText(R.string.engine_restarting);
			setPagesEnabled(false, false);
			break;
		case 0:
			Log.d("PrivacyMainActivity", "displayEngineState: engine running well");
			engineSwitch.setEnabled(true);
			engineHead.setVisibility(View.GONE);
			// Defaults to true, so with no saved preference the defense starts on.
			boolean safeState = prefs.getBoolean("defense_enabled", true);
			engineSwitch.setChecked(safeState);
			setDefenseEnabled(safeState);
			break;
		default:
			break;
		}
	}

	// Lets the engine state watcher update the header for a new engine state.
	static void showEngineState(MainActivity activity, int engineState) {
		activity.displayEngineState(engineState);
	}
	
	/**
	 * Updates the field and the controller only. Unlike setDefenseEnabled, it touches neither the
	 * preferences nor the pages.
	 */
	private void setDefenseFlag(boolean enabled) {
		defenseEnabled = enabled;
		controller.updateEntry(enabled);
	}
	
	private void setPagesEnabled(boolean enabled, boolean IsDeformding) {
		viewPager.setPagingEnabled(enabled);
		permTab.setEnabled(enabled);
		appTab.setEnabled(enabled);
		// The permission page's list has id R.id.list and the app page's list has
		// android.R.id.list, matching the layouts of PermActivity and ManageApplications.
		ListView permLV = (ListView) ((View) (pages.get(0))).findViewById(R.id.list);
		permLV.setEnabled(enabled);
		ListView appLV = (ListView) ((View) (pages.get(1))).findViewById(android.R.id.list);
		appLV.setEnabled(enabled);
		
		// Both adapters receive the new state and are notified, so their rows are rebuilt to match
		// it.
		AppPermissionAdapter appAdapter = (AppPermissionAdapter) appLV.getAdapter();
		appAdapter.setEnabled(enabled);
		appAdapter.notifyDataSetChanged();
		PermissionListAdapter permAdapter = (PermissionListAdapter) permLV.getAdapter();
		permAdapter.setEnabled(enabled);
		permAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The preference is committed synchronously before the pages and controller are updated, so
	 * the next onCreate reads the new value.
	 */
	final void setDefenseEnabled(boolean enabled) {
		defenseEnabled = enabled;
		prefs.edit()
		.putBoolean("defense_enabled", defenseEnabled).commit();
		setPagesEnabled(enabled, false);
		setDefenseFlag(enabled);
	}

	// Reloads the app list when its engine state differs from the one seen here.
	static void refreshAppListIfStateChanged(MainActivity activity) {
		// Does nothing if the pages are not built yet or the app page has no list or adapter.
		if (activity.pages != null && activity.pages.get(1) != null) {
			ListView appLV = (ListView) ((View) activity.pages.get(1)).findViewById(android.R.id.list);
			AppPermissionAdapter appAdapter;
			if (appLV != null) {
				appAdapter = (AppPermissionAdapter) appLV.getAdapter();
			} else {
				appAdapter = null;
			}
			// For example, engineHealthy true and isShowNew false differ, so the adapter reloads
			// its content. When the two match, nothing is redrawn.
			if (appAdapter != null && activity.engineHealthy != appAdapter.isShowNew()) {
				Log.d("PrivacyMainActivity", "the engine's healthy state in this activity is not equal with that in ManagerApplications activity refresh the app list");
				appAdapter.showContent();
				appAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of Back is consumed, so the activity finishes once with the left-side
		// animation. The key-up and all other keys go to the default handling.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finishWithAnimation();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, or the window rejects
        // it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.privacy_main_layout);
        
        		context = this;
        		controller = PrivacyController.getInstance(MainActivity.this);

        		prefs = getSharedPreferences("security_guarder", MODE_PRIVATE);
        		defenseEnabled = prefs.getBoolean("defense_enabled", true);

        		// Each page gets its own manager, and dispatchCreate hands it the saved state so
        		// the embedded activity can restore from it.
        		permActivityManager = new LocalActivityManager(MainActivity.this,
        				true);
        		permActivityManager.dispatchCreate(savedInstanceState);
        		appActivityManager = new LocalActivityManager(MainActivity.this,
        				true);
        		appActivityManager.dispatchCreate(savedInstanceState);

        		permTab = (Button) findViewById(R.id.permtitle);
        		appTab = (Button) findViewById(R.id.apptitle);

        		permTab.setOnClickListener(new TabClickListener(MainActivity.this, (byte) 0));
        		appTab.setOnClickListener(new TabClickListener(MainActivity.this, (byte) 0));

        		viewPager = (CustomViewPager) findViewById(R.id.pager);
        		pages = new ArrayList();
        		// Both pages must exist before setDefenseEnabled below, which reads each page's
        		// list adapter.
        		final View view = permActivityManager
        				.startActivity("perm",
        						new Intent(MainActivity.this,
        								PermActivity.class)).getDecorView();
        		final View view2 = appActivityManager
        				.startActivity(
        						"app",
        						new Intent(MainActivity.this,
        								ManageApplications.class)).getDecorView();
        		pages.add(view);
        		pages.add(view2);
        		TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(
        				MainActivity.this, pages);

        		viewPager.setAdapter(tabPagerAdapter);
        		viewPager.setOnPageChangeListener(tabPagerAdapter);

        		// The custom title layout is set after setContentView, as the custom title feature
        		// requires.
        		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
        				R.layout.privacy_title);
        		TextView title = ((TextView) findViewById(R.id.left_title_text));
        		title.setText(R.string.privacy_protection_module_name);

        		engineSwitch = (BaiduSwitch) findViewById(R.id.switch_bar);
        		engineSwitch.setVisibility(View.VISIBLE);
        		engineSwitch.setOnCheckedChangeListener(new MainSwitchListener(MainActivity.this));
        		engineSwitch.setChecked(defenseEnabled);
        		// Applies the saved flag before the engine state is known. displayEngineState
        		// below may then override the switch and the pages.
        		setDefenseEnabled(defenseEnabled);
        		((LinearLayout) findViewById(R.id.back_area)).setOnClickListener(new MainClickListener(MainActivity.this));

        		// The header must be looked up before displayEngineState, because every
        		// non-default branch of that method uses it.
        		engineHead = (TextView) findViewById(R.id.enginehead);
        		
        		int engineState = controller.getEngineState();
        		engineHealthy = (engineState == 0);
        		Log.d("PrivacyMainActivity", "initHeadUi: engineState= " + engineState);
        		displayEngineState(engineState);
        		// A watcher is registered only when the engine is not running normally and none
        		// exists yet. After a healthy start, onDestroy has nothing to unregister.
        		if ((engineState != 0) && (watcher == null)) {
        			watcher = new EngineStatusReceiver(MainActivity.this, (byte) 0);
        			watcher.register();
        		}
        		
        		// State -1 also starts PermissionPromptService, in addition to showing the header
        		// message.
        		if (-1 == engineState) {
        			Log.d("PrivacyMainActivity", "initHeadLayout: first engine is not healthy, because of root, start second!");
        			startService(new Intent(MainActivity.this, PermissionPromptService.class));
        		}
    }
	
	@Override
	protected Dialog onCreateDialog(int dialogType) {
		SwitchDialog dialog;
		// Dialog 0 asks the user to confirm a switch change, and its cancel goes to
		// CancelRestoreListener. Dialog 1 is a one-button root notice. Any other id still gets a
		// bare dialog, so null is never returned.
		switch (dialogType) {
		case 0:
			dialog = new SwitchDialog(MainActivity.this,
					2);
			dialog.setTitleResource(R.string.switch_dialog_title);
			dialog.setMessageResource(R.string.switch_dialog_msg);
			dialog.setButtons(R.string.dialog_cancel, R.string.dialog_ok, new ConfirmDialogListener(MainActivity.this, dialog));
			dialog.setOnCancelListener(new CancelRestoreListener(MainActivity.this));
			break;
		case 1:
			dialog = new SwitchDialog(MainActivity.this,
					1);
			dialog.setTitleResource(R.string.root_dialog_title);
			dialog.setMessageResource(R.string.root_dialog_msg);
			dialog.setLeftButton(R.string.dialog_iknow, null);
			break;
		default:
			dialog = new SwitchDialog(MainActivity.this,
					-1);
			break;
		}
		dialog.setCancelable(true);
		return dialog;
	}
	
    @Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("PrivacyMainActivity", "onDestroy");
		if (watcher != null) {
			watcher.unregister();
		}
		permActivityManager.dispatchDestroy(true);
		appActivityManager.dispatchDestroy(true);
	}
	
    @Override
	protected void onPause() {
		super.onPause();
		// isFinishing is passed on so the embedded activities can tell whether this pause comes
		// before their destruction.
		permActivityManager.dispatchPause(isFinishing());
		appActivityManager.dispatchPause(isFinishing());
		if (returnAnimPending) {
			overridePendingTransition(R.anim.enter_right_anim,
					R.anim.exit_right_anim);
			returnAnimPending = false;
		}
	}
	
    @Override
	protected void onResume() {
		super.onResume();
		permActivityManager.dispatchResume();
		appActivityManager.dispatchResume();
		// The tab backgrounds are rebuilt from the current page on each resume: page 0 selects the
		// permission tab, and any other page selects the app tab.
		int currentItem = viewPager.getCurrentItem();
		
		if (currentItem == 0) {
			permTab.setBackgroundResource(R.drawable.privacy_tab_selected_bg);
			appTab.setBackgroundResource(R.drawable.privacy_tab_unselected_bg);
		} else {
			appTab.setBackgroundResource(R.drawable.privacy_tab_selected_bg);
			permTab.setBackgroundResource(R.drawable.privacy_tab_unselected_bg);
		}
	}
	
    @Override
	protected void onStop() {
		super.onStop();
		permActivityManager.dispatchStop();
		appActivityManager.dispatchStop();
		
	}
}
