/*
 * Lists the apps trusted for traffic exception checks and lets the user untrust one. onCreate
 * hides the list, shows the loading view, registers a TrustAppLoadListener with the
 * TrafficExceptionManager and asks it to refresh; onDestroy removes that listener again.
 * trustedList holds raw HashMaps keyed by key_uid and key_packagename.
 */
package com.baidu.security.foreground.traffic;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.appscan.TrafficExceptionManager;
import com.baidu.security.appscan.TrafficListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrafficExceptionTrustActivity extends TitleBaseActivity {

	private ListView listView;
	TrustAppAdapter adapter;
	View listContainer;
	View loadingContainer;

	List trustedList;
	private TrafficListener appDataListener;
	TrafficExceptionManager appManager;

	// Removes the app at the given list position from the trusted apps
	void untrustApp(int position) {
		// The uid is kept as a String and parsed after trimming, so a non-numeric value throws
		// NumberFormatException; the app is then passed to setAppRestricted with false.
		int appUid = Integer.parseInt(((String) ((HashMap) trustedList
				.get(position)).get("key_uid")).trim());
		String appPackageName = (String) ((HashMap) trustedList.get(position))
				.get("key_packagename");
		appManager.setAppRestricted(appUid, appPackageName, false);
	}

	@Override
	protected final void configureTitle(final TitleConfig titleConfig) {
		setContentView(R.layout.traffic_exception_trust);
		titleConfig.titleMode = 2;
		titleConfig.title = getString(R.string.traffic_setting_trust_name_title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listContainer = findViewById(R.id.list_container);
		loadingContainer = findViewById(R.id.loading_container);

		listView = (ListView) findViewById(android.R.id.list);
		View empty = findViewById(android.R.id.empty);
		if (empty != null) {
			listView.setEmptyView(empty);
		}
		listView.setSaveEnabled(true);
		listView.setItemsCanFocus(true);
		listView.setTextFilterEnabled(true);
		adapter = new TrustAppAdapter(this, this);
		listView.setAdapter(adapter);

		appManager = TrafficExceptionManager
				.getInstance(this);
		appDataListener = new TrustAppLoadListener(this);
		// The listener is added before refreshAppList so results from this refresh can reach it.
		appManager.addListener(appDataListener);
		trustedList = new ArrayList();

		listContainer.setVisibility(View.GONE);
		loadingContainer.setVisibility(View.VISIBLE);
		appManager.refreshAppList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the manager would keep the listener registered after the screen is gone.
		if (appManager!= null && appDataListener != null) {
			appManager.removeListener(appDataListener);
		}
	}
}
