/*
 * Hosts a four-page tutorial pager with dot indicators and a single Next button, and ends by
 * resetting session values, rescheduling a repeating broadcast alarm and opening ActivityMain. The
 * adapter builds pages through UpdateStep, which also keeps a reference to the page-2 fragment.
 * The button handler hands page 2 to that fragment, which calls back ExempleDua to float an
 * overlay view through WindowManager and ShowLastStep to jump ahead. The overlay lives in Head and
 * is removed on every page change and in onDestroy, while the page position drives both the
 * indicators and the button label.
 */
package com.ZaldaTo.tutorial;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.ActivityMain;
import com.ZaldaTo.R;
import com.ZaldaTo.utils.Fonts;
import com.ZaldaTo.utils.MyBroadcastReceiver;
import com.ZaldaTo.utils.SessionManager;
import com.ZaldaTo.utils.Utils;

import java.util.Calendar;

public class TutorialActivity extends AppCompatActivity implements View.OnClickListener {

    // Page indicators
    private View indicator1, indicator2, indicator3, indicator4;

    // wizard buttons
    private Button next;

    // The ViewPager object
    private ViewPager viewPager;

    private SessionManager session;
    /**
     * Reference to the live page-2 fragment, filled by UpdateStep or instantiateItem; the Next
     * button relies on it being non-null whenever page 2 is current.
     */
    private TutorialThreeFragment ThreeFragement;

    private WindowManager windowManager;
    /**
     * Overlay view added to the window manager by ExempleDua; null until the first call, and
     * attached only while its window token is non-null.
     */
    private LinearLayout Head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        session = new SessionManager(this);
        // Get the indicators for the views
        indicator1 = findViewById(R.id.indicator1);
        indicator2 = findViewById(R.id.indicator2);
        indicator3 = findViewById(R.id.indicator3);
        indicator4 = findViewById(R.id.indicator4);
        // Get the wizard buttons
        next = (Button) findViewById(R.id.next);

        // The viewPager holds the views of the various wizard steps.
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Set the pager adapter to access the views for the wizard,
        // using our custom PagerAdapter class
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new WizardPageChangeListener());

        // Update the indicators to show the correct one as selected.
        updateIndicators(0);
        AddClickListnner();

        Utils.SendAnalytics(this, "Main Tutorial");

        if (Utils.isArabicLanguage(this)) {
            next.setTypeface(Fonts.getArabicFont(this));
        }
    }

    // Whenever the selected indicator changes, this function will update the view.
    public void updateIndicators(int position) {
        // Exactly one dot, the one at position, is green; positions outside 0 to 3 leave the views
        // unchanged. Only the last page swaps the button text to the start string.
        switch (position) {
            case 0:
                indicator1.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_green));
                indicator2.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_grey));
                indicator3.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_grey));
                indicator4.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_grey));
                next.setText(getString(R.string.next_tr));
                break;
            case 1:
                indicator1.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_grey));
                indicator2.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_green));
                indicator3.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_grey));
                indicator4.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_grey));
                next.setText(getString(R.string.next_tr));
                break;
            case 2:
                indicator1.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_grey));
                indicator2.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_grey));
                indicator3.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_green));
                indicator4.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_grey));
                next.setText(getString(R.string.next_tr));
                break;
            case 3:
                indicator1.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_grey));
                indicator2.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_grey));
                indicator3.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_grey));
                indicator4.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_dot_green));
                next.setText(getString(R.string.start));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                Toast.makeText(this, "Button Sign In clicked!", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    // This method will manage all the wizard steps and return corresponding step while scrolling
    public Fragment UpdateStep(int _step) {
        // Any position other than 1, 2 or 3, including 0, yields the first fragment. Each call
        // creates a new fragment; the pager calls it only for pages it has not already built.
        Fragment fragment = new TutorialFirstFragment();
        switch (_step) {
            default:
                break;
            case 1:
                fragment = new TutorialSecondFragment();
                break;
            case 2:
                fragment = new TutorialThreeFragment();
                ThreeFragement = (TutorialThreeFragment) fragment;
                break;
            case 3:
                fragment = new TutorialLastFragment();
                break;
        }
        return fragment;
    }

    private class WizardPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageSelected(int position) {
            // Update the indicators as necessary
            updateIndicators(position);
            // Changing page removes the floating overlay so it does not stay on top of other
            // pages.
            DismissDua();
        }
    }

    private void AddClickListnner() {
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages 0 and 1 just advance; page 2 lets the fragment step through its own
                // sequence and decide when to move on; page 3 finishes the tutorial.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        break;
                    case 1:
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        break;
                    case 2:
                        // ThreeFragement is set when the pager builds or restores page 2, which
                        // happens before that page can be current.
                        ThreeFragement.UpdateView();
                        break;
                    case 3:
                        ReloadShow();
                        Intent i = new Intent(TutorialActivity.this, ActivityMain.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.left_in, R.anim.left_out);
                        // Finishing after starting ActivityMain keeps the tutorial off the back
                        // stack.
                        finish();
                        break;
                }
            }
        });
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Must match the cases handled in UpdateStep and updateIndicators: four pages, positions 0
         * to 3.
         */
        private int WIZARD_PAGES_COUNT = 4;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return UpdateStep(position);
        }

        @Override
        public int getCount() {
            return WIZARD_PAGES_COUNT;
        }

        // After a recreation the pager restores its fragments without getItem, so page 2 is
        // taken from here.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (position == 2)
                ThreeFragement = (TutorialThreeFragment) fragment;
            return fragment;
        }
    }

    public void ShowLastStep() {
        // Selecting the page fires onPageSelected, which updates the indicators and removes the
        // overlay.
        viewPager.setCurrentItem(3);
    }

    public void ExempleDua() {
        // Removes any earlier overlay first, so a repeated call does not leave the previous view
        // attached.
        DismissDua();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        Head = (LinearLayout) layoutInflater.inflate(R.layout.blue_toast_layout, null);
        TextView text = (TextView) Head.findViewById(R.id.text);
        TextView text_nb = (TextView) Head.findViewById(R.id.text_nb);
        text.setText(getString(R.string.dua));
        text_nb.setText("+1 ");

        Utils.UpdateSize(this, Head);

        // TYPE_PHONE windows draw above other apps and need the overlay permission, which
        // TutorialThreeFragment checks before calling here; FLAG_NOT_FOCUSABLE keeps key input
        // with the activity.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.x = 0;
        float density = getResources().getDisplayMetrics().density;
        // The dimension is converted from pixels back to its dp number, and that number is used as
        // a pixel offset: on a density-2 screen, a 140 px dimension gives y = 70.
        params.y = (int) (getApplicationContext().getResources().getDimension(R.dimen.text_size70dp) / density);
        params.windowAnimations = android.R.style.Animation_Toast;

        if (Head.getWindowToken() != null)
            windowManager.removeView(Head);

        windowManager.addView(Head, params);

        // Tapping the overlay dismisses it; the token check avoids removing a view that is already
        // detached.
        Head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Head.getWindowToken() != null)
                    windowManager.removeView(Head);
            }
        });
    }

    public void DismissDua() {
        // WindowManager.removeView throws for a view that is not attached, so both the null and
        // the detached states are skipped.
        if (Head != null && Head.getWindowToken() != null)
            windowManager.removeView(Head);
    }

    @Override
    protected void onDestroy() {
        // Views added through WindowManager are not removed along with the activity, so the
        // overlay is taken down here.
        DismissDua();
        super.onDestroy();
    }

    public void AddAndLunchService() {
        Intent intent = new Intent(TutorialActivity.this, MyBroadcastReceiver.class);
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code and
        // target before creating this one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(TutorialActivity.this, 1234, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Calendar mCalendar = Calendar.getInstance();
        // The first trigger is now plus Utils._Delay milliseconds, then it repeats at the interval
        // stored in the session; RTC_WAKEUP wakes the device when it fires.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis()+Utils._Delay,
                session.getDelayEstighfar(), pendingIntent);
    }

    public void DeleteAlarm() {
        // Same request code, target class and flags as AddAndLunchService, so cancel matches the
        // alarm scheduled there.
        Intent intent = new Intent(TutorialActivity.this, MyBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(TutorialActivity.this, 1234, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    public void ReloadShow() {
        session.saveFirst();
        // The indices and the counter are reset to 0 before the alarm is rescheduled.
        session.saveRequiredlastindexViewed(0);
        session.savelastindexViewed(0);
        session.saveReportedToNextDay(0);

        // Cancelling before adding leaves a single repeating schedule, counted from now.
        DeleteAlarm();
        AddAndLunchService();
    }

}
