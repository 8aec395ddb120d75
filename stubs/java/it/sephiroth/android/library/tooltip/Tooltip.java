/* Small stand-in written for this project for the unavailable it.sephiroth tooltip library: show() puts
 * the text in a PopupWindow beside the anchor; a touch anywhere (consumed) or the close delay hides it,
 * and the Callback hears onTooltipShown, then onTooltipClose (once) and onTooltipHidden. */
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.*;
import android.widget.*;

public final class Tooltip {
	public enum Gravity { LEFT, RIGHT, TOP, BOTTOM }

	public enum ClosePolicy { TOUCH_ANYWHERE_CONSUME }

	public static final class AnimationBuilder {
		public static final AnimationBuilder DEFAULT = new AnimationBuilder();
	}

	public interface Callback {
		void onTooltipClose(TooltipView view, boolean fromUser, boolean containsTouch);
		void onTooltipFailed(TooltipView view);
		void onTooltipShown(TooltipView view);
		void onTooltipHidden(TooltipView view);
	}

	public static final class Builder {
		View anchor;
		Gravity gravity;
		long delay;
		CharSequence text;
		int style, maxWidth;
		Callback cb;

		public Builder anchor(View v, Gravity g) { anchor = v; gravity = g; return this; }
		public Builder fitToScreen(boolean b) { return this; } // always kept on screen
		public Builder closePolicy(ClosePolicy p, long ms) { delay = ms; return this; }
		public Builder text(CharSequence t) { text = t; return this; }
		public Builder withArrow(boolean b) { return this; }
		public Builder withStyleId(int id) { style = id; return this; }
		public Builder maxWidth(int w) { maxWidth = w; return this; }
		public Builder withCallback(Callback c) { cb = c; return this; }
		public Builder floatingAnimation(AnimationBuilder a) { return this; }
		public Builder build() { return this; }
	}

	public static TooltipView make(Context context, Builder builder) {
		return new TooltipView(context, builder);
	}

	public static final class TooltipView {
		private final Context ctx;
		private final Builder b;
		private PopupWindow popup;
		private boolean done;
		private final Runnable timeout = new Runnable() {
			public void run() { close(false, false); }
		};

		TooltipView(Context ctx, Builder b) { this.ctx = ctx; this.b = b; }

		public void show() {
			View a = b.anchor;
			if (done || popup != null) return;
			TextView tv = new TextView(ctx, null, 0, b.style);
			tv.setText(b.text);
			if (b.maxWidth > 0) tv.setMaxWidth(b.maxWidth);
			DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
			tv.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST), 0);
			int w = tv.getMeasuredWidth(), h = tv.getMeasuredHeight();
			popup = new PopupWindow(tv, w, h, true);
			try { // no anchor or no window (BadTokenException): onTooltipFailed
				int[] p = new int[2];
				a.getLocationOnScreen(p);
				if (b.gravity == Gravity.LEFT || b.gravity == Gravity.RIGHT) {
					p[0] += b.gravity == Gravity.LEFT ? -w : a.getWidth();
					p[1] += (a.getHeight() - h) / 2;
				} else {
					p[0] += (a.getWidth() - w) / 2;
					p[1] += b.gravity == Gravity.TOP ? -h : a.getHeight();
				}
				if (a.getWindowToken() == null) throw new IllegalStateException();
				popup.showAtLocation(a, 0, Math.max(0, Math.min(p[0], dm.widthPixels - w)),
						Math.max(0, Math.min(p[1], dm.heightPixels - h)));
			} catch (RuntimeException e) {
				done = true;
				if (b.cb != null) b.cb.onTooltipFailed(this);
				return;
			}
			// Focusable and modal, so touches outside reach it too (downs outside its bounds).
			popup.setTouchInterceptor(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent e) {
					if (e.getActionMasked() == MotionEvent.ACTION_DOWN) close(true, e.getX() >= 0
							&& e.getY() >= 0 && e.getX() < v.getWidth() && e.getY() < v.getHeight());
					return true;
				}
			});
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() { close(true, false); }
			});
			if (b.cb != null) b.cb.onTooltipShown(this);
			if (b.delay > 0) tv.postDelayed(timeout, b.delay);
		}

		private void close(boolean fromUser, boolean containsTouch) {
			if (done) return;
			done = true;
			popup.getContentView().removeCallbacks(timeout);
			if (popup.isShowing()) popup.dismiss();
			if (b.cb != null) {
				b.cb.onTooltipClose(this, fromUser, containsTouch);
				b.cb.onTooltipHidden(this);
			}
		}
	}
}
