/*
 * Lists the ignored entries held by the ScanManager singleton, or shows a placeholder when there
 * are none. Nothing is looked up or drawn until ScanManager calls onReady. At that point the views
 * are found, the page registers as an observer, and the list is built. Each later ignore-list
 * change rebuilds the list on the UI thread, and onDestroy removes the observer.
 */
package com.baidu.security.foreground.scan;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.security.R;
import com.baidu.security.base.PageConfig;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.engine.scan.IgnoreListObserver;
import com.baidu.security.engine.scan.ScanCallback;
import com.baidu.security.engine.scan.ScanManager;

/**
 * 忽略列表
 */
public class ScanSettingIgnoreListPage extends TitleBaseActivity implements IgnoreListObserver, ScanCallback {

    /**
     * 忽略列表的ListView
     */
    private ListView ignoreListView;
    /**
     * 忽略列表底部
     */
    private View ignoreListFooter;
    /**
     * 无忽略内容的提示
     */
    private RelativeLayout noIgnoreContent;

    /**
     * The shared ScanManager; the page registers with it for the ready callback in onCreate.
     */
    ScanManager ignoreListManager;

    @Override
    protected void setupPage(PageConfig config) {
        setContentView(R.layout.ignore_list);
        config.titleType = 2;
        config.titleMode = 3;
        config.title = getResources().getString(R.string.ignore_list);
    }

    /**
     * 初始化各个view
     */
    private void initViews() {
        ignoreListView = (ListView) findViewById(R.id.ignore_listview);
        ignoreListFooter = findViewById(R.id.ignore_listview_footer);

        noIgnoreContent = (RelativeLayout) findViewById(R.id.no_ignore_content);
    }

    /**
     * 刷新忽略列表
     */
    final void refreshList() {

        // A count above zero builds a fresh IgnoreListAdapter on every call and shows the list
        // with its footer; zero hides both and shows the no-content view instead.
        if (ignoreListManager.getCount(ScanManager.IGNORE_TYPE) > 0) {
            IgnoreListAdapter ignoreListAdapter = new IgnoreListAdapter(this);
            ignoreListView.setAdapter(ignoreListAdapter);
            ignoreListFooter.setVisibility(View.VISIBLE);
            ignoreListView.setVisibility(View.VISIBLE);
            noIgnoreContent.setVisibility(View.GONE);
        } else {
            ignoreListView.setVisibility(View.GONE);
            ignoreListFooter.setVisibility(View.GONE);
            noIgnoreContent.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ignoreListManager = ScanManager.getInstance(this);
        ignoreListManager.addCallback(this);
    }

    @Override
    public void onReady() {
        // Views are looked up here rather than in onCreate, so refreshList and anything else using
        // them must wait for onReady.
        initViews();
        ignoreListManager.addObserver(this);
        refreshList();
    }

    @Override
    public void onIgnoreListChanged() {
        // Hops to the UI thread because the refresh changes list views; IgnoreListRefresher is
        // given this page.
        runOnUiThread(new IgnoreListRefresher(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ignoreListManager.removeObserver(this);
    }
}
