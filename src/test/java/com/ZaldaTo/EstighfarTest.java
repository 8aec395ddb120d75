/*
 * Robolectric tests for the repeated-phrase feature. They cover the tab that lists, adds, deletes,
 * recolours and copies phrases. They also cover the receiver that shows one phrase per alarm in an
 * overlay and advances the stored index, and the boot receiver that re-arms alarms and starts the
 * head service. State passes through the session preferences, which tests seed before acting and
 * read back afterwards. Phrase alarms carry no "id" extra, so they are looked up with -1.
 */
package com.ZaldaTo;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;

import com.ZaldaTo.fragments.EstighfaratFragment;
import com.ZaldaTo.model.Estighfar;
import com.ZaldaTo.utils.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.*;
import java.util.concurrent.TimeUnit;

import static java.util.Collections.singletonList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EstighfarTest {
    /**
     * Expected background colour for each theme; a phrase's theme, 0 to 5, indexes this array
     * directly.
     */
    static final int[] COLOURS = {0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFFFFFFFF, 0xFF8E24AA, 0xFFFFC107};
    final Application app = RuntimeEnvironment.getApplication();
    final SessionManager ses = new SessionManager(app);
    /**
     * Receiver whose alarms drive the phrase cycle.
     */
    static final Class<?> EST = MyBroadcastReceiver.class;

    @Before
    public void permit() {
        ShadowSettings.setCanDrawOverlays(true);
    }

    ListView tab() {
        // Builds a fresh main activity on every call; returns null if the phrase fragment is not
        // attached.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof EstighfaratFragment)
                return (ListView) f.getView().findViewById(R.id.listview);
        return null;
    }

    static View row(ListView list, int i) {
        // Asks the adapter for a new row with no recycled view, so rows past the visible ones can
        // be read without scrolling.
        return list.getAdapter().getView(i, null, list);
    }

    static int colour(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    String dua(int i) {
        // Phrase 0 uses resource "dua", later ones "dua" plus their index, e.g. "dua3".
        return app.getString(app.getResources().getIdentifier(i == 0 ? "dua" : "dua" + i, "string", app.getPackageName()));
    }

    List<String> stored() {
        List<String> texts = new ArrayList<>();
        for (Estighfar e : ses.getListEstighfarats(app))
            texts.add(e.getText());
        return texts;
    }

    // Trigger times of the alarms for that receiver and "id" extra.
    List<Long> alarms(Class<?> receiver, int id) {
        List<Long> at = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            // Matches on component class name and "id" extra; an intent with no "id" extra reads
            // -1.
            if (i.getComponent().getClassName().equals(receiver.getName()) && i.getIntExtra("id", -1) == id)
                at.add(a.triggerAtTime);
        }
        return at;
    }

    List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    View fire() {
        // Explicit broadcast to the phrase receiver, then idle so any overlay gets added.
        app.sendBroadcast(new Intent(app, MyBroadcastReceiver.class));
        ShadowLooper.idleMainLooper();
        List<View> shown = windows();
        // The last window added is taken as the new overlay; null when nothing showed.
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    void boot() {
        // Implicit boot broadcast, delivered to receivers registered for that action.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tabListsThe21PhrasesEachInItsThemeLayout() {
        ListView list = tab();
        // The default list has 21 phrases; each row's name text and background colour follow its
        // index and stored theme.
        assertEquals(21, list.getAdapter().getCount());
        for (int i = 0; i < 21; i++) {
            View name = row(list, i).findViewById(R.id.name);
            assertEquals(dua(i), ((TextView) name).getText().toString());
            assertEquals(COLOURS[((Estighfar) list.getAdapter().getItem(i)).getTheme()], colour(name));
        }
    }

    @Test
    public void addingAPhraseAppendsItAndRestartsTheCycleWithOneAlarm() {
        ListView list = tab();
        View tab = (View) list.getParent();
        // The cycle counters are seeded non-zero so that resetting them on add can be seen.
        ses.savelastindexViewed(5);
        ses.saveRequiredlastindexViewed(40);
        ses.saveReportedToNextDay(1);
        // Sending with an empty field adds nothing and arms no alarm.
        tab.findViewById(R.id.btn_send).performClick();
        assertEquals(21, list.getAdapter().getCount());
        assertTrue(alarms(EST, -1).isEmpty());

        long before = System.currentTimeMillis();
        for (String s : new String[]{" first ", "second"}) {
            ((EditText) tab.findViewById(R.id.text_content)).setText(s);
            tab.findViewById(R.id.btn_send).performClick();
        }
        assertEquals(Arrays.asList("first", "second"), stored().subList(21, 23));
        assertEquals("second", text(row(list, 22), R.id.name));
        assertEquals("", text(tab, R.id.text_content));
        // The three counters must sum to zero once a phrase is added.
        assertEquals(0, ses.getlastindexViewed() + ses.getRequiredlastindexViewed() + ses.getReportedToNextDay());
        List<Long> at = alarms(EST, -1);
        assertEquals(1, at.size());
        // A single phrase alarm is due _Delay after the send, bounded by the clock read before and
        // after the sends.
        assertTrue(at.get(0) >= before + Utils._Delay && at.get(0) <= System.currentTimeMillis() + Utils._Delay);
    }

    @Test
    public void deleteAsksThenRemovesAndPersistsButTheLastPhraseStays() {
        ListView list = tab();
        row(list, 3).findViewById(R.id.remove).performClick();
        // Cancel keeps all 21. Confirm removes phrase 3, so phrase 4 moves up to row 3, the list
        // is stored as 20 and one alarm is armed again.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(21, stored().size());
        row(list, 3).findViewById(R.id.remove).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals(dua(4), text(row(list, 3), R.id.name));
        List<String> kept = stored();
        assertEquals(20, kept.size());
        assertFalse(kept.contains(dua(3)));
        assertTrue(kept.contains(dua(0)));
        assertEquals(1, alarms(EST, -1).size());

        // With one phrase stored, a confirmed delete is refused with the error toast, and both
        // list and storage keep it.
        ses.UpdateListEstighfar(new ArrayList<>(singletonList(new Estighfar("only"))));
        list = tab();
        row(list, 0).findViewById(R.id.remove).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(list.getContext().getString(R.string.errormsg), ShadowToast.getTextOfLatestToast());
        assertEquals(singletonList("only"), stored());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void colourButtonSavesAndShowsTheChosenTheme() {
        ListView list = tab();
        row(list, 0).findViewById(R.id.color).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(2, ses.getListEstighfarats(app).get(0).getTheme());
        assertEquals(COLOURS[2], colour(row(list, 0).findViewById(R.id.name)));
        assertEquals(1, alarms(EST, -1).size());
    }

    @Test
    public void longPressCopiesThePhrase() {
        ListView list = tab();
        // getChildAt needs the list laid out; phrase 1's text goes to the clipboard and a toast
        // confirms it.
        list.getChildAt(1).performLongClick();
        ClipboardManager clip = (ClipboardManager) list.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(dua(1), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(list.getContext().getString(R.string.coppied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alarmShowsThePhraseInItsThemeOverlayWithItsCounterAndATapClosesIt() {
        // Index 1 is shown next: its text, counter " +1 " and COLOURS[4] background, with stored
        // counter 1 and the index advanced to 2.
        ses.savelastindexViewed(1);
        View head = fire();
        assertEquals(dua(1), text(head, R.id.text));
        assertEquals(" +1 ", text(head, R.id.text_nb));
        assertEquals(COLOURS[4], colour(head));
        assertEquals(1, ses.getListEstighfarats(app).get(1).getCounter());
        assertEquals(2, ses.getlastindexViewed());
        // A tap on the overlay removes it.
        head.performClick();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void overlayClosesAfter5_10Or15SecondsByTextLength() {
        // Each pair is a start index and seconds on screen: phrases 0, 2 and 5 stay 5, 10 and 15
        // s. The window is still up 50 ms before that time and gone at it.
        for (int[] c : new int[][]{{0, 5}, {2, 10}, {5, 15}}) {
            ses.savelastindexViewed(c[0]);
            fire();
            ShadowLooper.idleMainLooper(c[1] * 1000 - 50, TimeUnit.MILLISECONDS);
            assertEquals(1, windows().size());
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            assertTrue(windows().isEmpty());
        }
    }

    @Test
    public void indexWrapsAndAfterDayCountTimesListSizePhrasesTheCycleMovesToTomorrow() {
        // Two phrases and a day count of 2 make a cycle of 2 x 2 = 4 phrases.
        ses.UpdateListEstighfar(new ArrayList<>(Arrays.asList(new Estighfar("a"), new Estighfar("b", 1, 2))));
        ses.saveDayEstighfar(2);
        // Index after each of the first three fires: 0→1, 1→0 (wrap), 0→1; the cycle is not yet
        // reported.
        for (int next : new int[]{1, 0, 1}) {
            fire();
            assertEquals(next, ses.getlastindexViewed());
        }
        assertEquals(0, ses.getReportedToNextDay());
        // The fourth fire ends the cycle: index and required index go to 0, reported becomes 1,
        // and last day becomes the next day. The only alarm is set there plus _Delay.
        fire();
        assertEquals(0, ses.getlastindexViewed() + ses.getRequiredlastindexViewed());
        assertEquals(1, ses.getReportedToNextDay());
        assertEquals(Utils.getNewDay(), ses.getLastDay());
        assertEquals(singletonList(Utils.getNewDay() + Utils._Delay), alarms(EST, -1));
        // Phrase "b" was shown on the second and fourth fires; its stored counter reads 2.
        assertEquals(2, ses.getListEstighfarats(app).get(1).getCounter());
    }

    @Test
    public void withoutTheOverlayPermissionTheAlarmIsCancelledAndNothingShows() {
        // Boot with permission arms one phrase alarm.
        boot();
        assertEquals(1, alarms(EST, -1).size());
        ShadowSettings.setCanDrawOverlays(false);
        // Firing without permission shows nothing, cancels that alarm and leaves the index at 0.
        assertNull(fire());
        assertTrue(alarms(EST, -1).isEmpty());
        assertEquals(0, ses.getlastindexViewed());
    }

    @Test
    public void everyNthPhraseOpensTheSharePromptWhoseButtonsShareOrClose() {
        // With the default count at 49, the first fire opens nothing and the second starts the
        // prompt activity.
        ses.saveDefaultEstighfarCount(49);
        fire();
        assertNull(shadowOf(app).getNextStartedActivity());
        fire();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), open.getComponent().getClassName());

        DialogActivity prompt = Robolectric.buildActivity(DialogActivity.class, open).setup().get();
        // Share starts a chooser wrapping a send intent that carries the share text.
        prompt.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(prompt.getString(R.string.share_app_text), share.getStringExtra(Intent.EXTRA_TEXT));

        // A fresh prompt built from the same intent checks that close finishes it.
        prompt = Robolectric.buildActivity(DialogActivity.class, open).setup().get();
        prompt.findViewById(R.id.btn_close).performClick();
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void bootReArmsEstighfarStartsTheServiceAndMovesTodaysViewedPastTimesToTomorrow() {
        // Times one minute before and one hour after now. Entries 2 and 4 are stamped viewed
        // today, 3 is not, and 5 is never scheduled.
        long now = System.currentTimeMillis(), past = now - 60000, later = now + 3600000;
        ses.getListAdhkarMuslem(app);
        ses.SetScheduleAdhkarMuslem(2, past);
        ses.SetLastAdhkarMuslemViewedDay(2, Utils.getDate(now));
        ses.SetScheduleAdhkarMuslem(3, past);
        ses.SetScheduleAdhkarMuslem(4, later);
        ses.SetLastAdhkarMuslemViewedDay(4, Utils.getDate(now));
        boot();
        // The phrase alarm is armed _Delay after boot, and the head service is started.
        long at = alarms(EST, -1).get(0);
        assertTrue(at >= now + Utils._Delay && at <= System.currentTimeMillis() + Utils._Delay);
        assertEquals(AdhkarMuslemHeadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Entry 2 is past and viewed today, so its alarm moves one calendar day ahead. Entry 3,
        // past but not viewed, keeps the past time; entry 4, still ahead, keeps its time; entry 5
        // gets none.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(past);
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(singletonList(tomorrow.getTimeInMillis()), alarms(DhkirDuaaReceiver.class, 2));
        assertEquals(singletonList(past), alarms(DhkirDuaaReceiver.class, 3));
        assertEquals(singletonList(later), alarms(DhkirDuaaReceiver.class, 4));
        assertTrue(alarms(DhkirDuaaReceiver.class, 5).isEmpty());
    }

    @Test
    public void bootArmsNoEstighfarWithoutPermissionAndArmsAtLastDayWhenReported() {
        ShadowSettings.setCanDrawOverlays(false);
        boot();
        // Without permission, boot arms no phrase alarm yet still starts the service.
        assertTrue(alarms(EST, -1).isEmpty());
        assertNotNull(shadowOf(app).getNextStartedService());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AdhkarMuslemHeadService.class);
        // Reporting the service as running makes the next boot skip starting it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(singletonList(running));
        ShadowSettings.setCanDrawOverlays(true);
        ses.saveReportedToNextDay(1);
        ses.saveLastDay(Utils.getNewDay());
        boot();
        // Once the cycle is reported, the alarm is set at the stored last day exactly, with no
        // _Delay added.
        assertEquals(singletonList(Utils.getNewDay()), alarms(EST, -1));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
