package com.baidu.security.billguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.billguard.billadjust.BillAdjustFlags;
import com.baidu.security.billguard.billadjust.BillAdjustSmsReceiverService;
import com.baidu.security.billguard.billadjust.BillSettingActivity;
import com.baidu.security.billguard.billadjust.BillUploadAdjustFailMessageActivity;
import com.baidu.security.foreground.traffic.TrafficControlActivity;
import com.baidu.security.foreground.traffic.TrafficOperatorSettingActivity;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.scan.ScanManager;

import localcloud.CloudServer;
import localcloud.TrafficRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

/** Job 14: the fee-risk scan and the balance calibration by SMS. */
@RunWith(RobolectricTestRunner.class)
public class BillGuardJobsTest {
    private Application app;
    private AppPrefs prefs;

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** An SMS-DELIVER PDU in the GSM 7-bit alphabet (plain ASCII text). */
    static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        out.write(from.length());
        out.write(0x81);
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            out.write((Character.digit(digits.charAt(i + 1), 16) << 4) | Character.digit(digits.charAt(i), 16));
        }
        out.write(0x00);
        out.write(0x00);
        out.write(new byte[] {0x62, 0x21, 0x51, 0x21, 0x00, 0x00, 0x00}, 0, 7);
        out.write(text.length());
        int bits = 0;
        int acc = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            for (bits += 7; bits >= 8; bits -= 8) {
                out.write(acc & 0xff);
                acc >>>= 8;
            }
        }
        if (bits > 0) {
            out.write(acc & 0xff);
        }
        return out.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field instance = ScanManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPrefs(app);
        BillAdjustFlags.adjusting = false;
        TrafficControlActivity.adjusting = false;
        TrafficRoutes.register(CloudServer.start());
        TrafficRoutes.UPLOADS.clear();
        prefs.setTrafficPrivince(0);
        prefs.setTrafficOperator(0);
        prefs.setTrafficType(0);
    }

    @Test
    public void feeScanGoesFromStandbyThroughScanningToItsResult() throws Exception {
        // the service's first-launch action puts the signature list in place, as at the app's start
        prefs.setCloudScan(false);
        Robolectric.buildService(com.baidu.security.service.BaiduService.class, new Intent("init_local_scan_library"))
                .create().startCommand(0, 1);
        waitFor(() -> prefs.isInitScanLib() && new java.io.File(prefs.getLocalLibPath()).exists());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.currentState instanceof StandbyState);
        assertEquals(activity.getString(R.string.bill_scan_layout_title),
                ((TextView) activity.findViewById(R.id.bill_item1_title)).getText().toString());
        activity.findViewById(R.id.scan_header_button2).performClick();
        assertTrue(activity.currentState instanceof ScanningState);
        assertTrue(MainActivity.isScanPageShown);
        waitFor(() -> activity.currentState instanceof ResultState);
        assertEquals(false, MainActivity.isScanPageShown);
    }

    @Test
    public void periodicBalanceCheckSendsTheQueryAndStoresTheRepliedBalance() throws Exception {
        prefs.setAbleAdjustPeriodBill(true);
        app.sendBroadcast(new Intent("com.baidu.app.traffic.adjust.period.bill"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BillAdjustFlags.adjusting);
        waitFor(() -> "10086".equals(prefs.getBillAdjustSmsNumber()));
        Intent start = com.baidu.security.foreground.traffic.TrafficJobsTest.startedService(app, BillAdjustSmsReceiverService.class);

        Robolectric.buildService(BillAdjustSmsReceiverService.class, start).create().startCommand(0, 1);
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10086", sent.getDestinationAddress());
        assertEquals("CXYE", sent.getText());

        app.sendBroadcast(new Intent("com.baidu.receive.sms.from.baidu.bill")
                .putExtra("pdus", new Object[] {pdu("10086", "Your balance is 35.20 yuan.")}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(35.2f, prefs.getMonthBill(), 0.001f);
    }

    @Test
    public void busyReplyIsNotReadAsABalanceAndTheQueryIsFetchedAgain() {
        prefs.setBillAdjustSmsNumber("10086");
        prefs.setBillAdjustSmsContent("CXYE");
        prefs.setAdjustSmsTemplateCommun("balance*yuan");
        prefs.setUseCommunTemplate(true);
        prefs.setBillNeedUpdateSmsInfo(false);
        Robolectric.buildService(BillAdjustSmsReceiverService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent("com.baidu.receive.sms.from.baidu.bill")
                .putExtra("pdus", new Object[] {pdu("10086", "The system is busy, your balance is 5 yuan")}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1f, prefs.getMonthBill(), 0f);
        assertTrue(prefs.isBillNeedUpdateSmsInfo());
    }

    @Test
    public void balanceWithAThousandsSeparatorIsStored() {
        prefs.setBillAdjustSmsNumber("10086");
        prefs.setBillAdjustSmsContent("CXYE");
        prefs.setAdjustSmsTemplateCommun("balance*yuan");
        prefs.setUseCommunTemplate(true);
        Robolectric.buildService(BillAdjustSmsReceiverService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent("com.baidu.receive.sms.from.baidu.bill")
                .putExtra("pdus", new Object[] {pdu("10086", "Your balance is 1,035.20 yuan.")}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1035.2f, prefs.getMonthBill(), 0.001f);
    }

    @Test
    public void balanceCheckWithoutNetworkAndWithoutQueryOnlyTellsTheUser() {
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.startBillAdjust();
        assertEquals(false, BillAdjustFlags.adjusting);
        TextView shown = (TextView) org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(activity.getString(R.string.bill_toast_no_network), shown.getText().toString());
    }

    @Test
    public void unreadableBalanceReplyIsUploaded() throws Exception {
        prefs.setBillUploadAdjustFailMessage(true);
        Intent intent = new Intent(app, BillUploadAdjustFailMessageActivity.class)
                .putExtra("NUMBER", "10086").putExtra("CONTENT", "Fee 12 (see web)");
        Robolectric.buildActivity(BillUploadAdjustFailMessageActivity.class, intent).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.permit_btn).performClick();
        waitFor(() -> TrafficRoutes.UPLOADS.size() == 1);
        assertEquals("Bill adjust failed, content:Fee 12 (see web)", TrafficRoutes.UPLOADS.get(0).get("content"));
    }

    @Test
    public void settingsOpenTheOperatorChoiceAndSwitchThePeriodicCheck() {
        BillSettingActivity activity = Robolectric.buildActivity(BillSettingActivity.class).setup().get();
        activity.findViewById(R.id.bill_auto_adjust).performClick();
        assertTrue(prefs.isAbleAdjustPeriodBill());
        activity.findViewById(R.id.bill_operator).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrafficOperatorSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("adjust_type", 0));
    }
}
