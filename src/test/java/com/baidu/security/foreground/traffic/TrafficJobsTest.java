package com.baidu.security.foreground.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.appscan.TrafficDetector;
import com.baidu.security.appscan.TrafficExceptionManager;
import com.baidu.security.billguard.billadjust.BillAdjustFlags;
import com.baidu.security.database.TrafficDao;
import com.baidu.security.database.TrafficDb;
import com.baidu.security.foreground.netmanage.NetManageActivity;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.service.AdjustSmsReceiverService;

import localcloud.CloudServer;
import localcloud.TrafficRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Jobs 10 to 13: data monitor and plan, calibration by operator SMS, abnormal traffic, firewall. */
@RunWith(RobolectricTestRunner.class)
public class TrafficJobsTest {
    static final String PKG = "com.example.video";
    static final int UID = 10123;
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
    private void appWithTraffic(long bytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.uid = UID;
        info.applicationInfo.nonLocalizedLabel = "Video";
        shadowOf(app.getPackageManager()).installPackage(info);
        ContentValues row = new ContentValues();
        row.put("app_pkg", PKG);
        row.put("app_uid", UID);
        row.put("gprs_traffic", bytes);
        row.put("base_traffic", 0L);
        row.put("today_gprs_traffic_base", 0L);
        row.put("pre_week_gprs_traffic_detail", "");
        new TrafficDao(app).getDatabase().insert("baidu_traffic", null, row);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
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
        appWithTraffic(3L * 1024 * 1024);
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
    public void heavyBackgroundTrafficAsksAndTrustedAppIsKept() throws Exception {
        appWithTraffic(11L * 1024 * 1024);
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
        assertTrue(asked[0].getStringExtra("key_exception").contains("Video"));

        Robolectric.buildActivity(TrafficExceptionDlgActivity.class, asked[0]).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.trust_app_btn).performClick();
        assertTrue(new TrafficDao(app).isAppTrusted(UID));
    }
}
