/*
 * Inflates the shared tutorial page layout and fills its title and text from two hooks returning
 * string resource ids, which the other tutorial pages override, so each page differs only in its
 * strings. When the saved language is Arabic, both views also switch to the Arabic typeface.
 */
package com.ZaldaTo.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ZaldaTo.R;
import com.ZaldaTo.utils.Fonts;
import com.ZaldaTo.utils.Utils;

/**
 * Tutorial page 0: a title and a text. The other text pages extend it with their own strings.
 */
public class TutorialFirstFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootview = inflater.inflate(R.layout.fragment_tutorial_page, container, false);
        TextView title = (TextView) rootview.findViewById(R.id.title);
        TextView text = (TextView) rootview.findViewById(R.id.text);
        title.setText(getTitleRes());
        text.setText(getTextRes());
        if (Utils.isArabicLanguage(getActivity())) {
            title.setTypeface(Fonts.getArabicFont(getActivity()));
            text.setTypeface(Fonts.getArabicFont(getActivity()));
        }
        return rootview;
    }

    /**
     * Read once per onCreateView, so a subclass's string id takes effect when the view is built.
     */
    protected int getTitleRes() {
        return R.string.tuto1_title;
    }

    protected int getTextRes() {
        return R.string.tuto1_text;
    }
}
