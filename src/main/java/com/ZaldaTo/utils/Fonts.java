/*
 * Loads the Arabic typeface from the asset "font.ttf", creating a new Typeface on every call.
 */
package com.ZaldaTo.utils;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {

	public static Typeface getArabicFont(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "font.ttf");
    }
	


}
