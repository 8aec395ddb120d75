/*
 * Robolectric tests of the channel features against a local ChannelServer: device registration on
 * the splash screen, the channel list tab, paged channel items, subscribing, favourites, and the
 * picture slider with its download-based sharing. One server serves the whole class and the app
 * makes real requests to it, so await polls the main looper with short real sleeps until an
 * asynchronous result appears. Tests that need a user call register first, each time with a new
 * device id.
 */
package com.ZaldaTo;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZaldaTo.PictureSlider.*;
import com.ZaldaTo.fragments.ChannelFragment;
import com.ZaldaTo.model.Channel;
import com.ZaldaTo.server.ChannelServer;
import com.ZaldaTo.utils.AppRestClient;
import com.ZaldaTo.utils.SessionManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    /**
     * The port comes from the server.port system property.
     */
    static final ChannelServer server = ChannelServer.start(Integer.getInteger("server.port")); // shared: start() reuses it
    Application app = RuntimeEnvironment.getApplication();
    SessionManager session = new SessionManager(app);

    static void await(BooleanSupplier done) throws Exception {
        // Gives up after 400 rounds of 20ms looper time and 20ms sleep, about 8 seconds of real
        // time.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    void register() throws Exception {
        // A new ANDROID_ID on each call, so each registration comes from a different device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "d" + System.nanoTime());
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // User id "0" means none yet, so a change shows registration has finished.
        await(() -> !session.GetUserID().equals("0"));
        // Drops the activities the splash started, so later getNextStartedActivity calls see only
        // the test's own.
        shadowOf(app).clearNextStartedActivities();
    }

    Channel tapChannel(ChannelFragment f, int position) throws Exception {
        // Waits for the adapter and three laid-out rows, so position must be 0 to 2.
        await(() -> f.mAdapter != null && f.recyclerView.getChildCount() == 3);
        f.recyclerView.getChildAt(position).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowChannelDataActivity.class.getName(), open.getComponent().getClassName());
        return (Channel) open.getSerializableExtra("channel");
    }

    /**
     * Finds the channel tab among all fragments whatever its page, failing the test when it is
     * absent.
     */
    static ChannelFragment channelTab(ActivityMain main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ChannelFragment) return (ChannelFragment) f;
        throw new AssertionError();
    }

    ShowChannelDataActivity openChannel(Channel channel) throws Exception {
        ShowChannelDataActivity a = Robolectric.buildActivity(ShowChannelDataActivity.class,
                new Intent(app, ShowChannelDataActivity.class).putExtra("channel", channel)).setup().get();
        // The adapter exists once the first page of items has arrived.
        await(() -> a.adapter != null);
        return a;
    }

    ShowChannelDataActivity hadith() throws Exception {
        // Builds channel 1 locally rather than taking it from the list.
        return openChannel(new Channel(1, "Daily hadith", "", "hadith.png", false, 0));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void splashRegistersTheDeviceOnlyWhileItHasNoUserId() throws Exception {
        register();
        assertTrue(Integer.parseInt(session.GetUserID()) > 0);
        session.SaveUserID("7"); // an id already kept is not asked for again
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Idles half a second of real time so any registration request could complete before the
        // kept id is checked.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
        assertEquals("7", session.GetUserID());
    }

    @Test
    public void channelTabShowsProgressThenChannelsAndATapOpensOne() throws Exception {
        register();
        ActivityMain main;
        ChannelFragment f;
        synchronized (server) { // holds the server's reply back
            main = Robolectric.buildActivity(ActivityMain.class).setup().get();
            f = channelTab(main);
            View pbr = f.getView().findViewById(R.id.pbr);
            // While the lock is held the progress bar shows and the list stays GONE.
            await(() -> pbr.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, f.recyclerView.getVisibility());
        }
        // Once the lock is released the list fills; tapping row 2 opens the channel with id 3 and
        // hides the progress bar.
        assertEquals(3, tapChannel(f, 2).getId());
        assertEquals(View.GONE, f.getView().findViewById(R.id.pbr).getVisibility());
        View row = f.recyclerView.getChildAt(2);
        assertEquals("News", text(row, R.id.name));
        assertEquals("News of the community", text(row, R.id.description));
        // The row's count view shows 2 for this channel.
        assertEquals("2", text(row, R.id.text_nb));
        ImageView icon = (ImageView) row.findViewById(R.id.image);
        // The icon loads asynchronously, so the test waits for it.
        await(() -> icon.getDrawable() != null);
    }

    @Test
    public void withoutNetworkTheChannelTabOnlyToasts() {
        // With no active network info the connectivity check fails, so the tab shows a toast and
        // never sets an adapter.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(app.getString(R.string.internet_connection_error_text), ShadowToast.getTextOfLatestToast());
        assertNull(channelTab(main).mAdapter);
    }

    @Test
    public void channelItemsComePageByPageWithTheirViewCounts() throws Exception {
        register();
        ShowChannelDataActivity a = hadith();
        String first = a.items.get(0).getMessage();
        // The first page holds at least 9 items; item 8 links hadith_3.png.
        assertEquals("hadith_3.png", a.items.get(8).getLink());
        // Each row shows its item's view count, which is above 0 once the channel has been opened.
        assertEquals("" + a.items.get(0).getNb_viewed(), text(a.adapter.getView(0, null, a.listview), R.id.text_view_value));
        assertTrue(a.items.get(0).getNb_viewed() > 0);
        ImageView picture = (ImageView) a.adapter.getView(2, null, a.listview).findViewById(R.id.row_thumbnail);
        await(() -> picture.getDrawable() != null);

        // Selecting the last row loads the next page, growing the list to 12 while the first item
        // keeps its place.
        a.listview.setSelection(a.adapter.getCount() - 1);
        await(() -> a.adapter.getCount() == 12);
        assertEquals(first, a.items.get(0).getMessage());
        assertEquals("Religion is sincerity.", a.items.get(11).getMessage());
        // The appended item's row shows its own message.
        assertEquals(a.items.get(11).getMessage(), text(a.adapter.getView(11, null, a.listview), R.id.text_content));
    }

    @Test
    public void subscriptionReachesTheServerAndTheChannelListShowsIt() throws Exception {
        register();
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        ChannelFragment f = channelTab(main.get());
        // Subscribes, then unsubscribes: each round reads the state from the list, toggles it from
        // the channel's menu, waits for the menu title to flip, then resumes the main screen until
        // its tab builds a new adapter.
        for (boolean subscribe : new boolean[] {true, false}) {
            Channel pictures = tapChannel(f, 1);
            assertEquals(!subscribe, pictures.isSubscribe());
            ShowChannelDataActivity a = openChannel(pictures);
            Toolbar bar = (Toolbar) a.findViewById(R.id.toolbar);
            String after = a.getString(subscribe ? R.string.unsubscribe : R.string.subscribe);
            shadowOf(a).clickMenuItem(R.id.action_subscribe);
            await(() -> after.equals("" + bar.getMenu().findItem(R.id.action_subscribe).getTitle()));
            Object old = f.mAdapter;
            main.pause().resume();
            await(() -> f.mAdapter != old);
        }
        // After both rounds the list reports the channel as unsubscribed again.
        assertFalse(tapChannel(f, 1).isSubscribe());
    }

    @Test
    public void longPressKeepsFavouritesThatTheMenuOpens() throws Exception {
        register();
        ShowChannelDataActivity a = hadith();
        // Long-pressing rows 0, 2 and 2 again toasts each time, but row 2 is stored once, so the
        // favourites list has 2 rows.
        for (int position : new int[] {0, 2, 2}) {
            a.listview.getChildAt(position).performLongClick();
            assertEquals(a.getString(R.string.added_to_favoris), ShadowToast.getTextOfLatestToast());
        }
        shadowOf(a).clickMenuItem(R.id.action_favoris);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ChannelFavoriesActivity.class.getName(), open.getComponent().getClassName());
        ChannelFavoriesActivity favs = Robolectric.buildActivity(ChannelFavoriesActivity.class, open).setup().get();
        assertEquals(2, favs.listview.getAdapter().getCount());
        assertEquals(a.items.get(0).getMessage(),
                text(favs.listview.getAdapter().getView(0, null, favs.listview), R.id.text_content));

        // Favourite 1 has a single picture, so the slider title reads 1 / 1.
        assertEquals("1 / 1", text(openPicture(favs, 1), R.id.title));
    }

    /**
     * Clicking a thumbnail puts a PhotoSliderFragment into the container; idling the looper runs
     * that transaction.
     */
    static View openPicture(ChannelFavoriesActivity a, int position) {
        a.listview.getAdapter().getView(position, null, a.listview).findViewById(R.id.row_thumbnail).performClick();
        ShadowLooper.idleMainLooper();
        return ((PhotoSliderFragment) a.getSupportFragmentManager().findFragmentById(R.id.container)).getView();
    }

    @Test
    public void pictureOpensTheSliderThereAndItFollowsSwipesAndTaps() throws Exception {
        register();
        ShowChannelDataActivity a = hadith();
        View s = openPicture(a, 5);
        // Item 5 is the second of three pictures, so the title reads 2 / 3 and the indicator is on
        // page 1.
        assertEquals("2 / 3", text(s, R.id.title));
        assertEquals("" + a.items.get(5).getNb_viewed(), text(s, R.id.text_view_value));
        ViewPager pager = (ViewPager) s.findViewById(R.id.view_pager);
        CirclePageIndicator dots = (CirclePageIndicator) s.findViewById(R.id.indicator);
        assertEquals(1, dots.getCurrentPage());

        // Paging updates the title and the indicator together.
        pager.setCurrentItem(2);
        assertEquals("3 / 3", text(s, R.id.title));
        assertEquals(2, dots.getCurrentPage());

        View top = s.findViewById(R.id.top_layout), bottom = s.findViewById(R.id.bottom_layout);
        // Each tap on the shown photo toggles both bars, first hidden, then visible again; the
        // looper runs 2 seconds so the toggle completes.
        for (int visibility : new int[] {View.GONE, View.VISIBLE}) {
            photo(a, "hadith_3.png").performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(visibility, top.getVisibility());
            assertEquals(visibility, bottom.getVisibility());
        }

        // Detaching and reattaching rebuilds the slider's view, which shows 2 / 3 again, not the
        // page swiped to, with three pages.
        Fragment slider = a.getSupportFragmentManager().findFragmentById(R.id.container);
        a.getSupportFragmentManager().beginTransaction().detach(slider).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(slider).commitNow();
        s = slider.getView();
        assertEquals("2 / 3", text(s, R.id.title));
        assertEquals(3, ((ViewPager) s.findViewById(R.id.view_pager)).getAdapter().getCount());

        // Close removes the slider fragment but leaves the activity running.
        s.findViewById(R.id.btn_close).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.container));
        assertFalse(a.isFinishing());
    }

    /**
     * Finds the page fragment with a view whose link argument matches, failing the test otherwise.
     */
    static View photo(ShowChannelDataActivity a, String link) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof SinglePhotoFragment && f.getView() != null && link.equals(f.getArguments().getString("link")))
                return f.getView().findViewById(R.id.image);
        throw new AssertionError(link);
    }

    @Test
    public void shareAsksForStorageThenDownloadsThenOpensTheChooser() throws Exception {
        register();
        ShowChannelDataActivity a = hadith();
        View share = openPicture(a, 2).findViewById(R.id.btn_share);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

        // Without storage permission a click only requests it and queues no download.
        share.performClick();
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertTrue(java.util.Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With permission a click queues a download of the picture's URL and disables the button
        // until it completes.
        share.performClick();
        assertFalse(share.isEnabled());
        android.database.Cursor queued = dm.query(new DownloadManager.Query());
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(shadowOf(dm).getRequest(id));
        assertEquals(AppRestClient.PICTURE_BASE_URL + "hadith_1.png", shadow.getUri().toString());

        // Marking the download successful and broadcasting completion opens an image chooser,
        // enables the button again and unregisters the completion receiver.
        shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertTrue(share.isEnabled());
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        assertTrue(shadowOf(app).getReceiversForIntent(done).isEmpty());

        // A second share, closed before it completes: closing the slider unregisters the receiver,
        // so a later completion broadcast opens nothing.
        share.performClick();
        queued = dm.query(new DownloadManager.Query());
        // Walks to the last row to get the newest download id.
        while (queued.moveToNext())
            id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(shadowOf(dm).getRequest(id))).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        share.getRootView().findViewById(R.id.btn_close).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(app).getReceiversForIntent(done).isEmpty());
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
