package com.baidu.security.foreground.harassintercept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.communication.BlackWhiteItem;
import com.baidu.security.background.communication.SmsPhoneFilter;
import com.baidu.security.background.report.PhoneBlockChecker;
import com.baidu.security.base.Distributor;
import com.baidu.security.database.BlackWhiteDatabase;
import com.baidu.security.database.BlackWhiteDb;
import com.baidu.security.database.PhoneNumberLocDB;
import com.baidu.security.foreground.main.SecurityMainActivity;
import com.baidu.security.database.SmsPhoneFilterDb;
import com.baidu.security.prefs.AppPrefs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import localcloud.CloudServer;
import localcloud.HarassRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The harass screens as the app opens them: intercepted SMS and calls written the way the service
 * writes them show up here, and the lists and modes set here land in the databases and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class HarassInterceptTest {
    private static final String SPAMMER = "13800000001";

    /** A system provider (SMS, call log, contacts) kept in memory. */
    public static class MemoryProvider extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put("_id", rows.size() + 1);
            rows.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] cols = projection != null ? projection : new String[] {"_id", "address", "body", "date", "type"};
            MatrixCursor cursor = new MatrixCursor(cols);
            for (ContentValues row : rows) {
                Object[] values = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) values[i] = row.get(cols[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            int before = rows.size();
            if (args != null) rows.removeIf(r -> args[0].equals(r.getAsString("number")) || args[0].equals(r.getAsString("_id")));
            return before - rows.size();
        }

        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    private MemoryProvider sms;
    private MemoryProvider calls;
    private MemoryProvider contacts;

    @Before
    public void setUp() throws Exception {
        // The databases are process-wide singletons; each test starts on its own files.
        for (Class<?> db : new Class<?>[] {BlackWhiteDb.class, BlackWhiteDatabase.class, SmsPhoneFilterDb.class}) {
            Field instance = db.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        HarassInterceptActivity.showBlackListOnResume = false;
        // AsyncTask work runs in place so the screens' loads finish before the checks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        sms = Robolectric.setupContentProvider(MemoryProvider.class, "sms");
        calls = Robolectric.setupContentProvider(MemoryProvider.class, "call_log");
        contacts = Robolectric.setupContentProvider(MemoryProvider.class, "com.android.contacts");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one asked for last. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    private static void permit() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.permit_btn).performClick();
        idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static HarassInterceptActivity openMain() {
        // As Distributor opens it for unread intercepts.
        return start(HarassInterceptActivity.class, new Intent().putExtra("from_notification", 0));
    }

    @Test
    public void mainScreenEntryOpensTheInterceptLists() {
        SmsPhoneFilterDb.getInstance(RuntimeEnvironment.getApplication())
                .insertFilterRecord(new BlackWhiteItem(0, 1, SPAMMER, 2000L, 1, null, null));
        SecurityMainActivity home = start(SecurityMainActivity.class, new Intent());
        home.findViewById(R.id.layout_main_center_intercept).performClick();
        HarassInterceptActivity activity = next(home, HarassInterceptActivity.class);
        assertEquals(1, activity.currentPage);
    }

    @Test
    public void notificationTapOpensTheCallsPageForUnreadCalls() {
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        prefs.setShowNotiAfterHarassIntercepted(true);
        prefs.resetFirstUseDetection(false);
        SmsPhoneFilterDb.getInstance(RuntimeEnvironment.getApplication())
                .insertFilterRecord(new BlackWhiteItem(0, 1, SPAMMER, 2000L, 1, null, null));
        Distributor distributor = start(Distributor.class, new Intent());
        HarassInterceptActivity activity = next(distributor, HarassInterceptActivity.class);

        assertEquals(1, activity.currentPage);
        assertEquals(1, activity.listPager.getCurrentItem());
        assertEquals(0, prefs.getUnreadPhoneIntecepedCount());
    }

    @Test
    public void showsInterceptedSmsCallsAndBlackList() {
        SmsPhoneFilterDb records = SmsPhoneFilterDb.getInstance(RuntimeEnvironment.getApplication());
        records.insertFilterRecord(new BlackWhiteItem(0, 0, SPAMMER, 1000L, 1, "cheap loans", null));
        records.insertFilterRecord(new BlackWhiteItem(0, 1, "13900000002", 2000L, 1, null, null));
        BlackWhiteDb.getInstance(RuntimeEnvironment.getApplication()).insertEntry(0, "spam", "13700000003");

        HarassInterceptActivity activity = openMain();

        assertEquals(1, activity.smsList.getAdapter().getCount());
        assertEquals("cheap loans", text(row(activity.smsList, 0), R.id.intercept_sms_content));
        assertEquals(1, activity.phoneList.getAdapter().getCount());
        assertEquals("13900000002", text(row(activity.phoneList, 0), R.id.phone_number_and_count));
        // A header row, then the number.
        assertEquals(2, activity.blackListView.getAdapter().getCount());
        assertEquals("13700000003", text(row(activity.blackListView, 1), R.id.tv_num));
    }

    @Test
    public void blackListEntryIsRemovedAfterConfirming() {
        BlackWhiteDb db = BlackWhiteDb.getInstance(RuntimeEnvironment.getApplication());
        db.insertEntry(0, "spam", "13700000003");
        HarassInterceptActivity activity = openMain();
        row(activity.blackListView, 1).findViewById(R.id.layout_right).performClick();
        permit();

        assertEquals(0, db.queryEntries(0).size());
        assertEquals(2, activity.listPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.blackListEmptyView.getVisibility());
    }

    @Test
    public void blackListEntryEditedToAListedNumberLeavesOneRow() {
        BlackWhiteDb db = BlackWhiteDb.getInstance(RuntimeEnvironment.getApplication());
        db.insertEntry(0, "spam", "13700000004");
        db.insertEntry(0, "old", "13700000003");
        HarassInterceptActivity activity = openMain();
        row(activity.blackListView, 1).findViewById(R.id.layout_left).performClick();
        NumberInterception edit = next(activity, NumberInterception.class);
        ((TextView) edit.findViewById(R.id.phone_edit)).setText("13700000004");
        edit.findViewById(R.id.ok_btn_scroll).performClick();

        List entries = db.queryEntries(0);
        assertEquals(1, entries.size());
        assertEquals("13700000004", ((BlackWhiteItem) entries.get(0)).number);
    }

    @Test
    public void restoresInterceptedSmsToInbox() {
        SmsPhoneFilterDb.getInstance(RuntimeEnvironment.getApplication())
                .insertFilterRecord(new BlackWhiteItem(0, 0, SPAMMER, 1000L, 1, "hello again", null));
        HarassInterceptActivity activity = openMain();
        View row = row(activity.smsList, 0);
        row.performClick();
        row.findViewById(R.id.sms_restore).performClick();
        permit();

        assertEquals(1, sms.rows.size());
        assertEquals("hello again", sms.rows.get(0).getAsString("body"));
        assertEquals(0, activity.smsItems.size());
    }

    @Test
    public void whiteListedSenderMovesToBlackListFromItsSms() {
        BlackWhiteDb db = BlackWhiteDb.getInstance(RuntimeEnvironment.getApplication());
        db.insertEntry(1, null, SPAMMER);
        SmsPhoneFilterDb.getInstance(RuntimeEnvironment.getApplication())
                .insertFilterRecord(new BlackWhiteItem(0, 0, SPAMMER, 1000L, 2, "offer", null));
        HarassInterceptActivity activity = openMain();
        View row = row(activity.smsList, 0);
        assertFalse(row.findViewById(R.id.sms_into_white).isEnabled());
        assertTrue(row.findViewById(R.id.sms_into_black).isEnabled());

        row.findViewById(R.id.sms_into_black).performClick();
        permit();
        permit();

        assertTrue(db.isBlockedAny(SPAMMER));
        assertFalse(db.isBlockedType1(SPAMMER));
        assertFalse(row(activity.smsList, 0).findViewById(R.id.sms_into_black).isEnabled());
    }

    @Test
    public void clearEmptiesTheShownPageOnly() {
        SmsPhoneFilterDb records = SmsPhoneFilterDb.getInstance(RuntimeEnvironment.getApplication());
        records.insertFilterRecord(new BlackWhiteItem(0, 0, SPAMMER, 1000L, 1, "spam", null));
        records.insertFilterRecord(new BlackWhiteItem(0, 1, SPAMMER, 2000L, 1, null, null));
        HarassInterceptActivity activity = openMain();
        activity.findViewById(R.id.clear_intercerpt).performClick();
        permit();

        assertEquals(0, records.getSmsRecords().size());
        assertEquals(1, records.getPhoneRecords().size());
        assertEquals(View.GONE, activity.clearButton.getVisibility());
    }

    @Test
    public void settingsSwitchTurnsInterceptionOffAndModePicksFilter() {
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        prefs.setHarassInterceptEnable(true);
        HarassInterceptActivity main = openMain();
        main.findViewById(R.id.title_right).performClick();
        HarassSettingActivity settings = next(main, HarassSettingActivity.class);

        boolean tag = prefs.isTagUnknownNumberEnable();
        settings.findViewById(R.id.tag_unknown_number).performClick();
        assertEquals(!tag, prefs.isTagUnknownNumberEnable());

        settings.findViewById(R.id.harass_intercept_btn_layout).performClick();
        assertFalse(prefs.isHarassInterceptEnable());
        assertFalse(settings.findViewById(R.id.harass_intercept_ring_once_btn).isEnabled());

        settings.findViewById(R.id.harass_intercept_ring_sound_layout).performClick();
        ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dailgo_list);
        ways.performItemClick(ways, 2, 2);
        idle();
        assertEquals(2, prefs.getCurrentCallInterceptWay());
        assertEquals(settings.getResources().getStringArray(R.array.current_call_intercept_way)[2],
                ((TextView) settings.findViewById(R.id.intercept_ring_reply_sound)).getText().toString());

        settings.findViewById(R.id.harass_interceptr_mode_layout).performClick();
        IntercepterModeActivity modes = next(settings, IntercepterModeActivity.class);
        modes.findViewById(R.id.harass_interceptr_mode_layout2).performClick();
        assertEquals(1, prefs.getCurrentPhoneFilterMode());
        assertTrue(modes.isFinishing());
    }

    @Test
    public void modePickedHereDecidesWhichSmsIsIntercepted() {
        SmsPhoneFilter filter = new SmsPhoneFilter(RuntimeEnvironment.getApplication());
        start(IntercepterModeActivity.class, new Intent()).findViewById(R.id.harass_interceptr_mode_layout1).performClick();
        assertFalse(filter.isSmsIntercept(SPAMMER, "hi"));

        start(IntercepterModeActivity.class, new Intent()).findViewById(R.id.harass_interceptr_mode_layout3).performClick();
        HarassInterceptActivity activity = openMain();
        assertTrue(filter.isSmsIntercept(SPAMMER, "hi"));
        idle();
        // The open screen reloads as soon as the intercept is stored.
        assertEquals("hi", text(row(activity.smsList, 0), R.id.intercept_sms_content));
    }

    @Test
    public void customModeStoresEachChoice() {
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        IntercepterModeActivity modes = start(IntercepterModeActivity.class, new Intent());
        modes.findViewById(R.id.harass_interceptr_mode_layout6).performClick();
        assertEquals(5, prefs.getCurrentPhoneFilterMode());
        assertEquals(View.VISIBLE, modes.findViewById(R.id.harass_interceptr_mode_layout7).getVisibility());

        modes.findViewById(R.id.harass_interceptr_mode_layout7).performClick();
        CustomInterceptMode custom = next(modes, CustomInterceptMode.class);
        custom.findViewById(R.id.cs_layout).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dailgo_list);
        choices.performItemClick(choices, 1, 1);
        idle();
        assertTrue(prefs.isContactSms());
        assertEquals(custom.getString(R.string.switch_custom_intercept), ((TextView) custom.findViewById(R.id.btn_cs)).getText());
    }

    private static void choose(CustomInterceptMode custom, int row, int choice) {
        custom.findViewById(row).performClick();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dailgo_list);
        choices.performItemClick(choices, choice, choice);
        idle();
    }

    @Test
    public void customChoicesDecideStrangerAndContactSmsAndCalls() {
        new AppPrefs(RuntimeEnvironment.getApplication()).setCurrentPhoneFilterMode(5);
        ContentValues friend = new ContentValues();
        friend.put("data1", "13900000002");
        contacts.insert(Uri.parse("content://com.android.contacts/data/phones"), friend);
        CustomInterceptMode custom = start(CustomInterceptMode.class, new Intent());
        SmsPhoneFilter sms = new SmsPhoneFilter(custom);
        PhoneBlockChecker calls = new PhoneBlockChecker(custom);

        choose(custom, R.id.ss_layout, 1);
        assertFalse(sms.isSmsIntercept(SPAMMER, "hi"));
        choose(custom, R.id.ss_layout, 2);
        assertTrue(sms.isSmsIntercept(SPAMMER, "hi"));
        assertFalse(sms.isSmsIntercept("13900000002", "hi"));
        assertFalse(calls.isBlocked("13900000002"));

        choose(custom, R.id.cs_layout, 1);
        choose(custom, R.id.cp_layout, 1);
        assertTrue(sms.isSmsIntercept("13900000002", "hi"));
        assertTrue(calls.isBlocked("13900000002"));
    }

    @Test
    public void whiteListTakesATypedNumber() {
        BlackWhiteListActivity list = start(BlackWhiteListActivity.class, new Intent().putExtra("current_page_type", 1));
        list.findViewById(R.id.add_btn).performClick();
        ImportSmsAndPhoneActivity input = next(list, ImportSmsAndPhoneActivity.class);
        input.findViewById(R.id.input_data_btn).performClick();
        View page = input.pageViews.get(3);
        ((TextView) page.findViewById(R.id.phone_edit)).setText("02012345678");
        page.findViewById(R.id.ok_btn_scroll).performClick();

        assertTrue(BlackWhiteDb.getInstance(input).isBlockedType1("02012345678"));
        assertTrue(input.isFinishing());
    }

    @Test
    public void whiteListEntryIsEditedInPlace() {
        BlackWhiteDb db = BlackWhiteDb.getInstance(RuntimeEnvironment.getApplication());
        db.insertEntry(1, "old", "02099998888");
        BlackWhiteListActivity list = start(BlackWhiteListActivity.class, new Intent().putExtra("current_page_type", 1));
        row(list.listView, 0).findViewById(R.id.layout_left).performClick();
        ImportContactByInput edit = next(list, ImportContactByInput.class);
        assertEquals("02099998888", ((TextView) edit.findViewById(R.id.phone_edit)).getText().toString());
        ((TextView) edit.findViewById(R.id.name_edit)).setText("boss");
        edit.findViewById(R.id.ok_btn).performClick();

        List entries = db.queryEntries(1);
        assertEquals(1, entries.size());
        assertEquals("boss", ((BlackWhiteItem) entries.get(0)).name);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void numberTypedOnTheBlackListFromTheWhiteListMovesToTheBlackList() {
        BlackWhiteDb db = BlackWhiteDb.getInstance(RuntimeEnvironment.getApplication());
        db.insertEntry(1, "friend", "02099998888");
        start(BlackWhiteListActivity.class, new Intent().putExtra("current_page_type", 0));
        // As the add-type choice's "by input" item opens it.
        ImportContactByInput input = start(ImportContactByInput.class, new Intent());
        ((TextView) input.findViewById(R.id.phone_edit)).setText("02099998888");
        input.findViewById(R.id.ok_btn).performClick();
        permit();

        assertTrue(db.isBlockedAny("02099998888"));
        assertFalse(db.isBlockedType1("02099998888"));
    }

    @Test
    public void blackListImportsASenderFromTheInbox() {
        ContentValues message = new ContentValues();
        message.put("address", SPAMMER);
        message.put("body", "win a prize");
        message.put("date", 5000L);
        message.put("type", 1);
        sms.insert(Uri.parse("content://sms"), message);

        HarassInterceptActivity main = openMain();
        main.findViewById(R.id.black_list_btn).performClick();
        ((View) main.blackListView.getParent().getParent()).findViewById(R.id.add_btn).performClick();
        ImportSmsAndPhoneActivity importer = next(main, ImportSmsAndPhoneActivity.class);
        assertEquals(1, importer.smsListView.getAdapter().getCount());
        importer.smsListView.performItemClick(row(importer.smsListView, 0), 0, 0);
        importer.findViewById(R.id.import_ok).performClick();

        assertTrue(BlackWhiteDb.getInstance(importer).isBlockedAny(SPAMMER));
        assertTrue(importer.isFinishing());
    }

    @Test
    public void contactPickedByItsIndexLetterGoesToBlackList() {
        for (String[] person : new String[][] {{"Alice", "13511110000"}, {"Zed", "13522220000"}}) {
            ContentValues row = new ContentValues();
            row.put("display_name", person[0]);
            row.put("data1", person[1]);
            contacts.insert(Uri.parse("content://com.android.contacts/data/phones"), row);
        }
        ImportSmsAndPhoneActivity importer = start(ImportSmsAndPhoneActivity.class,
                new Intent().putExtra("import_type", 7).putExtra("from_where", true));
        importer.findViewById(R.id.contact_data_btn).performClick();
        importer.indexListener.onCharTyped('Z');
        assertEquals(1, importer.contactListView.getSelectedItemPosition());

        importer.contactListView.performItemClick(row(importer.contactListView, 1), 1, 1);
        importer.findViewById(R.id.import_ok).performClick();
        assertTrue(BlackWhiteDb.getInstance(importer).isBlockedAny("13522220000"));
        assertFalse(BlackWhiteDb.getInstance(importer).isBlockedAny("13511110000"));
    }

    @Test
    public void numberAndSegmentScreensAddBlackListEntries() {
        ImportSmsAndPhoneActivity importer = start(ImportSmsAndPhoneActivity.class,
                new Intent().putExtra("import_type", 7).putExtra("from_where", true));
        importer.pageViews.get(3).findViewById(R.id.btn_num).performClick();
        NumberInterception number = next(importer, NumberInterception.class);
        ((TextView) number.findViewById(R.id.phone_edit)).setText("13811112222");
        ((android.widget.CheckBox) number.findViewById(R.id.cb_sms)).setChecked(false);
        number.findViewById(R.id.ok_btn_scroll).performClick();
        // Calls only: type 6.
        assertEquals(1, BlackWhiteDb.getInstance(number).queryEntries(6).size());

        importer.pageViews.get(3).findViewById(R.id.btn_num_segment).performClick();
        NumberSegmentsInterception segment = next(importer, NumberSegmentsInterception.class);
        ((TextView) segment.findViewById(R.id.segment_edit)).setText("0755");
        segment.findViewById(R.id.btn_submit).performClick();
        assertEquals(1, BlackWhiteDb.getInstance(segment).queryEntries(2).size());
        assertTrue(segment.isFinishing());
    }

    @Test
    public void regionalScreenBlocksAProvince() {
        ImportSmsAndPhoneActivity importer = start(ImportSmsAndPhoneActivity.class,
                new Intent().putExtra("import_type", 7).putExtra("from_where", true));
        importer.pageViews.get(3).findViewById(R.id.btn_regional).performClick();
        RegionalInterception regional = next(importer, RegionalInterception.class);
        assertFalse(regional.findViewById(R.id.btn_submit).isEnabled());
        String province = (String) LocationUtils.getProvinces(regional).get(0);
        regional.topGrid.performItemClick(null, 0, 0);
        assertTrue(regional.findViewById(R.id.btn_submit).isEnabled());
        regional.findViewById(R.id.btn_submit).performClick();

        assertTrue(BlackWhiteDb.getInstance(regional).isExactNumberBlocked(province));
        assertTrue(regional.isFinishing());

        // A province that is not a city: its cities' numbers are refused.
        importer.pageViews.get(3).findViewById(R.id.btn_regional).performClick();
        regional = next(importer, RegionalInterception.class);
        regional.topGrid.performItemClick(null, 18, 18);
        assertEquals("Guangdong", LocationUtils.getProvinces(regional).get(18));
        regional.findViewById(R.id.btn_submit).performClick();
        PhoneNumberLocDB.initPhoneNumDb(regional);
        assertTrue(new PhoneBlockChecker(regional).isBlocked("02088887777"));
    }

    @Test
    public void reportedSmsLeavesTheInboxForTheInterceptList() throws Exception {
        HarassRoutes.register(CloudServer.start());
        HarassRoutes.SMS_REPORTS.clear();
        ContentValues message = new ContentValues();
        message.put("address", SPAMMER);
        message.put("body", "click this link");
        message.put("date", 5000L);
        message.put("type", 1);
        sms.insert(Uri.parse("content://sms"), message);

        HarassInterceptActivity main = openMain();
        main.findViewById(R.id.report_spam_sms_btn).performClick();
        ImportSmsAndPhoneActivity importer = next(main, ImportSmsAndPhoneActivity.class);
        importer.listView.performItemClick(row(importer.listView, 0), 0, 0);
        importer.findViewById(R.id.report_ok).performClick();
        idle();

        assertEquals(0, sms.rows.size());
        assertTrue(BlackWhiteDb.getInstance(importer).isBlockedAny(SPAMMER));
        List intercepted = SmsPhoneFilterDb.getInstance(importer).getSmsRecords();
        assertEquals("click this link", ((BlackWhiteItem) intercepted.get(0)).content);
        assertEquals(SPAMMER, HarassRoutes.SMS_REPORTS.get(0).getString(0));
        assertTrue(importer.isFinishing());
    }

    @Test
    public void reportedCallerMovesToBlackList() throws Exception {
        HarassRoutes.register(CloudServer.start());
        HarassRoutes.PHONE_REPORTS.clear();
        ContentValues call = new ContentValues();
        call.put("number", SPAMMER);
        call.put("type", 1);
        call.put("date", 7000L);
        calls.insert(Uri.parse("content://call_log/calls"), call);

        HarassInterceptActivity main = openMain();
        main.findViewById(R.id.report_harass_phone_btn).performClick();
        ImportSmsAndPhoneActivity importer = next(main, ImportSmsAndPhoneActivity.class);
        importer.listView.performItemClick(row(importer.listView, 0), 0, 0);
        importer.findViewById(R.id.report_ok).performClick();
        ReportHarassSMSPhoneActivity report = next(importer, ReportHarassSMSPhoneActivity.class);
        report.findViewById(R.id.reason_ads).performClick();
        report.findViewById(R.id.ok).performClick();
        idle();

        assertTrue(BlackWhiteDb.getInstance(report).isBlockedAny(SPAMMER));
        assertEquals(0, calls.rows.size());
        // Reason "advertising" is rank 2.
        assertEquals(SPAMMER, HarassRoutes.PHONE_REPORTS.get(0).getString(0));
        assertEquals("2", HarassRoutes.PHONE_REPORTS.get(0).getString(1));
        assertTrue(report.isFinishing());
    }
}
