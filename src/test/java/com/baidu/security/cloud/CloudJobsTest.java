package com.baidu.security.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.common.BaiduJni;
import com.baidu.security.R;
import com.baidu.security.database.FakewareDb;
import com.baidu.security.background.update.UpdateChecker;
import com.baidu.security.background.update.NetworkChangeReceiver;
import com.baidu.security.background.update.UpdateInfo;
import com.baidu.security.foreground.SettingActivity;
import com.baidu.security.foreground.feedback.FeedbackActivity;
import com.baidu.security.foreground.update.UpdateShowActivity;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.reveiver.BaiduReceiver;
import com.baidu.security.scan.ScanManager;
import com.baidu.security.scan.activity.ScanActivity;
import com.baidu.security.service.BaiduService;

import localcloud.CloudRoutes;
import localcloud.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/** The cloud jobs against the local cloud: library update, app self-update, feedback. */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {
    private Application app;

    @Before
    public void startCloud() throws Exception {
        CloudServer.start();
        CloudRoutes.clear();
        app = RuntimeEnvironment.getApplication();
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    @Test
    public void libraryAlarmDownloadsTheNewerVirusLibrary() throws Exception {
        AppPrefs prefs = new AppPrefs(app);
        prefs.setAutoUodateLibrary(true);
        prefs.setLocalLibVersion("2013010101");
        CloudRoutes.publish("virus", "2013020202", "new signatures".getBytes("UTF-8"));
        new BaiduReceiver().onReceive(app, new Intent("com.trustgo.action.UPDATE_LOCAL_LIBRARY"));
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals("update_local_scan_library", update.getAction());
        Robolectric.buildService(BaiduService.class, update).create().startCommand(0, 1);
        waitFor(() -> "2013020202".equals(prefs.getLocalLibVersion()));
        assertEquals("new signatures", new String(java.nio.file.Files.readAllBytes(new File(prefs.getLocalLibPath()).toPath()), "UTF-8"));
    }

    @Test
    public void libraryUpdateFlagsAnAppThatTheScanAfterItFinds() throws Exception {
        AppPrefs prefs = new AppPrefs(app);
        prefs.setInitScanLib(true);
        prefs.setLocalLibVersion("2013010101");
        File apk = new File(app.getFilesDir(), "flagged.apk");
        java.nio.file.Files.write(apk.toPath(), "acs test sample: new threat".getBytes("UTF-8"));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.flagged";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(info);
        // The new list names the md5 of that file.
        CloudRoutes.publish("virus", "2013020202", "83ba5ffec5f9564a3a9f8a08bb3f766f Malicious Trojan.AcsNew\n".getBytes("UTF-8"));
        new BaiduReceiver().onReceive(app, new Intent("com.trustgo.action.UPDATE_LOCAL_LIBRARY"));
        Robolectric.buildService(BaiduService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent[] scan = {null};
        waitFor(() -> {
            for (Intent next; scan[0] == null && (next = shadowOf(app).getNextStartedService()) != null; ) {
                scan[0] = "action_scan_all_app".equals(next.getAction()) ? next : null;
            }
            return scan[0] != null;
        });
        Robolectric.buildService(BaiduService.class, scan[0]).create().startCommand(0, 1);
        waitFor(() -> prefs.getLastScanTime() > 0);
        assertEquals(1, ScanManager.getInstance(app).findEntriesByPackage("com.example.flagged", new Integer[] {8}, true, false, true).size());
    }

    @Test
    public void libraryUpdateWithoutANewerVersionKeepsTheOldOne() throws Exception {
        AppPreferences prefs = new AppPreferences(app);
        prefs.setLocalLibVersion("2013020202");
        CloudRoutes.publish("virus", "2013020202", "same".getBytes("UTF-8"));
        assertEquals(4, new SecurityEngine(app, null).updateFromCloud(true));
        assertEquals("2013020202", prefs.getLocalLibVersion());
    }

    @Test
    public void fakewareListThatDoesNotUnpackKeepsTheOldListAndVersion() throws Exception {
        assertFakewareUpdateFailsAndKeepsTheOldList("not a list".getBytes("UTF-8"));
    }

    @Test
    public void fakewareListThatBreaksWhileUnpackingKeepsTheOldListAndVersion() throws Exception {
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        java.util.zip.ZipOutputStream entries = new java.util.zip.ZipOutputStream(zip);
        entries.putNextEntry(new java.util.zip.ZipEntry("fake1.txt"));
        entries.write("Bank,com.example.fake,sig2\n".getBytes("UTF-8"));
        entries.putNextEntry(new java.util.zip.ZipEntry("fake2.txt"));
        entries.write("Shop,com.example.shop,sig3\n".getBytes("UTF-8"));
        entries.close();
        byte[] broken = zip.toByteArray();
        broken[new String(broken, "ISO-8859-1").indexOf("fake2.txt") + 9] = -1;   // the second file's data is damaged
        assertFakewareUpdateFailsAndKeepsTheOldList(new BaiduJni().encryptMessage("<fakeware-key>".getBytes(), "<fakeware-iv>".getBytes(), broken));
    }

    /** Publishes the given fakeware list over a stored one: the update fails and the old list and version stay. */
    private void assertFakewareUpdateFailsAndKeepsTheOldList(byte[] published) throws Exception {
        java.lang.reflect.Field single = FakewareDb.class.getDeclaredField("instance");
        single.setAccessible(true);
        single.set(null, null);   // the store is a process singleton: open it on this test's files
        AppPreferences prefs = new AppPreferences(app);
        prefs.setFakewareVersion("2013010101");
        FakewareDb.getInstance(app).insertReplace(new String[] {"Bank", "com.example.bank", "sig", "http://example.org/bank.apk"});
        CloudRoutes.publish("app", "2013020202", published);
        assertFalse(new SecurityEngine(app, null).updateFakeware());
        assertEquals("2013010101", prefs.getFakewareVersion());
        assertEquals("http://example.org/bank.apk", FakewareDb.getInstance(app).getReplaceLink("com.example.bank"));
    }

    @Test
    public void tlsSetupOfACloudRequestKeepsThePlatformHostCheck() throws Exception {
        CloudRoutes.publish("virus", "2013020202", "same".getBytes("UTF-8"));
        new SecurityEngine(app, null).updateFromCloud(true);   // its first connection sets up TLS
        SSLSession unverified = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SSLSession.class}, (proxy, method, args) -> {
                    throw new SSLPeerUnverifiedException("no peer certificate");
                });
        assertFalse(HttpsURLConnection.getDefaultHostnameVerifier().verify("127.0.0.1", unverified));
    }

    @Test
    public void settingsUpdateCheckOffersANewerReleaseOnly() throws Exception {
        CloudRoutes.release("99.0", 990, "Faster scans", new byte[] {1, 2, 3});
        UpdateInfo info = new UpdateChecker(app, true, null).checkUpdate();
        assertTrue(info.isNeedsUpdate());
        CloudRoutes.release("0.1", 1, "Old", new byte[] {1});
        assertFalse(new UpdateChecker(app, true, null).checkUpdate().isNeedsUpdate());
    }

    @Test
    public void updateCheckOffersOneTenOverTheInstalledOneNine() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
        CloudRoutes.release("1.10", 110, "Faster scans", new byte[] {1, 2, 3});
        assertTrue(new UpdateChecker(app, true, null).checkUpdate().isNeedsUpdate());
    }

    @Test
    public void networkChangeFindsTheReleaseAndItsNotificationOpensTheVersionScreen() throws Exception {
        CloudRoutes.release("99.0", 990, "Faster scans", new byte[2048]);
        new NetworkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getNotification(10011) != null);
        Notification n = shadowOf(nm).getNotification(10011);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(UpdateShowActivity.class.getName(), open.getComponent().getClassName());
        UpdateShowActivity screen = Robolectric.buildActivity(UpdateShowActivity.class, open).setup().get();
        assertEquals("99.0", ((TextView) screen.findViewById(R.id.new_version_content)).getText().toString());
        assertEquals("Faster scans", ((TextView) screen.findViewById(R.id.update_text_content)).getText().toString());
        screen.findViewById(R.id.continue_btn).performClick();   // "Update now" downloads the release
        File apk = new File(app.getFilesDir(), "update.apk");
        waitFor(() -> apk.length() == 2048);
    }

    @Test
    public void savedFeedbackIsSentWhenTheNetworkComesBack() throws Exception {
        AppPreferences prefs = new AppPreferences(app);
        prefs.setSaveUploadFeedbackContent("Sent later");
        prefs.setSaveInfoNum("555-0100");
        Robolectric.buildService(BaiduService.class, new Intent(app, BaiduService.class)
                .setAction("action_net_connection_changed")).create().startCommand(0, 1);
        waitFor(() -> prefs.getSaveUploadFeedbackContent().isEmpty());
        assertEquals("Sent later", CloudRoutes.FEEDBACK.get(0)[0]);
        assertEquals("555-0100", CloudRoutes.FEEDBACK.get(0)[1]);
    }

    @Test
    public void feedbackScreenSendsTextAndContact() throws Exception {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.feedback_et)).setText("The scan is slow");
        ((EditText) screen.findViewById(R.id.feedback_et_email)).setText("me@example.org");
        screen.findViewById(R.id.feedback_ok).performClick();
        waitFor(() -> screen.isFinishing());
        assertEquals(1, CloudRoutes.FEEDBACK.size());
        assertEquals("The scan is slow", CloudRoutes.FEEDBACK.get(0)[0]);
        assertEquals("me@example.org", CloudRoutes.FEEDBACK.get(0)[1]);
    }

    private static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void libraryUpdateWithoutANewerLibrarySaysTheLibraryIsTheLatest() throws Exception {
        new AppPrefs(app).setLocalLibVersion("2013020202");
        CloudRoutes.publish("virus", "2013020202", "same".getBytes("UTF-8"));
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        scan.findViewById(R.id.layout_scan_update).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.update_already_latest), latestToast());
    }

    @Test
    public void updateCheckWithoutANewerVersionSaysItIsTheNewest() throws Exception {
        CloudRoutes.release("0.1", 1, "Old", new byte[] {1});
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.update_layout).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.cur_new), latestToast());
    }
}
