/*
 * Shows the details of one app flagged for ads. onCreate takes the AdInfo from the "adAppInfo"
 * intent extra, or from the application's detector when "is_from_detection" is set. It binds the
 * views, keeps the top and middle containers hidden, routes service messages to its handler and
 * starts AdDetectorDetailsLoadTask. showAppDetails then fills in the icon, the name, the ad-type
 * text and the behaviour list that buildAppList orders. removeApp edits the item list and map held
 * by BaiduApplication, which other screens share.
 */
package com.baidu.security.foreground.addetrctor;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.background.addetector.AdBehaviorItem;
import com.baidu.security.background.addetector.AdDetector;
import com.baidu.security.background.addetector.AdInfo;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.DialogUtils;
import com.baidu.security.common.LoadingDialog;
import com.baidu.security.common.Logger;
import com.baidu.security.database.SignatureStore;
import com.baidu.security.foreground.BaiduApplication;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.service.BaiduService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AdDetectorDetailsActivtity extends TitleBaseActivity implements
		AbsListView.OnScrollListener {
	AppPrefs scanHelper;
	RelativeLayout topContainer;
	LinearLayout middleContainer;
	AdInfo adInfo;
	BaiduApplication app;
	private Button uninstallButton;
	ImageView iconView;
	TextView titleView;
	TextView behaviorView;
	/**
	 * Maps a behaviour key to its category string, which may hold several categories joined by
	 * ';'. When null, every behaviour gets a count of 0 and falls in the second group.
	 */
	HashMap categoryMap;
	ListView analysisList;
	AdDetailAdapter detailAdapter;
	View headerView;

	/**
	 * Chooses where adInfo comes from in onCreate: the application's detector when true, the
	 * intent extra when false.
	 */
	boolean fromDetection = false;
	private Handler handler = new AdDetectorDetailsHandler(this);
	private LinearLayout detailsLine;
	/**
	 * Counts onScroll calls, so the divider line can be hidden on the first call only.
	 */
	private int scrollCount = 0;
	SignatureStore prefs;

	LoadingDialog loadingDialog;

	public AdDetectorDetailsActivtity() {
		super();
	}

	// Behaviours that fall into one of the listed categories come first.
	private List buildAppList(String[] permisionsArrays) {
		List info = new ArrayList();

		List tabList = Arrays.asList(AdDetector.tabOrder);

		List risk = new ArrayList();
		List noRisk = new ArrayList();

		// Key i is paired with adInfo.permissions.get(i), so permissions must hold at least as
		// many entries as there are keys.
		for (int i = 0; i < permisionsArrays.length; i++) {
			int num = 0;
			if (categoryMap != null
					&& categoryMap.containsKey(permisionsArrays[i])) {
				String type = (String) categoryMap.get(permisionsArrays[i]);
				// Each category found in tabOrder adds one to num. For example, "a;b;c" with a and
				// c in tabOrder gives num 2, and the item goes to the risk group.
				if (type.contains(";")) {
					String[] categoryArray = type.split(";");
					for (int l = 0; l < categoryArray.length; l++) {
						if (tabList.contains(categoryArray[l])) {
							num++;
						}
					}
				} else {
					if (tabList.contains(type)) {
						num++;
					}
				}
			}

			AdBehaviorItem behavior = new AdBehaviorItem(permisionsArrays[i],
					(String) adInfo.permissions.get(i), num);
			if (num > 0) {
				risk.add(behavior);
			} else {
				noRisk.add(behavior);
			}
		}
		// Each group keeps its input order, so the sort is stable within risk and within noRisk.
		info.addAll(risk);
		info.addAll(noRisk);
		return info;
	}

	void removeApp(String packageName) {
		// A null or empty name changes nothing.
		if (!TextUtils.isEmpty(packageName)) {
			List list = app.getItems();
			HashMap map = app.getItemMap();
			if (list != null) {
				// Only the first item whose label matches is removed. The loop stops at once,
				// since removing shifts the later indices.
				for (int i = 0; i < list.size(); i++) {
					AdInfo info = (AdInfo) list.get(i);
					if (info.label.equals(packageName)) {
						list.remove(info);
						break;
					}
				}
				// The list and map are written back to the application, so other screens see the
				// removal.
				app.setItems(list);
				if (map.containsKey(packageName)) {
					map.remove(packageName);
					Logger.debug("222");
				}
				app.setItemMap(map);
				return;
			}
		}
	}

	void showAppDetails() {
		// Without an AdInfo there is nothing to show, so the screen closes with the slide-back
		// animation.
		if (adInfo == null) {
			finish();
			overridePendingTransition(R.anim.enter_left_anim,
					R.anim.exit_left_anim);
		} else {
			topContainer.setVisibility(View.VISIBLE);
			middleContainer.setVisibility(View.VISIBLE);
			titleView.setText(adInfo.packageName);
			Drawable icon = CommonUtils.getAppIcon(this, adInfo.label);
			if (icon != null) {
				iconView.setBackgroundDrawable(icon);
			} else {
				iconView.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.app_logo));
			}
			List shownTypes = new ArrayList();
			if (adInfo != null && adInfo.tags.size() > 0) {
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < adInfo.tags.size(); i++) {
					String type = (String) adInfo.tags.get(i);
					String typeName;
					if (type != null && !type.equals("")) {
						String[] typeNames = getResources().getStringArray(
								R.array.ad_items);
						// ad type ids are 1-based indexes into R.array.ad_items
						int index = Integer.valueOf(type);
						// Only ids 1 to 12 map to a name. For example, tag "3" becomes
						// typeNames[2], and "0" or "13" become an empty name. A tag that is not a
						// number throws NumberFormatException.
						if (index > 0 && index <= 12) {
							index--;
							typeName = typeNames[index];
						} else {
							typeName = "";
						}
					} else {
						typeName = "";
					}
					// Each distinct name appears once. Names are separated by newlines, and none
					// follows the last tag's name.
					if (!shownTypes.contains(typeName)) {
						shownTypes.add(typeName);
						if (i != adInfo.tags.size() - 1) {
							buffer.append(typeName + "\n");
						} else {
							buffer.append(typeName);
						}
					}
				}
				behaviorView.setText(buffer.toString());
			}
			// domains holds the behaviour keys as a comma-separated list, and buildAppList turns
			// them into rows.
			String[] keys = adInfo.domains.split(",");
			// The header is added before setAdapter, which older ListView versions require.
			analysisList.addHeaderView(headerView);
			List items = buildAppList(keys);
			detailAdapter = new AdDetailAdapter(this);
			detailAdapter.setDetails(items);
			analysisList.setAdapter(detailAdapter);
		}
	}

	@Override
	protected final void configureTitle(TitleConfig titleConfig) {
		// onCreate looks up views right after super.onCreate, so the layout set here must already
		// be in place by then.
		setContentView(R.layout.ad_detector_details);
		titleConfig.titleMode = 2;
		titleConfig.rightMode = 2;
		titleConfig.title = getResources().getString(R.string.app_detail);
	}

	@Override
	public final void onBackClicked() {
		// The transition is set before the base class handles the back click.
		overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);

		super.onBackClicked();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		app = (BaiduApplication) this.getApplicationContext();

		scanHelper = new AppPrefs(this);

		// Service messages are routed to this screen's handler while it is open.
		BaiduService.setHandler(handler);
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			fromDetection = bundle.getBoolean("is_from_detection");
		}

		if (!fromDetection) {
			adInfo = (AdInfo) getIntent().getSerializableExtra("adAppInfo");
		} else {
			adInfo = app.getAdDetector();
		}

		middleContainer = (LinearLayout) findViewById(R.id.details_mid);

		topContainer = (RelativeLayout) findViewById(R.id.details_top_id);

		// Both containers stay hidden until showAppDetails has an AdInfo to show.
		topContainer.setVisibility(View.GONE);
		middleContainer.setVisibility(View.GONE);

		detailsLine = (LinearLayout) findViewById(R.id.ad_detector_details_line);

		iconView = (ImageView) findViewById(R.id.iv_left_icon);

		titleView = (TextView) findViewById(R.id.tv_top);

		uninstallButton = (Button) findViewById(R.id.details_uninstall);

		analysisList = (ListView) findViewById(R.id.ad_analysis_details_list);
		analysisList.setDivider(null);
		headerView = getLayoutInflater().inflate(
				R.layout.ad_detector_detail_header, null);
		behaviorView = (TextView) headerView.findViewById(R.id.behavior_content);

		ImageView rightIcon = (ImageView) findViewById(R.id.title_right);
		rightIcon.setVisibility(View.GONE);
		analysisList.setOnScrollListener(this);

		prefs = new SignatureStore(AdDetectorDetailsActivtity.this);
		loadingDialog = DialogUtils
				.createLoadingDialog(AdDetectorDetailsActivtity.this, null,
						getString(R.string.loading));
		// The back key while loading is handled by DetailsBackKeyListener.
		loadingDialog.setOnKeyListener(new DetailsBackKeyListener(this));

		uninstallButton
				.setOnClickListener(new DetailsUninstallClickListener(this));

		// Loading runs asynchronously, and onCreate continues without waiting for it.
		new AdDetectorDetailsLoadTask(this).execute();

		// The caller always receives RESULT_OK, however the screen closes.
		setResult(RESULT_OK);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Back is consumed here, so it closes the screen with the slide animation instead of
			// the default.
			finish();
			overridePendingTransition(R.anim.enter_left_anim,
					R.anim.exit_left_anim);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * True between onResume and onPause, so it tells whether the screen is in the foreground.
	 */
	boolean resumed3 = true;

	@Override
	protected void onPause() {
		super.onPause();
		resumed3 = false;

	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed3 = true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		scrollCount++;
		Logger.debug("__lastVisiblePosition_" + visibleItemCount
				+ "___adapterCount______" + totalItemCount + "__mCount___"
				+ scrollCount);
		// Hides the line only on the first call, and only when every row but one is visible. For
		// example, 5 visible rows out of 6 in total, header included.
		if ((visibleItemCount + 1) == totalItemCount && scrollCount == 1) {
			detailsLine.setVisibility(View.GONE);

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
