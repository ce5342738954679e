/*
 * Shows the app list as the second pager page, backed by an AppPermissionAdapter that listens to
 * the application-wide AppStateMonitor from onCreate until onDestroy. Tapping an app opens
 * PermSettingsActivity with that app's package name and uid. Package names already seen are loaded
 * from the "security_guarder_old_app" preferences on create. When the activity finishes, they are
 * merged with visitedPackages and written back.
 */
package com.baidu.security.privacy.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.security.R;
import com.baidu.security.privacy.controler.PermissionAppInfo;
import com.baidu.security.privacy.controler.PrivacyController;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ManageApplications extends Activity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	AppPermissionAdapter adapter;
	private AppStateMonitor appMonitor;
	/**
	 * Static, so it is shared by every instance and replaced each time one is created.
	 */
	static PrivacyController controller;
	private SharedPreferences oldAppPrefs;
	/**
	 * Only the keys of the old-app preferences matter here. Every value this class writes is true.
	 */
	private Set oldPackages = new HashSet();
	Set visitedPackages = new HashSet();
	View listContainer;
	View loadingContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("ManageApplications", "onCreate");
		setContentView(R.layout.applications_list);

		controller = PrivacyController.getInstance(this);
		oldAppPrefs = getSharedPreferences("security_guarder_old_app",
				MODE_PRIVATE);
		Iterator it = oldAppPrefs.getAll().keySet().iterator();
		while (it.hasNext()) {
			oldPackages.add((String) it.next());
		}
		appMonitor = AppStateMonitor.getInstance(getApplication());
		adapter = new AppPermissionAdapter(this, appMonitor, this);
		appMonitor.registerListener(adapter);

		listContainer = findViewById(R.id.list_container);
		loadingContainer = findViewById(R.id.loading_container);

		final ListView lv = (ListView) findViewById(android.R.id.list);
		final View emptyView = findViewById(android.R.id.empty);
		if (emptyView != null)
			lv.setEmptyView(emptyView);
		lv.setOnItemClickListener(this);
		lv.setSaveEnabled(true);
		lv.setItemsCanFocus(true);
		lv.setTextFilterEnabled(true);
		listView = lv;
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		adapter.showContent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The monitor comes from the application, so without this call it would keep a reference
		// to this adapter and keep calling it.
		if (appMonitor != null && adapter != null)
			appMonitor.unregisterListener(adapter);
		Log.d("ManageApplications", "ManageApplications:onDestroy");
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// Rows whose item is null open nothing.
		if (adapter.getItem(position) != null) {
			Intent intent = new Intent(this, PermSettingsActivity.class);
			intent.putExtra("PACKAGE_NAME_KEY",
					((PermissionAppInfo) adapter.getItem(position))
							.getAppInfo().packageName);
			intent.putExtra("PACKAGE_UID_KEY",
					((PermissionAppInfo) adapter.getItem(position))
							.getAppInfo().uid);

			// Set before the new screen opens, so that MainActivity's next onPause applies the
			// return transition.
			MainActivity.returnAnimPending = true;
			// Started through the parent, because this activity runs embedded inside
			// MainActivity's pager.
			getParent().startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		// Runs only on finish. The preferences are cleared, then every package in the merged set
		// is written as true, each with its own commit. For example, old {a} plus visited {b}
		// leaves keys a and b.
		if (isFinishing()) {
			oldPackages.addAll(visitedPackages);
			oldAppPrefs.edit().clear().commit();
			Iterator it = oldPackages.iterator();
			while (it.hasNext())
				oldAppPrefs.edit().putBoolean((String) it.next(), true)
						.commit();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("ManageApplications", "ManageApplications:onResume");
	}
}
