/*
 * Shows per-app network traffic for today and for this month as two swipeable pages, each a list
 * ranked with flagged (enabled) apps first and then by traffic size. onCreate wires up the tab
 * buttons, registers handler9 with BaiduService and starts LoadRankingTask. That task fills and
 * sorts both lists off the UI thread through TrafficDatabaseDao, then builds the pager pages in
 * setupPagesAndLists. The dayItems and monthItems fields are shared by the adapters, the item
 * click handler, the package-removal handler and the description counter. currentTab, set whenever
 * a page is chosen, decides which list clicks and the description refer to.
 */
package com.baidu.security.foreground.traffic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.base.TitleBaseActivity;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.common.DebugLog;
import com.baidu.security.database.TrafficDatabaseDao;
import com.baidu.security.foreground.netmanage.NetManageActivity;
import com.baidu.security.g.AppInfo;
import com.baidu.security.service.BaiduService;
import com.baidu.security.service.TrafficService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class TrafficRankingActivity extends TitleBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private View dayTab;
    private View monthTab;
    private ViewPager viewPager;
    private ArrayList<View> pageViews;
    private RankingPagerAdapter pagerAdapter;

    private ListView dayListView;
    private RankingListAdapter dayAdapter;
    /**
     * Replaced, not refilled, by LoadRankingTask.onPostExecute. The adapters are built after that,
     * so they hold the loaded list, and handler9 edits that same list in place.
     */
    private List<AppInfo> dayItems = new ArrayList<AppInfo>();
    private ListView monthListView;
    private RankingListAdapter monthAdapter;
    private List<AppInfo> monthItems = new ArrayList<AppInfo>();

    private TextView dayDescription;
    private TextView monthDescription;

    private LayoutInflater layoutInflater;

    private TrafficDatabaseDao trafficData;
    private View loadingView;

    /**
     * 0 for the day page and 1 for the month page. It chooses the list used in onItemClick and
     * shareToWeibo.
     */
    private int currentTab = 0;
    private boolean active = false;

    // 1: opened for a single package, 2: traffic ranking
    private int entryType = 2;
    /**
     * Set only for entry type 1, from the intent. EntryComparator sorts this package to the top of
     * both lists.
     */
    private String packageFilter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The DAO must exist before the task starts, because doInBackground reads trafficData.
        trafficData = new TrafficDatabaseDao(this);
        BaiduService.setHandler(handler9);
        // updateTabs looks up views, so the layout set by setContentView in setupTitleConfig must
        // already be in place.
        updateTabs();
        // The lists stay empty until the task finishes, and the pager gets its adapter only in
        // onPostExecute.
        new LoadRankingTask().execute();
    }
    
    private void updateTabs(){
        dayTab = findViewById(R.id.traffic_ranking_day);
        dayTab.setOnClickListener(this);
        monthTab = findViewById(R.id.traffic_app_ranking_month);
        monthTab.setOnClickListener(this);

        // Day is the initial tab, which matches the starting currentTab of 0.
        dayTab.setSelected(true);
        monthTab.setSelected(false);
        active = true;
        
        viewPager = (ViewPager) findViewById(R.id.list_pager);
        loadingView = findViewById(R.id.loading_container);
        
        // The title's right image is hidden and replaced by a text button that opens
        // NetManageActivity with a slide-in animation.
        ImageView right = (ImageView) this.findViewById(R.id.title_right);
        right.setVisibility(View.GONE);
        TextView bt = (TextView) this.findViewById(R.id.net_manage_text);
        bt.setVisibility(View.VISIBLE);
        bt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent i = new Intent(TrafficRankingActivity.this,NetManageActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.enter_right_anim, R.anim.exit_right_anim);
            }
        });
    }

    // Shows how many apps of the current tab have abnormal traffic
    private void shareToWeibo() {
        TextView descriptionText;
        List<AppInfo> descriptionList;
        
        if (currentTab == 0) {
            descriptionText = dayDescription;
            descriptionList = dayItems;
        } else {
            descriptionText = monthDescription;
            descriptionList = monthItems;
        }

        // Example: a list of five apps, two with enabled set, shows the exception text with 2.
        // Five apps with none set show the no-exception text. An empty or null list hides the
        // description.
        boolean hasError = (descriptionList != null && !descriptionList.isEmpty()) ? true : false;
        
        if (hasError) {
            descriptionText.setVisibility(View.VISIBLE);
            int errCount = 0;
            for (AppInfo entry : descriptionList) {
                if (entry.enabled) {
                    errCount++;
                }
            }

            if (errCount > 0) {
                descriptionText.setText(this.getString(R.string.traffic_ranking_exception_des, errCount));
            } else {
                descriptionText.setText(R.string.traffic_ranking_no_exception_des);
            }
        } else {
            descriptionText.setVisibility(View.GONE);
        }
    }

    /**
     * Only message 302 is acted on. msg.obj is a package name, and the first matching entry is
     * removed from each list so neither page shows that app any more. Other codes go straight to
     * the base handleMessage.
     */
    private Handler handler9 = new Handler() {
        public void handleMessage(Message msg) {
            String pkg = (String) msg.obj;
            switch (msg.what) {
                case 302: {
                    Iterator<AppInfo> iter = dayItems.iterator();
                    while (iter.hasNext()) {
                        AppInfo entry = (AppInfo) iter.next();
                        if (entry.packageName.equals(pkg)) {
                            iter.remove();
                            break;
                        }
                    }

                    iter = monthItems.iterator();
                    while (iter.hasNext()) {
                        AppInfo entry = (AppInfo) iter.next();
                        if (entry.packageName.equals(pkg)) {
                            iter.remove();
                            break;
                        }
                    }

                    // The adapters are null until the load task has built the pages, so a message
                    // that arrives earlier only edits the lists.
                    if (dayAdapter != null) {
                        dayAdapter.notifyDataSetChanged();
                    }

                    if (monthAdapter != null) {
                        monthAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        };
    };

    /**
     * The tab buttons only move the pager. The tab highlight and currentTab change in the page
     * listener, which calls setupTitleBar or setupRightButtons.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.traffic_ranking_day:
                viewPager.setCurrentItem(0);
                break;
            case R.id.traffic_app_ranking_month:
                viewPager.setCurrentItem(1);
                break;
        }
    }
    
    /**
     * Selects the day tab: sets currentTab to 0, highlights day and refreshes the description from
     * the day list.
     */
    public void setupTitleBar() {
        currentTab = 0;
        dayTab.setSelected(true);
        monthTab.setSelected(false);
        
        shareToWeibo();
    }
    
    /**
     * Selects the month tab: sets currentTab to 1, highlights month and refreshes the description
     * from the month list.
     */
    public void setupRightButtons() {
        currentTab = 1;
        dayTab.setSelected(false);
        monthTab.setSelected(true);
        
        shareToWeibo();
    }

    @Override
    protected void setupTitleConfig(TitleBaseActivity.TitleConfig config) {
        // The inflater is kept for RankingListAdapter.getView, and the layout set here is what
        // later findViewById calls search.
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(R.layout.traffic_ranking_layout);
        
        // get traffic_ranking_entry_key to decide the entry type
        entryType = this.getIntent().getIntExtra("traffic_ranking_entry_key", 2);
        // A missing extra defaults to 2, which gives the ranking title. Any value other than 1 or
        // 2 leaves config.title unchanged.
        if (entryType == 1) {
            config.title = (getString(R.string.bill_netware_layout_title));
            packageFilter = this.getIntent().getStringExtra("traffic_ranking_pkgname_key");
        } else if (entryType == 2) {
            config.title = (getString(R.string.traffic_ranking_title));
        }
        config.layoutType = 2;
    }

    @Override
    protected void onRightButtonClick(View v) {
        super.onRightButtonClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the list of the page named by currentTab, which the page listener keeps
        // in step with the visible page.
        List<AppInfo> testItems = currentTab == 0 ? dayItems : monthItems;
        AppInfo entry = testItems.get(position);
        if (entry != null) {
            CommonMethods.openAppDetails(this, entry.packageName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        active = false;
        super.onDestroy();
    }

    /**
     * Builds both pages once the lists are loaded. It inflates tab_list twice, connects each
     * ListView to its own adapter and to the shared item listener, and shows either the list or
     * the empty view depending on size.
     */
    private void setupPagesAndLists() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Page 0 selects the day tab and any other page selects the month tab, so currentTab
            // follows both swipes and tab taps.
            @Override
            public void b_(int arg0) {
                DebugLog.debug("setOnPageChangeListener onPageSelected: " + arg0);
                if (arg0 == 0) {
                    setupTitleBar();
                } else {
                    setupRightButtons();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void b(int arg0) {
            }
        });

        pageViews = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(this);
        View daysList = inflater.inflate(R.layout.tab_list, null);
        View monthList = inflater.inflate(R.layout.tab_list, null);
        
        // The description TextView sits inside the exception_description block, hence the two-step
        // lookup.
        dayDescription = (TextView) daysList.findViewById(R.id.exception_description).findViewById(R.id.title);
        monthDescription = (TextView) monthList.findViewById(R.id.exception_description).findViewById(R.id.title);

        dayListView = (ListView) daysList.findViewById(R.id.list);
        monthListView = (ListView) monthList.findViewById(R.id.list);
        dayListView.setOnItemClickListener(this);
        monthListView.setOnItemClickListener(this);

        dayAdapter = new RankingListAdapter(dayItems);
        dayListView.setAdapter(dayAdapter);
        daysList.findViewById(R.id.tabDivider).setVisibility(View.GONE);
        monthList.findViewById(R.id.tabDivider).setVisibility(View.GONE);
        
        // An empty list hides both the list and its description and shows the empty view.
        // shareToWeibo later sets the description visibility again, for the current tab only.
        if (dayItems.size() == 0) {
            dayListView.setVisibility(View.GONE);
            dayDescription.setVisibility(View.GONE);
            daysList.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        } else {
            dayListView.setVisibility(View.VISIBLE);
            dayDescription.setVisibility(View.VISIBLE);
            daysList.findViewById(R.id.emptyView).setVisibility(View.GONE);
        }

        monthAdapter = new RankingListAdapter(monthItems);
        monthListView.setAdapter(monthAdapter);

        if (monthItems.size() == 0) {
            monthListView.setVisibility(View.GONE);
            monthDescription.setVisibility(View.GONE);
            monthList.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        } else {
            monthListView.setVisibility(View.VISIBLE);
            monthDescription.setVisibility(View.VISIBLE);
            monthList.findViewById(R.id.emptyView).setVisibility(View.GONE);
        }

        pageViews.add(daysList);
        pageViews.add(monthList);

        pagerAdapter = new RankingPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        DebugLog.debug("186 currentPage:" + currentTab);
        // currentTab is still 0 unless a page was already selected, so the pager normally opens on
        // the day page.
        viewPager.setCurrentItem(currentTab);

        // Sets the description for the current tab now that the description TextViews exist;
        // before this method runs they are null.
        shareToWeibo();
    }

    /**
     * Serves the two prebuilt page views from pageViews. No state is saved or restored.
     */
    private class RankingPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public void b(View arg0) {
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(pageViews.get(arg1), 0);
            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity.
            return pageViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void a(View arg0) {
        }
    }

    /**
     * Orders the packageFilter app first, then entries with enabled set, then by traffic size from
     * largest to smallest.
     */
    class EntryComparator implements Comparator {
        public int compare(Object obj, Object obj1) {
            return compareEntries((AppInfo) obj, (AppInfo) obj1);
        }
        
        public int compareEntries(AppInfo o1, AppInfo o2) {
            int retVal = -1;
            // When o1 is the filtered package it is placed first at once, before any flag or size
            // check.
            if (packageFilter != null && o1.packageName.equals(packageFilter)) {
                return retVal;
            } else if (packageFilter != null && o2.packageName.equals(packageFilter)) {
                retVal = 1;
            } else if (o1.enabled && !o2.enabled) {
                retVal = -1;
            } else if (!o1.enabled && o2.enabled) {
                retVal = 1;
            } else {
                // Example: sizes 500 and 200 with equal flags give -1, so 500 sorts before 200.
                // Equal sizes give 0, and Collections.sort is stable, so those entries keep their
                // loaded order.
                retVal = o2.size > o1.size ? 1 : (o2.size < o1.size ? -1 : 0);
            }
            return retVal;
        }
    }

    class LoadRankingTask extends AsyncTask<Object, Object, Object> {
        /**
         * Fills local lists rather than the fields, so the lists the UI thread reads are not
         * touched during the background work.
         */
        protected Object doInBackground(Object... args) {
            ArrayList<AppInfo> dayItems = new ArrayList<AppInfo>();
            ArrayList<AppInfo> monthItems = new ArrayList<AppInfo>();
            // Both lists are filled for the network type that TrafficService reports at this
            // moment.
            trafficData.fillDayMonthLists(dayItems, monthItems, TrafficService.getNetworkType());
            Collections.sort(dayItems,new EntryComparator());
            Collections.sort(monthItems,new EntryComparator());
            DebugLog.debug("sort day and month list finished");
            return new RankingResult(dayItems, monthItems);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // loadingView may be missing from the layout, and the pager is hidden only when the
            // loading view can be shown in its place.
            if(loadingView!=null){
                loadingView.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
            }
        };

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            RankingResult ranking = (RankingResult) result;
            // The field lists are swapped here on the UI thread, before setupPagesAndLists builds
            // the adapters around them.
            dayItems = ranking.dayItems;
            monthItems = ranking.monthItems;
            
            if(loadingView!=null){
                loadingView.setVisibility(View.GONE);
                viewPager.setVisibility(View.VISIBLE);
            }
            DebugLog.debug("daylist:"+dayItems.size()+",monthlist:"+monthItems.size());
            setupPagesAndLists();
        }
    }

    class RankingListAdapter extends BaseAdapter {
        private List<AppInfo> items;

        public RankingListAdapter(List<AppInfo> items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null for every position, so onItemClick reads entries from dayItems
            // or monthItems directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A recycled row is reused instead of inflating traffic_ranking_layout_item again.
            if (convertView == null) {
                view = layoutInflater.inflate(R.layout.traffic_ranking_layout_item, null);
            } else {
                view = convertView;
            }
            AppInfo entry = items.get(position);
            ImageView iconView = (ImageView) view.findViewById(R.id.traffic_ranking_item_icon);
            if (entry.icon != null) {
                iconView.setImageDrawable(entry.icon);
            }
            TextView nameText = (TextView) view.findViewById(R.id.traffic_ranking_item_name);
            if (entry.label != null) {
                nameText.setText(entry.label);
            }
            TextView sizeText = (TextView) view.findViewById(R.id.traffic_ranking_item_traffic);
            sizeText.setText(CommonMethods.formatTraffic(TrafficRankingActivity.this, entry.size));
            
            TextView systemText = (TextView) view.findViewById(R.id.traffic_ranking_system);
            ApplicationInfo appInfo;
            // An app that is no longer installed raises NameNotFoundException. appInfo then stays
            // null and the system badge is hidden.
            try {
                appInfo = getPackageManager().getApplicationInfo(entry.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                appInfo = null;
                e.printStackTrace();
            }
            
            if(appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
                systemText.setVisibility(View.VISIBLE);
            }else{
                systemText.setVisibility(View.GONE);
            }
            
            TextView stampText = (TextView) view.findViewById(R.id.traffic_ranking_exception_stamp);
            // The stamp reflects the same enabled flag that shareToWeibo counts as abnormal.
            if (entry.enabled) {
                stampText.setVisibility(View.VISIBLE);
            } else {
                stampText.setVisibility(View.GONE);
            }
            return view;
        }
    }

    /**
     * Carries both sorted lists from doInBackground to onPostExecute as a single result object.
     */
    class RankingResult {
        public final List<AppInfo> dayItems;
        public final List<AppInfo> monthItems;

        public RankingResult(List<AppInfo> dayItems, List<AppInfo> monthItems) {
            this.dayItems = dayItems;
            this.monthItems = monthItems;
        }
    }

    @Override
    public void onBackClicked() {
        // The transition is set before the base back handling runs.
        overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
        super.onBackClicked();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the left slide animation and reports the key as handled. Any other
        // key goes to the base class, whose result is returned.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.enter_left_anim, R.anim.exit_left_anim);
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }
    
}
