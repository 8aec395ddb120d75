/*
 * One page of the photo slider. It loads a single picture by file name from the picture server. A
 * tap looks up the notifier on the host activity, chosen by the type argument, and asks it to show
 * or hide the action bars.
 */
package com.ZaldaTo.PictureSlider;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ZaldaTo.ChannelFavoriesActivity;
import com.ZaldaTo.R;
import com.ZaldaTo.ShowChannelDataActivity;
import com.ZaldaTo.utils.AppRestClient;
import com.squareup.picasso.Picasso;

/**
 * One picture of the slider; a tap asks the host's notifier to hide or show the bars. Type 0 is
 * hosted by ShowChannelDataActivity, any other by ChannelFavoriesActivity.
 */
public class SinglePhotoFragment extends Fragment {

    /**
     * Link and type are kept in the arguments, so they are still there when the system recreates
     * the fragment.
     */
    public static SinglePhotoFragment newInstance(String link, int type) {
        SinglePhotoFragment fragment = new SinglePhotoFragment();
        Bundle args = new Bundle();
        args.putString("link", link);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_single_photo, container, false);
        ImageView image = (ImageView) rootView.findViewById(R.id.image);
        // The picture URL is the server's picture base URL followed by the stored link.
        Picasso.with(getActivity()).load(AppRestClient.PICTURE_BASE_URL + getArguments().getString("link")).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPhotoActionBarNotifier notifier;
                // The type must match the host: 0 casts to ShowChannelDataActivity and anything
                // else to ChannelFavoriesActivity, and a mismatch throws ClassCastException.
                if (getArguments().getInt("type") == 0)
                    notifier = ((ShowChannelDataActivity) getActivity()).notifier;
                else
                    notifier = ((ChannelFavoriesActivity) getActivity()).notifier;
                // Until the host's notifier is set, taps do nothing.
                if (notifier != null)
                    notifier.showHideActionsBar(true);
            }
        });
        return rootView;
    }
}
