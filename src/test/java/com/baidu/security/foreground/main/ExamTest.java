package com.baidu.security.foreground.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.service.BaiduService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The one-key health exam from the main screen's exam button, then its optimize run. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {
    /** Lets the work threads run and the screen draw its frames, as a phone does, until view shows. */
    private static void waitFor(SecurityMainActivity a, View view) throws InterruptedException {
        View ball = a.findViewById(R.id.BallWidget1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 400 && view.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ball.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    @Test
    public void examListsCloudScanOffAndOptimizeTurnsItOn() throws Exception {
        // The splash starts BaiduService, whose first-launch action puts the scan library in place.
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        Robolectric.buildService(BaiduService.class, new Intent("init_local_scan_library")).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !prefs.isInitScanLib(); i++) {
            Thread.sleep(25);
        }
        SecurityMainActivity a = MainScreenTest.startMain();
        prefs.setCloudScan(false);
        a.findViewById(R.id.btn_detection).performClick();
        assertTrue(SecurityMainActivity.medicalRunning);
        // The virus scan (steps 8-11) ends the exam: the result title and the optimize button show.
        waitFor(a, a.findViewById(R.id.btn_optimize));
        // Cloud scan off costs 10 points and is listed as a threat to fix.
        assertTrue(a.findViewById(R.id.layout_malicious_cloudkill).isShown());
        assertTrue(a.findViewById(R.id.layout_safety_virus).isShown());
        assertEquals(90, a.securityScore);
        assertEquals(SecurityMainActivity.formatLines(a.getString(R.string.main_detection_subhealth_title)),
                ((TextView) a.findViewById(R.id.tv_main_clear_result_title)).getText().toString());
        a.findViewById(R.id.btn_optimize).performClick();
        waitFor(a, a.findViewById(R.id.iv_malicious_open_cloudkill));
        assertTrue(prefs.isCloudScan());
        assertEquals(100, a.securityScore);
        assertEquals(100, prefs.getMobileGradeNumber());
    }
}
