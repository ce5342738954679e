package com.baidu.security.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.baidu.security.common.StateReporter;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.reveiver.BaiduReceiver;
import com.baidu.security.service.BaiduService;
import com.daldato.dxservice.core.StateService;

import localcloud.CloudRoutes;
import localcloud.CloudServer;
import localcloud.UbcRoutes;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** Job 27: behavior counters and their upload to the statistics server, and the crash handler. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorDatabaseTest {

    @Before
    public void dropSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] {BehaviorDatabase.class, BehaviorDb.class, StateReporter.class, StateService.class}) {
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
    public void countersOfAPastDayAreUploadedAndTheirRowsDeleted() throws Exception {
        CloudServer.start();
        Application app = RuntimeEnvironment.getApplication();
        BehaviorDatabase db = BehaviorDatabase.getInstance(app);
        db.sendRecordNumber("1010003");
        db.sendAppInfo("3008006", app.getPackageName());
        db.sendRecordNumber("1010003");
        assertEquals("2", counter(db, "1010003", "2"));
        ContentValues yesterday = new ContentValues();
        yesterday.put("date", String.valueOf(System.currentTimeMillis() / 1000 - 86400));
        db.database.update(BehaviorDatabase.behaviorTable, yesterday, null, null);
        new BaiduReceiver().onReceive(app, new Intent("com.baidu.action.upload.behavior_user_data"));
        Intent upload = Shadows.shadowOf(app).getNextStartedService();
        assertEquals("com.baidu.upload_daily_behavior", upload.getAction());
        Robolectric.buildService(BaiduService.class, upload).create().startCommand(0, 1);
        AppPrefs prefs = new AppPrefs(app);
        for (int i = 0; i < 200 && prefs.getNextDayUploadTime() == 0; i++) {
            Thread.sleep(50);
        }
        JSONArray sent = new JSONArray(UbcRoutes.RECEIVED.get("/ubc/behavior/num").get(0)).getJSONArray(0);
        assertEquals("1010003", sent.getString(0));
        assertEquals("2", sent.getString(2));
        List<String> info = UbcRoutes.RECEIVED.get("/ubc/app/info");
        JSONArray appSent = new JSONArray(info.get(info.size() - 1)).getJSONArray(0);
        assertEquals("3008006", appSent.getString(0));
        assertEquals(app.getPackageName(), appSent.getJSONArray(2).getString(0));
        assertEquals(0, DatabaseUtils.queryNumEntries(db.database, BehaviorDatabase.behaviorTable));
        assertTrue(prefs.isUploadBehaviorUserDataSuccess());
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
