/* Small stand-in written for this project for the unavailable flipkart chat heads library:
 * adds overlay windows through the WindowManager; destroy() removes them all. */
package com.flipkart.chatheads.ui.container;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.util.*;

public class WindowManagerContainer {
	private final WindowManager wm;
	private final List<View> views = new ArrayList<View>();

	public WindowManagerContainer(Context context) {
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	@SuppressWarnings("deprecation")
	void put(View v, int x, int y, int w, int h) {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(w, h, Build.VERSION.SDK_INT >= 26
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, android.graphics.PixelFormat.TRANSLUCENT);
		lp.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
		lp.x = x;
		lp.y = y;
		if (views.contains(v)) wm.updateViewLayout(v, lp);
		else { wm.addView(v, lp); views.add(v); }
	}

	void remove(View v) {
		if (views.remove(v)) wm.removeView(v);
	}

	public void destroy() {
		for (View v : new ArrayList<View>(views)) remove(v);
	}
}
