/*
 * A screen that lists installed apps with per-app Wi-Fi and mobile-data toggles. onCreate builds
 * the views and adapter, registers the engine-status receiver, and starts LoadAppsTask, which
 * fills and shows the list. The receiver, task, handlers and listeners all read and write this
 * activity's package-private fields. onPause starts ApplyRulesThread once any toggle has been
 * used, and onDestroy unregisters the receiver.
 */
package com.baidu.security.foreground.netmanage;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.common.Logger;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.service.BaiduService;
import com.baidu.security.speedup.activity.GetRootDialog;

import java.util.Comparator;

public class NetManageActivity extends TitleBaseActivity {

    /**
     * Hidden until LoadAppsTask has given the adapter its items.
     */
    ListView listView;

    // app列表的适配器
    AppListAdapter adapter;

    protected View progressView;

    /**
     * A banner whose text and click action follow the engine state.
     */
    View rootView;
    TextView rootText;

    /**
     * Kept so DialogClickListener can tell whether a dialog is already showing.
     */
    GetRootDialog speedupDialog;

    private EngineStatusReceiver receiver;

    /**
     * Set while ApplyRulesThread applies rules, so another thread started meanwhile skips its run.
     */
    boolean applyingRules = false;
    /**
     * Whether the list has received the adapter yet.
     */
    boolean adapterSet = false;

    /**
     * Shared by LoadAppsTask and ApplyRulesThread so both sort the list the same way.
     */
    public static final Comparator appComparator = new NetAppComparator();
    AppPrefs netFeatureChecker;

    /**
     * Registered with BaiduService in onCreate; it removes uninstalled packages from the list.
     */
    private Handler handler = new PackageRemovedHandler(this);

    @Override
    protected final void configureTitle(TitleConfig titleConfig) {
        setContentView(R.layout.net_manage);
        titleConfig.titleMode = 2;
        titleConfig.rightMode = 2;
        titleConfig.title = getResources().getString(R.string.net_manage);
    }
    
    @Override
    public final void onBackClicked() {
        overridePendingTransition(R.anim.enter_left_anim,R.anim.exit_left_anim);
        super.onBackClicked();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        netFeatureChecker = new AppPrefs(this);
        //添加apk卸载监听
        BaiduService.setHandler(handler);
        ((ImageView) findViewById(R.id.title_right)).setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.net_manage_list);
        listView.setVisibility(View.GONE);

        progressView = findViewById(R.id.progress_view);
        progressView.setVisibility(View.VISIBLE);

        rootView = findViewById(R.id.root_view);
        rootText = (TextView) findViewById(R.id.root_text);

        // The adapter is created before the receiver is registered because onReceive reads it.
        adapter = new AppListAdapter(this);

        if (receiver == null) {
            receiver = new EngineStatusReceiver(this);
        }
        receiver.register();
        new LoadAppsTask(this).execute();
        BehaviorDatabase.getInstance(getApplicationContext()).sendRecordNumber("1013003");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            receiver.unregister();
            receiver = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            // Back is consumed here with finish and a slide transition, so super.onKeyDown never
            // sees it.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.enter_left_anim,R.anim.exit_left_anim);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("___ferro____onPause___mAdapter.isHasApplayRules()___"
                + adapter.isRulesApplied());
        // Rules are applied only if a toggle has been clicked, and the work runs on a background
        // thread.
        if (adapter.isRulesApplied()) {
            new ApplyRulesThread(this).start();
        }
    }

    @Override
    protected void onResume() {
        // Dims the rows whenever the feature check fails, before the base onResume runs.
        if (!netFeatureChecker.isSupportNetManage()) {
            adapter.setDimmed(true);
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

}
