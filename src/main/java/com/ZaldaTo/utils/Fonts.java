package com.ZaldaTo.utils;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {

	public static Typeface getArabicFont(Context context) {
		Typeface SherifFont =Typeface.createFromAsset(context.getAssets(), "font.ttf");
        return SherifFont;
    }
	


}
