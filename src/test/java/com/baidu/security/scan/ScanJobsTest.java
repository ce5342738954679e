package com.baidu.security.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.appscan.TrafficExceptionManager;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.database.BehaviorDatabase;
import com.baidu.security.database.FakewareDatabase;
import com.baidu.security.database.SecurityDatabase;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.privacy.controler.PrivacyController;
import com.baidu.security.reveiver.BootReceiver;
import com.baidu.security.scan.activity.InstallationScanner;
import com.baidu.security.scan.activity.MonitorInstallReportActivity;
import com.baidu.security.scan.activity.ReportActivity;
import com.baidu.security.scan.activity.ScanActivity;
import com.baidu.security.scan.activity.ScanResultDetailActivity;
import com.baidu.security.scan.activity.ScanSettingActivity;
import com.baidu.security.scan.activity.ScanSettingIgnoreListPage;
import com.baidu.security.scan.activity.ScanUploadActivity;
import com.baidu.security.scan.activity.SecurityHoleDetailActivity;
import com.baidu.security.service.BaiduService;
import com.baidu.security.signature.SignatureUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import localcloud.CloudServer;
import localcloud.ScanRoutes;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The virus scan jobs as the program joins them: scan screen, pre-install scan and hole fix. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    private Application app;
    private AppPrefs prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPrefs(app);
        prefs.setUserApproveAgreement(true);
        prefs.setCloudScan(false);
        // The process singletons keep the first test's app and database: every test starts anew.
        for (Class<?> single : new Class<?>[] {ScanManager.class, SecurityDatabase.class, FakewareDatabase.class,
                BehaviorDatabase.class, TrafficExceptionManager.class, PrivacyController.class}) {
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The service's first-launch action puts the signature list in place.
        Robolectric.buildService(BaiduService.class, new Intent("init_local_scan_library")).create().startCommand(0, 1);
        waitFor(() -> prefs.isInitScanLib() && new File(prefs.getLocalLibPath()).exists());
    }

    /** Lets the screens' loading tasks of a test end within it, so none of them lands in the next test. */
    @After
    public void drainLoadingTasks() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    private File write(String name, byte[] content) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    private void install(String packageName, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.uid = 10123;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Waits for the service start with this action that the app's own code sends. */
    private Intent startedService(String action) throws Exception {
        Intent[] found = {null};
        waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedService()) != null; ) {
                found[0] = action.equals(next.getAction()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The package com.example.acssample (the binary manifest aapt made), byte for byte the same each time. */
    private File sampleApk() throws Exception {
        byte[] manifest = Base64.getDecoder().decode("AwAIAOwDAAABABwAgAIAABIAAAAAAAAAAAAAAGQAAAAAAAAAAAAAABoAAAA0AAAAWgAAAJAAAACeAAAAsAAAAAgBAAAMAQAAHgEA"
            + "AFIBAACGAQAAmgEAAMgBAADSAQAA4gEAAOoBAAAEAgAACwB2AGUAcgBzAGkAbwBuAEMAbwBkAGUAAAALAHYAZQByAHMAaQBvAG4A"
            + "TgBhAG0AZQAAABEAYwBvAG0AcABpAGwAZQBTAGQAawBWAGUAcgBzAGkAbwBuAAAAGQBjAG8AbQBwAGkAbABlAFMAZABrAFYAZQBy"
            + "AHMAaQBvAG4AQwBvAGQAZQBuAGEAbQBlAAAABQBsAGEAYgBlAGwAAAAHAGEAbgBkAHIAbwBpAGQAAAAqAGgAdAB0AHAAOgAvAC8A"
            + "cwBjAGgAZQBtAGEAcwAuAGEAbgBkAHIAbwBpAGQALgBjAG8AbQAvAGEAcABrAC8AcgBlAHMALwBhAG4AZAByAG8AaQBkAAAAAAAA"
            + "AAcAcABhAGMAawBhAGcAZQAAABgAcABsAGEAdABmAG8AcgBtAEIAdQBpAGwAZABWAGUAcgBzAGkAbwBuAEMAbwBkAGUAAAAYAHAA"
            + "bABhAHQAZgBvAHIAbQBCAHUAaQBsAGQAVgBlAHIAcwBpAG8AbgBOAGEAbQBlAAAACABtAGEAbgBpAGYAZQBzAHQAAAAVAGMAbwBt"
            + "AC4AZQB4AGEAbQBwAGwAZQAuAGEAYwBzAHMAYQBtAHAAbABlAAAAAwAxAC4AMAAAAAYAMQAwAC4AMAAuADAAAAACADIAOQAAAAsA"
            + "YQBwAHAAbABpAGMAYQB0AGkAbwBuAAAACgBBAEMAUwAgAHMAYQBtAHAAbABlAAAAgAEIABwAAAAbAgEBHAIBAXIFAQFzBQEBAQAB"
            + "AQABEAAYAAAAAgAAAP////8FAAAABgAAAAIBEACwAAAAAgAAAP//////////CwAAABQAFAAHAAAAAAAAAAYAAAAAAAAA/////wgA"
            + "ABABAAAABgAAAAEAAAANAAAACAAAAw0AAAAGAAAAAgAAAP////8IAAAQHQAAAAYAAAADAAAADgAAAAgAAAMOAAAA/////wgAAAAM"
            + "AAAACAAAAwwAAAD/////CQAAAA8AAAAIAAAQHQAAAP////8KAAAADgAAAAgAAAMOAAAAAgEQADgAAAAEAAAA//////////8QAAAA"
            + "FAAUAAEAAAAAAAAABgAAAAQAAAARAAAACAAAAxEAAAADARAAGAAAAAQAAAD//////////xAAAAADARAAGAAAAAUAAAD/////////"
            + "/wsAAAABARAAGAAAAAUAAAD/////BQAAAAYAAAA=");
        ZipEntry entry = new ZipEntry("AndroidManifest.xml");
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(manifest.length);
        CRC32 crc = new CRC32();
        crc.update(manifest);
        entry.setCrc(crc.getValue());
        entry.setTimeLocal(LocalDateTime.of(2013, 1, 1, 0, 0));
        File apk = new File(app.getFilesDir(), "acs_sample.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(entry);
            out.write(manifest);
            out.closeEntry();
        }
        return apk;
    }

    /** Starts the scan screen as the notification and the service do, and waits for its result panel. */
    private ScanActivity quickScan() throws Exception {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class,
                new Intent(app, ScanActivity.class).putExtra("StartScan", true)).setup().get();
        waitFor(() -> prefs.getLastScanTime() > 0 && !ScanActivity.isTimingScanOn
                && activity.findViewById(R.id.suggest_to_scan_title_mid) != null);
        return activity;
    }

    @Test
    public void quickScanFindsTheInfectedAppAndShowsIt() throws Exception {
        install("com.example.infected", write("infected.apk", "acs test sample: virus".getBytes("UTF-8")));
        ScanActivity activity = quickScan();
        waitFor(() -> "1".equals(((TextView) activity.findViewById(R.id.suggest_to_scan_title_mid)).getText().toString()));
        List entries = ScanManager.getInstance(app).findEntriesByPackage("com.example.infected", new Integer[] {8}, true, false, true);
        assertEquals(1, entries.size());
        assertEquals("Trojan.AcsTest", ((ScanItem) entries.get(0)).packages[0]);
        // With one risk the notification opens its detail, whose uninstall asks the system to remove the app.
        Activity detail = Robolectric.buildActivity(ScanResultDetailActivity.class).setup().get();
        waitFor(() -> detail.findViewById(R.id.details_uninstall).hasOnClickListeners());
        detail.findViewById(R.id.details_uninstall).performClick();
        Intent uninstall = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.infected", uninstall.getDataString());
    }

    @Test
    public void everyScanInARowListsTheFlaggedApps() throws Exception {
        install("com.example.adware", write("adware.apk", "acs test sample: high risk".getBytes("UTF-8")));
        install("com.example.infected", write("infected.apk", "acs test sample: virus".getBytes("UTF-8")));
        for (int i = 0; i < 3; i++) {
            prefs.setLastScanTime(0);
            ScanActivity activity = quickScan();
            waitFor(() -> "2".equals(((TextView) activity.findViewById(R.id.suggest_to_scan_title_mid)).getText().toString()));
        }
    }

    @Test
    public void lostSignatureListIsRestoredFromThePackageCopy() throws Exception {
        assertTrue(new File(prefs.getLocalLibPath()).delete());
        install("com.example.infected", write("infected.apk", "acs test sample: virus".getBytes("UTF-8")));
        quickScan();
        assertTrue(prefs.getLocalLibPath().endsWith("init_bk.tgs"));
        assertEquals(1, ScanManager.getInstance(app).findEntriesByPackage("com.example.infected", new Integer[] {8}, true, false, true).size());
    }

    @Test
    public void cloudScanFindsTheCounterfeitAppAndNamesTheGenuineOne() throws Exception {
        ScanRoutes.register(CloudServer.start());
        ScanRoutes.OFFICIAL.put("com.example.bank", new String[] {"1234567", "com.example.bank.genuine", "Bank",
                CloudServer.BASE + "cloud/file/bank.apk"});
        prefs.setCloudScan(true);
        install("com.example.bank", write("bank.apk", "a clean bank app".getBytes("UTF-8")));
        quickScan();
        List fakes = ScanManager.getInstance(app).findEntriesByPackage("com.example.bank", new Integer[] {16}, true, false, true);
        assertEquals(1, fakes.size());
        assertEquals("com.example.bank.genuine", ((ScanItem) fakes.get(0)).label);
    }

    @Test
    public void malwareNameAndHighRatingPickTheirRiskTypes() throws Exception {
        install("com.example.charger", write("charger.apk", "acs test sample: malicious".getBytes("UTF-8")));
        install("com.example.adware", write("adware.apk", "acs test sample: high risk".getBytes("UTF-8")));
        quickScan();
        ScanManager manager = ScanManager.getInstance(app);
        assertEquals(1, manager.findEntriesByPackage("com.example.adware", new Integer[] {4}, true, false, true).size());
        assertEquals(1, manager.findEntriesByPackage("com.example.charger", new Integer[] {128}, true, false, true).size());
        assertEquals(0, manager.findEntriesByPackage("com.example.charger", new Integer[] {8, 4}, true, false, true).size());
    }

    @Test
    public void maliciousAppRatedHighOnTheNextTimingScanIsListedAsHighOnly() throws Exception {
        prefs.setAutoScan(true);
        install("com.example.charger", write("charger.apk", "acs test sample: malicious".getBytes("UTF-8")));
        quickScan();
        ScanManager manager = ScanManager.getInstance(app);
        assertEquals(1, manager.findEntriesByPackage("com.example.charger", new Integer[] {128}, true, false, true).size());
        write("charger.apk", "acs test sample: high risk".getBytes("UTF-8"));
        prefs.setLastScanTime(0);
        Robolectric.buildService(BaiduService.class, new Intent("action_timing_scan_all_app")).create().startCommand(0, 1);
        waitFor(() -> prefs.getLastScanTime() > 0);
        assertEquals(1, manager.findEntriesByPackage("com.example.charger", new Integer[] {4}, true, false, true).size());
        assertEquals(0, manager.findEntriesByPackage("com.example.charger", new Integer[] {128}, true, false, true).size());
    }

    @Test
    public void ignoredRiskMovesToTheIgnoreList() throws Exception {
        prefs.setEverShowIgnoreDialog(true);
        install("com.example.adware", write("adware.apk", "acs test sample: high risk".getBytes("UTF-8")));
        quickScan();
        Activity detail = Robolectric.buildActivity(ScanResultDetailActivity.class, new Intent()
                .putExtra("package_name", "com.example.adware").putExtra("risk_type", 4)).setup().get();
        waitFor(() -> detail.findViewById(R.id.details_ignore).hasOnClickListeners());
        detail.findViewById(R.id.details_ignore).performClick();
        assertTrue(detail.isFinishing());
        Activity ignored = Robolectric.buildActivity(ScanSettingIgnoreListPage.class).setup().get();
        ListView list = ignored.findViewById(R.id.ignore_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(0, ScanManager.getInstance(app).countActive(new Integer[] {4}, true, false, true));
    }

    @Test
    public void closedSettingsIgnoreListAndBillGuardPagesLeaveNoListenerOnTheScanManager() throws Exception {
        ScanManager manager = ScanManager.getInstance(app);
        ActivityController<?>[] pages = {Robolectric.buildActivity(ScanSettingActivity.class).setup(),
                Robolectric.buildActivity(ScanSettingIgnoreListPage.class).setup(),
                Robolectric.buildActivity(com.baidu.security.billguard.MainActivity.class).setup()};
        // the two pages, and the bill guard's scan menu and standby page
        waitFor(() -> manager.listeners.size() == 4);
        for (ActivityController<?> page : pages) {
            page.pause().stop().destroy();
        }
        assertTrue(manager.listeners.isEmpty());
    }

    @Test
    public void billGuardPageClosedBeforeTheStoredRisksLoadedOutlivesTheLoad() throws Exception {
        install("com.example.charger", write("charger.apk", "acs test sample: malicious".getBytes("UTF-8")));
        quickScan();
        // As after a restart: a new scan manager loads the stored risk while the page opens and closes.
        Field instance = ScanManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ScanManager manager = ScanManager.getInstance(app);
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        Robolectric.buildActivity(com.baidu.security.billguard.MainActivity.class).setup().pause().stop().destroy();
        loads.forEach(Runnable::run);
        waitFor(() -> manager.loaded);
        assertEquals(1, manager.countRisksNeedingAttention(new Integer[] {16, 128}, true, false, true));
    }

    @Test
    public void timingScanSwitchTurnsTheTimingScanOn() throws Exception {
        prefs.setAutoScan(false);
        Activity settings = Robolectric.buildActivity(ScanSettingActivity.class).setup().get();
        ((CompoundButton) settings.findViewById(R.id.timing_scan_btn)).setChecked(true);
        assertTrue(prefs.isAutoScan());
        assertTrue(settings.findViewById(R.id.scan_time_layout).isEnabled());
    }

    @Test
    public void timingScanRecordsItsScanAndNotifiesTheRisk() throws Exception {
        prefs.setAutoScan(true);
        install("com.example.infected", write("infected.apk", "acs test sample: virus".getBytes("UTF-8")));
        app.sendBroadcast(new Intent("com.baidu.action.TIMING_SCAN"));
        Robolectric.buildService(BaiduService.class, startedService("action_timing_scan_all_app")).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> prefs.getLastScanTime() > 0 && shadowOf(notifications).getNotification(10010) != null);
    }

    @Test
    public void newCounterfeitAppOpensTheInstallReportAndACleanOneNothing() throws Exception {
        install("com.example.clean", write("clean.apk", "a clean app".getBytes("UTF-8")));
        install("com.example.bank", write("bank.apk", "a bank app under a false name".getBytes("UTF-8")));
        // The counterfeit list names the bank's package under the signature it is installed with.
        FakewareDatabase.getInstance(app).addFakeware("com.example.bank", SignatureUtils.getSignatureId(app, "com.example.bank"), "0");
        prefs.setHasRiskAppCount(1);
        // The host's manifest receivers leave out their data scheme, so the package broadcast goes to the receiver itself.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.clean")));
        Robolectric.buildService(BaiduService.class, startedService("com.baidu.add_new_app")).create().startCommand(0, 1);
        waitFor(() -> prefs.getHasRiskAppCount() == 0);   // the install monitor heard its scan end
        assertNull(shadowOf(app).getNextStartedActivity());
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.bank")));
        Robolectric.buildService(BaiduService.class, startedService("com.baidu.add_new_app")).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(MonitorInstallReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("com.example.bank", report.getStringExtra("app_analysis_package_name"));
        assertTrue(!Robolectric.buildActivity(MonitorInstallReportActivity.class, report).setup().get().isFinishing());
    }

    @Test
    public void scanLibraryStartFillsTheInstalledAppTable() throws Exception {
        File apk = write("clean.apk", "a clean app".getBytes("UTF-8"));
        install("com.example.clean", apk);
        ScanManager.getInstance(app);
        Robolectric.buildService(BaiduService.class, startedService("check_init_installed_app_db")).create().startCommand(0, 1);
        waitFor(() -> prefs.isInstalledAppDbPrepared());
        assertEquals(apk.getAbsolutePath(), new AppInfoStore(app).getApkPath("com.example.clean"));
    }

    @Test
    public void everyPassOverTheSystemAppsListsThem() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.system";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        info.applicationInfo.sourceDir = write("system.apk", "a system app".getBytes("UTF-8")).getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(info);
        AppInfoStore store = new AppInfoStore(app);
        for (int pass = 0; pass < 2; pass++) {
            boolean listed = false;
            for (int i = 0; i < store.getScanType(); i++) {
                AppInfo next = store.getRiskById(i);
                listed |= next != null && "com.example.system".equals(next.appPackName);
            }
            assertTrue(listed);
        }
    }

    @Test
    public void createdServiceHandsSdcardChangesOn() throws Exception {
        shadowOf(app).clearRegisteredReceivers();
        Robolectric.buildService(BaiduService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        startedService("com.baidu.check_sdcard");
    }

    @Test
    public void apkOpenedForInstallIsScannedAndItsRiskReported() throws Exception {
        File apk = sampleApk();
        InstallationScanner scanner = Robolectric.buildActivity(InstallationScanner.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(apk))).create().get();
        waitFor(() -> scanner.isFinishing());
        Intent report = shadowOf(scanner).getNextStartedActivity();
        assertEquals(MonitorInstallReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("com.example.acssample", report.getStringExtra("app_analysis_package_name"));
        Activity dialog = Robolectric.buildActivity(MonitorInstallReportActivity.class, report).setup().get();
        assertTrue(!dialog.isFinishing());
    }

    @Test
    public void reportedAppReachesTheCloud() throws Exception {
        ScanRoutes.register(CloudServer.start());
        install("com.example.reported", write("reported.apk", "acs test sample: high risk".getBytes("UTF-8")));
        ScanUploadActivity upload = Robolectric.buildActivity(ScanUploadActivity.class).setup().get();
        ListView list = upload.findViewById(R.id.upload_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = null;
        for (int i = 0; row == null; i++) {
            View view = list.getAdapter().getView(i, null, list);
            if ("com.example.reported".equals(((TextView) view.findViewById(R.id.upload_list_app_name)).getText().toString())) {
                row = view;
            }
        }
        row.findViewById(R.id.upload_list_btn).performClick();
        Intent open = shadowOf(upload).getNextStartedActivity();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, open).setup().get();
        report.findViewById(R.id.report_1).performClick();
        report.findViewById(R.id.btn_report).performClick();
        waitFor(() -> report.isFinishing());
        assertEquals(open.getStringExtra("md5"), ScanRoutes.REPORTS.get(ScanRoutes.REPORTS.size() - 1).get("apk_md5"));
    }

    @Test
    public void securityHoleFixIsRecorded() throws Exception {
        SecurityHoleDetailActivity activity = Robolectric.buildActivity(SecurityHoleDetailActivity.class).setup().get();
        activity.findViewById(R.id.one_key_fix_btn).performClick();
        waitFor(() -> prefs.isSecurityHoleFixed() && activity.isFinishing());
    }
}
