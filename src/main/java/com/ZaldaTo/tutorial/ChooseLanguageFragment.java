/*
 * The onboarding language step. Each button saves its language code, applies it at once, and moves
 * LanguagePermissionActivity to step 1.
 */
package com.ZaldaTo.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ZaldaTo.R;
import com.ZaldaTo.utils.SessionManager;
import com.ZaldaTo.utils.Utils;

/**
 * Language step shown at step 0 by LanguagePermissionActivity: Arabic (0) or English (1).
 */
public class ChooseLanguageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_choose_language, container, false);
        rootview.findViewById(R.id.btn_arabic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseLanguage(0);
            }
        });
        rootview.findViewById(R.id.btn_english).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseLanguage(1);
            }
        });
        return rootview;
    }

    /**
     * The language is saved before changeLanguage runs, and the step changes last. The host must
     * be a LanguagePermissionActivity, or the cast throws.
     */
    private void ChooseLanguage(int language) {
        new SessionManager(getActivity()).saveLanguage(language);
        Utils.changeLanguage(getActivity());
        ((LanguagePermissionActivity) getActivity()).UpdateStep(1);
    }
}
