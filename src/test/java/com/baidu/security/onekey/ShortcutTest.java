package com.baidu.security.onekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;

import com.baidu.security.R;
import com.baidu.security.foreground.guide.SplashActivity;
import com.baidu.security.foreground.main.Device;
import com.baidu.security.prefs.AppPrefs;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Home-screen shortcuts: the main one opens the splash, the one-key one cleans in a tap. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {
    @Test
    public void mainShortcutPointsAtTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        ShortcutInstaller.installMainShortcut(app, false);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void launcherOffersTheOneKeyShortcutAndItInstallsIt() {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> offered = app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_CREATE_SHORTCUT), 0);
        assertEquals(1, offered.size());
        assertEquals(ShortcutOneKeyActivity.class.getName(), offered.get(0).activityInfo.name);
        Intent pick = new Intent(Intent.ACTION_CREATE_SHORTCUT).setClassName(app, offered.get(0).activityInfo.name);
        assertTrue(Robolectric.buildActivity(ShortcutOneKeyActivity.class, pick).create().get().isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent install = sent.get(sent.size() - 1);
        assertEquals(app.getString(R.string.onekey_clear), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ShortcutOneKeyActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void oneKeyTapFromALauncherWithoutIconBoundsCloses() {
        Application app = RuntimeEnvironment.getApplication();
        Intent tap = new Intent(app, ShortcutOneKeyActivity.class);
        assertTrue(Robolectric.buildActivity(ShortcutOneKeyActivity.class, tap).setup().get().isFinishing());
    }

    @Test
    public void oneKeyTapCleansThenRefusesASecondTapWithinFifteenSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the system process runs, so the clean finds nothing to free.
        Device.setUp(app);
        Intent tap = new Intent(app, ShortcutOneKeyActivity.class);
        tap.setSourceBounds(new Rect(100, 100, 196, 196));
        // Created only: the zoom and spin animations wait for a window, the clean runs at once.
        Robolectric.buildActivity(ShortcutOneKeyActivity.class, tap).create();
        assertTrue(new AppPrefs(app).getShortcutLastCleanTime() > 0);
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.process_clean_subtitle_without_problem), ShadowToast.getTextOfLatestToast());
        ShortcutOneKeyActivity second = Robolectric.buildActivity(ShortcutOneKeyActivity.class, tap).setup().get();
        assertTrue(second.isFinishing());
    }
}
