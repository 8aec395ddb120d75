/*
 * Fetches the user's channels from the server on every resume and lists them in a RecyclerView;
 * tapping a channel opens ShowChannelDataActivity with that channel. The request's onStart swaps
 * the list for a progress bar. On success the JSON is parsed into a new items list and
 * InitialiseData rebuilds the adapter around it. On failure the list reappears with whatever items
 * it had before. Without a connection, only a toast is shown.
 */
package com.ZaldaTo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ZaldaTo.Adapters.ChannelAdapter;
import com.ZaldaTo.R;
import com.ZaldaTo.ShowChannelDataActivity;
import com.ZaldaTo.model.Channel;
import com.ZaldaTo.utils.AppRestClient;
import com.ZaldaTo.utils.ResponseParser;
import com.ZaldaTo.utils.SessionManager;
import com.ZaldaTo.utils.Utils;
import com.ZaldaTo.widget.DividerItemDecoration;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChannelFragment extends Fragment {
	ProgressBar pbr;
	private LinearLayoutManager mLayoutManager;
	public RecyclerView recyclerView;
	public ChannelAdapter mAdapter;
	View view;
	/**
	 * Replaced rather than refilled on each successful response, so the adapter must be rebuilt to
	 * see the new list.
	 */
	private ArrayList<Channel> items = new ArrayList<Channel>();
	SessionManager session;

	/**
	 * Factory method to create a new instance of this fragment.
	 *
	 * @return A new instance of fragment ChannelFragment.
	 */
	public static ChannelFragment newInstance(String param1, String param2) {
		ChannelFragment fragment = new ChannelFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {

		}
		Utils.SendAnalytics(getActivity(), "Main screen (Channels)");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_channel, container, false);
		setHasOptionsMenu(true);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		pbr = (ProgressBar) view.findViewById(R.id.pbr);

		mLayoutManager = new LinearLayoutManager(getActivity());

		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setHasFixedSize(true);

		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),
				LinearLayoutManager.VERTICAL));
		session = new SessionManager(getActivity());

		return view;
	}

	private void InitialiseData() {

		// A new adapter is created each time because items is a new list after every response.
		mAdapter = new ChannelAdapter(getActivity(), items);
		recyclerView.setAdapter(mAdapter);

		mAdapter.setOnItemClickListener(new ChannelAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, Channel obj, int position) {
				Intent intent = new Intent(getActivity(),
						ShowChannelDataActivity.class);
				intent.putExtra("channel", obj);
				startActivity(intent);

			}
		});
		bindView();

	}

	public void bindView() {

		try {

			// Exceptions are ignored here, for example a null mAdapter.
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}

	}

	@Override
	public void onResume() {
		// Channels reload on every resume, so returning from a channel shows the server's current
		// list.
		if (Utils.isInternetConnected(getActivity())) {
			GetChannelRequest();
		} else
			Toast.makeText(getActivity(),
					R.string.internet_connection_error_text, Toast.LENGTH_LONG)
					.show();
		super.onResume();

	}

	private void GetChannelRequest() {

		// The channels are requested for the user id stored in the session.
		AppRestClient.getChannel(session.GetUserID(),
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject jsonResponse) {

						recyclerView.setVisibility(View.VISIBLE);
						pbr.setVisibility(View.GONE);
						items.clear();
						items = ResponseParser
								.parseChannelResponse(jsonResponse);

						InitialiseData();

					}

					@Override
					public void onStart() {
						// The list is hidden while loading, and both success and failure show it
						// again.
						recyclerView.setVisibility(View.GONE);
						pbr.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							JSONObject errorResponse) {
						// On failure the previous adapter and items, if any, stay in place; only
						// the progress bar is hidden.
						recyclerView.setVisibility(View.VISIBLE);
						pbr.setVisibility(View.GONE);
					}
				});
	}

}
