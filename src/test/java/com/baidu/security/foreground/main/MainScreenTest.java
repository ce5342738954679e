package com.baidu.security.foreground.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.foreground.SettingActivity;
import com.baidu.security.foreground.backup.BackupMainActivity;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.speedup.activity.AccelerationGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen as the splash opens it once the agreement is accepted. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    static SecurityMainActivity startMain() {
        Device.setUp(RuntimeEnvironment.getApplication());
        new AppPrefs(RuntimeEnvironment.getApplication()).setUserApproveAgreement(true);
        SecurityMainActivity activity = Robolectric.buildActivity(SecurityMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsScoreBallExamButtonAndEntries() {
        SecurityMainActivity a = startMain();
        for (int id : new int[] {R.id.BallWidget1, R.id.btn_detection, R.id.layout_main_center_memory,
                R.id.layout_main_center_virus, R.id.layout_main_center_intercept, R.id.layout_main_center_buard}) {
            assertTrue(a.findViewById(id).isShown());
        }
        // Never checked yet: the title asks for a first exam.
        assertEquals(SecurityMainActivity.formatLines(a.getString(R.string.main_detection_never_scan_title)),
                ((TextView) a.findViewById(R.id.tv_main_clear_result_title)).getText().toString());
    }

    @Test
    public void entriesOpenTheirScreensAndQuickTileTapsAreDropped() {
        SecurityMainActivity a = startMain();
        next(a);
        a.findViewById(R.id.layout_main_center_memory).performClick();
        assertEquals(AccelerationGuideActivity.class.getName(), next(a));
        a.findViewById(R.id.iv_main_setting).performClick();
        assertEquals(SettingActivity.class.getName(), next(a));
        // A tile tapped within 1 s of any tap is dropped.
        a.findViewById(R.id.layout_main_center_virus).performClick();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void listScreenEntryOpensBackup() {
        SecurityListActivity list = Robolectric.buildActivity(SecurityListActivity.class).setup().get();
        list.findViewById(R.id.layout_main_backup).performClick();
        assertEquals(BackupMainActivity.class.getName(), next(list));
    }

    @Test
    public void uninstallingTheLastVirusAddsThirtyPoints() {
        SecurityMainActivity a = startMain();
        a.virusList.add("com.example.bad");
        a.securityScore = 60;
        a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.bad")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, a.virusList.size());
        assertEquals(90, a.securityScore);
        assertEquals(90, new AppPrefs(a).getMobileGradeNumber());
    }

    @Test
    public void scoreLevelsFollowTheBands() {
        SecurityMainActivity a = startMain();
        int[][] cases = {{95, 1}, {80, 2}, {60, 3}, {59, 4}};
        for (int[] c : cases) {
            a.securityScore = c[0];
            assertEquals("score " + c[0], c[1], a.getScoreLevel());
        }
    }
}
