/*
 * Edits the estighfar phrases stored in SessionManager and keeps a list view in step with them.
 * Adding, or recolouring through CouleurDialog, saves the change. Then ReloadShow resets the
 * viewing indexes and cancels and re-arms the repeating MyBroadcastReceiver alarm. The adapter
 * gets this fragment, so rows can call back into it.
 */
package com.ZaldaTo.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ZaldaTo.Adapters.EstighfarAdapter;
import com.ZaldaTo.R;
import com.ZaldaTo.model.Estighfar;
import com.ZaldaTo.utils.MyBroadcastReceiver;
import com.ZaldaTo.utils.SessionManager;
import com.ZaldaTo.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The estighfar phrases shown in the periodic overlay: add, delete, recolour; every change
 * restarts the cycle.
 */
public class EstighfaratFragment extends Fragment {

	private ListView listview;
	private EditText text_content;
	private ArrayList<Estighfar> items;
	private EstighfarAdapter adapter;
	SessionManager session;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.SendAnalytics(getActivity(), "Main screen (estighfar)");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_estighfarat, container, false);
		session = new SessionManager(getActivity());
		listview = (ListView) view.findViewById(R.id.listview);
		text_content = (EditText) view.findViewById(R.id.text_content);
		Button btn_send = (Button) view.findViewById(R.id.btn_send);

		// The list shown is loaded from the session; adds and recolours save to the session first
		// and then update this list.
		items = session.getListEstighfarats(getActivity());
		adapter = new EstighfarAdapter(getActivity(), items, this);
		listview.setAdapter(adapter);

		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = text_content.getText().toString().trim();
				// Input that is empty after trimming is ignored, so blank phrases are never
				// stored.
				if (text.length() == 0)
					return;
				Estighfar estighfar = new Estighfar(text);
				session.AddEstighfar(estighfar);
				items.add(estighfar);
				adapter.notifyDataSetChanged();
				text_content.setText("");
				ReloadShow();
			}
		});
		return view;
	}

	/**
	 * position is the index of the row; theme is the index of the colour picked from
	 * R.array.themes.
	 */
	public void CouleurDialog(String text, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.choose_color);
		builder.setItems(R.array.themes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int theme) {
				// The stored list is read again so counters the alarm saved meanwhile are kept.
				ArrayList<Estighfar> stored = session.getListEstighfarats(getActivity());
				stored.get(position).setTheme(theme);
				session.UpdateListEstighfar(stored);
				items.clear();
				items.addAll(stored);
				adapter.notifyDataSetChanged();
				ReloadShow();
			}
		});
		builder.show();
	}

	/**
	 * Restarts the cycle at the first phrase and re-arms the one estighfar alarm.
	 */
	public void ReloadShow() {
		// Puts the cycle back at the first phrase and clears the carry-over to the next day, so
		// the new list starts fresh.
		session.saveRequiredlastindexViewed(0);
		session.savelastindexViewed(0);
		session.saveReportedToNextDay(0);

		Context context = getActivity();
		Intent intent = new Intent(context, MyBroadcastReceiver.class);
		// Same receiver and the same request code as the alarm already set, so cancel below hits
		// that alarm and the new one replaces it.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1234, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		// The first broadcast comes Utils._Delay after now, then repeats every
		// session.getDelayEstighfar() milliseconds.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + Utils._Delay,
				session.getDelayEstighfar(), pendingIntent);
	}
}
