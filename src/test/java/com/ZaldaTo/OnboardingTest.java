package com.ZaldaTo;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ZaldaTo.tutorial.LanguagePermissionActivity;
import com.ZaldaTo.tutorial.TutorialActivity;
import com.ZaldaTo.utils.MyBroadcastReceiver;
import com.ZaldaTo.utils.SessionManager;
import com.ZaldaTo.utils.Utils;
import com.ZaldaTo.server.ChannelServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    static {
        try {
            ChannelServer.start(Integer.getInteger("server.port")); // the splash screen registers the device
        } catch (UncheckedIOException startedByAnotherTestClass) {
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity activity) {
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Overlay windows added through the WindowManager (not the activities' own). */
    private List<View> overlays() {
        List<View> views = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews())
            if (view.findViewById(R.id.text_nb) != null)
                views.add(view);
        return views;
    }

    /** Chooses a language on the first run's step 0 and returns the permission step. */
    private LanguagePermissionActivity toPermissionStep(int language) {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        LanguagePermissionActivity onboarding = open(LanguagePermissionActivity.class, next(splash));
        click(onboarding, language);
        assertNull(onboarding.findViewById(R.id.btn_english));
        return onboarding;
    }

    /** Presses the tutorial's button up to the last page, checking the indicators and the button. */
    private static void toLastPage(TutorialActivity tutorial) {
        int[] dots = {R.id.indicator1, R.id.indicator2, R.id.indicator3, R.id.indicator4};
        for (int page : new int[] {0, 1, 2, 2, 2, 2, 3}) {
            for (int dot = 0; dot < 4; dot++)
                assertEquals(dot == page ? R.drawable.ic_dot_green : R.drawable.ic_dot_grey,
                        shadowOf(tutorial.findViewById(dots[dot]).getBackground()).getCreatedFromResId());
            assertEquals(tutorial.getString(page == 3 ? R.string.start : R.string.next_tr), text(tutorial, R.id.next));
            if (page < 3)
                click(tutorial, R.id.next);
        }
    }

    @Test
    public void firstRunGoesThroughLanguagePermissionAndTutorialToMainThenStraightToMain() {
        ShadowSettings.setCanDrawOverlays(true);
        LanguagePermissionActivity onboarding = toPermissionStep(R.id.btn_english);
        assertEquals(1, new SessionManager(app).getLanguage());
        assertFalse(Utils.isArabicLanguage(onboarding));
        assertEquals("Allow this app to display over other apps first.", text(onboarding, R.id.title_2));

        click(onboarding, R.id.gotosetting);
        TutorialActivity tutorial = open(TutorialActivity.class, next(onboarding));
        assertTrue(onboarding.isFinishing());
        toLastPage(tutorial);
        click(tutorial, R.id.next);
        ActivityMain main = open(ActivityMain.class, next(tutorial));
        assertEquals("Estighfar", main.viewPager.getAdapter().getPageTitle(0));

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(ActivityMain.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void withoutThePermissionTheButtonOpensOverlaySettingsAndMovesOnOnlyOnceGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        LanguagePermissionActivity onboarding = toPermissionStep(R.id.btn_arabic);
        assertTrue(Utils.isArabicLanguage(onboarding));
        assertEquals("اسمح للتطبيق أولا بالظهور فوق التطبيقات الأخرى.", text(onboarding, R.id.title_2));
        click(onboarding, R.id.gotosetting);
        Intent settings = next(onboarding);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.ZaldaTo", settings.getDataString());

        shadowOf(onboarding).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNull(next(onboarding));
        assertFalse(onboarding.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(onboarding).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(TutorialActivity.class.getName(), next(onboarding).getComponent().getClassName());
        assertTrue(onboarding.isFinishing());
    }

    @Test
    public void pageTwoShowsTheSampleOverlayThenTheMessagesEvenAfterARecreationAndLeavingItRemovesTheOverlay() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class).setup();
        click(controller.get(), R.id.next);
        click(controller.get(), R.id.next);
        TutorialActivity tutorial = controller.recreate().get();
        View msg2 = tutorial.findViewById(R.id.three_tuto_msg_2), msg3 = tutorial.findViewById(R.id.three_tuto_msg_3);
        click(tutorial, R.id.next);
        assertEquals(tutorial.getString(R.string.permit), ShadowToast.getTextOfLatestToast());
        assertTrue(overlays().isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        click(tutorial, R.id.next);
        assertEquals(1, overlays().size());
        View head = overlays().get(0);
        assertEquals(tutorial.getString(R.string.dua), ((TextView) head.findViewById(R.id.text)).getText().toString());
        assertEquals("+1", ((TextView) head.findViewById(R.id.text_nb)).getText().toString().trim());
        assertEquals(View.INVISIBLE, msg2.getVisibility());

        click(tutorial, R.id.next);
        assertEquals(View.VISIBLE, msg2.getVisibility());
        assertEquals(View.INVISIBLE, msg3.getVisibility());
        click(tutorial, R.id.next);
        assertEquals(View.VISIBLE, msg3.getVisibility());
        assertEquals(1, overlays().size());
        click(tutorial, R.id.next);
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void finishingTheTutorialArmsOneRepeatingEstighfarAlarm() {
        SessionManager session = new SessionManager(app);
        session.saveDelayEstighfar(5 * 60 * 1000);
        session.savelastindexViewed(4);
        session.saveRequiredlastindexViewed(7);
        session.saveReportedToNextDay(1);
        ShadowSettings.setCanDrawOverlays(true);
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        toLastPage(tutorial);
        long before = System.currentTimeMillis();
        click(tutorial, R.id.next);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(5 * 60 * 1000, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() >= before + Utils._Delay && alarm.getTriggerAtMs() <= System.currentTimeMillis() + Utils._Delay);
        assertEquals(1234, shadowOf(alarm.operation).getRequestCode());
        assertEquals(MyBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(1, session.getFirst());
        assertEquals(0, session.getlastindexViewed() + session.getRequiredlastindexViewed() + session.getReportedToNextDay());
    }
}
