/*
 * Shows a list of ChannelData through ChannelDataAdapter and lets a tapped picture open
 * PhotoSliderFragment on top of it. getLayout and getType are the hooks a subclass overrides; with
 * type 1 the list is filled at once from the favourites in SessionManager. The slider and its
 * photo fragments talk back to this activity through the public notifier field.
 */
package com.ZaldaTo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import com.ZaldaTo.Adapters.ChannelDataAdapter;
import com.ZaldaTo.PictureSlider.IPhotoActionBarNotifier;
import com.ZaldaTo.PictureSlider.PhotoSliderFragment;
import com.ZaldaTo.model.ChannelData;
import com.ZaldaTo.utils.SessionManager;

import java.util.ArrayList;

/**
 * The channel items saved as favourites (adapter type 1); a picture opens the photo slider over
 * the list. ShowChannelDataActivity shows a channel's own items the same way, with type 0.
 */
public class ChannelFavoriesActivity extends AppCompatActivity {

	protected ListView listview;
	protected ChannelDataAdapter adapter;
	protected ArrayList<ChannelData> items = new ArrayList<ChannelData>();
	protected SessionManager session;
	/**
	 * SinglePhotoFragment reads this on a tap; it stays null until setPhotoActionsNotifier is
	 * called.
	 */
	public IPhotoActionBarNotifier notifier;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		session = new SessionManager(this);
		setContentView(getLayout());
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.favoris);
		listview = (ListView) findViewById(R.id.listview);
		// Only type 1 fills the list here; a subclass that returns another type leaves items empty
		// and adapter null, and loads them itself.
		if (getType() == 1) {
			items = session.GetFavoriesChannelData();
			adapter = new ChannelDataAdapter(this, items, 1);
			listview.setAdapter(adapter);
		}
	}

	/**
	 * Overridden by the subclass, which calls this during super.onCreate, before its own fields
	 * are set.
	 */
	protected int getLayout() {
		return R.layout.activity_channel_favories;
	}

	protected int getType() {
		return 1;
	}

	/**
	 * Opens the slider over the list at the picture tapped, among the list's pictures only.
	 */
	public void gotoSliderFragment(ChannelData item) {
		// Keeps only type "2" items, so the slider pages through pictures alone. For [message,
		// picture A, message, picture B], tapping B gives images [A, B] and start index 1.
		ArrayList<ChannelData> images = new ArrayList<ChannelData>();
		for (ChannelData data : items) {
			if (data.getType().equals("2"))
				images.add(data);
		}
		// The slider is added over the list, not swapped in, and it goes on the back stack, so
		// Back removes it and shows the list again.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, PhotoSliderFragment.newInstance(getType(), images.indexOf(item), images))
				.addToBackStack(null)
				.commit();
	}

	public void setPhotoActionsNotifier(IPhotoActionBarNotifier notifier) {
		this.notifier = notifier;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
