/*
 * Robolectric tests that drive the real adhkar screens: the main screen's adhkar tab on pager page
 * 1, the category screen with its entry actions and settings popup, and the reminder alarms.
 * Helpers build activities, advance the main looper, find rows, popups and dialogs, and look
 * alarms up by request code; native graphics mode lets picture pixels be read. Several tests
 * reopen a category through open to check that a change was stored and not only drawn, and the
 * final tests pin the time and repeat-line rules the others depend on.
 */
package com.ZaldaTo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.*;

import com.ZaldaTo.fragments.AdhkarAduaaFragment;
import com.ZaldaTo.model.AdhkarMuslem;
import com.ZaldaTo.utils.*;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import static java.util.Calendar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdhkarTest {
    static Application app() { return RuntimeEnvironment.getApplication(); }
    static SessionManager session() { return new SessionManager(app()); }
    /**
     * Runs main-looper tasks due within the given time; idle(0) runs only what is already due.
     */
    static void idle(long ms) { ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS); }

    // Picasso and the filter post back from their threads (Picasso after a delay).
    static void until(BooleanSupplier ok) throws Exception {
        // Gives up after 200 rounds, about 4 seconds of looper time and 1 second of real sleep,
        // and then the final assertion fails.
        for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) { idle(20); Thread.sleep(5); }
        assertTrue(ok.getAsBoolean());
    }

    static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    static int vis(View v, int id) { return v.findViewById(id).getVisibility(); }

    static ActivityController<ActivityMain> main() {
        var c = Robolectric.buildActivity(ActivityMain.class).setup();
        idle(0);
        return c;
    }

    static AdhkarAduaaFragment tab(ActivityMain m) {
        // FragmentPagerAdapter tags each page fragment with the pager id and its position, here
        // position 1.
        return (AdhkarAduaaFragment) m.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
    }

    /**
     * Only rows currently bound to a view holder can be reached; any other position gives a null
     * holder.
     */
    static View row(ActivityMain m, int i) { return tab(m).recyclerView.findViewHolderForAdapterPosition(i).itemView; }

    // As the adhkar tab opens it.
    static AdhkarAduaaShowActivity open(int id) {
        // Takes the category at index id of the saved list and passes it serialised under the
        // adhkarMuslem extra.
        AdhkarMuslem cat = session().getListAdhkarMuslem(app()).get(id);
        Intent i = new Intent(app(), AdhkarAduaaShowActivity.class).putExtra("adhkarMuslem", cat);
        AdhkarAduaaShowActivity a = Robolectric.buildActivity(AdhkarAduaaShowActivity.class, i).setup().get();
        idle(0);
        return a;
    }

    static ListView list(Activity a) { return (ListView) a.findViewById(R.id.listview); }

    /**
     * Passes the list's child at pos, so pos must be on screen.
     */
    static void tap(Activity a, int pos) { list(a).performItemClick(list(a).getChildAt(pos), pos, 0); }

    static void action(Activity a, int item) { a.findViewById(item).performClick(); idle(0); }

    static ListView settings(Activity a) {
        a.findViewById(R.id.show_settings).performClick();
        idle(0);
        // The settings button opens a popup whose content view is the menu list.
        return (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    /**
     * Clicks with a null view, using the position as the item id.
     */
    static void click(ListView l, int pos) { l.performItemClick(null, pos, pos); idle(0); }

    static long schedule(int id) { return session().getListAdhkarMuslem(app()).get(id).getSchedule(); }

    /**
     * Returns the first scheduled alarm with the given request code, or null. The tests look
     * category n's reminder up at 123400 plus n, such as 123405 for category 5.
     */
    static ShadowAlarmManager.ScheduledAlarm alarm(int code) {
        for (var s : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (shadowOf(s.operation).getRequestCode() == code) return s;
        return null;
    }

    /**
     * Counts views held by the window manager; adding a chat head raises it.
     */
    static int windows() {
        return ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                app().getSystemService(Context.WINDOW_SERVICE))).getViews().size();
    }

    // Transparent corner, the drawable's own colour in the middle.
    static void assertRoundPicture(View v, int drawable) throws Exception {
        ImageView img = (ImageView) v;
        until(() -> img.getDrawable() != null);
        Bitmap b = ((BitmapDrawable) img.getDrawable()).getBitmap();
        // The top-left corner lies outside the circle, so its alpha must be 0.
        assertEquals(0, b.getPixel(0, 0) >>> 24);
        assertEquals(BitmapFactory.decodeResource(app().getResources(), drawable).getPixel(0, 0), b.getPixel(50, 50));
    }

    @Test
    public void adhkarTabListsCategoriesWithPictureTitleViewedMarkAndReminder() throws Exception {
        var c = main();
        ActivityMain m = c.get();
        assertEquals(26, tab(m).mAdapter.getItemCount());
        assertEquals(m.getString(R.string.adhkar_2), text(row(m, 2), R.id.title));
        // Rows 0 and 1 carry reminders at 08:00 and 19:00; row 0's alarm, found by request code
        // 123400, fires at its stored schedule.
        assertEquals("08:00", text(row(m, 0), R.id.text_clock));
        assertEquals(schedule(0), alarm(123400).triggerAtTime);
        assertEquals("19:00", text(row(m, 1), R.id.text_clock));
        // With no reminder and no visit yet, both marks are INVISIBLE, so they keep their space in
        // the row.
        assertEquals(View.INVISIBLE, vis(row(m, 2), R.id.layout_alarm));
        assertEquals(View.INVISIBLE, vis(row(m, 2), R.id.layout_viewed));
        assertRoundPicture(row(m, 2).findViewById(R.id.image), R.drawable.d3);
        // Pausing, opening category 2 and resuming makes the tab show the viewed mark for that
        // row.
        c.pause();
        open(2);
        c.resume();
        idle(0);
        assertEquals(View.VISIBLE, vis(row(m, 2), R.id.layout_viewed));
    }

    @Test
    public void searchStaysOpenOnAnyTabNarrowsByTitleIgnoringCaseAndKeepsItsResult() throws Exception {
        session().saveLanguage(1); // English titles
        var c = main();
        ActivityMain m = c.get();
        Toolbar bar = (Toolbar) m.findViewById(R.id.toolbar);
        MenuItem item = bar.getMenu().findItem(R.id.action_search);
        SearchView search = (SearchView) item.getActionView();
        item.expandActionView(); // on the Estighfar tab
        idle(0);
        assertTrue(bar.hasExpandedActionView());
        // Matching ignores case: this query matches a single English title, the category with id
        // 1.
        search.setQuery("EVENING AD", false);
        until(() -> tab(m).mAdapter.getItemCount() == 1);
        assertEquals(1, tab(m).mAdapter.getItemId(0));
        // Moving to page 2 leaves the search expanded.
        m.viewPager.setCurrentItem(2);
        idle(0);
        assertEquals(2, m.viewPager.getCurrentItem());
        assertTrue(bar.hasExpandedActionView());
        // Submitting the query moves back to the adhkar tab on page 1, where the filter leaves 2
        // categories.
        search.setQuery("ADHKAR", true);
        assertEquals(1, m.viewPager.getCurrentItem());
        until(() -> tab(m).mAdapter.getItemCount() == 2);
        c.pause().resume(); // back from a category: the tab builds a new adapter
        until(() -> tab(m).mAdapter.getItemCount() == 2);
        // An empty query brings back all 26 categories while the search view stays expanded.
        search.setQuery("", false);
        until(() -> tab(m).mAdapter.getItemCount() == 26);
        assertTrue(bar.hasExpandedActionView());
        // Language 0 gives a new main screen the Arabic toolbar title.
        session().saveLanguage(0);
        assertEquals("أذكار", ((Toolbar) main().get().findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void tapOpensTheCategoryAndLongPressOnlyShowsItsChatHead() {
        // Overlay permission is granted and the head service created first, so a long press can
        // add a head window.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(AdhkarMuslemHeadService.class).create();
        ActivityMain m = main().get();
        View item = row(m, 4).findViewById(R.id.lyt_parent);
        int heads = windows();
        item.performLongClick();
        item.performClick(); // the click that follows a long press returning false
        // Neither the long press nor the click that follows it starts the category screen, yet a
        // window was added.
        assertNull(shadowOf(m).getNextStartedActivity());
        assertTrue(windows() > heads);

        // A later plain click opens the category screen with the tapped category, id 4, as its
        // serialised extra.
        item.performClick();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(AdhkarAduaaShowActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(4, ((AdhkarMuslem) i.getSerializableExtra("adhkarMuslem")).getId());
    }

    @Test
    public void categoryScreenShowsTitlePictureEntriesAndRepeatLines() throws Exception {
        AdhkarAduaaShowActivity a = open(1);
        assertEquals(a.getString(R.string.adhkar_1), text(a.getWindow().getDecorView(), R.id.title_dhkir));
        assertRoundPicture(a.findViewById(R.id.picture), R.drawable.d2);
        ListView lv = list(a);
        // Category 1 has three entries: row 0 repeats once and takes the singular word, row 2
        // repeats 3 times and takes the plural.
        assertEquals(3, lv.getCount());
        assertEquals(a.getString(R.string.dhikr_1_0), text(lv.getChildAt(0), R.id.text_content));
        String repeat = a.getString(R.string.repeatvalue) + " ";
        assertEquals(repeat + a.getString(R.string.mara), text(lv.getChildAt(0), R.id.text_repeat));
        assertEquals(repeat + "3 " + a.getString(R.string.marat), text(lv.getChildAt(2), R.id.text_repeat));
    }

    @Test
    public void sendAddsAPersonalEntryThatIsKeptAndTinted() {
        AdhkarAduaaShowActivity a = open(3);
        Button send = (Button) a.findViewById(R.id.btn_send);
        EditText field = (EditText) ((ViewGroup) send.getParent()).getChildAt(0);
        // Send stays disabled for empty or whitespace-only input.
        assertFalse(send.isEnabled());
        field.setText("   ");
        assertFalse(send.isEnabled());
        field.setText("my dhikr");
        send.performClick();
        assertEquals("", field.getText().toString());

        // Reopening category 3 shows the new entry as its third row, on the non-default card
        // colour.
        View added = list(open(3)).getChildAt(2);
        assertEquals("my dhikr", text(added, R.id.text_content));
        assertEquals(a.getResources().getColor(R.color.notdefault_color),
                ((CardView) added.findViewById(R.id.lyt_thread)).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void deleteAsksThenRemovesTheEntryForGood() {
        AdhkarAduaaShowActivity a = open(0);
        tap(a, 1);
        action(a, R.id.action_delete);
        // Delete only asks first: the list keeps three rows until the dialog's positive button is
        // pressed.
        assertEquals(3, list(a).getCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(2, list(a).getCount());
        // A fresh screen also shows two entries, the former third entry now second, so the removal
        // was stored.
        ListView again = list(open(0));
        assertEquals(2, again.getCount());
        assertEquals(a.getString(R.string.dhikr_0_2), text(again.getChildAt(1), R.id.text_content));
    }

    @Test
    public void shareCopyFavouriteAndInfoActOnTheSelectedEntry() throws Exception {
        var pm = shadowOf(app().getPackageManager());
        ComponentName sharer = new ComponentName(app(), "Sharer");
        // A registered text/plain ACTION_SEND activity gives the share sheet an item to pick.
        pm.addActivityIfNotPresent(sharer);
        pm.addIntentFilterForActivity(sharer, IntentFilter.create(Intent.ACTION_SEND, "text/plain"));
        AdhkarAduaaShowActivity a = open(0);
        tap(a, 0);
        action(a, R.id.action_share);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview)).performItemClick(null, 0, 0);
        // Picking the sheet's first item starts an activity carrying the selected entry's text.
        assertEquals(a.getString(R.string.dhikr_0_0), shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        tap(a, 1);
        action(a, R.id.action_coppy);
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the selected entry's text on the clipboard.
        assertEquals(a.getString(R.string.dhikr_0_1), clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Favouriting the same entry twice leaves one stored favourite, so a repeat neither
        // duplicates nor removes it.
        for (int i = 0; i < 2; i++) {
            tap(a, 2);
            action(a, R.id.action_favoris);
        }
        assertEquals(1, session().GetFavoriesAdhkarMuslemShow().size());

        tap(a, 1);
        action(a, R.id.action_info);
        // Info starts another screen, which shows the entry's source text.
        Intent info = shadowOf(a).getNextStartedActivity();
        OtherInfoActivity o = Robolectric.buildActivity(OtherInfoActivity.class, info).setup().get();
        assertEquals(a.getString(R.string.src_tirmidhi), text(o.getWindow().getDecorView(), R.id.text));
    }

    @Test
    public void reminderIsArmedFromThePickedTimeAndDeletedAgain() {
        // Marks the detail tutorial as already shown, so its first-visit tips do not appear over
        // the settings popup.
        session().saveTutotDetailShow();
        AdhkarAduaaShowActivity a = open(5);
        ListView menu = settings(a);
        // With no reminder set, the settings menu's first item is add_alarm.
        assertEquals(a.getString(R.string.add_alarm), ((MenuItem) menu.getItemAtPosition(0)).getTitle());
        click(menu, 0);
        var picker = (TimePickerDialog) a.getFragmentManager().findFragmentByTag("Timepickerdialog");
        // Confirming the picker's default time arms a daily RTC_WAKEUP alarm at the stored
        // schedule that fires DhkirDuaaReceiver with the category id.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        var s = alarm(123405);
        assertEquals(AlarmManager.RTC_WAKEUP, s.type);
        assertEquals(schedule(5), s.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, s.interval);
        Intent fired = shadowOf(s.operation).getSavedIntent();
        assertEquals(DhkirDuaaReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(5, fired.getIntExtra("id", -1));

        // With a reminder set, the first item becomes delete_alarm; choosing it cancels the alarm
        // and resets the schedule to 0.
        menu = settings(a);
        assertEquals(a.getString(R.string.delete_alarm), ((MenuItem) menu.getItemAtPosition(0)).getTitle());
        click(menu, 0);
        assertNull(alarm(123405));
        assertEquals(0, schedule(5));
    }

    @Test
    public void textSizeIsSavedAndTheEntriesRedraw() {
        session().saveTutotDetailShow();
        AdhkarAduaaShowActivity a = open(0);
        // Settings item 1 opens the size dialog; choice 3 is saved as index 3.
        click(settings(a), 1);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 3);
        assertEquals(3, session().getSizeDhekir());
        TextView t = (TextView) list(a).getChildAt(0).findViewById(R.id.text_content);
        // Index 3 is 28sp, so the text size in pixels is 28 times scaledDensity, within half a
        // pixel.
        assertEquals(28 * a.getResources().getDisplayMetrics().scaledDensity, t.getTextSize(), 0.5);
    }

    @Test
    public void firstVisitShowsTheFourTipsInTurnThenTheListTipOnce() {
        var c = main();
        // The adhkar tab is made current and the main screen paused, as when a category is opened
        // from the list.
        c.get().viewPager.setCurrentItem(1);
        c.pause();
        open(0);
        PopupWindow tip = null;
        // Four tips appear in turn on the category screen, each after the previous one is
        // dismissed; the fifth appears once the list is resumed.
        for (int s : new int[]{R.string.tut7, R.string.tut8, R.string.tut9, R.string.tut10, R.string.tut11}) {
            if (s == R.string.tut11) c.resume(); // back on the list
            idle(200);
            // Each step must show a new popup window, not the previous one again.
            assertNotSame(tip, tip = shadowOf(app()).getLatestPopupWindow());
            assertEquals(app().getString(s), ((TextView) tip.getContentView()).getText().toString());
            tip.dismiss();
        }
        c.pause();
        open(1);
        c.resume();
        idle(200);
        // A second visit adds no popup: the latest window is still the last tip.
        assertSame(tip, shadowOf(app()).getLatestPopupWindow());
    }

    // Rules the jobs above rest on.

    @Test
    public void pickedTimeBecomesItsNextOccurrence() throws Exception {
        while (getInstance().get(SECOND) > 57) Thread.sleep(100);
        // The wait above runs while the clock is past second 57, so the minute cannot roll over
        // before both cases run.
        Calendar now = getInstance();
        now.set(SECOND, 0);
        now.set(MILLISECOND, 0);
        AdhkarAduaaShowActivity a = open(7);
        // A time in the current minute stays today; the seconds argument is dropped, so passing 30
        // still stores second 0.
        a.onTimeSet(null, now.get(HOUR_OF_DAY), now.get(MINUTE), 30);
        assertEquals(now.getTimeInMillis(), schedule(7));

        // A minute already past moves to tomorrow: 14:05 picked at 14:06 becomes 14:05 the next
        // day, and the alarm fires then.
        now.add(MINUTE, -1);
        a.onTimeSet(null, now.get(HOUR_OF_DAY), now.get(MINUTE), 0);
        now.add(DATE, 1);
        assertEquals(now.getTimeInMillis(), schedule(7));
        assertEquals(now.getTimeInMillis(), alarm(123407).triggerAtTime);
    }

    @Test
    public void repeatLineTakesTheSingularFromElevenAndHidesWithoutCount() {
        AdhkarAduaaShowActivity a = open(0);
        // A count of 100 takes the singular word, unlike the plural for 3.
        assertEquals(a.getString(R.string.repeatvalue) + " 100 " + a.getString(R.string.mara),
                text(list(a).getChildAt(2), R.id.text_repeat));
        // An entry without a count hides its repeat line.
        assertEquals(View.INVISIBLE, vis(list(open(2)).getChildAt(0), R.id.text_repeat));
    }
}
