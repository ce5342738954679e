/*
 * Lists the applications for one permission type taken from the launching intent, with a title
 * that depends on the entry mode. PermissionAppAdapter supplies the rows and is registered with
 * the shared AppStateMonitor, so app state changes reach it. It is unregistered again in
 * onDestroy. A stored "defense_enabled" preference switches the list and its items on or off
 * together.
 */
package com.baidu.security.privacy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.privacy.controler.PrivacyController;
import com.baidu.security.privacy.permission.PermissionStrings;

public class PermissionApplications extends Activity {

    final void finishWithTransition() {
        finish();
        overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
    }

    @Override
    public void onBackPressed() {
        finishWithTransition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.applications_list);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.privacy_title);
        // Defaults to 2; only mode 1 picks the bill title, and any other value uses the action
        // text.
        entryMode = getIntent().getIntExtra(
                "entry_key_privacy_protection",
                2);
        permType = getIntent().getIntExtra("action_perm_type", -1);
        // finish() does not end onCreate, so the rest of setup still runs with type -1.
        if (permType == -1) {
            finish();
        }
        // Missing preference means enabled.
        defenseEnabled = getSharedPreferences("security_guarder", MODE_PRIVATE).getBoolean(
                "defense_enabled", true);
        int titleId = -1;
        if (entryMode == 1) {
            titleId = PermissionStrings.getBillTitleId(permType);
        } else {
            titleId = PermissionStrings.getActionTextId(permType);
        }
        // A non-positive id leaves the layout's default title in place.
        if (titleId > 0) {
            TextView titleTv = (TextView) findViewById(R.id.left_title_text);
            titleTv.setText(titleId);
        }
        LinearLayout backArea = (LinearLayout) findViewById(R.id.back_area);
        backArea.setOnClickListener(new ReloadClickListener(this));
        permController = PrivacyController.getInstance(this);
        appsWatcher = AppStateMonitor.getInstance(getApplication());
        adapter = new PermissionAppAdapter(this, appsWatcher, this);
        // Balanced by unregisterListener in onDestroy, so the monitor stops holding the adapter
        // after this activity ends.
        appsWatcher.registerListener(adapter);
        listContainer = findViewById(R.id.list_container);
        loadingContainer = findViewById(R.id.loading_container);
        ListView lv = (ListView) findViewById(android.R.id.list);
        View emptyView = findViewById(android.R.id.empty);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        // The empty-list message inserts the action name for this permission type.
        emptyText.setText(getString(R.string.no_perm_applications,
                getString(PermissionStrings.getActionTextId(permType))));
        if (emptyView != null) {
            lv.setEmptyView(emptyView);
        }
        lv.setSaveEnabled(true);
        lv.setItemsCanFocus(true);
        lv.setTextFilterEnabled(true);
        lv.setOnItemClickListener(new AppItemClickListener(this));
        listView = lv;
        listView.setAdapter(adapter);
        adapter.showContent();
        adapter.notifyDataSetChanged();
        // When defense is off, both the list and the adapter's items are disabled, so no row
        // reacts to input.
        listView.setEnabled(defenseEnabled);
        adapter.setItemsEnabled(defenseEnabled);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ((appsWatcher != null) && (adapter != null)) {
            appsWatcher.unregisterListener(adapter);
        }
        Log.d(TAG, "PermissionApplications onDestroy:mAppAdapter=" + adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private static final String TAG = "PermissionApplications";
    PermissionAppAdapter adapter;
    private ListView listView;
    private AppStateMonitor appsWatcher;
    View loadingContainer;
    View listContainer;
    static PrivacyController permController;
    int permType;
    private int entryMode = 2;
    private boolean defenseEnabled;
}
