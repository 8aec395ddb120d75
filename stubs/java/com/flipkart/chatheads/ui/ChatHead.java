/* Small stand-in written for this project for the unavailable flipkart chat heads library:
 * a head, showing the adapter's drawable for its key. */
package com.flipkart.chatheads.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.Serializable;

public class ChatHead<T extends Serializable> extends ImageView {
	private final T key;

	public ChatHead(Context context, T key, Drawable drawable) {
		super(context);
		this.key = key;
		setImageDrawable(drawable);
	}

	public T getKey() { return key; }
}
