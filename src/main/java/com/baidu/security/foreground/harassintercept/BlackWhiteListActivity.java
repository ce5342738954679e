/*
 * Lists either black-list or white-list entries, chosen by the current_page_type extra that
 * onCreate stores in the static pageType (0 for black, any other value for white). configureTitle
 * reads pageType to pick the title, empty-state text, icon and add-button label, so pageType must
 * be set before configureTitle runs. Each onResume starts a new BlackWhiteListTask to reload
 * items, and the add button opens ImportSmsAndPhoneActivity.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.database.BlackWhiteDb;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单/白名单主界面显示activity
 * 
 */
public class BlackWhiteListActivity extends TitleBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 页面的类型，是黑名单还是白名单
     */
    public static int pageType = 1;

    /**
     * 黑名单数据显示列表
     */
    ListView listView;

    /**
     * 黑名单数据显示列表
     */
    List items = new ArrayList();

    /**
     * 加载数据时显示的view
     */
    View loadingContainer;

    /**
     * 黑名单数据适配器
     */
    BlackListAdapter adapter;

    /**
     * 空的textview
     */
    private TextView emptyText;

    /**
     * 空的view
     */
    View emptyView;

    /**
     * 增加按钮
     */
    private Button addButton;

    /**
     * 黑名单数据加载task
     */
    BlackWhiteListTask loadTask;

    /**
     * Obtained in onCreate from BlackWhiteDb.getInstance. It is package-visible, like the view
     * fields, so classes in this package can reach it.
     */
    BlackWhiteDb listManager;

    private boolean visible = false;

    /**
     * Shared with BlackListAdapter, which receives it when it is constructed.
     */
    Handler handler = new BlackWhiteListHandler(this);

    private DialogInterface.OnClickListener dialogListener = new ImportTypeChoiceListener(
            this);

    @Override
    protected final void onTabItemClick(AdapterView parent, View view,
            int position, long id) {
    }

    @Override
    protected final void onRightButtonClick(View view) {
        super.onRightButtonClick(view);
    }

    @Override
    protected final void configureTitle(TitleConfig config) {
        // The layout is set here rather than in onCreate, so every findViewById below depends on
        // this call coming first.
        setContentView(R.layout.black_white_list);
        config.titleMode = 2;
        config.rightMode = 3;
        config.title = getString(pageType == 0 ? R.string.black_list
                : R.string.white_list);
        config.selectedTab = 1;
        addButton = (Button) findViewById(R.id.add_btn);
        addButton.setOnClickListener(this);
        loadingContainer = findViewById(R.id.loading_container);
        listView = (ListView) findViewById(R.id.list);
        emptyText = (TextView) findViewById(R.id.emptyDesc);
        emptyView = findViewById(R.id.emptyView);
        adapter = new BlackListAdapter(this, handler, items);
        adapter.setBlackMode(false);
        listView.setAdapter(adapter);
        // pageType 0 gives the black-list text, icon and label; every other value, including the
        // static starting value 1, gives the white-list ones.
        if (pageType == 0) {
            emptyText.setText(R.string.black_list_blank_hint);
            ImageView type = (ImageView) findViewById(R.id.emptyIcon);
            type.setImageResource(R.drawable.black_list_empty);
            addButton.setText(R.string.add_black_list);
        } else {
            emptyText.setText(R.string.white_list_blank_hint);
            ImageView type = (ImageView) findViewById(R.id.emptyIcon);
            type.setImageResource(R.drawable.whilte_list_empty);
            addButton.setText(R.string.add_white_list);
        }
        visible = true;
    }

    /**
     * Only the add button is handled here. Both branches open the same import screen with
     * from_where true and differ only in import_type: 7 for the black list and 8 for the white
     * list. Every click, handled or not, is then passed on to the base class.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_btn:
                if (pageType == 0) {
                    Intent manualIntent = new Intent(this,
                            ImportSmsAndPhoneActivity.class);
                    manualIntent.putExtra("import_type", 7);
                    manualIntent.putExtra("from_where", true);
                    startActivity(manualIntent);
                } else {
                    Intent manualIntent = new Intent(this,
                            ImportSmsAndPhoneActivity.class);
                    manualIntent.putExtra("import_type", 8);
                    manualIntent.putExtra("from_where", true);
                    startActivity(manualIntent);
                }
                break;
        }
        super.onClick(view);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // getIntExtra falls back to 0, so a launch without the extra shows the black list. The
        // value is static, so it is shared by all instances and kept until the next launch sets
        // it.
        pageType = getIntent().getIntExtra("current_page_type", 0);
        super.onCreate(savedInstanceState);
        listManager = BlackWhiteDb.getInstance(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

    }

    protected void onPause() {
        super.onPause();
        visible = false;
    }

    protected void onResume() {
        visible = true;
        // A new task is created on every resume, so the list reloads after returning from the
        // import screen opened by the add button.
        loadTask = new BlackWhiteListTask(this);
        loadTask.execute();
        super.onResume();
    }
}
