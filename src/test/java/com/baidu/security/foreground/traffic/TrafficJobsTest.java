package com.baidu.security.foreground.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannedString;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.appscan.TrafficDetector;
import com.baidu.security.appscan.TrafficExceptionList;
import com.baidu.security.appscan.TrafficExceptionManager;
import com.baidu.security.billguard.billadjust.BillAdjustFlags;
import com.baidu.security.database.TrafficDao;
import com.baidu.security.database.TrafficDatabase;
import com.baidu.security.database.TrafficDb;
import com.baidu.security.foreground.netmanage.NetManageActivity;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.service.AdjustSmsReceiverService;
import com.baidu.security.service.TrafficService;
import com.baidu.security.traffic.TrafficUtils;

import localcloud.CloudServer;
import localcloud.TrafficRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Jobs 10 to 13: data monitor and plan, calibration by operator SMS, abnormal traffic, firewall. */
@RunWith(RobolectricTestRunner.class)
public class TrafficJobsTest {
    static final String PKG = "com.example.video";
    static final int UID = 10123;
    static final int MB = 1024 * 1024;
    private Application app;
    private AppPrefs prefs;

    static void reset(Class<?> owner, String field) throws Exception {
        java.lang.reflect.Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** The next started service of the given class; other starts are skipped. */
    public static Intent startedService(Application app, Class<?> service) {
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (i.getComponent() != null && service.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        reset(TrafficDb.class, "instance");
        reset(TrafficDatabase.class, "instance");
        TrafficExceptionList.clearList();
        reset(TrafficDetector.class, "instance");
        reset(TrafficExceptionManager.class, "instance");
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPrefs(app);
        TrafficControlActivity.adjusting = false;
        TrafficControlActivity.adjustStopped = false;
        BillAdjustFlags.adjusting = false;
        TrafficRoutes.register(CloudServer.start());
        TrafficRoutes.UPLOADS.clear();
    }

    /** An installed app with the given mobile traffic this period in the traffic table. */
    private void appWithTraffic(String pkg, int uid, long bytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        shadowOf(app.getPackageManager()).installPackage(info);
        ContentValues row = new ContentValues();
        row.put("app_pkg", pkg);
        row.put("app_uid", uid);
        row.put("gprs_traffic", bytes);
        row.put("base_traffic", 0L);
        row.put("today_gprs_traffic_base", 0L);
        row.put("pre_week_gprs_traffic_detail", "");
        new TrafficDao(app).getDatabase().insert("baidu_traffic", null, row);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Per-app counters, which the framework's shadow leaves unsupported (its send count stays -1). */
    @Implements(TrafficStats.class)
    public static class UidTraffic extends ShadowTrafficStats {
        static final Map<Integer, Long> RECEIVED = new HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return RECEIVED.getOrDefault(uid, 0L);
        }
    }

    /** Lets the traffic service's work thread run what it was handed. */
    private static void idleWork(TrafficService service) throws Exception {
        java.lang.reflect.Field work = TrafficService.class.getDeclaredField("workHandler");
        work.setAccessible(true);
        shadowOf(((Handler) work.get(service)).getLooper()).idle();
    }

    /** Hands the traffic service an action as the app starts it. */
    private static void start(TrafficService service, String action) throws Exception {
        service.onStartCommand(new Intent(action), 0, 1);
        idleWork(service);
    }

    /** The screen goes off or on; the service acts on it after its 5 s wait, which the clock passes. */
    private void screen(TrafficService service, String action) throws Exception {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        idleWork(service);
    }

    @Test
    public void controlScreenShowsWhatIsLeftAndAsksForTheOperator() {
        prefs.setMonthTrafficLimit(100L * 1024 * 1024);
        TrafficControlActivity activity = Robolectric.buildActivity(TrafficControlActivity.class).setup().get();
        assertEquals("100", text(activity, R.id.traffic_control_remaind_num));
        assertEquals(activity.getString(R.string.traffic_mb), text(activity, R.id.traffic_control_remaind_num_unit));
        assertEquals(activity.getString(R.string.traffic_full_tip), text(activity, R.id.traffic_control_state));
        assertEquals(activity.getString(R.string.traffic_adjust_count), text(activity, R.id.traffic_control_set_traffic));

        // a plan without an operator: the button opens the operator setting with the plan
        activity.findViewById(R.id.traffic_control_set_traffic).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrafficOperatorSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100L * 1024 * 1024, next.getLongExtra("traffic", 0));
    }

    @Test
    public void calibrationFromTheControlScreenHoldsTheButtonUntilItFinishes() {
        prefs.setMonthTrafficLimit(100L * 1024 * 1024);
        prefs.setTrafficPrivince(0);
        prefs.setTrafficOperator(0);
        prefs.setTrafficType(0);
        TrafficControlActivity activity = Robolectric.buildActivity(TrafficControlActivity.class).setup().get();
        TextView button = (TextView) activity.findViewById(R.id.traffic_control_set_traffic);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(button.isEnabled());
        assertEquals(activity.getString(R.string.traffic_adjust_proceed), button.getText().toString());

        TrafficControlActivity.adjusting = false;
        app.sendBroadcast(new Intent("com.baidu.app.adjust.finish"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.isEnabled());
        assertEquals(activity.getString(R.string.traffic_adjust_count), button.getText().toString());
    }

    @Test
    public void settingsShowThePlanAndSwitchTheCutOffAtTheLimit() {
        prefs.setMonthTrafficLimit(50L * 1024 * 1024);
        TrafficSettingActivity activity = Robolectric.buildActivity(TrafficSettingActivity.class).setup().get();
        assertTrue(text(activity, R.id.traffic_packages_status)
                .startsWith(com.baidu.security.common.CommonUtils.formatTrafficShort(activity, 50L * 1024 * 1024)));
        activity.findViewById(R.id.traffic_setting_check_gprs_layout).performClick();
        assertTrue(prefs.isTrafficAutoCloseGprs());
        Intent check = startedService(app, com.baidu.security.service.TrafficService.class);
        assertEquals("traffic_action_check_limit_now", check.getAction());
    }

    /** Taps a row of the operator screen and picks an item of the list it opens. */
    private static void choose(android.app.Activity activity, int row, int item) {
        activity.findViewById(row).performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dailgo_list);
        list.performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void operatorScreenStoresProvinceOperatorAndPlanType() {
        Intent intent = new Intent(app, TrafficOperatorSettingActivity.class).putExtra("adjust_type", 2);
        TrafficOperatorSettingActivity activity = Robolectric.buildActivity(TrafficOperatorSettingActivity.class, intent).setup().get();
        assertFalse(activity.findViewById(R.id.confirm_btn).isEnabled());
        choose(activity, R.id.privince_layout, 3);
        choose(activity, R.id.operator_layout, 1);
        choose(activity, R.id.type_layout, 2);
        assertTrue(activity.findViewById(R.id.confirm_btn).isEnabled());
        activity.findViewById(R.id.confirm_btn).performClick();
        assertEquals(3, prefs.getTrafficPrivince());
        assertEquals(1, prefs.getTrafficOperator());
        assertEquals(2, prefs.getTrafficType());
        assertEquals(app.getResources().getStringArray(R.array.traffic_unicom_entries)[2], prefs.getTrafficTypeString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void monthPlanIsStoredAndCalibrationFetchesTheOperatorQuery() throws Exception {
        Intent intent = new Intent(app, TrafficMonthPlanSetActivity.class)
                .putExtra("operatorId", 0).putExtra("operatorString", "China Mobile")
                .putExtra("privinceId", 0).putExtra("privinceString", "Beijing")
                .putExtra("typeId", 1).putExtra("typeString", "M-Zone");
        TrafficMonthPlanSetActivity activity = Robolectric.buildActivity(TrafficMonthPlanSetActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.traffic_dialog_limit_edit)).setText("500");
        ((EditText) activity.findViewById(R.id.traffic_dialog_billing_edit)).setText("5");
        activity.findViewById(R.id.confirm_btn).performClick();
        assertEquals(500L * 1024 * 1024, prefs.getMonthTrafficLimit());
        assertEquals(5, prefs.getMonthBillingDate());
        assertEquals("M-Zone", prefs.getTrafficTypeString());
        assertTrue(TrafficControlActivity.adjusting);

        // the query task gets number, words and reply rule from the cloud and starts the SMS service
        waitFor(() -> "10086".equals(prefs.getAdjustSmsNumber()));
        assertEquals("CXLL", prefs.getAdjustSmsContent());
        assertEquals("1*used *MB*1", prefs.getAdjustSmsTemplate());
        assertTrue(startedService(app, AdjustSmsReceiverService.class) != null);
    }

    @Test
    public void unsupportedOperatorQueryEndsTheCalibration() throws Exception {
        prefs.setTrafficPrivince(40);
        prefs.setTrafficOperator(2);
        prefs.setTrafficType(0);
        new com.baidu.security.traffic.AdjustSmsQueryTask(app).execute();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("", prefs.getAdjustSmsNumber());
        assertEquals(null, startedService(app, AdjustSmsReceiverService.class));
    }

    @Test
    public void failedAutomaticCheckCanTurnTheCheckOff() {
        prefs.setAbleAdjustPeriod(true);
        TrafficAutoAdjustFailActivity activity = Robolectric.buildActivity(TrafficAutoAdjustFailActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.traffic_auto_adjust_checkbox_close).performClick();
        assertTrue(prefs.isAutoAdjustFailChecked());
        dialog.findViewById(R.id.deny_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.isAbleAdjustPeriod());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadableReplyIsUploadedWhenTheBoxIsTicked() throws Exception {
        prefs.setTrafficPrivince(3);
        prefs.setTrafficOperator(1);
        prefs.setTrafficType(2);
        prefs.setUploadAdjustFailMessage(true);
        Intent intent = new Intent(app, TrafficUploadAdjustFailMessageActivity.class)
                .putExtra("NUMBER", "10010").putExtra("CONTENT", "Your plan: 12 units");
        Robolectric.buildActivity(TrafficUploadAdjustFailMessageActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.permit_btn).performClick();
        waitFor(() -> TrafficRoutes.UPLOADS.size() == 1);
        assertEquals("1", TrafficRoutes.UPLOADS.get(0).get("telecom"));
        assertTrue(TrafficRoutes.UPLOADS.get(0).get("content").endsWith("Your plan: 12 units"));
    }

    @Test
    public void rankingListsTodayAndOpensTheFirewall() throws Exception {
        appWithTraffic(PKG, UID, 3L * 1024 * 1024);
        TrafficRankingActivity activity = Robolectric.buildActivity(TrafficRankingActivity.class).setup().get();
        waitFor(() -> activity.dayListView != null);
        assertEquals(1, activity.dayListView.getAdapter().getCount());
        assertEquals(activity.getString(R.string.traffic_ranking_no_exception_des), activity.dayExceptionText.getText().toString());

        activity.findViewById(R.id.net_manage_text).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NetManageActivity.class.getName(), next.getComponent().getClassName());
        NetManageActivity firewall = Robolectric.buildActivity(NetManageActivity.class, next).setup().get();
        ListView list = (ListView) firewall.findViewById(R.id.net_manage_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // without root the firewall says so and its switches stay dimmed
        assertEquals(android.view.View.VISIBLE, firewall.findViewById(R.id.root_view).getVisibility());
        assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.itemcheck_waln_layout).hasOnClickListeners());
    }

    @Test
    public void rankingListsAnAppWhoseLabelIsStyledText() throws Exception {
        appWithTraffic(PKG, UID, 3L * MB);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PKG).applicationInfo.nonLocalizedLabel =
                new SpannedString("video");
        TrafficRankingActivity activity = Robolectric.buildActivity(TrafficRankingActivity.class).setup().get();
        waitFor(() -> activity.dayListView != null);
        assertEquals(1, activity.dayListView.getAdapter().getCount());
    }

    @Test
    public void serviceOpensTheTrafficTableOfVersionThreeAndKeepsItsRows() throws Exception {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("baidu_traffic.db"), null);
        old.execSQL("create table baidu_traffic(_id INTEGER PRIMARY KEY AUTOINCREMENT,app_uid INTEGER,app_pkg TEXT,"
                + "base_traffic LONG,wifi_traffic LONG,gprs_traffic LONG,pre_shut_down_traffic LONG,pre_month_traffic LONG,"
                + "pre_5mins_gprs_traffic LONG,pre_day_gprs_traffic LONG,today_gprs_traffic_base LONG,"
                + "pre_week_gprs_traffic_detail TEXT,is_trusted INTEGER)");
        old.execSQL("insert into baidu_traffic(app_uid,app_pkg,is_trusted) values(?,?,1)", new Object[] {UID, PKG});
        old.setVersion(3);
        old.close();
        Robolectric.buildService(TrafficService.class).create();
        assertTrue(new TrafficDao(app).isAppTrusted(UID));
    }

    @Test
    public void heavyBackgroundTrafficAsksAndTrustedAppIsKept() throws Exception {
        appWithTraffic(PKG, UID, 11L * 1024 * 1024);
        prefs.setTrafficExceptionSwitch(true);
        TrafficDetector detector = TrafficDetector.getInstance(app);
        detector.enableDetection();
        detector.detectTrafficException(app);
        Intent[] asked = new Intent[1];
        waitFor(() -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && TrafficExceptionDlgActivity.class.getName().equals(started.getComponent().getClassName())) {
                asked[0] = started;
            }
            return asked[0] != null;
        });
        // the reason depends on the hour (night use or a heavy day); each names the app
        assertTrue(asked[0].getStringExtra("key_exception").contains("video"));

        Robolectric.buildActivity(TrafficExceptionDlgActivity.class, asked[0]).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.trust_app_btn).performClick();
        assertTrue(new TrafficDao(app).isAppTrusted(UID));
    }

    @Test
    public void monthUseCountsFromTheFirstStartAndFromTheMonthReset() throws Exception {
        ShadowTrafficStats.setMobileRxBytes(40 * MB);
        TrafficService service = Robolectric.buildService(TrafficService.class).create().get();
        ShadowTrafficStats.setMobileRxBytes(55 * MB);
        ActivityController<TrafficControlActivity> screen = Robolectric.buildActivity(TrafficControlActivity.class).setup();
        assertEquals("15", text(screen.get(), R.id.traffic_control_used_num));
        ShadowTrafficStats.setMobileRxBytes(150 * MB);
        screen.pause().resume();
        assertEquals("110", text(screen.get(), R.id.traffic_control_used_num));

        // the billing day's alarm starts the month again from the counters
        prefs.setMonthBillingDate(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        start(service, "traffic_action_time_up");
        ShadowTrafficStats.setMobileRxBytes(157 * MB);
        screen.pause().resume();
        assertEquals("7", text(screen.get(), R.id.traffic_control_used_num));
    }

    @Test
    public void lastDayOfThePlanMayUseWhatIsLeftAndNoMore() {
        prefs.setMonthTrafficLimit(100L * MB);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        prefs.setMonthBillingDate(tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals(100L * MB, TrafficUtils.getDailyTrafficBudget(app));
    }

    @Test
    public void monthPlanWarnsOnceAtNinetyPercentAndOnceOverIt() throws Exception {
        prefs.setUserApproveAgreement(true);
        prefs.setTrafficDayNotify(false);
        prefs.setMonthTrafficLimit(100L * MB);
        TrafficService service = Robolectric.buildService(TrafficService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int[] used = {92, 93, 105, 106};
        String[] warning = {app.getString(R.string.traffic_insufficient_tip), null, app.getString(R.string.traffic_exceed_limit_tip), null};
        for (int i = 0; i < used.length; i++) {
            ShadowTrafficStats.setMobileRxBytes(used[i] * MB);
            start(service, "traffic_action_check_limit_now");
            Notification shown = shadowOf(manager).getNotification(10006);
            assertEquals(warning[i], shown == null ? null : shown.tickerText.toString());
            // the user swipes it away; the month's flag keeps it from coming back
            manager.cancel(10006);
            start(service, "traffic_action_notification_cleared");
        }
    }

    @Test
    @Config(shadows = UidTraffic.class)
    public void serviceAsksAboutBothBackgroundAppsAndLeavesTheTrustedOneOut() throws Exception {
        int chat = UID + 1;
        appWithTraffic(PKG, UID, 0);
        appWithTraffic("com.example.chat", chat, 0);
        prefs.setTrafficExceptionSwitch(true);
        Robolectric.buildActivity(TrafficSettingActivity.class).setup();
        TrafficService service = Robolectric.buildService(TrafficService.class).create().get();
        screen(service, Intent.ACTION_SCREEN_OFF);
        UidTraffic.RECEIVED.put(UID, 15L * MB);
        UidTraffic.RECEIVED.put(chat, 1L * MB);
        start(service, "traffic_action_connection_change");
        Map<Integer, Intent> asked = new HashMap<>();
        waitFor(() -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                asked.put(i.getIntExtra("key_uid", -1), i);
            }
            return asked.containsKey(UID) && asked.containsKey(chat);
        });

        Robolectric.buildActivity(TrafficExceptionDlgActivity.class, asked.get(UID)).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.trust_app_btn).performClick();
        // the next locked period: both apps use data again, only the untrusted one is marked
        screen(service, Intent.ACTION_SCREEN_ON);
        screen(service, Intent.ACTION_SCREEN_OFF);
        UidTraffic.RECEIVED.put(UID, 20L * MB);
        UidTraffic.RECEIVED.put(chat, 2L * MB);
        start(service, "traffic_action_connection_change");
        assertFalse(new TrafficDao(app).isAppExcepted(UID));
        assertTrue(new TrafficDao(app).isAppExcepted(chat));
    }
}
