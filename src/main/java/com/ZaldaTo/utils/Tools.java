/*
 * Colours an activity's status bar with the app's dark primary colour on Android 5.0 and later.
 */
package com.ZaldaTo.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.ZaldaTo.R;

public class Tools {

	// Colours the status bar from API 21; older versions keep the system's.
	public static void systemBarLolipop(Activity act) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = act.getWindow();
			// The system-bar background flag must be set and translucent status cleared, or
			// setStatusBarColor has no visible effect.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(act.getResources().getColor(R.color.colorPrimaryDark));
		}
	}
}
