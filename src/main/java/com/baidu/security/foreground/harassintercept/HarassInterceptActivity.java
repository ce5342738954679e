/*
 * Shows intercepted spam SMS, intercepted harassing calls and the blacklist as three pages of a
 * ViewPager under a row of three tabs. configureTitle inflates the pages, binds each list to its
 * adapter in the page order SMS, phone, blacklist, and chooses the start page. refreshTitleViews
 * then starts the SMS and phone loading tasks. The currentPage field and the shared handler tie
 * the tabs, the clear and report buttons, and the list adapters together. onResume reads and then
 * zeroes the unread counters, and it can move the pager to the phone or blacklist page.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.database.BlackWhiteDb;
import com.baidu.security.database.SmsPhoneFilterDb;
import com.baidu.security.foreground.main.SecurityMainActivity;
import com.baidu.security.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class HarassInterceptActivity extends TitleBaseActivity implements
		View.OnClickListener {
	
	
	

	//页面切换中切换指针控制
	int currentPage = 0;

	//详细列表VP
	ViewPager listPager;

	//VP相关内容
	ArrayList pages;
	InterceptPagerAdapter pagerAdapter;

	private TextView blackListTab;

	//黑名单列表
	ListView blackListView;
	private LinearLayout addLayout;

	//黑名单相关
	BlackWhiteDb interceptManager;

	List blackListItems = new ArrayList();
	BlackListAdapter blackListAdapter;


	InterceptItemsLoadTask phoneLoadTask;

	private TextView smsTab;
	private TextView phoneTab;
	private TextView smsModeText;
	private TextView phoneModeText;

	private TextView blackListEmptyDesc;
	View blackListLoading;

	//短信和电话拦截记录列表
	ListView smsList, phoneList;
	View smsEmptyView, phoneEmptyView;
	public List smsItems = new ArrayList();
	public List phoneItems = new ArrayList();
	HarassListAdapter smsAdapter, phoneAdapter;
	View loadingContainer;

	Button clearButton;

	private final int smsPage = 0;
	private final int phonePage = 1;

	boolean resumed4;
	
	/**
	 * Row position waiting to be re-sent to the handler as message 1 on resume. A value of -1
	 * means there is none.
	 */
	int pendingPosition =-1;

	/***
	 * 黑名单缺省下面字段
	 */
	View blackListEmptyView;
	
	AppPrefs preferences;
	SmsPhoneFilterDb interceptManagerUnused;
	private InterceptRecordsLoadTask smsLoadTask;
	
	/**
	 * One-shot static flag. The next onResume of any instance consumes it, switching to the
	 * blacklist page and reloading the records.
	 */
	public static boolean showBlackListOnResume;
	
	private Button smsReportButton;
	private Button phoneReportButton;

	Handler handler = new HarassInterceptHandler(this);

	// 如果指定条目不在可见范围内，则滚动到该条目
	void scrollToItem(int page, int position) {
		if (page == 0) {
			if (position >= smsList.getLastVisiblePosition()) {
				smsList.setSelection(position);
			}
		} else if (position >= phoneList.getLastVisiblePosition()) {
			phoneList.setSelection(position);
		}
	}
	
	/**
	 * Updates only the tab highlight, the report buttons and the clear button. It does not move
	 * the pager. The clear button is hidden when the phone list is empty.
	 */
	final void toPhonePage() {
		Logger.debug("toPhonePage");
		
		smsTab.setSelected(false);
		phoneTab.setSelected(true);
		blackListTab.setSelected(false);

		phoneReportButton.setVisibility(View.VISIBLE);
		smsReportButton.setVisibility(View.GONE);
		addLayout.setVisibility(View.VISIBLE);

		currentPage = phonePage;

		if (phoneItems.size() == 0) {
			clearButton.setVisibility(View.GONE);
		}  else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	final void toSMSPage() {
		
		Logger.debug("toSMSPage");
		
		smsTab.setSelected(true);
		phoneTab.setSelected(false);
		blackListTab.setSelected(false);

		phoneReportButton.setVisibility(View.GONE);
		smsReportButton.setVisibility(View.VISIBLE);
		addLayout.setVisibility(View.VISIBLE);

		currentPage = smsPage;

		//如果没有，隐藏清空按钮
		if (smsItems.size() == 0) {
			clearButton.setVisibility(View.GONE);
		}  else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike the other two pages, this one hides the add layout and leaves the clear button's
	 * visibility unchanged.
	 */
	final void toBlackListPage() {
		smsTab.setSelected(false);
		phoneTab.setSelected(false);
		blackListTab.setSelected(true);

		addLayout.setVisibility(View.GONE);
		currentPage = 2;
	}

	@Override
	protected final void onRightButtonClick(View v) {

		super.onRightButtonClick(v);
		
		// Request code 0 returns through onActivityResult, which posts handler message 2.
		startActivityForResult(new Intent(this, HarassSettingActivity.class), 0);
	}

	@Override
	protected final void configureTitle(TitleConfig config) {
		Logger.debug("268");
		// The content view must be set before any findViewById below, because every view lookup
		// depends on it.
		setContentView(R.layout.harass_intercept);
		config.titleMode = 2;
		config.rightMode = 2;
		config.title = getString(R.string.harass_intercept);
		
		config.selectedTab = 1;
		
		Logger.debug("276");

		phoneReportButton = (Button) findViewById(R.id.report_harass_phone_btn);
		smsReportButton = (Button) findViewById(R.id.report_spam_sms_btn);
		
		clearButton = (Button) findViewById(R.id.clear_intercerpt);
		clearButton.setOnClickListener(this);

		addLayout = (LinearLayout) findViewById(R.id.add_intercept_layout);

		//点击事件监听 拦截骚扰短信...
		smsTab = (TextView) findViewById(R.id.spam_sms_btn);
		smsTab.setOnClickListener(this);

		//点击事件监听 拦截骚扰号码...
		phoneTab = (TextView) findViewById(R.id.harass_phone_btn);
		phoneTab.setOnClickListener(this);

		//点击事件监听 黑名单
		blackListTab = (TextView) findViewById(R.id.black_list_btn);
		blackListTab.setOnClickListener(this);

		smsTab.setSelected(true);
		phoneTab.setSelected(false);

		phoneReportButton.setOnClickListener(this);
		smsReportButton.setOnClickListener(this);

		listPager = (ViewPager) findViewById(R.id.list_pager);
		loadingContainer = findViewById(R.id.loading_container);

		// Only the extra value 1 opens on the phone page. A missing extra falls back to 0 and
		// opens on the SMS page. These calls set currentPage before the pager is populated.
		if (getIntent().getIntExtra("from_notification", 0) == 1) {
			 toPhonePage();
		}  else {
			toSMSPage();
		}
		listPager.setOnPageChangeListener(new HarassPageChangeListener(this));

		pages = new ArrayList();
		LayoutInflater inflater = LayoutInflater.from(this);
		View page1 = inflater.inflate(R.layout.tab_list_harassintercept, null);
		View page2 = inflater.inflate(R.layout.tab_list_harassintercept, null);
		View page3 = inflater.inflate(R.layout.black_white_list, null);
		
		// The blacklist page reuses the black/white list layout with its top bar hidden. Its add
		// button is routed to this activity's onClick as R.id.add_btn.
		page3.findViewById(R.id.layout_top_id).setVisibility(View.GONE);
		Button addBlacklistBtn = (Button) page3.findViewById(R.id.add_btn);
		addBlacklistBtn.setText(R.string.add_black_list);
		
		addBlacklistBtn.setOnClickListener(this);

		blackListLoading = page3.findViewById(R.id.loading_container);
		blackListView = (ListView) page3.findViewById(R.id.list);
		blackListEmptyDesc = (TextView) page3.findViewById(R.id.emptyDesc);
		blackListEmptyView = page3.findViewById(R.id.emptyView);

		((ImageView) blackListEmptyView.findViewById(R.id.emptyIcon))
				.setImageResource(R.drawable.black_list_empty);

		blackListAdapter = new BlackListAdapter(this, handler, blackListItems);

		blackListAdapter.setBlackMode(true);
		blackListView.setAdapter(blackListAdapter);

		blackListEmptyDesc.setText(R.string.black_list_blank_hint);

		phoneModeText = (TextView) page2.findViewById(R.id.cur_intercept_mode);
		smsModeText = (TextView) page1.findViewById(R.id.cur_intercept_mode);

		smsList = (ListView) page1.findViewById(R.id.list);
		phoneList = (ListView) page2.findViewById(R.id.list);
		
		smsEmptyView = page1.findViewById(R.id.emptyView);
		phoneEmptyView = page2.findViewById(R.id.emptyView);
		
		((TextView) smsEmptyView.findViewById(R.id.emptyDesc)).setText(R.string.intercerpt_records_empty);
		((TextView) phoneEmptyView.findViewById(R.id.emptyDesc)).setText(R.string.intercerpt_records_empty);
		
		// The third argument tells the adapters apart, with 0 for SMS and 1 for phone. The same
		// values are used for currentPage and in scrollToItem. Both adapters share the activity
		// handler.
		smsAdapter = new HarassListAdapter(this, smsItems, 0, handler);
		phoneAdapter = new HarassListAdapter(this, phoneItems, 1, handler);

		smsList.setAdapter(smsAdapter);
		phoneList.setAdapter(phoneAdapter);

		// The insertion order fixes the pager indices 0, 1 and 2 that the tab clicks and
		// currentPage rely on.
		pages.add(page1);
		pages.add(page2);
		pages.add(page3);

		pagerAdapter = new InterceptPagerAdapter(this);
		listPager.setAdapter(pagerAdapter);

		Logger.debug("186 currentPage:" + currentPage);
		// The same page is selected both before and after the loading tasks are started.
		listPager.setCurrentItem(currentPage);
		refreshTitleViews();
		listPager.setCurrentItem(currentPage);
		
		Logger.debug("267");
	}

	@Override
	public final void onBackClicked() {
		// Opens the main screen with a left slide. This activity is not finished here.
		startActivity(new Intent(this, SecurityMainActivity.class));
		overridePendingTransition(R.anim.enter_left_anim , R.anim.exit_left_anim);
	}

	/**
	 * Starts a fresh task for each list unless one is still running. If the SMS task is running,
	 * the method returns before the phone task is checked, so the phone list is not reloaded in
	 * that call. An AsyncTask can run only once, which is why a finished task is replaced instead
	 * of executed again.
	 */
	public final void refreshTitleViews() {
		if (smsLoadTask == null) {
			smsLoadTask = new InterceptRecordsLoadTask(this);
			smsLoadTask.execute();
		} else if (smsLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		} else {
			smsLoadTask = new InterceptRecordsLoadTask(this);
			smsLoadTask.execute();
		}
		if (phoneLoadTask == null) {
			phoneLoadTask = new InterceptItemsLoadTask(this);
			phoneLoadTask.execute();
		} else if (phoneLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		} else {
			phoneLoadTask = new InterceptItemsLoadTask(this);
			phoneLoadTask.execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Any result from the settings screen or the import screens, whatever its code or data,
		// posts handler message 2.
		handler.sendEmptyMessage(2);

	}
	

	@Override
	public void onClick(View v) {

		super.onClick(v);

		final HarassInterceptActivity mCtx = this;

		switch (v.getId()) {

		// The phone report opens the import screen with type 2 and the SMS report with type 1.
		// Both use request code 1, so returning from either posts handler message 2.
		case R.id.report_harass_phone_btn:
			
			startActivityForResult(new Intent(mCtx, ImportSmsAndPhoneActivity.class)
					.putExtra("import_type",
							2),
							1);
			mCtx.overridePendingTransition(R.anim.enter_right_anim,
					R.anim.exit_right_anim);
			

			break;
			
		case R.id.report_spam_sms_btn:
			
			startActivityForResult(new Intent(mCtx, ImportSmsAndPhoneActivity.class )
					.putExtra("import_type",
							1), 1);
			mCtx.overridePendingTransition(R.anim.enter_right_anim,
					R.anim.exit_right_anim);
			break;
			
		case R.id.clear_intercerpt:

			String msg = "";
			// Page 0 builds the message with the SMS label. Every other value, including 2, uses
			// the phone label.
			if (currentPage == 0) {//短信分页
				msg = getResources().getString(R.string.clear_all_intercerpt_info_cat, getResources().getString(R.string.sms_intercepted_laji));
			} else {//电话分页
				msg = getResources().getString(R.string.clear_all_intercerpt_info_cat, getResources().getString(R.string.harass_phone));
			}
			
			DialogUtils
					.createConfirmDialog(
							this,
							getString(R.string.clear_all_intercerpt_info),
							msg,
							getString(R.string.cancel),
							null,
							getString(R.string.traffic_dialog_ok),
							new ClearRecordsClickListener(this))
					.showIfNeeded(true);
			break;

			//添加黑名单
		case R.id.add_btn:

			// Opens the import screen with type 7 and from_where set to true. It is started
			// without a result, so returning from it posts no handler message.
			startActivity(new Intent(mCtx, ImportSmsAndPhoneActivity.class)
					.putExtra("import_type",
							7)
					.putExtra("from_where", true));
			mCtx.overridePendingTransition(R.anim.enter_right_anim,
					R.anim.exit_right_anim);
			break;

		// The tab clicks only move the pager. They do not call toSMSPage, toPhonePage or
		// toBlackListPage.
		case R.id.spam_sms_btn:

			listPager.setCurrentItem(0);
			break;

		case R.id.harass_phone_btn:

			listPager.setCurrentItem(1);
			break;

		case R.id.black_list_btn:
			listPager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("HarassIntecept onCreate 104");
		
		preferences = new AppPrefs(this);
		
		interceptManager = BlackWhiteDb.getInstance(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes this screen with the left slide animation. The menu key is consumed so
			// no menu opens.
			finish();
			this.overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);

			return true;
		default:
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Broadcasts the "destory.pop.window" action each time the screen is paused.
		sendBroadcast(new Intent(
				"destory.pop.window"));
		resumed4 = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed4 = true;
		
		// removeMessages(1) drops any queued message 1 first, so only this position is delivered.
		// pendingPosition itself is not cleared here.
		if (pendingPosition!=-1) {
			Message msg=handler.obtainMessage(1);
			msg.arg1=pendingPosition;
			handler.removeMessages(1);
			handler.sendMessage(msg);
		}
		

		String[] phoneOptions = getResources().getStringArray(
				R.array.current_phone_filter_mode);
		// Both pages show the phone filter mode. The stored mode must be a valid index into the
		// string array.
		String did = phoneOptions[preferences.getCurrentPhoneFilterMode()];

		phoneModeText.setText(getString(R.string.cur_intercept_mode, did));
		smsModeText.setText(getString(R.string.cur_intercept_mode, did));
		
		int phoneCount = preferences.getUnreadPhoneIntecepedCount();
		int smsCount = preferences.getUnreadSmsIntecepedCount();

		//是否从通知进入？
		boolean fromNotification = getIntent()
				.getIntExtra("from_notification", -1) == 2;
		
		//从通知来点的，或者是短信为0且电话大于0，切到电话页面
		if (fromNotification || (smsCount == 0 && phoneCount > 0)) {
			listPager.setCurrentItem(1);
		}
		
		Logger.debug("HarassIntecept onResume 248");

		// The counters are reset only after they have been read for the page choice above, so each
		// count affects a single resume.
		preferences.setUnreadPhoneIntecepedCount(0);
		preferences.setUnreadSmsIntecepedCount(0);
		
		if (showBlackListOnResume) {
			showBlackListOnResume = false;
			refreshTitleViews();
			listPager.setCurrentItem(2);
			toBlackListPage();
			
		}
	
	}



}
