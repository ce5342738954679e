package com.baidu.security.floatingwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.security.R;
import com.baidu.security.foreground.SettingActivity;
import com.baidu.security.prefs.AppPrefs;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The floating memory ball: switched in the settings, shown by its service. */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
    @Test
    public void settingRowTurnsTheBallOffAndOnAgain() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.show_floating_memory).performClick();
        assertFalse(new AppPrefs(settings).isDisplayMemoryFloating());
        settings.findViewById(R.id.show_floating_memory).performClick();
        assertTrue(new AppPrefs(settings).isDisplayMemoryFloating());
        Intent started = shadowOf(settings).getNextStartedService();
        assertEquals(FloatingManagerService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void serviceShowsTheMemoryBall() {
        Context app = RuntimeEnvironment.getApplication();
        // The device's current task is an app screen, not the launcher.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, SettingActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        Robolectric.buildService(FloatingManagerService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // By default the ball shows on the home screen only.
        assertFalse(FloatingWindowController.memoryView.isAttachedToWindow());
        new AppPrefs(app).setDisplayWholeFloating(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(FloatingWindowController.memoryView.isAttachedToWindow());
    }
}
