package com.baidu.security.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;

import com.baidu.security.background.communication.BlackWhiteItem;
import com.baidu.security.common.CommonMethods;
import com.baidu.security.database.BlackWhiteDatabase;
import com.baidu.security.database.BlackWhiteDb;
import com.baidu.security.database.PhoneNumberLocDB;
import com.baidu.security.database.SmsPhoneFilterDb;
import com.baidu.security.foreground.guide.SplashActivity;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.reveiver.BaiduReceiver;
import com.baidu.security.reveiver.BootReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import localcloud.CloudRoutes;
import localcloud.CloudServer;
import localcloud.HarassRoutes;

/** The background service's jobs as the program joins them: boot, calls and SMS from the black list. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    private Application app;

    @Before
    public void agree() throws Exception {
        // the stores are process-wide singletons: each test opens them on its own files
        Class<?>[] stores = {PhoneNumberLocDB.class, SmsPhoneFilterDb.class, BlackWhiteDatabase.class, BlackWhiteDb.class};
        for (Class<?> store : stores) {
            java.lang.reflect.Field field = store.getDeclaredField(store == PhoneNumberLocDB.class ? "mInstance" : "instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        AppPrefs prefs = new AppPrefs(app);
        prefs.setUserApproveAgreement(true);
        prefs.setBootCompleted(true);
        prefs.setHarassInterceptEnable(true);
        prefs.setCurrentPhoneFilterMode(0);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    private BaiduService startService(Intent intent) {
        return Robolectric.buildService(BaiduService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void launcherStartsBothServicesAndTheSpeedWindowShows() throws Exception {
        new AppPrefs(app).setInitAppTrafficDbFinish(true);
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent first = shadowOf(app).getNextStartedService();
        Intent second = shadowOf(app).getNextStartedService();
        assertEquals(BaiduService.class.getName(), first.getComponent().getClassName());
        assertEquals(TrafficService.class.getName(), second.getComponent().getClassName());
        startService(first);
        Robolectric.buildService(TrafficService.class, second).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        boolean speedShown = false;
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            speedShown |= window.findViewById(R.id.flowing) instanceof TextView;
        }
        assertTrue(speedShown);
    }

    @Test
    public void bootStartsTheServiceWhichSetsItsAlarms() throws Exception {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BaiduService.class.getName(), started.getComponent().getClassName());
        assertEquals("action_handle_start_up", started.getAction());
        startService(started);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        waitFor(() -> alarms.getScheduledAlarms().size() >= 5);
        // the timing-scan alarm goes through BaiduReceiver back to the service
        PendingIntent timingScan = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if ("com.baidu.action.TIMING_SCAN".equals(fired.getAction())) {
                timingScan = alarm.operation;
            }
        }
        shadowOf(app).clearStartedServices();
        timingScan.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("action_timing_scan_all_app", shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void callFromTheBlackListIsRefusedAndListed() throws Exception {
        BlackWhiteDatabase.getInstance(app).insertEntry(0, "Spam", "13800000001");
        startService(new Intent(app, BaiduService.class));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000001");
        List<BlackWhiteItem> calls = SmsPhoneFilterDb.getInstance(app).getRecordsByPhone("13800000001");
        assertEquals(1, calls.size());
        assertEquals(1, calls.get(0).interceptReason);
        // a number off the list rings through
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000002");
        assertTrue(SmsPhoneFilterDb.getInstance(app).getRecordsByPhone("13900000002").isEmpty());
    }

    @Test
    public void smsFromTheBlackListIsInterceptedAndListed() throws Exception {
        BlackWhiteDb.getInstance(app).insertEntry(0, "Spam", "10086123");
        startService(new Intent(app, BaiduService.class));
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {deliverPdu("10086123", "Win a prize")});
        sms.putExtra("format", "3gpp");
        app.sendOrderedBroadcast(sms, null);
        shadowOf(Looper.getMainLooper()).idle();
        List<BlackWhiteItem> messages = SmsPhoneFilterDb.getInstance(app).getSmsRecords();
        assertEquals(1, messages.size());
        assertEquals("10086123", messages.get(0).number);
        assertEquals("Win a prize", messages.get(0).content);
        assertFalse(messages.get(0).isInWhiteList);
    }

    @Test
    public void callerIdShowsTheNumbersLocationWhileItRings() throws Exception {
        PhoneNumberLocDB.initPhoneNumDb(app);
        String location = PhoneNumberLocDB.queryLocation(app, "13800000005");
        assertFalse(location.isEmpty());
        startService(new Intent(app, BaiduService.class));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000005");
        Intent show = shadowOf(app).getNextStartedService();
        while (show != null && !PhoneNumberLocService.ACTION_SHOW_NUMBER_LOC.equals(show.getAction())) {
            show = shadowOf(app).getNextStartedService();
        }
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        Robolectric.buildService(PhoneNumberLocService.class, show).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        assertEquals(1, windows.size());
        assertEquals(location, ((TextView) windows.get(0).findViewById(R.id.location)).getText().toString());
    }

    @Test
    public void answeredStrangerCallIsTaggedAfterHangUp() throws Exception {
        startService(new Intent(app, BaiduService.class));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000003");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13900000003");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "13900000003");
        Dialog tagDialog = ShadowDialog.getLatestDialog();
        assertTrue(tagDialog.isShowing());
        ListView types = (ListView) tagDialog.findViewById(R.id.list_dailgo_list);
        types.performItemClick(null, 2, 2);   // "Harassing", stored as type 4
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, SmsPhoneFilterDb.getInstance(app).getTypeByPhone("13900000003"));
    }

    @Test
    public void numberTaggedAndUploadedShowsItsCloudTagOnTheNextCall() throws Exception {
        CloudServer.start();
        HarassRoutes.PHONE_REPORTS.clear();
        PhoneNumberLocDB.initPhoneNumDb(app);
        startService(new Intent(app, BaiduService.class));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000008");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13800000008");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "13800000008");
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_dailgo_list)).performItemClick(null, 2, 2); // "Harassing"
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();
        new BaiduReceiver().onReceive(app, new Intent("com.baidu.action.upload.phone_tag_infor"));
        startService(shadowOf(app).getNextStartedService());
        waitFor(() -> !HarassRoutes.PHONE_REPORTS.isEmpty());

        // The next call from it rings on a phone whose app has no tag of its own for the number.
        try (SQLiteDatabase tags = app.openOrCreateDatabase("smsphonefilter.db", 0, null)) {
            tags.delete("table_phone_tag", null, null);
        }
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(app).clearStartedServices();
        Thread.sleep(2000); // the app takes a ring of the same number within 2 s for the same call
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000008");
        ServiceController<PhoneNumberLocService> loc = Robolectric.buildService(PhoneNumberLocService.class, shadowOf(app).getNextStartedService());
        loc.create().startCommand(0, 1);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        TextView[] tag = new TextView[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
                if (window.findViewById(R.id.taginforType) != null) {
                    tag[0] = window.findViewById(R.id.taginforType);
                }
            }
            return tag[0] != null && tag[0].getText().length() > 0;
        });
        assertEquals("Harassing", tag[0].getText().toString());
        assertEquals(app.getString(R.string.tag_phone_cloud, "1"),
                ((TextView) ((View) tag[0].getParent()).findViewById(R.id.taginfor)).getText().toString());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "13800000008");
        loc.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);   // the call ends: the overlay goes
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsLibraryUpdateFromTheCloudCatchesTheNewSpam() throws Exception {
        AppPreferences prefs = startSmsEngine();
        Intent spam = new Intent("android.provider.Telephony.SMS_RECEIVED");
        spam.putExtra("pdus", new Object[] {deliverPdu("10690000777", "You won a prize")});
        spam.putExtra("format", "3gpp");
        app.sendOrderedBroadcast(spam, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SmsPhoneFilterDb.getInstance(app).getSmsRecords().isEmpty());

        CloudRoutes.publish("sms", "20141201001", newSignatures());
        shadowOf(app).clearStartedServices();
        new BaiduReceiver().onReceive(app, new Intent("com.baidu.action.upload.phone_tag_infor"));
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals("com.baidu.upload_daily_phone_tag", upload.getAction());
        startService(upload);
        waitFor(() -> "20141201001".equals(prefs.getSmsSigVersion()));

        spam.putExtra("pdus", new Object[] {deliverPdu("10690000778", "You won a prize")});
        app.sendOrderedBroadcast(spam, null);
        shadowOf(Looper.getMainLooper()).idle();
        List<BlackWhiteItem> messages = SmsPhoneFilterDb.getInstance(app).getSmsRecords();
        assertEquals(1, messages.size());
        assertEquals(2, messages.get(0).interceptReason);
    }

    @Test
    public void smsLibraryUpdateThatDoesNotUnpackKeepsTheOldSignaturesAndVersion() throws Exception {
        AppPreferences prefs = startSmsEngine();
        File sig1 = new File(app.getFilesDir(), "sig1.dat");
        File sig2 = new File(app.getFilesDir(), "sig2.dat");
        String old = new String(Files.readAllBytes(sig1.toPath())) + new String(Files.readAllBytes(sig2.toPath()));
        String oldVersion = prefs.getSmsSigVersion();
        byte[] broken = newSignatures();
        broken[new String(broken, "ISO-8859-1").indexOf("sig2.dat") + 8] = -1;   // sig2's data is damaged
        CloudRoutes.publish("sms", "20141201001", broken);
        AppPrefs times = new AppPrefs(app);
        times.setNextDayUploadPhoneTagTime(0);
        startService(new Intent(app, BaiduService.class).setAction("com.baidu.upload_daily_phone_tag"));
        waitFor(() -> times.getNextDayUploadPhoneTagTime() != 0);
        assertEquals(oldVersion, prefs.getSmsSigVersion());
        assertEquals(old, new String(Files.readAllBytes(sig1.toPath())) + new String(Files.readAllBytes(sig2.toPath())));
    }

    /** Starts the SMS filter engine on the local cloud and waits until its signatures are in place. */
    private AppPreferences startSmsEngine() throws Exception {
        CloudServer.start();
        CloudRoutes.clear();
        AppPreferences prefs = new AppPreferences(app);
        startService(new Intent(app, BaiduService.class).setAction("action_init_sms_engine"));
        waitFor(() -> prefs.isInitSmsSigFinish());
        return prefs;
    }

    /** A signature library update: sig1 lists a sender, sig2 two spam words. */
    private static byte[] newSignatures() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream entries = new ZipOutputStream(zip);
        entries.putNextEntry(new ZipEntry("sig1.dat"));
        entries.write("10659000000\n".getBytes("UTF-8"));
        entries.putNextEntry(new ZipEntry("sig2.dat"));
        entries.write("free invoices\nprize\n".getBytes("UTF-8"));
        entries.close();
        return zip.toByteArray();
    }

    @Test
    public void downloadedAppWaitsInTheAppsOwnFolderAndIsInstalledFromThere() throws Exception {
        CloudServer.start();
        CloudRoutes.release("2.0", 2, "", "apk".getBytes("UTF-8"));
        CommonMethods.retryDownload(app, CloudServer.BASE + "cloud/file/update.apk");
        File apk = new File(app.getDir("replaceApp", Context.MODE_PRIVATE), new AppPreferences(app).getDownApkName());
        assertTrue(apk.exists());
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.example.browser", "com.example.browser.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(other));
        startService(shadowOf(app).getNextStartedService());   // the download's "complete" action
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());
    }

    /** A GSM SMS-DELIVER PDU in the 7-bit alphabet (ASCII letters, digits and spaces). */
    static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);            // no SMSC
        pdu.write(0x04);            // SMS-DELIVER
        pdu.write(from.length());
        pdu.write(0x81);            // unknown type, ISDN plan
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write((Character.digit(digits.charAt(i + 1), 16) << 4) | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0x00);            // protocol
        pdu.write(0x00);            // 7-bit alphabet
        byte[] time = {0x62, 0x21, 0x51, 0x21, 0x00, 0x00, 0x00};
        pdu.write(time, 0, time.length);
        pdu.write(text.length());
        int bits = 0;
        int acc = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xff);
                acc >>>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            pdu.write(acc & 0xff);
        }
        return pdu.toByteArray();
    }
}
