/*
 * Extends the favourites screen with type 0 and its own layout, so super.onCreate sets up the list
 * but leaves it empty. Pages of LIMIT items come from AppRestClient, starting at the current item
 * count. The first page creates the adapter and later pages are appended. The loading and ended
 * flags stop overlapping or needless requests. A long press saves an item to favourites. The menu
 * toggles the subscription and opens the favourites screen.
 */
package com.ZaldaTo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ZaldaTo.Adapters.ChannelDataAdapter;
import com.ZaldaTo.model.Channel;
import com.ZaldaTo.model.ChannelData;
import com.ZaldaTo.utils.AppRestClient;
import com.ZaldaTo.utils.ResponseParser;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One channel's messages and pictures, fetched page by page as the list is scrolled to its end,
 * with subscribe / unsubscribe and a way to the favourites.
 */
public class ShowChannelDataActivity extends ChannelFavoriesActivity {

	/**
	 * Page size. A page shorter than this means the channel has nothing more.
	 */
	public static final int LIMIT = 10;
	private Channel channel;
	private ProgressBar pbr;
	/**
	 * subscribed drives the menu title; loading blocks overlapping requests; ended stops paging
	 * after a short page.
	 */
	private boolean subscribed, loading, ended;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With type 0, super.onCreate leaves adapter null and items empty, which GetChannelDetails
		// uses to know the first page has not arrived.
		super.onCreate(savedInstanceState);
		channel = (Channel) getIntent().getSerializableExtra("channel");
		subscribed = channel.isSubscribe();
		getSupportActionBar().setTitle(channel.getName());
		pbr = (ProgressBar) findViewById(R.id.pbr);

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// Fires whenever the last row is visible. While the list is empty nothing fires,
				// so the first page comes from the call at the end of onCreate.
				if (total > 0 && first + visible >= total)
					GetChannelDetails();
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The long-pressed item is added to the favourites stored in SessionManager.
				session.AddFavoriesChannelData(items.get(position));
				Toast.makeText(ShowChannelDataActivity.this, R.string.added_to_favoris, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		GetChannelDetails();
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_show_channel_data;
	}

	@Override
	protected int getType() {
		return 0;
	}

	/**
	 * Asks for the next page; the first one makes the adapter, later ones are appended.
	 */
	public void GetChannelDetails() {
		// A request already running, or a short page already received, ends the call without a new
		// request.
		if (loading || ended)
			return;
		loading = true;
		// The offset is the number of items held so far; with LIMIT 10 and two full pages loaded,
		// it asks from offset 20.
		AppRestClient.getChannelDetail(session.GetUserID(), "" + channel.getId(), "" + LIMIT, "" + items.size(),
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						pbr.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						ArrayList<ChannelData> page = ResponseParser.parseChannelDetailsResponse(response);
						// A page of 7 when LIMIT is 10 marks the end; an empty page does too.
						ended = page.size() < LIMIT;
						// The first page replaces the empty list and makes the adapter; later
						// pages are appended through the adapter.
						if (adapter == null) {
							items = page;
							adapter = new ChannelDataAdapter(ShowChannelDataActivity.this, items, 0);
							listview.setAdapter(adapter);
						} else {
							adapter.Add(page);
						}
					}

					@Override
					public void onFinish() {
						// onFinish runs after success or failure, so a failed request does not
						// leave loading stuck at true.
						loading = false;
						pbr.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_channel, menu);
		// The title shows the action the next tap will take.
		menu.findItem(R.id.action_subscribe).setTitle(subscribed ? R.string.unsubscribe : R.string.subscribe);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_subscribe) {
			// The wanted state is fixed before the request; the flag changes only after the server
			// answers with success.
			final boolean subscribe = !subscribed;
			AppRestClient.UserSubscribe(session.GetUserID(), "" + channel.getId(), subscribe ? "1" : "0",
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							subscribed = subscribe;
							// Rebuilding the menu makes onCreateOptionsMenu set the title from the
							// new state.
							invalidateOptionsMenu();
						}
					});
			return true;
		} else if (item.getItemId() == R.id.action_favoris) {
			startActivity(new Intent(this, ChannelFavoriesActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
