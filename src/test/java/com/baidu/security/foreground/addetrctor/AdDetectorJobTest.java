package com.baidu.security.foreground.addetrctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.database.AppInfoStore;
import com.baidu.security.prefs.AppPreferences;
import com.baidu.security.service.BaiduService;

import localcloud.AdRoutes;
import localcloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import dalvik.system.DexFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** Job 19: the ad detector scans the installed apps once BaiduService has installed the ad signatures of an update. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdDetectorJobTest.ShadowDexFile.class)
public class AdDetectorJobTest {

    /** The host has no native dex reader: class names are read from the APK's classes.dex by its format. */
    @Implements(DexFile.class)
    public static class ShadowDexFile {
        private final List<String> names = new ArrayList<>();

        @Implementation
        protected void __constructor__(File file) throws IOException {
            try (ZipFile zip = new ZipFile(file)) {
                ZipEntry entry = zip.getEntry("classes.dex");
                if (entry == null) throw new IOException("no classes.dex in " + file);
                ByteBuffer dex = ByteBuffer.wrap(zip.getInputStream(entry).readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < dex.getInt(0x60); i++) {
                    int type = dex.getInt(dex.getInt(0x64) + 32 * i); // class_def.class_idx
                    int at = dex.getInt(dex.getInt(0x3C) + 4 * dex.getInt(dex.getInt(0x44) + 4 * type));
                    while ((dex.get(at++) & 0x80) != 0) { } // skip the uleb128 utf16 length
                    int end = at;
                    while (dex.get(end) != 0) end++;
                    String descriptor = new String(dex.array(), at, end - at, StandardCharsets.UTF_8); // MUTF-8 (ASCII here)
                    names.add(descriptor.substring(1, descriptor.length() - 1).replace('/', '.'));
                }
            }
        }

        @Implementation
        protected Enumeration<String> entries() {
            return Collections.enumeration(names);
        }
    }

    /** An APK whose classes.dex (header, string data, string_ids, type_ids, class_defs) defines the one class. */
    private static File apkWith(String className) throws IOException {
        byte[] name = ("L" + className.replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);
        int ids = (0x70 + name.length + 2 + 3) & ~3;
        ByteBuffer dex = ByteBuffer.allocate(ids + 8 + 32).order(ByteOrder.LITTLE_ENDIAN);
        dex.put("dex\n035\0".getBytes(StandardCharsets.US_ASCII));
        dex.putInt(0x20, ids + 40).putInt(0x24, 0x70).putInt(0x28, 0x12345678)
                .putInt(0x38, 1).putInt(0x3C, ids).putInt(0x40, 1).putInt(0x44, ids + 4).putInt(0x60, 1).putInt(0x64, ids + 8);
        dex.put(0x70, (byte) name.length).position(0x71);
        dex.put(name);
        dex.putInt(ids, 0x70).putInt(ids + 4, 0).putInt(ids + 8, 0); // string_ids[0], type_ids[0], class_defs[0].class_idx
        File apk = File.createTempFile("adapp", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(dex.array());
        }
        return apk;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    /** Waits for the app to ask for a start of the service with the given action, and hands it over as the system would. */
    private static void deliver(ServiceController<BaiduService> service, String action) throws Exception {
        final Intent[] asked = new Intent[1];
        waitFor(() -> {
            for (Intent next; asked[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                asked[0] = action.equals(next.getAction()) ? next : null;
            }
            return asked[0] != null;
        });
        service.withIntent(asked[0]).startCommand(0, 1);
    }

    private static PackageInfo installed(String packageName, String label, String className) throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apkWith(className).getAbsolutePath();
        return info;
    }

    @Test
    public void scanListsTheBehavioursAndAnEmptyOneSaysSo() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final AppPreferences prefs = new AppPreferences(app);
        CloudServer.start();
        AdRoutes.publish("2014010101", "{\"version\":\"2014010101\",\"pluglist\":["
                + "{\"plugname\":\"Waps\",\"state\":1,\"des\":\"http://waps.cn\",\"behavior\":\"1\",\"sig\":\"com.waps.AppConnect\"},"
                + "{\"plugname\":\"Domob\",\"state\":1,\"des\":\"http://domob.cn\",\"behavior\":\"6\",\"sig\":\"cn.domob.android.ads.DomobAdView\"}]}");
        // The program's first start: the service asks itself for its install-time work, which sets the
        // alarms. The app ships no ad rules (the asset cnsdqb is absent).
        ServiceController<BaiduService> service = Robolectric.buildService(BaiduService.class, new Intent(app, BaiduService.class)).create();
        deliver(service, "action_init_all_when_install_self");
        deliver(service, "action_init_alarm");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        final PendingIntent[] update = new PendingIntent[1];
        waitFor(() -> {
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if ("action_upgrade_addetector_signature".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                    update[0] = alarm.operation;
                }
            }
            return update[0] != null;
        });
        // The weekly alarm fires: the rules come through the signature update.
        update[0].send();
        deliver(service, "action_upgrade_addetector_signature");
        waitFor(() -> "2014010101".equals(prefs.getSignatureVersion()) && prefs.isAdDetectorDbFinish());
        shadowOf(app.getPackageManager()).installPackage(installed("com.example.adapp", "Ad App", "com.waps.AppConnect"));
        shadowOf(app.getPackageManager()).installPackage(installed("com.example.cleanapp", "Clean App", "com.example.clean.Main"));

        final AdDetectorActivtity activity = Robolectric.buildActivity(AdDetectorActivtity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.addetector_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        shadowOf(list).populateItems();
        String[] names = activity.getResources().getStringArray(R.array.baidu_ad_items);
        assertEquals(names[0], ((TextView) list.getChildAt(0).findViewById(R.id.behavior_text)).getText().toString());
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.behavior_app_num)).getText().toString());
        assertEquals(activity.getString(R.string.all_apps),
                ((TextView) list.getChildAt(4).findViewById(R.id.behavior_text)).getText().toString());
        assertEquals("1", ((TextView) list.getChildAt(4).findViewById(R.id.behavior_app_num)).getText().toString());

        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(activity.getString(R.string.no_thess_apps), toast.getText().toString());

        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdDetectorChildActivtity.class.getName(), opened.getComponent().getClassName());
        AdDetectorChildActivtity child = Robolectric.buildActivity(AdDetectorChildActivtity.class, opened).setup().get();
        ListView apps = (ListView) child.findViewById(R.id.addetector__child_list);
        shadowOf(apps).populateItems();
        assertEquals(1, apps.getAdapter().getCount());
        assertEquals("Ad App", ((TextView) apps.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
    }

    /** A rescan with the same detector asks its store for the installed apps once more, before their rows are stored. */
    @Test
    public void installedAppsAreListedForEveryScan() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed("com.example.adapp", "Ad App", "com.waps.AppConnect"));
        AppInfoStore store = new AppInfoStore(RuntimeEnvironment.getApplication());
        int apps = store.getAddetectorItems().size();
        assertTrue(apps > 0);
        assertEquals(apps, store.getAddetectorItems().size());
    }
}
