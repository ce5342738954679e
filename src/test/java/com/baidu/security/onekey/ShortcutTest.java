package com.baidu.security.onekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;

import com.baidu.security.foreground.guide.SplashActivity;
import com.baidu.security.prefs.AppPrefs;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
    public void oneKeyTapCleansThenRefusesASecondTapWithinFifteenSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        Intent tap = new Intent(app, ShortcutOneKeyActivity.class);
        tap.setSourceBounds(new Rect(100, 100, 196, 196));
        ActivityController<ShortcutOneKeyActivity> first = Robolectric.buildActivity(ShortcutOneKeyActivity.class, tap).setup();
        assertTrue(new AppPrefs(app).getShortcutLastCleanTime() > 0);
        for (int i = 0; i < 50 && !first.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(first.get().isFinishing());
        ShortcutOneKeyActivity second = Robolectric.buildActivity(ShortcutOneKeyActivity.class, tap).setup().get();
        assertTrue(second.isFinishing());
    }
}
