/*
 * Robolectric tests for the floating heads the app puts in overlay windows. Each test starts from
 * a splash launch that hands off to the head service, then drives heads through the utility call,
 * list long-presses, the show screen or scheduled reminders. The helpers read the shadow window
 * manager after idling the main looper, so every check sees posted work finished. Heads are found
 * by their string key and the open content view by its "more" button. Toasts, vibration, started
 * activities and alarm operations are read from shadows, not from the screen.
 */
package com.ZaldaTo;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ZaldaTo.fragments.AdhkarAduaaFragment;
import com.ZaldaTo.utils.AdhkarMuslemHeadService;
import com.ZaldaTo.utils.SessionManager;
import com.ZaldaTo.utils.Utils;
import com.flipkart.chatheads.ui.ChatHead;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatHeadsTest {
    /**
     * JUnit builds a new instance for every test method, so this session wrapper is fresh for each
     * test.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final SessionManager session = new SessionManager(app);

    @Before
    public void launchTheApp() {
        // Overlay drawing is granted and no active network is set before the splash is built, so
        // its start-up runs with drawing allowed and offline.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash's next activity is taken off the queue and ignored; only the started service
        // intent is checked, and it must name the head service.
        shadowOf(splash).getNextStartedActivity();
        Intent service = shadowOf(splash).getNextStartedService();
        assertEquals(AdhkarMuslemHeadService.class.getName(), service.getComponent().getClassName());
        // Only create() runs on the service, with the splash's own intent, so the head service
        // exists before any test step.
        Robolectric.buildService(AdhkarMuslemHeadService.class, service).create();
    }

    List<View> windows() {
        // Idling first lets queued main-thread work add or remove windows before the list is read.
        ShadowLooper.idleMainLooper();
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    List<String> heads() {
        List<String> keys = new ArrayList<>();
        // Keys come back in window order, which the tests expect to match the order heads were
        // added, e.g. "2","4","5","6" after "3" is closed.
        for (View v : windows()) if (v instanceof ChatHead) keys.add((String) ((ChatHead) v).getKey());
        return keys;
    }

    ChatHead head(String key) {
        // Returns null when no head has the key, so tap() on a missing key throws.
        for (View v : windows()) if (v instanceof ChatHead && key.equals(((ChatHead) v).getKey())) return (ChatHead) v;
        return null;
    }

    View content() {
        // The open content is the first window holding a "more" view; null means it is closed.
        for (View v : windows()) if (v.findViewById(R.id.more) != null) return v;
        return null;
    }

    View tap(String key) {
        head(key).performClick();
        return content();
    }

    void assertPicture(String key, int drawable) {
        // Only the centre pixel (24,24) of a 48x48 rendering is compared with the same pixel of
        // the decoded resource, a spot check of which picture the head shows.
        Bitmap b = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Drawable d = head(key).getDrawable();
        d.setBounds(0, 0, 48, 48);
        d.draw(new Canvas(b));
        assertEquals(BitmapFactory.decodeResource(app.getResources(), drawable).getPixel(24, 24), b.getPixel(24, 24));
    }

    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    List<String> rows(View content) {
        // Called only for its idle, so the list has laid out before its rows are read.
        windows();
        ListView list = (ListView) content.findViewById(R.id.listview);
        List<String> rows = new ArrayList<>();
        // getChildCount counts laid-out rows, i.e. the entries shown now, not the adapter's whole
        // list.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(text(list.getChildAt(i), R.id.text_content));
        return rows;
    }

    void fireReminder(int id) throws Exception {
        // Sends each scheduled alarm whose saved intent carries this "id" extra; alarms without
        // the extra read -1 and match only id -1.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getIntExtra("id", -1) == id) a.operation.send();
        // Idle so the receiver's work ends before the caller checks windows.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void longPressOnACategoryOrTheChatButtonOnItsScreenShowsItsPictureAsAHead() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Page 1 holds the category fragment; idling lets it attach before the fragments are
        // searched.
        main.viewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof AdhkarAduaaFragment)
                ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(2).itemView.performLongClick();
        assertEquals(Arrays.asList("2"), heads());
        assertPicture("2", R.drawable.d3);

        // The flag is saved before the show screen for item 3 is built; its chat button adds head
        // "3" after "2".
        session.saveTutotDetailShow();
        Intent screen = new Intent(app, AdhkarAduaaShowActivity.class).putExtra("adhkarMuslem", session.getAdhkarMuslem(3, app));
        Robolectric.buildActivity(AdhkarAduaaShowActivity.class, screen).setup().get().findViewById(R.id.show_chat).performClick();
        assertEquals(Arrays.asList("2", "3"), heads());
        assertPicture("3", R.drawable.d4);
    }

    @Test
    public void withoutPermissionTheToastPermitAndAtMostFourHeadsUntilOneIsClosed() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        // With drawing denied the call only toasts the permit text and adds no head.
        Utils.ShowChatHeadManually(app, 2);
        assertEquals(app.getString(R.string.permit), ShadowToast.getTextOfLatestToast());
        assertTrue(heads().isEmpty());

        ShadowSettings.setCanDrawOverlays(true);
        for (int id = 2; id <= 5; id++) Utils.ShowChatHeadManually(app, id);
        assertEquals(4, heads().size());
        // A fifth manual head is refused with the max toast while four are shown.
        Utils.ShowChatHeadManually(app, 6);
        assertEquals(app.getString(R.string.maxshow), ShadowToast.getTextOfLatestToast());
        session.getListAdhkarMuslem(app);
        // A reminder for id 0 adds nothing either: the four heads stay and only the two earlier
        // toasts were shown.
        fireReminder(0);
        assertEquals(Arrays.asList("2", "3", "4", "5"), heads());
        assertEquals(2, ShadowToast.shownToastCount());
        // Long-press closes head "3", freeing a slot, so id 6 is accepted and added at the end.
        head("3").performLongClick();
        assertEquals(Arrays.asList("2", "4", "5"), heads());
        Utils.ShowChatHeadManually(app, 6);
        assertEquals(Arrays.asList("2", "4", "5", "6"), heads());
    }

    @Test
    public void tappingAHeadShowsTitleHourAndFirstEntryMoreAddsTheNextUntilAllAreShown() {
        Utils.ShowChatHeadManually(app, 2);
        View open = tap("2");
        assertEquals(app.getString(R.string.adhkar_2), text(open, R.id.title_dhkir));
        // A head opened by hand has no scheduled time, so its hour text ends in "--:--"; a
        // reminder head puts "19:00" first, as the last test checks.
        assertEquals(app.getString(R.string.hour) + " --:--", text(open, R.id.hours));
        assertEquals(Arrays.asList(app.getString(R.string.dhikr_2_0)), rows(open));

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // "more" appends the next entry and vibrates for 50 ms.
        open.findViewById(R.id.more).performClick();
        assertEquals(Arrays.asList(app.getString(R.string.dhikr_2_0), app.getString(R.string.dhikr_2_1)), rows(open));
        assertEquals(50, shadowOf(vibrator).getMilliseconds());

        // Advancing 100 ms lets the 50 ms vibration end; id 2 has two entries, so another "more"
        // adds no row and starts no vibration.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        open.findViewById(R.id.more).performClick();
        assertEquals(2, rows(open).size());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void finishClosesTheHeadOpenAppAlsoStartsTheAppWhenInBackground() {
        Utils.ShowChatHeadManually(app, 2);
        // "finish" closes the content window but leaves the head in place.
        tap("2").findViewById(R.id.finish).performClick();
        assertNull(content());
        assertEquals(Arrays.asList("2"), heads());

        // While the app's process counts as foreground by default, "open app" only closes the
        // content and starts nothing.
        tap("2").findViewById(R.id.open_app).performClick();
        assertNull(content());
        assertNull(shadowOf(app).getNextStartedActivity());

        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        // Marking the process cached makes "open app" start the splash screen.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(background));
        tap("2").findViewById(R.id.open_app).performClick();
        assertNull(content());
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reminderShowsItsHeadAndMarksItViewedWhenRemindersAreOnAndPermitted() throws Exception {
        session.getListAdhkarMuslem(app);
        // First fired with drawing denied, then with reminders off; neither shows a head or stamps
        // a day on entry 0, which stays "".
        ShadowSettings.setCanDrawOverlays(false);
        fireReminder(0);
        ShadowSettings.setCanDrawOverlays(true);
        session.saveAlarmActived(false);
        fireReminder(0);
        assertTrue(heads().isEmpty());
        assertEquals("", session.getAdhkarMuslem(0, app).getDay());

        session.saveAlarmActived(true);
        // With reminders on, id 1 shows head "1", stamps today's date as its viewed day, and its
        // hour line reads "19:00" then the hour word.
        fireReminder(1);
        assertEquals(Arrays.asList("1"), heads());
        assertEquals(Utils.getDate(System.currentTimeMillis()), session.getAdhkarMuslem(1, app).getDay());
        assertEquals("19:00 " + app.getString(R.string.hour), text(tap("1"), R.id.hours));
    }
}
