package com.baidu.security.speedup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.security.privacy.PrivacyJobsTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.floatingwindow.FloatingManagerService;
import com.baidu.security.foreground.main.Device;
import com.baidu.security.speedup.activity.AccelerationGuideActivity;
import com.baidu.security.speedup.activity.ProcessCleanActivity;
import com.baidu.security.speedup.activity.CacheCleanActivity;
import com.baidu.security.speedup.activity.DeepCleanActivity;
import com.baidu.security.speedup.activity.ProcessWhiteListActivity;
import com.baidu.security.speedup.activity.SelfStartActivity;
import com.baidu.security.speedup.activity.base.CleanBaseActivity;
import com.baidu.security.speedup.model.ListItem;
import com.baidu.security.speedup.util.SizeFormatter;
import com.baidu.security.speedup.work.AutoLaunchAppHelper;
import com.baidu.security.speedup.work.ClearCacheHelper;
import com.baidu.security.speedup.work.FileSearcher;
import com.baidu.security.speedup.work.ProcessCleanHelper;
import com.baidu.security.speedup.work.ProcessMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

/** Job 15: phone speed-up screens, on a phone with a launcher, an input method and one running game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SpeedupJobsTest.RealSleep.class, SpeedupJobsTest.ProcessMemory.class, SpeedupJobsTest.FreeStorage.class})
public class SpeedupJobsTest {
    /** Host part: a worker thread's SystemClock.sleep waits for real, as on a phone, instead of only moving the test clock. */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(millis);
                return;
            }
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Host part: the memory each running process uses (2 MB), as a phone reports it. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPss = 2048;
            }
            return infos;
        }
    }

    /** The app caches the phone holds, as its package manager reports them. */
    static final List<PackageStats> CACHES = new ArrayList<>();

    /** Host part: the package manager frees the app caches and then tells the caller, as a phone does. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class FreeStorage extends ShadowApplicationPackageManager {
        @Implementation
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            for (PackageStats stats : CACHES) {
                stats.cacheSize = 0;
            }
            try {
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static final String GAME = "com.example.game";

    @Before
    public void phone() throws Exception {
        // The helpers are process-wide singletons: each test starts them on its own phone.
        ProcessCleanHelper.reset();
        CACHES.clear();
        FileSearcher.reset();
        for (Class<?> helper : new Class<?>[] {AutoLaunchAppHelper.class, ClearCacheHelper.class}) {
            java.lang.reflect.Field instance = helper.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        Device.setUp(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        game.applicationInfo.processName = GAME;
        game.applicationInfo.uid = 10200;
        game.applicationInfo.name = "Game";
        game.applicationInfo.sourceDir = game.applicationInfo.publicSourceDir = "/data/app/" + GAME + ".apk";
        shadowOf(app.getPackageManager()).installPackage(game);
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(GAME, 4321, new String[] {GAME});
        proc.uid = 10200;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(proc));
    }

    @Test
    public void processCleanListsRunningAppsAndClosesTheChosenOnes() {
        ProcessCleanActivity activity = Robolectric.buildActivity(ProcessCleanActivity.class).setup().get();
        idle();
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title);
        assertEquals("Game", title.getText().toString());
        activity.findViewById(R.id.action_clean).performClick();
        idle();
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(GAME, shadowOf(am).getBackgroundPackage());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void processCleanShowsItsCleanButtonAgainWhenTheFloatingBallRefillsTheList() {
        ProcessCleanActivity clean = Robolectric.buildActivity(ProcessCleanActivity.class).setup().get();
        idle();
        clean.findViewById(R.id.action_clean).performClick();
        idle();
        assertFalse(clean.findViewById(R.id.list).isShown());
        // The game goes on the whitelist; the floating ball's clean then leaves it running and listed.
        clean.getSharedPreferences("process_clean_white_list", Context.MODE_PRIVATE).edit().putString(GAME, "true").commit();
        Robolectric.buildService(FloatingManagerService.class).create();
        FloatingManagerService.cleanMemory();
        idle();
        assertTrue(clean.findViewById(R.id.list).isShown());
        assertTrue(clean.findViewById(R.id.action_clean).isShown());
    }

    @Test
    public void oneKeyAccelerateScansThenSpeedsUp() {
        AccelerationGuideActivity activity = Robolectric.buildActivity(AccelerationGuideActivity.class).setup().get();
        idle();
        TextView ready = (TextView) activity.findViewById(R.id.status_ready);
        assertTrue(ready.isShown());
        assertEquals(AccelerationGuideActivity.STATE_READY, activity.getState());
        activity.findViewById(R.id.click_acceleration_btn).performClick();
        idle();
        idle();
        assertEquals(AccelerationGuideActivity.STATE_ACCELERATED, activity.getState());
        assertTrue(activity.findViewById(R.id.click_deepclean_btn).isShown());
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals(GAME, shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void guideShowsItsResultsWhenTheScansEndAtOnce() throws Exception {
        AccelerationGuideActivity activity = Robolectric.buildActivity(AccelerationGuideActivity.class).setup().get();
        // The scans end before the clock moves on: their results come first.
        for (int i = 0; i < 50 && activity.getState() != AccelerationGuideActivity.STATE_READY; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        idle();
        assertEquals(AccelerationGuideActivity.STATE_READY, activity.getState());
        assertTrue(activity.findViewById(R.id.status_ready).isShown());
    }

    @Test
    public void returningFromDeepCleanResumesTheMemoryMonitor() throws Exception {
        AccelerationGuideActivity guide = Robolectric.buildActivity(AccelerationGuideActivity.class).setup().get();
        idle();
        guide.findViewById(R.id.click_acceleration_btn).performClick();
        idle();
        idle();
        guide.findViewById(R.id.click_deepclean_btn).performClick(); // the monitor pauses while the deep clean runs
        shadowOf(Looper.getMainLooper()).idle();
        Intent deepClean = shadowOf(guide).getNextStartedActivityForResult().intent;
        java.lang.reflect.Field worker = AccelerationGuideActivity.class.getDeclaredField("cleanWorker");
        java.lang.reflect.Field paused = ProcessMonitor.class.getDeclaredField("paused");
        worker.setAccessible(true);
        paused.setAccessible(true);
        assertTrue(paused.getBoolean(worker.get(guide)));
        shadowOf(guide).receiveResult(deepClean, android.app.Activity.RESULT_OK, null);
        assertFalse(paused.getBoolean(worker.get(guide)));
        assertEquals(AccelerationGuideActivity.STATE_FINAL, guide.getState());
    }

    static void installAppWithCache(String packageName, String label, long cacheSize) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        PackageStats stats = new PackageStats(packageName);
        stats.cacheSize = cacheSize;
        CACHES.add(stats);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
    }

    @Test
    public void cacheCleanListsTheAppCachesAndFreesThem() {
        installAppWithCache("com.example.mail", "Mail", 3 << 20);
        installAppWithCache("com.example.maps", "Maps", 5 << 20);
        AccelerationGuideActivity guide = Robolectric.buildActivity(AccelerationGuideActivity.class).setup().get();
        idle();
        guide.findViewById(R.id.catchclean_list_item).performClick();
        Intent intent = shadowOf(guide).getNextStartedActivityForResult().intent;
        CacheCleanActivity cache = Robolectric.buildActivity(CacheCleanActivity.class, intent).setup().get();
        idle();
        assertEquals("2 apps hold 8MB of cache", ((TextView) cache.findViewById(R.id.listitem_headview)).getText().toString());
        ListView list = (ListView) cache.findViewById(R.id.list);
        // Largest cache first; the head above gives their sizes.
        assertEquals("Maps", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.sub_title)).getText().toString());
        assertEquals("Mail", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.sub_title)).getText().toString());
        cache.findViewById(R.id.action_clean).performClick();
        idle();
        assertEquals("Cleared the cache of 2 apps, 8MB freed", ShadowToast.getTextOfLatestToast());
        // Opened again, the screen finds no cache left.
        cache = Robolectric.buildActivity(CacheCleanActivity.class, intent).setup().get();
        idle();
        assertTrue(cache.findViewById(R.id.empty_view).isShown());
    }

    @Test
    public void cacheCleanLoadsWhenTheGuideScanEndsJustAsItStartsToWait() throws Exception {
        // The guide's cache scan still runs as the screen opens, so its load waits for the scan.
        AccelerationGuideActivity.cacheState = AccelerationGuideActivity.STATE_EXECUTING;
        ActivityController<CacheCleanActivity> controller = Robolectric.buildActivity(CacheCleanActivity.class);
        CacheCleanActivity cache = controller.get();
        java.lang.reflect.Field lock = CleanBaseActivity.class.getDeclaredField("lock");
        lock.setAccessible(true);
        synchronized (lock.get(cache)) {
            controller.setup();
            // The scan ends after the load says it waits and before it reaches the lock.
            for (int i = 0; i < 500 && !cache.waiting; i++) {
                Thread.sleep(20);
            }
            AccelerationGuideActivity.cacheState = 102;
            AccelerationGuideActivity.clearResultListener.onCleanState(102);
        }
        idle();
        try {
            assertTrue(cache.findViewById(R.id.empty_view).isShown());
        } finally {
            // A load left waiting would hold up the loads of the later tests: leave and wake it.
            cache.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            cache.resumeWork();
        }
    }

    @Test
    public void selfStartThreadsEndWhenTheScreenClosesAsTheyStart() throws Exception {
        ActivityController<SelfStartActivity> controller = Robolectric.buildActivity(SelfStartActivity.class);
        SelfStartActivity selfStart = controller.get();
        Object[] fields = new Object[4];
        String[] names = {"pkgScanner", "pkgWatcher", "pendingActions", "lock2"};
        for (int i = 0; i < names.length; i++) {
            java.lang.reflect.Field field = SelfStartActivity.class.getDeclaredField(names[i]);
            field.setAccessible(true);
            fields[i] = field.get(selfStart);
        }
        Thread worker = (Thread) fields[0];
        Thread watcher = (Thread) fields[1];
        synchronized (fields[2]) {
            synchronized (fields[3]) {
                controller.setup();
                // Both threads have started and not yet reached their monitors when the screen closes.
                for (int i = 0; i < 500 && (worker.getState() != Thread.State.BLOCKED
                        || watcher.getState() != Thread.State.BLOCKED); i++) {
                    Thread.sleep(20);
                }
                controller.pause().stop().destroy();
            }
        }
        worker.join(2000);
        watcher.join(2000);
        assertFalse(worker.isAlive());
        assertFalse(watcher.isAlive());
    }

    @Test
    public void whiteListedAppsAreNotClosed() {
        ProcessWhiteListActivity white = Robolectric.buildActivity(ProcessWhiteListActivity.class).setup().get();
        idle();
        ListView list = (ListView) white.findViewById(R.id.list);
        View row = null;
        for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
            View candidate = list.getAdapter().getView(i, null, list);
            if ("Game".equals(((TextView) candidate.findViewById(R.id.title)).getText().toString())) {
                row = candidate;
            }
        }
        row.findViewById(R.id.button).performClick();
        idle();
        assertEquals("true", white.getSharedPreferences("process_clean_white_list", Context.MODE_PRIVATE).getString(GAME, null));

        ProcessCleanActivity clean = Robolectric.buildActivity(ProcessCleanActivity.class).setup().get();
        idle();
        ListView processes = (ListView) clean.findViewById(R.id.list);
        assertFalse(((ListItem) processes.getAdapter().getItem(0)).isChecked());
        clean.findViewById(R.id.action_clean).performClick();
        idle();
        ActivityManager am = (ActivityManager) clean.getSystemService(Context.ACTIVITY_SERVICE);
        assertNull(shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void whiteListOpensOnAPhoneWithNoInputMethodChosen() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "default_input_method", null);
        ProcessWhiteListActivity white = Robolectric.buildActivity(ProcessWhiteListActivity.class).setup().get();
        idle();
        ListView list = (ListView) white.findViewById(R.id.list);
        assertEquals("Game", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void deepCleanFindsFilesLeftByRemovedAppsAndDeletesThem() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "examplebrowser");
        dir.mkdirs();
        File junk = new File(dir, "pages.tmp");
        FileOutputStream out = new FileOutputStream(junk);
        out.write(new byte[2048]);
        out.close();
        DeepCleanActivity activity = Robolectric.buildActivity(DeepCleanActivity.class).setup().get();
        idle();
        ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id.expandableListView);
        View leftovers = groups.getExpandableListAdapter().getGroupView(2, false, null, groups);
        assertEquals(activity.getString(R.string.deepclean_sub_info, 1, SizeFormatter.formatSize(2048)),
                ((TextView) leftovers.findViewById(R.id.sub_title)).getText().toString());
        activity.findViewById(R.id.action_clean).performClick();
        idle();
        assertFalse(junk.exists());
    }

    @Test
    public void selfStartAndCacheScreensSayWhatTheyCannotDoHere() {
        SelfStartActivity selfStart = Robolectric.buildActivity(SelfStartActivity.class).setup().get();
        idle();
        // No root: the banner says so and nothing can be turned off.
        assertTrue(selfStart.findViewById(R.id.root_view).isShown());
        assertEquals(selfStart.getString(R.string.no_root), ((TextView) selfStart.findViewById(R.id.root_text)).getText().toString());
        CacheCleanActivity cache = Robolectric.buildActivity(CacheCleanActivity.class).setup().get();
        idle();
        assertTrue(cache.findViewById(R.id.empty_view).isShown());
    }
}
