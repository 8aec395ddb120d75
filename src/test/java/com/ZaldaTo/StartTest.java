package com.ZaldaTo;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;

import com.ZaldaTo.tutorial.LanguagePermissionActivity;
import com.ZaldaTo.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static Intent launch() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensOnboardingThenTheMainScreenWithItsThreeTabs() {
        assertEquals(LanguagePermissionActivity.class.getName(), launch().getComponent().getClassName());

        new SessionManager(org.robolectric.RuntimeEnvironment.getApplication()).saveFirst();
        Intent next = launch();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        PagerAdapter pager = main.viewPager.getAdapter();
        assertEquals(3, pager.getCount());
        assertEquals(main.getString(R.string.tab_estighfar), pager.getPageTitle(0));
        assertEquals(main.getString(R.string.tab_adhkar), pager.getPageTitle(1));
        assertEquals(main.getString(R.string.tab_channels), pager.getPageTitle(2));
    }
}
