/*
 * Static helpers with no state of their own: the ones that read preferences build a fresh
 * SessionManager on each call, so they see the latest saved language and size choices. Others wrap
 * system services for overlay permission, running services, foreground state, connectivity and
 * alarms, format epoch times, and compute the next midnight. ShowChatHeadManually chains three of
 * them: the permission check, starting the head service, then adding a head.
 */
package com.ZaldaTo.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.DialogActivity;
import com.ZaldaTo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens, receivers and the chat head service.
 */
public class Utils {

	// Time before the first estighfar of a cycle is shown.
	public static final long _Delay = 60 * 1000;
	// A share prompt every SHARE_EVERY shown phrases.
	private static final int SHARE_EVERY = 50;
	// Sizes in sp of the entries, in the order of the sizes array.
	private static final int[] ADHKAR_SIZES = {16, 20, 24, 28};
	// Sizes in sp of the overlay text and counter for session.getSize().
	private static final int[] OVERLAY_SIZES = {14, 16, 18, 20, 24};

	/**
	 * Looks a string up by its resource name; an unknown name gives id 0 and comes back unchanged,
	 * so a missing key is shown as the key itself rather than throwing.
	 */
	public static String getStringResourceByName(Context context, String name) {
		int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
		if (resId == 0)
			return name;
		return context.getString(resId);
	}

	/**
	 * Formats in the device's default time zone; Locale.US keeps ASCII digits whatever the app
	 * language is.
	 */
	public static String getDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time);
	}

	public static String getHours(long time) {
		return new SimpleDateFormat("HH:mm", Locale.US).format(time);
	}

	/**
	 * Returns local midnight at the start of tomorrow: 15:42 on a day becomes 00:00:00.000 of the
	 * next day, and Calendar.add rolls over month and year ends.
	 */
	public static long getNewDay() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.DATE, 1);
		return cal.getTimeInMillis();
	}

	/**
	 * Any failure gives 0: null input, text that is not a number, or a value outside int range; "
	 * 42 " parses to 42 after trim.
	 */
	public static int parseInteger(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Before API 23 the overlay permission is granted at install time, so no runtime check is
	 * made.
	 */
	public static boolean canDrawOverlays(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			return Settings.canDrawOverlays(context);
		return true;
	}

	public static boolean isArabicLanguage(Context context) {
		// Saved language index 0 counts as Arabic; every other value counts as not Arabic.
		return new SessionManager(context).getLanguage() == 0;
	}

	public static void changeLanguage(Context context) {
		// Sets both the JVM default locale and the locale in a copy of the current configuration,
		// so the configuration's other fields are kept.
		Locale locale = isArabicLanguage(context) ? new Locale("ar") : Locale.ENGLISH;
		Locale.setDefault(locale);
		Resources res = context.getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	public static int UpdateAdhkarSize(Context context) {
		int size = new SessionManager(context).getSizeDhekir();
		// An out-of-range saved index falls back to 1, giving 20sp; index 3 gives 28sp.
		if (size < 0 || size >= ADHKAR_SIZES.length)
			size = 1;
		return ADHKAR_SIZES[size];
	}

	public static void UpdateSize(Context context, View view) {
		int size = new SessionManager(context).getSize();
		// An out-of-range index falls back to 2, giving 18sp. The view must contain both R.id.text
		// and R.id.text_nb, and both always get the same size.
		if (size < 0 || size >= OVERLAY_SIZES.length)
			size = 2;
		TextView text = (TextView) view.findViewById(R.id.text);
		TextView text_nb = (TextView) view.findViewById(R.id.text_nb);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, OVERLAY_SIZES[size]);
		text_nb.setTextSize(TypedValue.COMPLEX_UNIT_SP, OVERLAY_SIZES[size]);
	}

	public static void ShowChatHeadManually(Context context, int id) {
		// Without overlay permission it only shows a toast and returns, starting nothing.
		if (!canDrawOverlays(context)) {
			Toast.makeText(context, context.getString(R.string.permit), Toast.LENGTH_SHORT).show();
			return;
		}
		// startService only asks for the start and returns; the head is added in this call only
		// when the static field is already non-null.
		if (AdhkarMuslemHeadService.bs == null || !isMyServiceRunning(AdhkarMuslemHeadService.class, context))
			context.startService(new Intent(context, AdhkarMuslemHeadService.class));
		if (AdhkarMuslemHeadService.bs != null)
			AdhkarMuslemHeadService.bs.addChatHead(id, true);
	}

	public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares fully qualified class names against each running service the system reports.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName()))
				return true;
		}
		return false;
	}

	public static boolean isAppIsInBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null process list counts as background.
		if (processes == null)
			return true;
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Foreground only when a process at foreground importance lists this package; every
			// other case returns true.
			if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				for (String pkg : process.pkgList) {
					if (pkg.equals(context.getPackageName()))
						return false;
				}
			}
		}
		return true;
	}

	public static int getScreenResolution(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// Returns only the default display's width in pixels, not a width and height pair.
		return metrics.widthPixels;
	}

	public static boolean isInternetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * True on every SHARE_EVERY-th shown phrase; MyBroadcastReceiver counts them in
	 * DefaultEstighfarCount.
	 */
	public static boolean ShowShareAfterDuaanb(Context context) {
		// Also true for a count of 0, and for 50, 100 and so on; 49 gives false.
		return new SessionManager(context).getDefaultEstighfarCount() % SHARE_EVERY == 0;
	}

	/**
	 * For a day above 0 a one-shot alarm then opens DialogActivity; 0 arms nothing.
	 */
	public static void AddAndLunchAlarmUpdate(Context context, long day) {
		// Negative times are ignored as well. The fixed request code with FLAG_UPDATE_CURRENT
		// yields the same PendingIntent each time, so a later call replaces the earlier alarm
		// instead of adding another.
		if (day <= 0)
			return;
		Intent intent = new Intent(context, DialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 12345, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes a wall-clock epoch time in milliseconds and wakes the device when it
		// fires.
		alarmManager.set(AlarmManager.RTC_WAKEUP, day, pendingIntent);
	}

	/**
	 * Stand-in for the analytics service, which is not rebuilt here: it only logs the screen
	 * name.
	 */
	public static void SendAnalytics(Context context, String screenName) {
		Log.i("Analytics", "screen: " + screenName);
	}
}
