package com.baidu.security.foreground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.foreground.main.SecurityMainActivity;
import com.baidu.security.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings: about, the home shortcut and exiting the whole app. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @Test
    public void aboutRowOpensAboutWithTheVersion() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.about_layout).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(com.baidu.security.common.CommonUtils.getVersionName(a),
                ((TextView) a.findViewById(R.id.version_info)).getText().toString());
    }

    @Test
    public void exitConfirmedStopsProtectionAndLeaves() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_exit_baidu_bt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((Button) dialog.findViewById(R.id.permit_btn)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SettingActivity.exiting);
        assertTrue(new AppPrefs(settings).isExit());
        assertTrue(settings.isFinishing());
        assertEquals(SecurityMainActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
