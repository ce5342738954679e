package com.baidu.security.foreground.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.prefs.AppPrefs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    public void examScoresThePhoneAndOptimizeFixesTheSwitches() throws Exception {
        SecurityMainActivity a = MainScreenTest.startMain();
        AppPrefs prefs = new AppPrefs(a);
        prefs.setCloudScan(false);
        a.findViewById(R.id.btn_detection).performClick();
        assertTrue(SecurityMainActivity.medicalRunning);
        View optimize = a.findViewById(R.id.btn_optimize);
        waitFor(a, optimize);
        System.out.println("DBG status=" + a.medicalStatus + " running=" + SecurityMainActivity.medicalRunning + " sweep=" + ((com.baidu.security.foreground.main.fpslimitwidget.ballwidget.BallWidget) a.findViewById(R.id.BallWidget1)).getBallView().getSweepSprite() + " score=" + a.securityScore);
        // Cloud scan off costs 10 points and lists the row as a threat to fix.
        assertTrue(a.findViewById(R.id.layout_main_detection).isShown());
        assertTrue(a.findViewById(R.id.layout_malicious_cloudkill).isShown());
        assertTrue(a.securityScore <= 90);
        assertFalse(prefs.isFirstUseDetection());
        int before = a.securityScore;
        optimize.performClick();
        waitFor(a, a.findViewById(R.id.iv_malicious_open_cloudkill));
        assertTrue(prefs.isCloudScan());
        assertTrue(a.securityScore >= before + 10);
    }
}
