/*
 * Shows the permission category list as the first pager page and starts a PermLoaderThread to fill
 * it. An AppsStateChangedReceiver calls PermissionRefreshCallback when apps are added or removed
 * or external media changes. A ViewRefreshHandler is created with the activity for posting view
 * updates.
 */
package com.baidu.security.privacy.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.baidu.security.R;
import com.baidu.security.privacy.controler.PrivacyController;

import java.util.HashMap;

public class PermActivity extends Activity {

	private AppsStateChangedReceiver stateReceiver;
	HashMap permCounts;

	PrivacyController controller;
	LayoutInflater inflater;

	PermissionListAdapter permAdapter;

	Handler handler = new ViewRefreshHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.permissions_list);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		controller = PrivacyController.getInstance(this);

		// Each of the keys 0 to 7 starts with a count of 0, so every key has a value before the
		// loader thread starts.
		permCounts = new HashMap();
		permCounts.put(0, 0);
		permCounts.put(1, 0);
		permCounts.put(4, 0);
		permCounts.put(2, 0);
		permCounts.put(3, 0);
		permCounts.put(5, 0);
		permCounts.put(6, 0);
		permCounts.put(7, 0);

		ListView lv = (ListView) findViewById(R.id.list);
		permAdapter = new PermissionListAdapter(this, this);
		lv.setAdapter(permAdapter);
		lv.setOnItemClickListener(new PermissionItemClickListener(this));
		stateReceiver = new AppsStateChangedReceiver();
		stateReceiver.setListener(new PermissionRefreshCallback(this));
		stateReceiver.register(this);

		// The loader starts last, after the adapter, click listener and receiver are in place.
		new PermLoaderThread(this).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that was registered in onCreate. The null check covers a create
		// that failed before registration.
		if (stateReceiver != null)
			stateReceiver.unregister();
	}

	@Override
    protected void onPause() {
		super.onPause();
	}
	
    @Override
	protected void onResume() {
		super.onResume();
	}
}
