/*
 * Shows the overlay-permission step inside LanguagePermissionActivity and switches its texts and
 * button to the Arabic font when the app language is Arabic. Its one button either advances the
 * host to step 2 or sends the user to the system settings for the permission.
 */
package com.ZaldaTo.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ZaldaTo.R;
import com.ZaldaTo.utils.Fonts;
import com.ZaldaTo.utils.Utils;

public class PermissionFragment extends Fragment {

    private Button gotosetting;
    private TextView title_1,title_2;

    public PermissionFragment() {
    }

    public static PermissionFragment newInstance() {
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_permission, container, false);
        Initialise(rootview);

        return rootview;
    }

    private void Initialise(View rootview) {
        // These ids must exist in fragment_permission, otherwise the lookups return null and the
        // calls below throw NullPointerException.
        gotosetting = (Button) rootview.findViewById(R.id.gotosetting);
        title_1 = (TextView) rootview.findViewById(R.id.title_1);
        title_2 = (TextView) rootview.findViewById(R.id.title_2);

        if (Utils.isArabicLanguage(getActivity())) {
            title_1.setTypeface(Fonts.getArabicFont(getActivity()));
            title_2.setTypeface(Fonts.getArabicFont(getActivity()));
            gotosetting.setTypeface(Fonts.getArabicFont(getActivity()));
        }

        gotosetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is checked at click time, so after granting it in settings a later
                // tap skips the settings screen. The casts require the host to be
                // LanguagePermissionActivity; any other host throws ClassCastException.
                if (Utils.canDrawOverlays(getActivity())) {
                    ((LanguagePermissionActivity)getActivity()).UpdateStep(2);
                } else {
                    ((LanguagePermissionActivity)getActivity()).requestPermission();
                }

            }
        });
    }


}
