/*
 * Screen that lists logged URL filter records and holds a switch that turns filtering on or off.
 * Each onResume syncs the switch with AppPrefs and starts a UrlFilterLoadTask. That task reads the
 * logs off the UI thread, then fills logItems, the adapter and the empty-state views. The clear
 * button wipes the store and reloads the same way. The public busy flag is shared with the load
 * task and the cancel listener: it is set before a load, handed to the loading dialog, and cleared
 * when that dialog is dismissed or cancelled, or when the screen pauses or is destroyed.
 */
package com.baidu.security.foreground.urlfilter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.LoadingDialog;
import com.baidu.security.database.UrlLogStore;
import com.baidu.security.foreground.harassintercept.SlipButton;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.service.BaiduService;

import java.util.ArrayList;
import java.util.List;

/**
 * URL过滤管理主界面
 * 
 */
public class UrlFilterActivity extends Activity implements OnClickListener,
		OnCheckedChangeListener {

	private RelativeLayout backLayout;
	private TextView titleDesc;
	/**
	 * Passed to LoadingDialog.showIfNeeded by the load task; it is true while a load is pending
	 * and false after dismissal, cancel, pause or destroy.
	 */
	public boolean busy = false;
	UrlFilterAdapter logAdapter;
	/**
	 * The load task fills this list in place, and the adapter holds the same reference. It must
	 * not be replaced once the adapter exists, or notifyDataSetChanged would keep showing the old
	 * list.
	 */
	List logItems;
	private AppPrefs settings;
	ListView logList;
	private SlipButton filterSwitch;
	LinearLayout noneFoundLayout;
	LoadingDialog loadDialog;
	/**
	 * Cancelling the loading dialog closes this whole screen, not just the load.
	 */
	DialogInterface.OnCancelListener cancelListener = new UrlFilterCancelListener(
			this);
	UrlLogStore cacheManager;
	RelativeLayout filterLayout;
	FrameLayout clearCacheLayout;
	private Button clearCacheButton;
	LinearLayout filterLine;
	private UrlFilterLoadTask loadTask;

	/**
	 * UI层对应用点击事件的回调接口
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			overridePendingTransition(R.anim.enter_left_anim,
					R.anim.exit_left_anim);
			break;
		case R.id.clear_cache_btn:
			busy = true;
			// The store is cleared here on the calling thread before the reload starts, so the
			// task reads an already empty log.
			cacheManager.clearUrlLog();
			loadTask = new UrlFilterLoadTask(this);
			loadTask.execute();
			break;
		default:
			break;
		}
	}

	/**
	 * 用于处理Activity的创建请求，并进行相关的操作
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.url_filter);
		settings = new AppPrefs(this);
		clearCacheButton = (Button) this.findViewById(R.id.clear_cache_btn);
		clearCacheButton.setOnClickListener(this);
		noneFoundLayout = (LinearLayout) this
				.findViewById(R.id.none_found_fishing_layout);
		clearCacheLayout = (FrameLayout) this
				.findViewById(R.id.clear_url_cache_layout);
		filterSwitch = (SlipButton) this.findViewById(R.id.url_filter_btn);
		filterSwitch.setOnCheckedChangeListener(this);
		logList = (ListView) this.findViewById(R.id.url_filter_log_list);
		cacheManager = new UrlLogStore(this);
		logItems = new ArrayList();
		backLayout = (RelativeLayout) this.findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);
		// Set before the first load, so the value handed to showIfNeeded on resume is true.
		busy = true;
		filterLayout = (RelativeLayout) this
				.findViewById(R.id.url_filter_layout);
		filterLine = (LinearLayout) this.findViewById(R.id.url_filter_line);
		titleDesc = (TextView) this.findViewById(R.id.url_filter_title_desc);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The choice is saved in AppPrefs first and then sent to BaiduService as an open or close
		// action, so the stored state and the service request match.
		if (isChecked) {
			settings.setUrlFilterOpen(true);
			Intent intent = new Intent(this, BaiduService.class);
			intent.setAction("com.baidu.open.url.filter");
			this.startService(intent);
		} else {
			settings.setUrlFilterOpen(false);
			Intent intent = new Intent(this, BaiduService.class);
			intent.setAction("com.baidu.close.url.filter");
			this.startService(intent);
		}
	}

	/**
	 * Activity销毁时置标识位
	 */
	@Override
	protected void onDestroy() {
		busy = false;
		super.onDestroy();
	}

	/**
	 * 用于处理按键事件，返回键关闭本Activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.enter_left_anim,
					R.anim.exit_left_anim);
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// busy is cleared here only when a dialog was created, which means at least one load has
		// begun.
		if (null != loadDialog) {
			loadDialog.dismiss();
			busy = false;
		}
	}

	/**
	 * 用于处理Activity的恢复请求，加载过滤设置状态
	 */
	@Override
	protected void onResume() {
		if (settings.isUrlFilterOpen()) {
			filterSwitch.setChecked(true);
		} else {
			filterSwitch.setChecked(false);
		}
		// A new task is made on every resume because an AsyncTask can run only once; the list is
		// reloaded each time the screen returns.
		loadTask = new UrlFilterLoadTask(this);
		loadTask.execute();
		super.onResume();
	}

}
