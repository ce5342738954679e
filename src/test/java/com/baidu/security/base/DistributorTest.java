package com.baidu.security.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.security.common.NotificationHelper;
import com.baidu.security.foreground.harassintercept.HarassInterceptActivity;
import com.baidu.security.foreground.main.SecurityMainActivity;
import com.baidu.security.prefs.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 26: the resident notification is posted and a tap goes through Distributor to the screen that fits. */
@RunWith(RobolectricTestRunner.class)
public class DistributorTest {
    private Application app;
    private AppPrefs prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPrefs(app);
    }

    private Notification waitForNotification(int id) throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(manager).getNotification(id) == null; i++) {
            Thread.sleep(50);
        }
        return shadowOf(manager).getNotification(id);
    }

    /** Starts Distributor with the tapped intent and returns the screen it opens. */
    private Intent tap(Notification notification) throws InterruptedException {
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Distributor.class.getName(), tapped.getComponent().getClassName());
        Distributor distributor = Robolectric.buildActivity(Distributor.class, tapped).create().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(distributor).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        assertTrue(distributor.isFinishing());
        return next;
    }

    @Test
    public void tapWithUnreadInterceptedSmsOpensHarassList() throws Exception {
        prefs.setUserApproveAgreement(true);
        prefs.resetFirstUseDetection(false);
        prefs.setUnreadSmsIntecepedCount(2);
        NotificationHelper.showTrafficNotification(app);
        Notification notification = waitForNotification(10002);
        assertNotNull(notification);
        Intent next = tap(notification);
        assertEquals(HarassInterceptActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("from_notification", -1));
    }

    @Test
    public void tapOnFirstUseOpensMainScreenForTheCheck() throws Exception {
        prefs.setUserApproveAgreement(true);
        NotificationHelper.showTrafficNotification(app);
        Intent next = tap(waitForNotification(10002));
        assertEquals(SecurityMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("from_where", -1));
    }

    @Test
    public void nothingIsPostedBeforeTheAgreementIsApproved() throws Exception {
        NotificationHelper.showTrafficNotification(app);
        Thread.sleep(300);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }
}
