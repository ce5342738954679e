package com.baidu.security.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}
