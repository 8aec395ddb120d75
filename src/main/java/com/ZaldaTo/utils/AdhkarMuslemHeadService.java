/*
 * Shows scheduled dhikr entries as floating chat heads in a system overlay, using the flipkart
 * chatheads library, and can run as a started or bound service. A static reference to the running
 * instance is set in onCreate and cleared in onDestroy, so receivers such as DhkirDuaaReceiver can
 * call addChatHead without binding. The first addChatHead call builds the window container and the
 * manager, along with a view adapter that inflates a detail panel for each key and caches it until
 * that head is removed. At most four heads are shown at once. toggleArrangement, minimize and
 * removeAllChatHeads use the manager, which exists only after addChatHead has run at least once.
 */
package com.ZaldaTo.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.Adapters.AdhkarAduaaShowAdapter;
import com.ZaldaTo.R;
import com.ZaldaTo.SplashScreenActivity;
import com.ZaldaTo.model.AdhkarMuslem;
import com.ZaldaTo.model.AdhkarMuslemShow;
import com.flipkart.chatheads.ui.ChatHead;
import com.flipkart.chatheads.ui.ChatHeadViewAdapter;
import com.flipkart.chatheads.ui.MaximizedArrangement;
import com.flipkart.chatheads.ui.MinimizedArrangement;
import com.flipkart.chatheads.ui.container.DefaultChatHeadManager;
import com.flipkart.chatheads.ui.container.WindowManagerContainer;
import com.flipkart.circularImageView.CircularDrawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdhkarMuslemHeadService extends Service {
    /**
     * Returned from onBind; clients cast it to LocalBinder and call getService to reach this
     * instance directly.
     */
    private final IBinder mBinder = new LocalBinder();

    private DefaultChatHeadManager<String> chatHeadManager;
    private WindowManagerContainer windowManagerContainer;
    /**
     * Maps each chat-head key, the dhikr id as a string, to its inflated panel. Detaching and
     * reattaching across arrangement changes reuses the same view, so items already revealed stay
     * visible; only removeView drops an entry.
     */
    private Map<String, View> viewCache = new HashMap<String, View>();
    /**
     * Holds this instance from onCreate until onDestroy and is null otherwise, so callers must
     * null-check it, as DhkirDuaaReceiver does.
     */
    public static AdhkarMuslemHeadService bs;
    /**
     * Guards the one-time creation of the container, the manager and the adapter inside
     * addChatHead.
     */
    private boolean first = true;
    SessionManager session;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        session = new SessionManager(getApplicationContext());
        bs = this;
    }

    /**
     * Resolves the icon by position, so key 0 looks up "drawable/d1" and key 2 looks up
     * "drawable/d3", then wraps the bitmap in a circular drawable with a 3-pixel white border.
     */
    private Drawable getChatHeadDrawable(int key) {
        CircularDrawable circularDrawable = new CircularDrawable();
        String uri = "drawable/d" + (key + 1);
        int draw = getApplicationContext().getResources().getIdentifier(uri, null, getApplicationContext().getPackageName());
        circularDrawable.setBitmapOrTextOrIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), draw));
        circularDrawable.setBorder(Color.WHITE, 3f);
        return circularDrawable;
    }

    /**
     * The identifier becomes the string key used by the adapter and the cache. mannualy only
     * decides whether a toast is shown when the four-head limit is reached.
     */
    public void addChatHead(final int chatHeadIdentifier, boolean mannualy) {

        if (first) {
            first = false;
            windowManagerContainer = new WindowManagerContainer(getApplicationContext());
            chatHeadManager = new DefaultChatHeadManager<String>(getApplicationContext(), windowManagerContainer);

            chatHeadManager.setViewAdapter(new ChatHeadViewAdapter<String>() {
                @Override
                public View attachView(String key,
                                       ChatHead<? extends Serializable> chatHead,
                                       ViewGroup parent) {

                    // The key must be a numeric string, because Integer.parseInt throws on
                    // anything else. The session lookup runs on every attach, even when a cached
                    // view is reused.
                    View cachedView = viewCache.get(String.valueOf(key));
                    final AdhkarMuslem head = session.getAdhkarMuslem(Integer.parseInt(key), getApplicationContext());
                    // The panel is built only on a cache miss, so the listeners below capture this
                    // head's lists once.
                    if (cachedView == null) {
                        LayoutInflater inflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                        View view = inflater.inflate(R.layout.fragment_chat_detail, parent, false);
                        TextView finish = (TextView) view.findViewById(R.id.finish);
                        TextView more = (TextView) view.findViewById(R.id.more);
                        TextView open_app = (TextView) view.findViewById(R.id.open_app);
                        finish.setTypeface(Fonts.getArabicFont(getApplicationContext()));
                        more.setTypeface(Fonts.getArabicFont(getApplicationContext()));
                        open_app.setTypeface(Fonts.getArabicFont(getApplicationContext()));

                        TextView title_dhkir = (TextView) view.findViewById(R.id.title_dhkir);
                        TextView hours = (TextView) view.findViewById(R.id.hours);
                        title_dhkir.setTypeface(Fonts.getArabicFont(getApplicationContext()));
                        hours.setTypeface(Fonts.getArabicFont(getApplicationContext()));


                        String name = Utils.getStringResourceByName(getApplicationContext(), head.getName());

                        title_dhkir.setText(name);

                        // A schedule of 0 means no time is set, so a placeholder time is shown
                        // instead of calling Utils.getHours.
                        if (head.getSchedule() == 0) {
                            hours.setText(getApplicationContext().getString(R.string.hour) + " --:--");
                        } else {
                            hours.setText(Utils.getHours(head.getSchedule()) + " " + getApplicationContext().getString(R.string.hour));
                        }
                        final ListView listview = (ListView) view.findViewById(R.id.listview);

                        // items holds the entries shown so far and starts with only the first one.
                        // An empty full list gives an empty panel, and "more" then does nothing.
                        final ArrayList<AdhkarMuslemShow> items = new ArrayList<AdhkarMuslemShow>();
                        final ArrayList<AdhkarMuslemShow> Allitems = session.getListAdhkarMuslemShow(getApplicationContext(), head.getId());

                        if (Allitems.size() > 0)
                            items.add(Allitems.get(0));

                        final AdhkarAduaaShowAdapter adapter = new AdhkarAduaaShowAdapter(getApplicationContext(), items, 0);
                        listview.setAdapter(adapter);

                        more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Each tap reveals the entry at index items.size(). With three
                                // entries and one shown, the first tap adds index 1, the second
                                // adds index 2, and a third tap fails the 3 < 3 check, so nothing
                                // changes and there is no vibration.
                                if (items.size() < Allitems.size()) {
                                    Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    v1.vibrate(50);

                                    items.add(Allitems.get(items.size()));
                                    adapter.notifyDataSetChanged();
                                    try {
                                        // Scrolls to the newly appended row; any exception from
                                        // the list is ignored.
                                        listview.setSelectionFromTop(adapter.getCount(), 0);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });

                        finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only changes the arrangement; the head itself stays registered.
                                toggleArrangement();
                            }
                        });
                        open_app.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Collapses the heads, then opens the splash screen only when the
                                // app is in the background. FLAG_ACTIVITY_NEW_TASK is required
                                // because the start comes from a non-activity context.
                                toggleArrangement();

                                if (Utils.isAppIsInBackground(getApplicationContext())) {

                                    Intent dialogIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getApplicationContext().startActivity(dialogIntent);

                                }

                            }
                        });
                        // Caches the new panel so the next attach for this key skips inflation.
                        cachedView = view;
                        viewCache.put(key, view);
                    }
                    // The cached view is added on every attach and removed by detachView, so
                    // attach and detach calls must alternate for one key.
                    parent.addView(cachedView);
                    return cachedView;
                }

                @Override
                public void detachView(String key,
                                       ChatHead<? extends Serializable> chatHead,
                                       ViewGroup parent) {

                    // Leaves the cache entry in place so the panel and its revealed items survive
                    // reattachment.
                    View cachedView = viewCache.get(key);
                    if (cachedView != null) {
                        parent.removeView(cachedView);
                    }
                }

                @Override
                public void removeView(String key,
                                       ChatHead<? extends Serializable> chatHead,
                                       ViewGroup parent) {

                    // Drops the cache entry as well, so a later head with the same key gets a
                    // fresh panel that starts from the first item.
                    View cachedView = viewCache.get(key);
                    if (cachedView != null) {
                        viewCache.remove(key);
                        parent.removeView(cachedView);
                    }
                }

                @Override
                public Drawable getChatHeadDrawable(String key) {


                    // Qualified with the outer class because this adapter method has the same name
                    // as the service's int-based helper.
                    return AdhkarMuslemHeadService.this.getChatHeadDrawable(Integer.parseInt(key));
                }
            });

            // Heads start out collapsed.
            chatHeadManager.setArrangement(MinimizedArrangement.class, null);
        }
        Utils.changeLanguage(getApplicationContext());
        // Allows up to four heads. A fifth call is ignored; the toast appears only for manual
        // calls, so alarm-driven calls fail silently.
        if (chatHeadManager.getChatHeads().size() < 4) {
            // A new config is set before every add, built from the screen value returned by
            // Utils.getScreenResolution minus 30, with 150 as the second value.
            chatHeadManager.setConfig(new CustomChatHeadConfig(this, Utils.getScreenResolution(getApplicationContext()) - 30, 150));
            chatHeadManager.addChatHead(String.valueOf(chatHeadIdentifier), true, true);
            chatHeadManager.bringToFront(chatHeadManager.findChatHeadByKey(String.valueOf(chatHeadIdentifier)));
        } else {
            if (mannualy) {
                Toast.makeText(getApplicationContext(), getString(R.string.maxshow), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Swallows every exception, including the NullPointerException raised when no head has ever
     * been added, so a missing key or manager is a silent no-op.
     */
    public void removeChatHead(String chatHeadIdentifier) {
        try {
            chatHeadManager.removeChatHead(chatHeadIdentifier, true);
        } catch (IllegalArgumentException e) {
        } catch (Exception e) {
        }

    }

    public void removeAllChatHeads() {
        chatHeadManager.removeAllChatHeads(true);
    }

    public void updateBadgeCount() {


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the reference keeps receivers from calling into a destroyed service.
        bs = null;
        // The container only exists once a chat head has been added
        if (windowManagerContainer != null) {
            windowManagerContainer.destroy();
        }


    }

    /**
     * Lets same-process clients that bind reach the service's public methods.
     */
    public class LocalBinder extends Binder {
        public AdhkarMuslemHeadService getService() {
            // Return this service instance so clients can call public methods
            return AdhkarMuslemHeadService.this;
        }
    }

    /**
     * Any active arrangement other than minimized, including the maximized one, switches back to
     * minimized.
     */
    public void toggleArrangement() {
        if (chatHeadManager.getActiveArrangement() instanceof MinimizedArrangement) {
            chatHeadManager.setArrangement(MaximizedArrangement.class, null);
        } else {
            chatHeadManager.setArrangement(MinimizedArrangement.class, null);
        }
    }

    public void minimize() {
        chatHeadManager.setArrangement(MinimizedArrangement.class, null);
    }



}
