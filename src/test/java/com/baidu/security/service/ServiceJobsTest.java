package com.baidu.security.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.security.R;

import com.baidu.security.background.communication.BlackWhiteItem;
import com.baidu.security.database.BlackWhiteDatabase;
import com.baidu.security.database.BlackWhiteDb;
import com.baidu.security.database.PhoneNumberLocDB;
import com.baidu.security.database.SmsPhoneFilterDb;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.reveiver.BootReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** The background service's jobs as the program joins them: boot, calls and SMS from the black list. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    private Application app;

    @Before
    public void agree() {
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
    public void bootStartsTheServiceWhichSetsItsAlarms() throws Exception {
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BaiduService.class.getName(), started.getComponent().getClassName());
        assertEquals("action_handle_start_up", started.getAction());
        startService(started);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        waitFor(() -> alarms.getScheduledAlarms().size() >= 5);
    }

    @Test
    public void callFromTheBlackListIsRefusedAndListed() throws Exception {
        BlackWhiteDatabase.getInstance(app).insertEntry(0, "Spam", "13800000001");
        startService(new Intent(app, BaiduService.class));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000001");
        List<BlackWhiteItem> calls = SmsPhoneFilterDb.getInstance(app).getPhoneRecords();
        assertEquals(1, calls.size());
        assertEquals("13800000001", calls.get(0).number);
        assertEquals(1, calls.get(0).interceptReason);
        // a number off the list rings through
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "13800000001");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000002");
        assertEquals(1, SmsPhoneFilterDb.getInstance(app).getPhoneRecords().size());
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
        assertEquals("Win a prize", messages.get(0).content);
        assertFalse(messages.get(0).isInWhiteList);
    }

    @Test
    public void callerIdShowsTheNumbersLocationWhileItRings() throws Exception {
        PhoneNumberLocDB.initPhoneNumDb(app);
        String location = PhoneNumberLocDB.queryLocation(app, "13800000001");
        assertFalse(location.isEmpty());
        startService(new Intent(app, BaiduService.class));
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000001");
        Intent show = shadowOf(app).getNextStartedService();
        while (show != null && !PhoneNumberLocService.class.getName().equals(show.getComponent().getClassName())) {
            show = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(PhoneNumberLocService.class, show).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = shadowOf(wm).getViews();
        assertEquals(1, windows.size());
        assertEquals(location, ((TextView) windows.get(0).findViewById(R.id.location)).getText().toString());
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
