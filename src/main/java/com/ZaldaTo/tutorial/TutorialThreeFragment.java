/*
 * Shows page 2 of the tutorial and moves through it one step per Next press from TutorialActivity:
 * first a floating example through the host's ExempleDua, then two hidden messages, then a jump to
 * the last page. The step counter pos is reset in onResume together with the messages, so the
 * sequence restarts whenever the fragment resumes.
 */
package com.ZaldaTo.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.R;
import com.ZaldaTo.utils.Fonts;
import com.ZaldaTo.utils.Utils;

public class TutorialThreeFragment extends Fragment {

    private TextView three_tuto_msg_1,three_tuto_msg_2, three_tuto_msg_3;
    private int pos = 0;

    public TutorialThreeFragment() {
    }

    public static TutorialThreeFragment newInstance(String param1, String param2) {
        TutorialThreeFragment fragment = new TutorialThreeFragment();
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

        View rootview = inflater.inflate(R.layout.fragment_tutorial_three, container, false);
        Initialise(rootview);

        return rootview;
    }

    private void Initialise(View rootview) {
        three_tuto_msg_2 = (TextView) rootview.findViewById(R.id.three_tuto_msg_2);
        three_tuto_msg_3 = (TextView) rootview.findViewById(R.id.three_tuto_msg_3);
        three_tuto_msg_1 = (TextView) rootview.findViewById(R.id.three_tuto_msg_1);

        // The string resource is parsed as HTML so that its markup is rendered.
        three_tuto_msg_2.setText(Html.fromHtml(getString(R.string.three_tuto_msg_2)));

        if (Utils.isArabicLanguage(getActivity())) {
            three_tuto_msg_1.setTypeface(Fonts.getArabicFont(getActivity()));
            three_tuto_msg_2.setTypeface(Fonts.getArabicFont(getActivity()));
            three_tuto_msg_3.setTypeface(Fonts.getArabicFont(getActivity()));
        }
    }

    /**
     * pos moves 0→1→2→3 and then stays at 3. At 0 it advances only if overlay permission is
     * granted; otherwise a toast asks for it and the next press tries again. For example, four
     * presses with permission show the overlay, then message 2, then message 3, then open page 3.
     * The casts require the host to be TutorialActivity.
     */
    public void UpdateView() {
        if (pos == 0) {
            if(Utils.canDrawOverlays(getActivity())) {
                ++pos;
                ((TutorialActivity) getActivity()).ExempleDua();
            }else
                Toast.makeText(getActivity(),getString(R.string.permit),Toast.LENGTH_SHORT).show();
        } else if (pos == 1) {
            three_tuto_msg_2.setVisibility(View.VISIBLE);
            ++pos;
        } else if (pos == 2) {
            three_tuto_msg_3.setVisibility(View.VISIBLE);
            ++pos;
        } else if (pos == 3) {
            ((TutorialActivity) getActivity()).ShowLastStep();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // INVISIBLE rather than GONE keeps the layout space reserved, so revealing a message does
        // not shift the others.
        pos = 0;
        three_tuto_msg_2.setVisibility(View.INVISIBLE);
        three_tuto_msg_3.setVisibility(View.INVISIBLE);
    }
}
