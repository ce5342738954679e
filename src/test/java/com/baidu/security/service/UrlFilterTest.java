package com.baidu.security.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.background.urlwatch.BrowserUrlMonitor;
import com.baidu.security.background.urlwatch.UrlCheckTask;
import com.baidu.security.background.urlwatch.UrlRecord;
import com.baidu.security.database.ExploreUrlFilterDb;
import com.baidu.security.database.UrlFilterDb;
import com.baidu.security.foreground.urlfilter.UrlFilterActivity;
import com.baidu.security.prefs.AppPrefs;

import localcloud.CloudRoutes;
import localcloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 22: the URL filter screen's switch drives the service, and a visited URL is checked. */
@RunWith(RobolectricTestRunner.class)
public class UrlFilterTest {

    @Test
    public void switchTurnsTheServiceFilterOff() {
        Application app = RuntimeEnvironment.getApplication();
        UrlFilterActivity screen = Robolectric.buildActivity(UrlFilterActivity.class).setup().get();
        CompoundButton filter = (CompoundButton) screen.findViewById(R.id.url_filter_btn);
        assertTrue(filter.isChecked());
        shadowOf(app).clearStartedServices();
        filter.setChecked(false);
        assertFalse(new AppPrefs(app).isUrlFilterOpen());
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(BaiduService.class.getName(), sent.getComponent().getClassName());
        assertEquals("com.baidu.close.url.filter", sent.getAction());
    }

    /** The browser's history as the URL monitor reads it: one visit, now. */
    public static class History extends ContentProvider {
        static String visited;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[] {"_id", "url", "date"});
            rows.addRow(new Object[] {1, visited, String.valueOf(System.currentTimeMillis())});
            return rows;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void visitedPhishingSiteIsWarnedBlockedAndListed() throws Exception {
        for (Class<?> store : new Class<?>[] {UrlFilterDb.class, ExploreUrlFilterDb.class, BrowserUrlMonitor.class}) {
            java.lang.reflect.Field field = store.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);   // process-wide singletons: open them on this test's files
        }
        Application app = RuntimeEnvironment.getApplication();
        CloudServer.start();
        CloudRoutes.clear();
        CloudRoutes.listSite("phish.example", 1);
        Robolectric.setupContentProvider(History.class, "com.android.chrome.browser");
        History.visited = "http://phish.example/login";
        Robolectric.buildService(BaiduService.class, new Intent(app, BaiduService.class)
                .setAction("com.baidu.open.url.filter")).create().startCommand(0, 1);
        Uri history = Uri.parse("content://com.android.chrome.browser/bookmarks");
        ServiceJobsTest.waitFor(() -> !shadowOf(app.getContentResolver()).getContentObservers(history).isEmpty());
        app.getContentResolver().notifyChange(history, null);
        ServiceJobsTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("http://phish.example/login", ((TextView) warning.findViewById(R.id.url_link)).getText().toString());
        warning.findViewById(R.id.permit_btn).performClick();   // "Block"
        UrlFilterActivity screen = Robolectric.buildActivity(UrlFilterActivity.class).setup().get();
        ListView log = (ListView) screen.findViewById(R.id.url_filter_log_list);
        ServiceJobsTest.waitFor(() -> log.getAdapter() != null && log.getAdapter().getCount() == 1);
    }

    @Test
    public void listedSiteIsReportedForAWarningAndOthersAreNot() throws Exception {
        CloudServer.start();
        CloudRoutes.clear();
        CloudRoutes.listSite("phish.example", 1);
        final List<Message> warnings = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                warnings.add(Message.obtain(msg));
            }
        };
        UrlRecord bad = new UrlRecord();
        bad.url = "http://phish.example/login";
        bad.time = String.valueOf(System.currentTimeMillis());
        new UrlCheckTask(RuntimeEnvironment.getApplication(), handler, bad).run();
        UrlRecord good = new UrlRecord();
        good.url = "http://news.example/today";
        good.time = bad.time;
        new UrlCheckTask(RuntimeEnvironment.getApplication(), handler, good).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, warnings.size());
        assertEquals(100002, warnings.get(0).what);
        assertEquals(1, ((UrlRecord) warnings.get(0).obj).level);
        assertEquals(0, good.level);
    }
}
