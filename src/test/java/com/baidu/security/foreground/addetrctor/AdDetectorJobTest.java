package com.baidu.security.foreground.addetrctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.prefs.AppPrefs;
import com.baidu.security.service.BaiduService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Job 19: the ad detector scans the installed apps once BaiduService has loaded the ad signatures. */
@RunWith(RobolectricTestRunner.class)
public class AdDetectorJobTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    @Test
    public void scanListsTheBehavioursAndAnEmptyOneSaysSo() throws Exception {
        final AppPrefs prefs = new AppPrefs(RuntimeEnvironment.getApplication());
        Robolectric.buildService(BaiduService.class, new Intent("action_init_ad_db")).create()
                .startCommand(0, 1);
        waitFor(() -> prefs.isAdDetectorDbFinish());

        final AdDetectorActivtity activity = Robolectric.buildActivity(AdDetectorActivtity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.addetector_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        shadowOf(list).populateItems();
        String[] names = activity.getResources().getStringArray(R.array.baidu_ad_items);
        assertEquals(names[0], ((TextView) list.getChildAt(0).findViewById(R.id.behavior_text)).getText().toString());
        assertEquals(activity.getString(R.string.all_apps),
                ((TextView) list.getChildAt(4).findViewById(R.id.behavior_text)).getText().toString());

        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(activity.getString(R.string.no_thess_apps), toast.getText().toString());
    }
}
