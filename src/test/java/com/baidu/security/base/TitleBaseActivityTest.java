package com.baidu.security.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.foreground.harassintercept.HarassSettingActivity;
import com.baidu.security.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The base of every screen: the title bar from TitleConfig, the back button and the foreground count. */
@RunWith(RobolectricTestRunner.class)
public class TitleBaseActivityTest {
    @Test
    public void titleBarShowsTitleAndBackFinishesWhileForegroundCountFollowsTheScreen() {
        AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        ActivityController<HarassSettingActivity> controller = Robolectric.buildActivity(HarassSettingActivity.class).setup();
        HarassSettingActivity activity = controller.get();
        TextView title = (TextView) activity.findViewById(R.id.tab_top_sigle_tv);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(activity.getString(R.string.intercept_setting), title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.title_right).getVisibility());
        assertEquals(1, prefs.getForegroundActivityCount());

        activity.findViewById(R.id.back_layout).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(0, prefs.getForegroundActivityCount());
    }

    @Test
    public void serverErrorCodesShowOneButtonDialogAndOtherCodesShowNone() {
        HarassSettingActivity activity = Robolectric.buildActivity(HarassSettingActivity.class).setup().get();
        activity.messageHandler.obtainMessage(201, 500, 0).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        activity.messageHandler.obtainMessage(201, 1002, 0).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.server_error_title),
                ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.permit_btn).getVisibility());
        dialog.findViewById(R.id.deny_btn).performClick();
        assertTrue(!dialog.isShowing());
    }
}
