/*
 * Shows a swipeable full-screen gallery of ChannelData pictures, with one SinglePhotoFragment per
 * picture in a ViewPager. The gallery has a page indicator, a top bar showing an "n / total"
 * counter and a view count, and a bottom bar. onViewCreated reads the arguments packed by
 * newInstance and registers the fragment with the hosting activity as its IPhotoActionBarNotifier.
 * That activity's showHideActionsBar calls slide both bars out or back in. The share button checks
 * storage permissions, downloads the current picture through DownloadManager, and a receiver opens
 * a share chooser when that download completes; onDestroy removes the receiver if it is still
 * pending.
 */
package com.ZaldaTo.PictureSlider;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.ChannelFavoriesActivity;
import com.ZaldaTo.R;
import com.ZaldaTo.ShowChannelDataActivity;
import com.ZaldaTo.model.ChannelData;
import com.ZaldaTo.utils.AppRestClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoSliderFragment extends Fragment implements
	IPhotoActionBarNotifier {

    /**
     * Bundle key under which newInstance stores the index of the picture to open first.
     */
    public static final String SELECTED_PHOTO = "selected_photo";
    protected static final String TAG = PhotoSliderFragment.class
	    .getSimpleName();
    public static final String TAG_ORIENTATION = "Orientation";

  
   
    ImageView btn_close, btn_share;
    
    TextView title, text_view_value;
    
    private SliderPhotosAdapter adapter;
    /**
     * selected_photo follows the page on screen and picks the picture to share. type 0 means the
     * host is ShowChannelDataActivity and any other value ChannelFavoriesActivity; type is also
     * passed to each SinglePhotoFragment.
     */
    private int selected_photo = 0, type = 0;
    private PageIndicator mIndicator;

    private ViewPager mPager;
    LinearLayout bottom_layout, top_layout;
    private Animation fadein, fadeout, fadeinbottom, fadeoutbottom;
    /**
     * Pictures in pager order, so page position i maps to items.get(i).
     */
    private ArrayList<ChannelData> items = new ArrayList<ChannelData>();
    ArrayList<SinglePhotoFragment> listfragments = new ArrayList<SinglePhotoFragment>();
    ArrayList<ChannelData> pictures;
    /**
     * Receiver for the pending share download; null when none is registered.
     */
    private BroadcastReceiver mDLCompleteReceiver;

    /**
     * Stores the host type, the starting index and the picture list (as Serializable) in the
     * arguments bundle, all read back in onViewCreated.
     */
    public static PhotoSliderFragment newInstance(int _type, int selected_photo,ArrayList<ChannelData> pictures ) {
	PhotoSliderFragment fragment = new PhotoSliderFragment();
	Bundle args = new Bundle();
	args.putInt("type", _type);
	args.putInt(SELECTED_PHOTO, selected_photo);
	args.putSerializable("pictures", pictures);
	fragment.setArguments(args);
	return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	View rootView = inflater.inflate(R.layout.slider_pager_layout,
		container, false);
	mPager = (ViewPager) rootView.findViewById(R.id.view_pager);
	// The layout's indicator view is cast to CirclePageIndicator and kept through the
	// PageIndicator interface.
	mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
	btn_close = (ImageView) rootView.findViewById(R.id.btn_close);
	btn_share = (ImageView) rootView.findViewById(R.id.btn_share);
	title = (TextView) rootView.findViewById(R.id.title);
	text_view_value = (TextView) rootView.findViewById(R.id.text_view_value);
	bottom_layout = (LinearLayout) rootView.findViewById(R.id.bottom_layout);
	top_layout = (LinearLayout) rootView.findViewById(R.id.top_layout);
	btn_close.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {

		// Closing goes through the activity's back handling, so it acts like the system back key.
		getActivity().onBackPressed();
	    }
	});
	
	btn_share.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Shares whichever picture is on screen, since selected_photo is updated on every page
		// change.
		ChkedPermittionAndShare(items.get(selected_photo).getLink());
	    }
	});

	

	// Each show animation makes its bar VISIBLE when it starts, and each hide animation makes its
	// bar GONE only when it ends, so the slide is seen both ways.
	fadein = AnimationUtils.loadAnimation(getActivity(), R.anim.up_in);
	fadeinbottom = AnimationUtils.loadAnimation(getActivity(), R.anim.down_in);
	fadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.down_out);
	fadeoutbottom = AnimationUtils.loadAnimation(getActivity(), R.anim.up_out);
	fadein.setAnimationListener(new Animation.AnimationListener() {

	    @Override
	    public void onAnimationStart(Animation animation) {
		top_layout.setVisibility(View.VISIBLE);
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {

	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {

	    }
	});
	
	fadeout.setAnimationListener(new Animation.AnimationListener() {

	    @Override
	    public void onAnimationStart(Animation animation) {

	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {

	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {
		top_layout.setVisibility(View.GONE);
	    }
	});

	fadeinbottom.setAnimationListener(new Animation.AnimationListener() {

	    @Override
	    public void onAnimationStart(Animation animation) {
		bottom_layout.setVisibility(View.VISIBLE);
		

	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {

	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {
		

	    }
	});

	fadeoutbottom.setAnimationListener(new Animation.AnimationListener() {

	    @Override
	    public void onAnimationStart(Animation animation) {

	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {

	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {
		bottom_layout.setVisibility(View.GONE);

	    }
	});

	return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);
	
	// selected_photo must be a valid index into pictures, since items.get is called with it below.
	selected_photo = getArguments().getInt(SELECTED_PHOTO);
	type = getArguments().getInt("type");
	pictures=(ArrayList<ChannelData>) getArguments().getSerializable("pictures");

	// A host of a different class than the one type expects fails this cast.
	if (type == 0)
	    ((ShowChannelDataActivity) getActivity())
		    .setPhotoActionsNotifier(this);
	else
	    ((ChannelFavoriesActivity) getActivity())
		    .setPhotoActionsNotifier(this);

	// items is an instance field that outlives the view, so it is emptied before the pictures are
	// added again.
	items.clear();
	items.addAll(pictures);
	// One SinglePhotoFragment is built per picture from its link and type, in the same order as
	// items.
	listfragments = new ArrayList<SinglePhotoFragment>();
	for (int i = 0; i < items.size(); i++)
	    listfragments.add(SinglePhotoFragment.newInstance(items.get(i)
		    .getLink(), type));
	adapter = new SliderPhotosAdapter(getActivity()
		.getSupportFragmentManager(), listfragments);
	mPager.setAdapter(adapter);
	// Stops the pager from saving its own state, so its page comes only from the setCurrentItem
	// call below.
	mPager.setSaveEnabled(false);
	mIndicator.setViewPager(mPager);
	mPager.setCurrentItem(selected_photo);
	// The counter is 1-based: with selected_photo 2 and 5 items it reads "3 / 5".
	title.setText((selected_photo + 1) + " / " + items.size());
	text_view_value.setText(items.get(selected_photo).getNb_viewed()+"");
	
	mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

	    @Override
	    public void onPageSelected(int position) {
		// Keeps selected_photo in step with the visible page, so the counter, the view count and
		// the share button all refer to it.
		selected_photo = position;
		title.setText((selected_photo + 1) + " / " + items.size());
		text_view_value.setText(items.get(selected_photo).getNb_viewed()+"");
	    }

	    @Override
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	    }

	    @Override
	    public void onPageScrollStateChanged(int state) {

	    }
	});

    }

    private void hideTopBottom() {
	// Runs only when both bars are shown; the fadeout listeners make them GONE once the animations
	// end.
	if (top_layout.getVisibility() == View.VISIBLE
		&& bottom_layout.getVisibility() == View.VISIBLE) {
	    top_layout.startAnimation(fadeout);
	    bottom_layout.startAnimation(fadeoutbottom);
	}
    }

    private void showTopBottom() {
	// No visibility check here: the fadein listeners set both bars VISIBLE as the animations
	// start.
	top_layout.startAnimation(fadein);
	bottom_layout.startAnimation(fadeinbottom);
    }

    @Override
    public void showHideActionsBar(boolean visible) {
	// Toggles according to top_layout's current visibility: a VISIBLE top bar means both bars are
	// hidden, otherwise both are shown.
	if (top_layout.getVisibility() == View.VISIBLE)
	    hideTopBottom();
	else
	    showTopBottom();
    }
   
    
    public void DownloadPicAndShare(String url) {
    	// The button stays disabled until the receiver below handles this download, so
    	// mDLCompleteReceiver holds only one pending receiver at a time.
    	btn_share.setEnabled(false);
		File file = new File(Environment.getExternalStorageDirectory()+ File.separator+Environment.DIRECTORY_DOWNLOADS+File.separator+"Ghafir Images", url);
		
		// Any earlier copy with the same name is deleted before the download is queued to that
		// same path.
		if(file.exists() )file.delete();
		
		// url is a relative picture name: it is appended to AppRestClient.PICTURE_BASE_URL for the
		// request and reused as the file name.
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(AppRestClient.PICTURE_BASE_URL+url));

		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		request.setTitle("Ghafir");
		request.setDescription("Downloading file");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
				"Ghafir Images"+File.separator+url);

		request.allowScanningByMediaScanner();
		final DownloadManager dm = (DownloadManager) getActivity().getSystemService(
				Context.DOWNLOAD_SERVICE);
		// enqueue returns the id that identifies this download in the completion broadcast and in
		// the status query.
		final long DL_ID = dm.enqueue(request);

		// Shares the downloaded image once the download completes
		mDLCompleteReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// ACTION_DOWNLOAD_COMPLETE is sent for every finished download, so broadcasts for
				// other ids are ignored and the receiver stays registered.
				if (DL_ID == intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1)) {
					context.unregisterReceiver(this);
					// Clearing the field keeps onDestroy from unregistering the receiver a second
					// time, which would throw.
					mDLCompleteReceiver = null;
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(DL_ID);

					Cursor cursor = dm.query(query);
					if (cursor.moveToFirst()) {

						int _idx = cursor
								.getColumnIndex(DownloadManager.COLUMN_STATUS);

						// The chooser opens only for a successful download and uses the local file
						// URI that DownloadManager reports.
						if (cursor.getInt(_idx) == DownloadManager.STATUS_SUCCESSFUL) {

							int idx = cursor
									.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
							String path = cursor.getString(idx);
							Intent shareIntent = new Intent(
									Intent.ACTION_SEND);
							shareIntent.setType("image/*");
							Uri screenshotUri = Uri.parse(path);
							shareIntent.putExtra(Intent.EXTRA_STREAM,
									screenshotUri);
							startActivity(Intent.createChooser(shareIntent,
									getString(R.string.sharewith)));
							

						}
							// The button is re-enabled whether or not the download succeeded, and
							// also when the query returns no row.
							btn_share.setEnabled(true);
						
					}else
						btn_share.setEnabled(true);
					cursor.close();

				}

			}
		};
		// Each share registers its receiver, which unregisters itself once its download completes,
		// or in onDestroy if the slider closes first.
		getActivity().registerReceiver(mDLCompleteReceiver,
				new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

	}
    @Override
    public void onDestroy() {
	// Removes a receiver whose download has not completed yet.
	if (mDLCompleteReceiver != null)
	    getActivity().unregisterReceiver(mDLCompleteReceiver);
	super.onDestroy();
    }

 private void ChkedPermittionAndShare(String link)
 {
	 // From API 23 the storage permissions are checked at run time; below that they are granted at
	 // install, so the download starts directly.
	 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Marshmallow+
			int hasReadPermission = getActivity().checkSelfPermission(
					Manifest.permission.READ_EXTERNAL_STORAGE);
			int hasWritePermission = getActivity().checkSelfPermission(
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			List<String> permissions = new ArrayList<String>();
			if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}

			if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			// The download starts from here only when both permissions are already granted;
			// otherwise this call just requests the missing ones with request code 11.
			if (permissions.isEmpty()) {
				DownloadPicAndShare(link);
			} else {
				// We need to ask for permission here if we don't have it
				requestPermissions(permissions
						.toArray(new String[permissions.size()]), 11);
			}

		} else {
			// < Marshmallow
			DownloadPicAndShare(link);
		}
 }
    
}
