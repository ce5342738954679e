/*
 * Shows per-app traffic rankings on two pages of a ViewPager: today at position 0 and this month
 * at position 1. onCreate registers a TrafficRankingHandler with BaiduService, wires the two tab
 * views and starts a LoadRankingTask. initPages builds both list pages from dayItems and
 * monthItems, shows an empty view for an empty list, and moves the pager to currentTab. currentTab
 * is the shared state that item clicks, the exception summary and the tab highlight all depend on.
 * Tab clicks only change the pager page; refreshTitleViews and selectMonthTab update currentTab
 * and the highlight.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.base.TitleConfig;
import com.baidu.security.common.CommonUtils;
import com.baidu.security.common.Logger;
import com.baidu.security.database.TrafficDao;
import com.baidu.security.service.BaiduService;
import com.baidu.security.traffic.AppTrafficInfo;

import java.util.ArrayList;
import java.util.List;

public class TrafficRankingActivity extends TitleBaseActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener {

    TextView dayExceptionText;
    TextView monthExceptionText;
    TrafficPagerAdapter pagerAdapter;
    private View dayTab;
    private View monthTab;
    ViewPager pager;
    /**
     * Holds the day page at index 0 and the month page at index 1, matching pager positions and
     * currentTab values.
     */
    ArrayList pageViews;
    ListView monthListView;
    ListView dayListView;
    RankingAdapter dayAdapter;
    RankingAdapter monthAdapter;
    View loadingView;
    LayoutInflater inflater;
    TrafficDao trafficLoader;
    /**
     * Lists of AppTrafficInfo. initPages checks their sizes only when it builds the pages, so its
     * empty or non-empty layout reflects their contents at that moment.
     */
    List dayItems = new ArrayList();
    List monthItems = new ArrayList();
    /**
     * 0 selects the day list, 1 the month list.
     */
    int currentTab = 0;
    @SuppressWarnings("unused")
    private boolean isActive = false;
    /**
     * Taken from the intent in configureTitle; 1 also reads pkgName.
     */
    private int entryType = 2;
    String pkgName = null;

    /**
     * Registered with BaiduService in onCreate.
     */
    private Handler handler = new TrafficRankingHandler(this);

    // Builds the day and month list pages and attaches them to the pager
    static void initPages(TrafficRankingActivity activity) {
        // Needs pager already assigned in onCreate. Both pages come from the same tab_list layout;
        // each exception text is the title view inside its exception_description. An empty list
        // hides the list and the exception text and shows emptyView.
        activity.pager.setOnPageChangeListener(new RankingPageChangeListener(activity));
        activity.pageViews = new ArrayList();
        LayoutInflater pageInflater = LayoutInflater.from(activity);
        View dayPage = pageInflater.inflate(R.layout.tab_list, null);
        View monthPage = pageInflater.inflate(R.layout.tab_list, null);
        activity.dayExceptionText = (TextView) dayPage.findViewById(R.id.exception_description).findViewById(R.id.title);
        activity.monthExceptionText = (TextView) monthPage.findViewById(R.id.exception_description).findViewById(R.id.title);
        activity.dayListView = (ListView) dayPage.findViewById(R.id.list);
        activity.monthListView = (ListView) monthPage.findViewById(R.id.list);
        activity.dayListView.setOnItemClickListener(activity);
        activity.monthListView.setOnItemClickListener(activity);
        activity.dayAdapter = new RankingAdapter(activity, activity.dayItems);
        activity.dayListView.setAdapter(activity.dayAdapter);
        dayPage.findViewById(R.id.tabDivider).setVisibility(View.GONE);
        monthPage.findViewById(R.id.tabDivider).setVisibility(View.GONE);
        if (activity.dayItems.size() == 0) {
            activity.dayListView.setVisibility(View.GONE);
            activity.dayExceptionText.setVisibility(View.GONE);
            dayPage.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        } else {
            activity.dayListView.setVisibility(View.VISIBLE);
            activity.dayExceptionText.setVisibility(View.VISIBLE);
            dayPage.findViewById(R.id.emptyView).setVisibility(View.GONE);
        }
        activity.monthAdapter = new RankingAdapter(activity, activity.monthItems);
        activity.monthListView.setAdapter(activity.monthAdapter);
        if (activity.monthItems.size() == 0) {
            activity.monthListView.setVisibility(View.GONE);
            activity.monthExceptionText.setVisibility(View.GONE);
            monthPage.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        } else {
            activity.monthListView.setVisibility(View.VISIBLE);
            activity.monthExceptionText.setVisibility(View.VISIBLE);
            monthPage.findViewById(R.id.emptyView).setVisibility(View.GONE);
        }
        activity.pageViews.add(dayPage);
        activity.pageViews.add(monthPage);
        activity.pagerAdapter = new TrafficPagerAdapter(activity);
        activity.pager.setAdapter(activity.pagerAdapter);
        Logger.debug("186 currentPage:" + activity.currentTab);
        // Opens the pager on currentTab rather than always on the day page.
        activity.pager.setCurrentItem(activity.currentTab);
        // Must run after both exception text fields are assigned, since it writes to one of them.
        activity.refreshExceptionCount();
    }

    @Override
    protected final void configureTitle(TitleConfig config) {
        // entryType 1 uses the bill title and reads pkgName; 2 uses the ranking title; any other
        // value leaves config.title unset.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.traffic_ranking_layout);
        entryType = getIntent().getIntExtra("traffic_ranking_entry_key", 2);

        if (entryType == 1) {
            config.title = getString(R.string.bill_netware_layout_title);
            pkgName = getIntent().getStringExtra("traffic_ranking_pkgname_key");
        } else if (entryType == 2) {
            config.title = getString(R.string.traffic_ranking_title);
        }
        config.titleMode = 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trafficLoader = new TrafficDao(this);
        BaiduService.setHandler(handler);
        dayTab = findViewById(R.id.traffic_ranking_day);
        dayTab.setOnClickListener(this);
        monthTab = findViewById(R.id.traffic_app_ranking_month);
        monthTab.setOnClickListener(this);
        // default at first tab
        dayTab.setSelected(true);
        monthTab.setSelected(false);

        isActive = true;

        pager = (ViewPager) findViewById(R.id.list_pager);


        loadingView = findViewById(R.id.loading_container);

        ImageView rightIcon = (ImageView) findViewById(R.id.title_right);
        rightIcon.setVisibility(View.GONE);
        TextView mText = (TextView) findViewById(R.id.net_manage_text);
        mText.setVisibility(View.VISIBLE);
        mText.setOnClickListener(new NetManageClickListener(this));
        // Loading starts only after all views and listeners are in place.
        new LoadRankingTask(this).execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parentView, View itemView,
            int position, long id) {

        // position is looked up in the list for currentTab, so that value must match the page
        // being shown. A null entry is ignored; otherwise the app's system settings screen opens.
        List items = currentTab == 0 ? dayItems : monthItems;
        AppTrafficInfo appTraffic = (AppTrafficInfo) items.get(position);
        if (appTraffic != null) {
            CommonUtils.openAppSettings(this, appTraffic.packageName);
        }
    }

    /**
     * Null or empty list hides the summary. Otherwise it counts items with flagged set: 5 items
     * with 2 flagged shows the exception string formatted with 2, and 0 flagged shows the
     * no-exception string. Every element must be an AppTrafficInfo, or the loop's cast throws
     * ClassCastException.
     */
    final void refreshExceptionCount() {
        List items = currentTab == 0 ? dayItems : monthItems;
        TextView exceptionView = currentTab == 0 ? dayExceptionText
                : monthExceptionText;

        if (items == null || (items != null && items.isEmpty())) {
            exceptionView.setVisibility(View.GONE);
        } else {
            exceptionView.setVisibility(View.VISIBLE);
            int exceptionCount = 0;
            for (AppTrafficInfo app : (List<AppTrafficInfo>) items) {
                if (app.flagged) {
                    exceptionCount++;
                }
            }
            if (exceptionCount <= 0) {
                exceptionView
                        .setText(R.string.traffic_ranking_no_exception_des);
            } else {
                exceptionView.setText(getString(
                        R.string.traffic_ranking_exception_des, exceptionCount));
            }
        }
    }

    /**
     * Switches state to the month page and recounts exceptions for monthItems.
     */
    public final void selectMonthTab() {
        currentTab = 1;
        dayTab.setSelected(false);
        monthTab.setSelected(true);
        refreshExceptionCount();
    }

    public final void refreshTitleViews() {
        // Switches state back to the day page and recounts for dayItems.
        currentTab = 0;
        dayTab.setSelected(true);
        monthTab.setSelected(false);
        refreshExceptionCount();
    }

    @Override
    protected final void onRightButtonClick(View v) {
        super.onRightButtonClick(v);
    }

    @Override
    public void onClick(View v) {
        // Known ids only move the pager to page 0 or 1; other ids are ignored after super.onClick.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.traffic_ranking_day:
                // 点击今日切换tab
                pager.setCurrentItem(0);

                break;
            case R.id.traffic_app_ranking_month:
                // 点击本月切换tab
                pager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(
                        R.anim.enter_left_anim,
                        R.anim.exit_left_anim);
                consumed = true;
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }
        return consumed;
    }

    @Override
    public final void onBackClicked() {
        // Applies the same left-slide animations as the back key, then delegates to the
        // superclass.
        overridePendingTransition(
                R.anim.enter_left_anim,
                R.anim.exit_left_anim);
        super.onBackClicked();
    }
}
