package com.ZaldaTo.utils;

import android.content.Context;

import com.flipkart.chatheads.ui.ChatHeadConfig;

/**
 * The chat heads' settings: 56dp heads whose column starts at (xPosition, yPosition) in px.
 */
public class CustomChatHeadConfig extends ChatHeadConfig {

    public CustomChatHeadConfig(Context context, int xPosition, int yPosition) {
        float density = context.getResources().getDisplayMetrics().density;
        // 56dp converted to px and rounded: density 2.0 gives (int)(112 + 0.5) = 112, and density
        // 1.5 gives 84.
        setHeadSize((int) (56 * density + 0.5f));
        setInitialPosition(xPosition, yPosition);
    }
}
