/*
 * Shows one list of adhkar or supplications, picked by the AdhkarMuslem passed in the launching
 * intent, and lets the user add entries, act on a selected entry and schedule a daily reminder.
 * The list id read in onCreate selects the entries, the header picture, the alarm request code and
 * every SessionManager call, so all of them refer to the same list. Tapping a row opens a
 * contextual action mode whose buttons delete, share, copy, favourite or show info for the first
 * selected entry. The settings popup either opens a time picker, whose onTimeSet saves the time
 * and registers a daily AlarmManager broadcast, or cancels that broadcast. A one-time tooltip
 * tutorial walks through four views in turn.
 */
package com.ZaldaTo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.Adapters.AdhkarAduaaShowAdapter;
import com.ZaldaTo.model.AdhkarMuslem;
import com.ZaldaTo.model.AdhkarMuslemShow;
import com.ZaldaTo.utils.DhkirDuaaReceiver;
import com.ZaldaTo.utils.Fonts;
import com.ZaldaTo.utils.SessionManager;
import com.ZaldaTo.utils.Tools;
import com.ZaldaTo.utils.Utils;
import com.ZaldaTo.widget.CircleTransform;
import com.cocosw.bottomsheet.BottomSheet;
import com.cocosw.bottomsheet.BottomSheetHelper;
import com.squareup.picasso.Picasso;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements OnTimeSetListener so the time picker opened from the settings popup calls onTimeSet
 * on this activity.
 */
public class AdhkarAduaaShowActivity extends AppCompatActivity implements
        TimePickerDialog.OnTimeSetListener {
    private AdhkarAduaaShowAdapter adapter;
    /**
     * Backs the adapter: the send button appends to it and the adapter is built over this same
     * list, so notifyDataSetChanged is enough to show new entries.
     */
    private ArrayList<AdhkarMuslemShow> items = new ArrayList<>();
    private ListView listview;
    private Button btn_send;
    private AdhkarMuslem adhkarMuslem;
    private EditText et_content;
    /**
     * List id; stays 0 when the intent has no extras. It picks the session list, the drawable
     * d(id+1) and the alarm request code.
     */
    private int id = 0;
    String title = "";
    private AppBarLayout appBarLayout;
    private ActionBar actionBar;
    private TextView title_dhkir;
    private ImageView show_settings, show_chat, picture;
    /**
     * Next reminder time in epoch milliseconds; 0 means no reminder is set, and the settings popup
     * uses that to choose between adding and deleting.
     */
    private long alarm = 0;
    /**
     * Index of the next tutorial tooltip; tutoriel shows steps 0 to 3 and each close moves it
     * forward by one.
     */
    int tuto_pos = 0;

    /**
     * Non-null only while the contextual selection bar is open; the row click listener uses that
     * to toggle the mode.
     */
    private ActionMode actionMode;
    SessionManager session;
    /**
     * Any touch closes a tutorial tooltip and is consumed, so the tap does not also reach the view
     * under it.
     */
    private Tooltip.ClosePolicy mClosePolicy = Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adhkar_muslem);
        // get params from other activity
        if (getIntent().getExtras() != null) {
            // The extra is read without a null check, so a bundle that lacks "adhkarMuslem" fails
            // on the next line.
            adhkarMuslem = (AdhkarMuslem) getIntent().getExtras()
                    .getSerializable("adhkarMuslem");
            id = adhkarMuslem.getId();
            alarm = adhkarMuslem.getSchedule();
            title = Utils.getStringResourceByName(this, adhkarMuslem.getName());
        }
        // Only ids 0 and 1 are reported to analytics; other lists send nothing.
        if (id == 0) {
            // send action view to Analytics server
            Utils.SendAnalytics(this, "Morning athkar");
        } else if (id == 1) {
            // send action view to Analytics server
            Utils.SendAnalytics(this, "Evening athkar");
        }

        session = new SessionManager(this);
        // Stores today's date for this list, taken from the current time through Utils.getDate.
        session.SetLastAdhkarMuslemViewedDay(id, Utils.getDate(Calendar
                .getInstance().getTimeInMillis()));

        initToolbar();
        // Must run before the adapter is set below, because it looks up the ListView that the
        // adapter is bound to.
        iniComponen();

        // show morning or evening dhekir
        items.addAll(session.getListAdhkarMuslemShow(this, id));

        // Create our Adapter
        adapter = new AdhkarAduaaShowAdapter(this, items, id);
        // Bind the ListView to our custom adapter
        listview.setAdapter(adapter);
        listview.requestFocus();
        registerForContextMenu(listview);

        Tools.systemBarLolipop(this);
        //tutoriel
        if (session.getTutotDetailShow()) {
            tutoriel();
            session.saveTutotDetailShow();
        }
    }

    public void iniComponen() {
        // Initialize component
        listview = (ListView) findViewById(R.id.listview);
        btn_send = (Button) findViewById(R.id.btn_send);
        et_content = (EditText) findViewById(R.id.text_content);

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        title_dhkir = (TextView) findViewById(R.id.title_dhkir);
        picture = (ImageView) findViewById(R.id.picture);
        show_settings = (ImageView) findViewById(R.id.show_settings);
        show_chat = (ImageView) findViewById(R.id.show_chat);

        title_dhkir.setText(title);
        title_dhkir.setTypeface(Fonts.getArabicFont(this));
        // For example id 0 gives "drawable/d1"; getIdentifier resolves that name to a resource id
        // for Picasso to load.
        String uri = "drawable/d" + (id + 1);
        int draw = getResources().getIdentifier(uri, null, getPackageName());
        Picasso.with(this).load(draw).resize(100, 100)
                .transform(new CircleTransform()).into(picture);


        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The session builds and stores the new entry; the returned object is appended at
                // the end so the screen matches the stored list without reloading it.
                AdhkarMuslemShow newDhkir = session.AddAdhkarMuslem(id, et_content.getText().toString());
                items.add(items.size(), newDhkir);

                et_content.setText("");

                // Refreshes the list and scrolls to the new last row, then closes the soft
                // keyboard.
                bindView();
                hideKeyboard();
            }
        });

        show_settings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSettingsPopup(v);
            }
        });

        show_chat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.ShowChatHeadManually(AdhkarAduaaShowActivity.this, id);
            }
        });

        et_content.addTextChangedListener(contentWatcher);
        // Starts the send button disabled because the watcher only reacts to later edits.
        if (et_content.length() == 0) {
            btn_send.setEnabled(false);
        }

        hideKeyboard();


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Inside this listener the long parameter id is the row id and hides the activity's
            // list id field.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listview.setItemChecked(position, true);  // highlight the item
                listview.setSelection(position);
                // The first tap opens the action mode and selects the row; any later tap while the
                // mode is open closes it and clears the selection instead of selecting another
                // row.
                if (actionMode == null) {
                    actionMode = startSupportActionMode(modeCallBack);
                    myToggleSelection(position);
                } else {
                    actionMode.finish();
                    actionMode = null;
                    adapter.clearSelections();
                }
            }
        });
    }

    public void bindView() {
        try {
            adapter.notifyDataSetChanged();
            // Scrolling to position getCount() brings the last row into view after an append; any
            // exception from either call is ignored.
            listview.setSelectionFromTop(adapter.getCount(), 0);
        } catch (Exception e) {
        }
    }

    @SuppressWarnings("deprecation")
    private void hideKeyboard() {
        // Check if a view has focus:
        View view = this.getCurrentFocus();
        // Nothing to hide when no view holds focus, because the window token comes from the
        // focused view.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // Home and Up are turned off and the title is blank because the header TextView in the
        // layout shows the title.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            // The settings item in the main menu also closes the activity, the same as Home.
            case R.id.action_settings:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Always returning true keeps the options menu shown without changing its items.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    private void myToggleSelection(int idx) {
        adapter.toggleSelection(idx);
    }

    //Delete dhkir confirmation
    private void dialogDeleteMessageConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        builder.setMessage(getString(R.string.delete_title));
        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {


                        // Deletion happens only after the user confirms; the removed items are the
                        // ones selected in the adapter, after which the action mode is closed and
                        // the selection cleared.
                        adapter.removeSelectedItem();
                        adapter.notifyDataSetChanged();

                        modeCallBack.onDestroyActionMode(actionMode);
                    }
                });
        builder.setNegativeButton(R.string.no, null);
        builder.show();
    }

    private BottomSheet.Builder getShareActions(String dhkir) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, dhkir);
        // Wraps a plain-text ACTION_SEND intent carrying the given text in a bottom sheet listing
        // share targets.
        return BottomSheetHelper.shareAction(this, shareIntent);


    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void CopyDhkir(String dhkir) {
        // Below Honeycomb only the android.text clipboard exists; from Honeycomb on the text goes
        // in as plain-text ClipData.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(dhkir);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.
                    newPlainText("", dhkir);
            clipboard.setPrimaryClip(clip);
        }}

    private void showSettingsPopup(View v) { // pop up menu settings

        PopupMenu popup = new PopupMenu(this, v, Gravity.CENTER);

        popup.getMenuInflater()
                .inflate(R.menu.menu_settings, popup.getMenu());

        // The same menu item toggles: its title reads add when no reminder is stored and delete
        // when one is.
        MenuItem item = popup.getMenu().findItem(R.id.add_alarm);
        if (alarm == 0) {
            item.setTitle(getString(R.string.add_alarm));
        } else {
            item.setTitle(getString(R.string.delete_alarm));
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                boolean res = true;
                switch (item.getItemId()) {

                    case R.id.add_alarm:
                        if (alarm == 0) {
                            // set alarm
                            Calendar now = Calendar.getInstance();

                            // The picker opens at the current hour and minute with the false flag
                            // for 12-hour mode; the chosen time arrives in onTimeSet.
                            TimePickerDialog tpd = TimePickerDialog.newInstance(
                                    AdhkarAduaaShowActivity.this,
                                    now.get(Calendar.HOUR_OF_DAY),
                                    now.get(Calendar.MINUTE),
                                    false);
                            tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                    Log.d("TimePicker", "Dialog was cancelled");
                                }
                            });
                            tpd.show(getFragmentManager(), "Timepickerdialog");
                        } else {
                            // Delete schedule and remove alarm
                            alarm = 0;
                            // Clears the stored schedule and the field before cancelling the
                            // alarm, so the next popup offers to add one again.
                            session.SetScheduleAdhkarMuslem(id, 0);
                            Toast.makeText(AdhkarAduaaShowActivity.this,
                                    getString(R.string.delete_alarm_succes), Toast.LENGTH_SHORT)
                                    .show();
                            DeleteAlarm();
                        }
                        break;

                    case R.id.size_text:
                        // text size
                        SizeDialog();
                        break;

                    default:
                        // Returning false for unknown items leaves them unhandled.
                        res = false;
                        break;
                }
                return res;
            }
        });
        popup.show();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        String time = "You picked the following time: "
                + hourOfDay + "h" + minute + "m" + second;

        Calendar cal = Calendar.getInstance();

        Calendar now = Calendar.getInstance();
        // The picked hour and minute are applied to today's date and seconds and milliseconds are
        // zeroed on both calendars, so the check below compares whole minutes.
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        now.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        long millis = cal.getTimeInMillis();

        // A time already passed today moves to tomorrow: at 14:30, picking 09:15 gives today
        // 09:15, which is earlier, so the alarm becomes tomorrow 09:15. Picking the current minute
        // is not earlier and stays today.
        if (millis < now.getTimeInMillis()) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
            millis = cal.getTimeInMillis();
        }

        // Stored in the field as well as the session so the popup shows the delete option without
        // reloading.
        alarm = millis;
        // save schedule in shared
        session.SetScheduleAdhkarMuslem(id, millis);
        // Alarm
        AddAndLunchAlarm();
        Log.d("TimePicker", "Dialog was validate " + time);
        Toast.makeText(AdhkarAduaaShowActivity.this, getString(R.string.add_alarm_succes), Toast.LENGTH_SHORT)
                .show();
    }


    public void SizeDialog() {
        // The local array hides the items field; the index of the tapped size is what gets saved.
        final String items[] = getResources().getStringArray(R.array.sizes);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.size_text);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                session.saveSizeDhekir(item);
                // Redraws the rows after saving the chosen size index in the session.
                adapter.notifyDataSetChanged();
            }
        }).show();
    }

    private void AddAndLunchAlarm() {
        Intent intent = new Intent(AdhkarAduaaShowActivity.this, DhkirDuaaReceiver.class);
        // The id extra is what the receiver gets when the alarm fires.
        intent.putExtra("id", id);
        // The request code is offset by the list id so each list has its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one when rescheduled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                getApplicationContext(), 123400 + id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Repeats every day from the stored time and wakes the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                alarm, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private void DeleteAlarm() {

        // Uses the same component and request code as AddAndLunchAlarm; extras are not part of
        // PendingIntent matching, so this intent matches the registered one and cancel removes
        // that alarm.
        Intent intent = new Intent(AdhkarAduaaShowActivity.this,
                DhkirDuaaReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                AdhkarAduaaShowActivity.this, 123400 + id, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    private ActionMode.Callback modeCallBack = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // Loads the multiple-select menu for the contextual bar.
            actionMode.getMenuInflater().inflate(R.menu.menu_multiple_select, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {

            actionMode.setTitle(null);

            // Forces all five actions onto the bar instead of an overflow menu.
            menu.findItem(R.id.action_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItem(R.id.action_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItem(R.id.action_favoris).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItem(R.id.action_info).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.findItem(R.id.action_coppy).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.action_delete) {
                // Delete list dhkir
                dialogDeleteMessageConfirm();

            } else if (menuItem.getItemId() == R.id.action_info) {

                // Each action acts only on the first selected entry and does nothing when the
                // selection is empty.
                if (adapter.getSelectedItemCount() > 0) {

                    Intent intent = new Intent(AdhkarAduaaShowActivity.this, OtherInfoActivity.class);
                    // Passes the resolved info text, not the entry, to the info screen.
                    intent.putExtra("text", getInfonameDhkir(adapter.getSelectedItems().get(0)));
                    startActivity(intent);
                    modeCallBack.onDestroyActionMode(actionMode);
                }

            } else if (menuItem.getItemId() == R.id.action_favoris) {
                if (adapter.getSelectedItemCount() > 0) {
                    session.AddFavoriesAdhkarMuslemShow(adapter.getSelectedItems().get(0));
                    Toast.makeText(AdhkarAduaaShowActivity.this, getString(R.string.added_to_favoris), Toast.LENGTH_SHORT).show();

                    modeCallBack.onDestroyActionMode(actionMode);
                }
            } else if (menuItem.getItemId() == R.id.action_coppy) {
                if (adapter.getSelectedItemCount() > 0) {
                    CopyDhkir(getnameDhkir(adapter.getSelectedItems().get(0)));
                    Toast.makeText(AdhkarAduaaShowActivity.this, getString(R.string.coppied), Toast.LENGTH_SHORT).show();
                    modeCallBack.onDestroyActionMode(actionMode);
                }
            } else if (menuItem.getItemId() == R.id.action_share) {
                if (adapter.getSelectedItemCount() > 0) {

                    // The text is read before the mode is closed, because closing clears the
                    // adapter's selection.
                    String dhkir = getnameDhkir(adapter.getSelectedItems().get(0));
                    modeCallBack.onDestroyActionMode(actionMode);
                    BottomSheet sheet = getShareActions(dhkir)
                            .title(getString(R.string.sharewith)).build();
                    sheet.show();
                }
            }


            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clear selections after the action is finished
            actionMode.finish();
            actionMode = null;
            adapter.clearSelections();
        }

    };

    private TextWatcher contentWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable etd) {

            // Whitespace-only input counts as empty, so the send button stays disabled until there
            // is visible text.
            if (etd.toString().trim().length() == 0) {
                btn_send.setEnabled(false);
            } else {
                btn_send.setEnabled(true);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
    };

    // get names of hadith and dhikr (text)
    private String getnameDhkir(AdhkarMuslemShow dhkir) {
        String name = dhkir.getName();
        // Default entries keep a string resource name, passed through
        // Utils.getStringResourceByName to get the text; other entries keep their text as typed.
        if (dhkir.isDefault()) {
            name = Utils.getStringResourceByName(this, dhkir.getName());
        }
        return name;
    }

    private String getInfonameDhkir(AdhkarMuslemShow dhkir) {
        String name = dhkir.getInfo();
        // Same lookup as getnameDhkir but on the info field.
        if (dhkir.isDefault()) {
            name = Utils.getStringResourceByName(this, dhkir.getInfo());
        }
        return name;
    }

    private void tutoriel() {

        View view = null;
        String title = getString(R.string.tut7);
        Tooltip.Gravity gravity = Tooltip.Gravity.BOTTOM;

        // Step 0 points at the chat icon, 1 at settings, 2 at a card view held by the adapter and
        // 3 at the input field, shown above it since the field sits at the bottom.
        switch (tuto_pos) {
            case 0:
                title = getString(R.string.tut7);
                view = show_chat;
                break;
            case 1:
                title = getString(R.string.tut8);
                view = show_settings;
                break;
            case 2:
                title = getString(R.string.tut9);
                view = adapter.lyt_card;
                break;
            case 3:
                title = getString(R.string.tut10);
                view = et_content;
                gravity = Tooltip.Gravity.TOP;
                break;
        }

        // A null anchor, as for a value of tuto_pos outside 0 to 3, shows nothing and so ends the
        // chain.
        if (view != null) {

            final String finalTitle = title;
            final View finalView = view;
            final Tooltip.Gravity finalGravity = gravity;
            // Waits 200 ms so the anchor views have been laid out before the tooltip measures
            // them.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    Tooltip.TooltipView tp = Tooltip.make(
                            AdhkarAduaaShowActivity.this,
                            new Tooltip.Builder()
                                    .anchor(finalView, finalGravity)
                                    .fitToScreen(true)
                                    .closePolicy(mClosePolicy, 7000)
                                    .text(finalTitle)
                                    .withArrow(true)
                                    .withStyleId(R.style.ToolTipLayoutDefaultStyle_Custom1)
                                    .maxWidth(metrics.widthPixels / 2)
                                    .withCallback(new Tooltip.Callback() {
                                        public void onTooltipClose(Tooltip.TooltipView tooltip, boolean fromUser, boolean containsTouch) {
                                            // Closing a tooltip moves to the next step and shows
                                            // it, until all four have been shown.
                                            tuto_pos++;
                                            if (tuto_pos < 4) {
                                                tutoriel();
                                            }
                                        }

                                        public void onTooltipFailed(Tooltip.TooltipView tooltip) {
                                        }

                                        public void onTooltipShown(Tooltip.TooltipView tooltip) {
                                        }

                                        public void onTooltipHidden(Tooltip.TooltipView tooltip) {
                                        }
                                    })
                                    .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                                    .build());
                    tp.show();
                }
            }, 200);
        }
    }
}
