/* Small stand-in written for this project for the unavailable flipkart circularImageView library:
 * draws a bitmap cropped to a circle inside a border ring (no bitmap: the ring only). */
package com.flipkart.circularImageView;

import android.graphics.*;
import android.graphics.drawable.Drawable;

public class CircularDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap bitmap;

	public CircularDrawable() {
		border.setStyle(Paint.Style.STROKE);
	}

	public void setBitmapOrTextOrIcon(Bitmap b) {
		bitmap = b;
		invalidateSelf();
	}

	public void setBorder(int color, float width) {
		border.setColor(color);
		border.setStrokeWidth(width);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect r = getBounds();
		float rad = Math.min(r.width(), r.height()) / 2f, cx = r.exactCenterX(), cy = r.exactCenterY();
		if (bitmap != null) {
			Path circle = new Path();
			circle.addCircle(cx, cy, rad, Path.Direction.CW);
			canvas.save();
			canvas.clipPath(circle);
			canvas.drawBitmap(bitmap, null, r, paint);
			canvas.restore();
		}
		float w = border.getStrokeWidth();
		if (w > 0) canvas.drawCircle(cx, cy, rad - w / 2, border);
	}

	@Override
	public void setAlpha(int alpha) { paint.setAlpha(alpha); border.setAlpha(alpha); }

	@Override
	public void setColorFilter(ColorFilter cf) { paint.setColorFilter(cf); }

	@Override
	public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
