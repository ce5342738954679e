package com.baidu.security.foreground.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import com.baidu.pcs.server.LocalPcsServer;
import com.baidu.sapi2.ui.LoginActivity;
import com.baidu.sapi2.ui.RegistActivity;
import com.baidu.sapi2.ui.SmsCodeActivity;
import com.baidu.security.R;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.service.BaiduService;

import localcloud.AccountRoutes;
import localcloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/** Job 20: back up contacts, SMS and call log to the cloud storage from BackupMainActivity, then restore them. */
@RunWith(RobolectricTestRunner.class)
public class BackupJobTest {
    private static final Uri SMS = Uri.parse("content://sms");
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalPcsServer storage;
    private BackupMainActivity main;

    @Before
    public void setUp() throws Exception {
        AccountRoutes.register(CloudServer.start());
        storage = LocalPcsServer.start(folder.newFolder("pcs"));
        Robolectric.setupContentProvider(TableProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(TableProvider.class, "sms");
        Robolectric.setupContentProvider(TableProvider.class, CallLog.AUTHORITY);
        BackupMainActivity.progressState = 0;
    }

    @After
    public void tearDown() {
        if (storage != null) {
            storage.stop();
        }
    }

    @Test
    public void backupFailsWithANetworkErrorWhenTheStorageIsDown() throws Exception {
        ActivityController<BackupMainActivity> controller = Robolectric.buildActivity(BackupMainActivity.class).setup();
        main = controller.get();
        seedPhoneData();
        logIn();
        controller.pause().resume();
        storage.stop();
        storage = null;

        choose(R.id.layout_backup_cloud, R.id.btn_startbackup);
        assertEquals(main.getString(R.string.network_failed_backup_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.findViewById(R.id.backup_description).getVisibility());
        assertEquals(0, new AppPrefs(main).getLastBackupTime());
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void seedPhoneData() {
        main.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, new ContentValues());
        ContentValues raw = new ContentValues();
        raw.put("contact_id", 1);
        main.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw);
        ContentValues name = new ContentValues();
        name.put("raw_contact_id", 1);
        name.put("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        name.put("data1", "Ann Lee");
        name.put("data2", "Ann");
        name.put("data3", "Lee");
        main.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, name);
        ContentValues sms = new ContentValues();
        sms.put("address", "10086");
        sms.put("body", "see you at 5");
        sms.put("date", "1700000000000");
        sms.put("type", "1");
        main.getContentResolver().insert(SMS, sms);
        ContentValues call = new ContentValues();
        call.put("number", "13900000000");
        call.put("date", "1700000001000");
        call.put("type", "2");
        call.put("duration", "30");
        main.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
    }

    /** The login button of the backup screen, through registering a new account. */
    private void logIn() throws Exception {
        click(main, R.id.backup_btn_login);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        click(login, R.id.title_btn_right);
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        type(regist, R.id.username, "erin");
        type(regist, R.id.password, "secret12");
        type(regist, R.id.phone, "13800000009");
        click(regist, R.id.regist);
        SmsCodeActivity smsCode = Robolectric.buildActivity(SmsCodeActivity.class,
                shadowOf(regist).getNextStartedActivityForResult().intent).setup().get();
        String text = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        type(smsCode, R.id.smscode, text.substring(text.length() - 6));
        click(smsCode, R.id.done);
        final AppPrefs prefs = new AppPrefs(main);
        waitFor(() -> prefs.getAccountAccessToken().length() > 0);
    }

    /** Opens the selection screen from the given entry, keeps its choices and hands its result back. */
    private void choose(int entry, int button) throws Exception {
        click(main, entry);
        Intent selection = shadowOf(main).getNextStartedActivityForResult().intent;
        BackupDataSelectionActivity select = Robolectric.buildActivity(BackupDataSelectionActivity.class, selection)
                .setup().get();
        click(select, button);
        shadowOf(main).receiveResult(selection, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitFor(() -> BackupMainActivity.progressState == 0);
    }

    private Intent lastStartedService() {
        Intent last = null;
        for (Intent i = shadowOf(main).getNextStartedService(); i != null; i = shadowOf(main).getNextStartedService()) {
            last = i;
        }
        return last;
    }

    private int count(Uri uri) {
        Cursor c = main.getContentResolver().query(uri, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void backupUploadsToTheStorageAndRestoreWritesTheDataBack() throws Exception {
        ActivityController<BackupMainActivity> controller = Robolectric.buildActivity(BackupMainActivity.class).setup();
        main = controller.get();
        seedPhoneData();
        logIn();
        controller.pause().resume();

        choose(R.id.layout_backup_cloud, R.id.btn_startbackup);
        String[] files = new File(storage.getRoot(), "apps/Baidu_security").list();
        assertEquals(3, files.length);
        // the service start the backup screen sends when a backup is done reads the cloud counts
        Intent sync = lastStartedService();
        assertEquals("com.baidu.update_backup_time_and_count", sync.getAction());
        Robolectric.buildService(BaiduService.class, sync).create().startCommand(0, 1);
        final AppPrefs prefs = new AppPrefs(main);
        waitFor(() -> prefs.getCloudSmsCount() == 1 && prefs.getCloudContactCount() == 1);

        main.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, null, null);
        main.getContentResolver().delete(SMS, null, null);
        main.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
        choose(R.id.layout_restore_mobile, R.id.btn_startrestore);
        Cursor name = main.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, "data1=?",
                new String[] {"Ann Lee"}, null);
        assertEquals(1, name.getCount());
        name.close();
        assertEquals(1, count(SMS));
        assertEquals(1, count(CallLog.Calls.CONTENT_URI));
        Cursor sms = main.getContentResolver().query(SMS, null, null, null, null);
        sms.moveToFirst();
        assertEquals("see you at 5", sms.getString(sms.getColumnIndex("body")));
        sms.close();
    }

    @Test
    public void anSmsWithAnEmojiIsRestoredWholeAndNotTwice() throws Exception {
        ActivityController<BackupMainActivity> controller = Robolectric.buildActivity(BackupMainActivity.class).setup();
        main = controller.get();
        seedPhoneData();
        ContentValues sms = new ContentValues();
        sms.put("address", "10086");
        sms.put("body", "ok \uD83D\uDE00");
        sms.put("date", "1700000002000");
        sms.put("type", "1");
        main.getContentResolver().insert(SMS, sms);
        logIn();
        controller.pause().resume();
        choose(R.id.layout_backup_cloud, R.id.btn_startbackup);
        Robolectric.buildService(BaiduService.class, lastStartedService()).create().startCommand(0, 1);
        final AppPrefs prefs = new AppPrefs(main);
        waitFor(() -> prefs.getCloudSmsCount() == 2);

        main.getContentResolver().delete(SMS, null, null);
        choose(R.id.layout_restore_mobile, R.id.btn_startrestore);
        Cursor body = main.getContentResolver().query(SMS, null, "body=?", new String[] {"ok \uD83D\uDE00"}, null);
        assertEquals(1, body.getCount());
        body.close();
        choose(R.id.layout_restore_mobile, R.id.btn_startrestore);
        assertEquals(2, count(SMS));
    }
}
