package com.baidu.security.foreground.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.security.R;
import com.baidu.security.foreground.main.SecurityMainActivity;
import com.baidu.security.prefs.AppPrefs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** First use: the guide pages and their start button; later launches skip the guide. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
    @Test
    public void startButtonAcceptsAgreementAndOpensMainScreen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(4, ((ViewPager) guide.findViewById(R.id.guide_pager)).getAdapter().getCount());
        ((View) guide.pageViews.get(3)).findViewById(R.id.to_next).performClick();
        assertTrue(new AppPrefs(guide).isUserApproveAgreement());
        assertEquals(SecurityMainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void splashOpensMainScreenOnceAgreed() {
        new AppPrefs(RuntimeEnvironment.getApplication()).setUserApproveAgreement(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SecurityMainActivity.class.getName(), next.getComponent().getClassName());
    }
}
