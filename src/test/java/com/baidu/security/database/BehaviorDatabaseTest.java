package com.baidu.security.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.baidu.security.common.StateReporter;
import com.baidu.security.crash.CrashHandler;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.reveiver.AliveReceiver;
import com.daldato.dxservice.core.StateService;

import localcloud.CloudRoutes;
import localcloud.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Job 27: behavior counters, the crash handler and the alive statistics. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorDatabaseTest {

    @Before
    public void dropSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] {BehaviorDatabase.class, StateReporter.class, StateService.class}) {
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The stored counter of a behavior number, waiting for the database's worker thread. */
    private static String counter(BehaviorDatabase db, String number, String expected) throws InterruptedException {
        String value = null;
        for (int i = 0; i < 100; i++) {
            Cursor cursor = db.database.query(BehaviorDatabase.behaviorTable, new String[] {"value"},
                    "number=? and type=4", new String[] {number}, null, null, null);
            value = cursor.moveToFirst() ? cursor.getString(0) : null;
            cursor.close();
            if (expected == null ? i > 5 : expected.equals(value)) {
                break;
            }
            Thread.sleep(50);
        }
        return value;
    }

    @Test
    public void eachRecordedBehaviorCountsOncePerCall() throws Exception {
        BehaviorDatabase db = BehaviorDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.sendRecordNumber("1010003");
        db.sendRecordNumber("1010003");
        db.sendRecordNumber("1010003");
        assertEquals("3", counter(db, "1010003", "3"));
    }

    @Test
    public void outsideTheExperienceProgramOnlyListedBehaviorsAreKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AppPrefs(app).setUserEcperienceState(false);
        BehaviorDatabase db = BehaviorDatabase.getInstance(app);
        db.sendRecordNumber("1010003");
        db.sendRecordNumber("1015001");
        assertEquals("1", counter(db, "1015001", "1"));
        assertEquals(null, counter(db, "1010003", null));
    }

    @Test
    public void applicationInstallsCrashHandlerAndAliveBroadcastIsRecorded() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        app.sendBroadcast(new Intent("alive").setClass(app, AliveReceiver.class));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app.getSharedPreferences("dxservice_stats", 0).getInt("alive_count", 0));
    }

    @Test
    public void uncaughtExceptionIsSentAsCrashLog() throws Exception {
        CloudServer.start();
        CloudRoutes.clear();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash-probe");
        });
        crashing.start();
        crashing.join();
        for (int i = 0; i < 100 && CloudRoutes.CRASHES.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(CloudRoutes.CRASHES.get(0).contains("IllegalStateException: crash-probe"));
    }
}
