package com.baidu.security.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.CompoundButton;

import com.baidu.security.R;
import com.baidu.security.background.urlwatch.UrlCheckTask;
import com.baidu.security.background.urlwatch.UrlRecord;
import com.baidu.security.foreground.urlfilter.UrlFilterActivity;
import com.baidu.security.prefs.AppPrefs;

import localcloud.CloudRoutes;
import localcloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
