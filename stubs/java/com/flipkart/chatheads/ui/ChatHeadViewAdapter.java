/* Small stand-in written for this project for the unavailable flipkart chat heads library:
 * gives a head's picture and the content shown for it when maximized. */
package com.flipkart.chatheads.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

public interface ChatHeadViewAdapter<T> {
	View attachView(T key, ChatHead<? extends Serializable> head, ViewGroup parent);
	void detachView(T key, ChatHead<? extends Serializable> head, ViewGroup parent);
	void removeView(T key, ChatHead<? extends Serializable> head, ViewGroup parent);
	Drawable getChatHeadDrawable(T key);
}
