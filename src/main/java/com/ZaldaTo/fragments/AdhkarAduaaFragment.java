/*
 * Lists the adhkar items stored in the session in a RecyclerView, and rebuilds the list and its
 * adapter on every onResume. A tap opens AdhkarAduaaShowActivity with the tapped item. A long
 * press passes the item's id to Utils.ShowChatHeadManually and sets a flag, so the click that
 * follows it only clears the flag. When the session's tutorial flags allow it and the main pager
 * is on page 1, a tooltip is anchored to the adapter's picture view.
 */
package com.ZaldaTo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ZaldaTo.ActivityMain;
import com.ZaldaTo.Adapters.AdhkarAduaaAdapter;
import com.ZaldaTo.AdhkarAduaaShowActivity;
import com.ZaldaTo.R;
import com.ZaldaTo.model.AdhkarMuslem;
import com.ZaldaTo.utils.SessionManager;
import com.ZaldaTo.utils.Utils;
import com.ZaldaTo.widget.DividerItemDecoration;

import it.sephiroth.android.library.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;

public class AdhkarAduaaFragment extends Fragment {

    private LinearLayoutManager mLayoutManager;
    public RecyclerView recyclerView;
    public AdhkarAduaaAdapter mAdapter;
    View view;
    private List<AdhkarMuslem> items = new ArrayList<AdhkarMuslem>();
    SessionManager session;
    /**
     * Set by a long press and cleared by the next click, which it suppresses.
     */
    boolean longclick = false;
    /**
     * The tutorial tooltip closes on a touch anywhere, and that touch is consumed.
     */
    private Tooltip.ClosePolicy mClosePolicy = Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_adhkar_muslem, container,
                false);
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // The RecyclerView's own size does not depend on the adapter's contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Change animations take no time, so updated items appear without a cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
                LinearLayoutManager.VERTICAL));
        session = new SessionManager(getActivity());

        return view;
    }

    private void InitialiseData() {
        // The list is read from the session on each resume, so changes made elsewhere show after
        // returning.
        items = session.getListAdhkarMuslem(getActivity());

        mAdapter = new AdhkarAduaaAdapter(getActivity(), items);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AdhkarAduaaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view,
                    AdhkarMuslem obj, int position) {
                // A click that follows a long press is swallowed, and either way the flag is
                // reset.
                if (!longclick) {
                    Intent intent = new Intent(getActivity(),
                            AdhkarAduaaShowActivity.class);
                    intent.putExtra("adhkarMuslem", obj);
                    startActivity(intent);
                }
                longclick = false;

            }
        });
        mAdapter.setOnItemLongClickListener(new AdhkarAduaaAdapter.OnItemLongClickListener() {

            @Override
            public void onItemClick(View v,
                    AdhkarMuslem obj, int position) {
                Utils.ShowChatHeadManually(getActivity(), obj.getId());
                longclick = true;
            }
        });

        // The host must be ActivityMain; the tutorial is shown only while its pager is on page 1.
        int position = ((ActivityMain) getActivity()).viewPager
                .getCurrentItem();
        // The tooltip appears only when getTutotDetailEndShow is true and getTutotDetailShow is
        // false.
        if (session.getTutotDetailEndShow() && !session.getTutotDetailShow()
                && position == 1) {

            tutoriel();
            session.saveTutotDetailEndShow();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.SendAnalytics(getActivity(), "Main screen (athkars)");

    }

    public void bindView() {

        try {

            // Any exception is swallowed, for example when mAdapter is still null before the first
            // onResume.
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }

    }

    @Override
    public void onResume() {

        // The data is loaded before super.onResume, on every resume.
        InitialiseData();
        super.onResume();
    }

    public void tutoriel() {

        final String title = getString(R.string.tut11);
        Tooltip.Gravity gravity = Tooltip.Gravity.RIGHT;
        // Arabic layouts place the tooltip to the right of the picture and all others to the left.
        if (!Utils.isArabicLanguage(getActivity()))
            gravity = Tooltip.Gravity.LEFT;
        final Tooltip.Gravity finalGravity = gravity;
        // The 200 ms delay lets the list lay out so mAdapter.picture has a view to anchor to; if
        // there is none, or the screen was left meanwhile, no tooltip is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdapter.picture != null && isAdded()) {
                    DisplayMetrics metrics = getResources()
                            .getDisplayMetrics();

                    // The tooltip closes on touch or after 7000 ms and is at most half the screen
                    // width, e.g. 540 px on a screen 1080 px wide.
                    Tooltip.make(getContext(),
                            new Tooltip.Builder()
                                    .anchor(mAdapter.picture, finalGravity)
                                    .fitToScreen(true)
                                    .closePolicy(mClosePolicy, 7000).text(title)
                                    .withArrow(true)
                                    .withStyleId(
                                            R.style.ToolTipLayoutDefaultStyle_Custom1)
                                    .maxWidth(metrics.widthPixels / 2)
                                    .floatingAnimation(
                                            Tooltip.AnimationBuilder.DEFAULT).build())
                            .show();
                }
            }
        }, 200);

    }

}
