package com.ZaldaTo.tutorial;

import com.ZaldaTo.R;

/**
 * Tutorial page 3: a title and a text.
 */
public class TutorialLastFragment extends TutorialFirstFragment {

    /**
     * Only the two string ids differ from page 0.
     */
    @Override
    protected int getTitleRes() {
        return R.string.tuto4_title;
    }

    @Override
    protected int getTextRes() {
        return R.string.tuto4_text;
    }
}
