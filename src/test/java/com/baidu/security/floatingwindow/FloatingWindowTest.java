package com.baidu.security.floatingwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import com.baidu.security.R;
import com.baidu.security.foreground.SettingActivity;
import com.baidu.security.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The floating memory ball: switched on in the settings, shown by its service. */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
    @Test
    public void settingSwitchStartsTheService() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((CompoundButton) settings.findViewById(R.id.show_floating_memory_btn)).setChecked(true);
        assertTrue(new AppPrefs(settings).isDisplayMemoryFloating());
        Intent started = shadowOf(settings).getNextStartedService();
        assertEquals(FloatingManagerService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void serviceShowsTheMemoryBall() {
        Robolectric.buildService(FloatingManagerService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FloatingWindowController.memoryView.isAttachedToWindow());
    }
}
