/*
 * Keeps the app's settings and user lists in one private SharedPreferences file. Scalars sit under
 * fixed keys, each read with a default. Lists (estighfar phrases, adhkar categories, each
 * category's entries, two favourite lists) are stored as Gson JSON strings: every change reads the
 * whole list, edits it in memory and writes it back. The first read of the estighfar list, the
 * category list or a category's entries seeds it from string resources and saves it, and seeding
 * the category list also schedules two daily alarms. Every write goes through the single shared
 * editor and commit(), so it is on disk when the method returns.
 */
package com.ZaldaTo.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ZaldaTo.R;
import com.ZaldaTo.model.AdhkarMuslem;
import com.ZaldaTo.model.AdhkarMuslemShow;
import com.ZaldaTo.model.ChannelData;
import com.ZaldaTo.model.Estighfar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SessionManager {
	// Shared Preferences
	SharedPreferences pref;
	/**
	 * Created once in the constructor and reused by every save method; each one puts its value and
	 * commits straight away.
	 */
	SharedPreferences.Editor editor;
	Context _context;
	/**
	 * 0 is the value of Context.MODE_PRIVATE.
	 */
	int PRIVATE_MODE = 0;
	/**
	 * Renaming this file name starts from empty storage, so every default and every seeding step
	 * would run again.
	 */
	private static final String PREF_NAME = "ZaldaTo_v1_0";
	
	public SessionManager(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}
	public void saveDefaultEstighfarCount(int pDefaultEstighfarCount) {
		editor.putInt("DefaultEstighfarCount", pDefaultEstighfarCount);
		editor.commit();
	}
	public int getDefaultEstighfarCount() {
		// Defaults to 1 until a count is saved.
		return pref.getInt("DefaultEstighfarCount", 1);
	}
	public void saveDayEstighfar(int pDayEstighfar) {
		editor.putInt("DayEstighfar", pDayEstighfar);
		editor.commit();
	}
	public int getDayEstighfar() {
		// Defaults to 33 until a value is saved.
		return pref.getInt("DayEstighfar", 33);
	}
	public void saveDelayEstighfar(long pDelayEstighfar) {
		editor.putLong("DelayEstighfar", pDelayEstighfar);
		editor.commit();
	}
	public long getDelayEstighfar() {
		// The default is 10 * 60 * 1000 = 600000 ms, ten minutes.
		return pref.getLong("DelayEstighfar", 10 * 60 * 1000);
	}
	public int getFirst() {
		// Reads 0 until saveFirst stores 1.
		return pref.getInt("First", 0);
	}
	public void  saveFirst() {
		editor.putInt("First", 1);
		editor.commit();
	}
	/**
	 * Uses the current clock time in milliseconds as the phrase id, sets it on the argument,
	 * appends the phrase to the stored list and returns the id. When the key is absent the list
	 * starts with this phrase alone, so the default phrases are not added in that case.
	 */
	public long AddEstighfar(Estighfar estighfar) {
		List<Estighfar> estighfarats = new ArrayList<Estighfar>();
		Type type = new TypeToken<List<Estighfar>>() {
		}.getType();
		Gson gson = new Gson();
		long id = Calendar.getInstance().getTimeInMillis();
		estighfar.setId(id);
		String jsonList;
		if (!pref.contains("estighfarats")) {
			
			estighfarats.add(estighfar);
			jsonList = gson.toJson(estighfarats);
			editor.putString("estighfarats", jsonList);
		} else { 
			String jsonListFeeds = pref.getString("estighfarats", null);		
			estighfarats = gson.fromJson(jsonListFeeds, type);
			estighfarats.add(estighfar);
			jsonList = gson.toJson(estighfarats);
			editor.putString("estighfarats", jsonList);
		}		
		editor.commit();
		return id;
	}
	/**
	 * Returns the stored list, or on first use builds 21 default phrases from the string resources
	 * dua to dua20, saves them and returns them. The first three are configured through setters
	 * and the other 18 through the three-argument constructor. With the offset loop, if every
	 * clock read returned T the ids become T, T+1, … T+20. The cast on return holds because Gson
	 * turns a List type into an ArrayList and the seeded list is an ArrayList.
	 */
	public ArrayList<Estighfar> getListEstighfarats(Context _context) {
		List<Estighfar> estighfarats = new ArrayList<Estighfar>();
		Type type = new TypeToken<List<Estighfar>>() {
		}.getType();
		Gson gson = new Gson();
		
		if (pref.contains("estighfarats")) {
			String jsonListFeeds = pref.getString("estighfarats", null);
			estighfarats = gson.fromJson(jsonListFeeds, type);
		} else {
			Estighfar estighfar = new Estighfar(_context.getString(R.string.dua));
			Estighfar estighfar1 = new Estighfar(_context.getString(R.string.dua1));
			Estighfar estighfar2 = new Estighfar(_context.getString(R.string.dua2));
			estighfar.setId(Calendar.getInstance().getTimeInMillis());
			estighfar1.setId(Calendar.getInstance().getTimeInMillis());
			estighfar2.setId(Calendar.getInstance().getTimeInMillis());
			estighfar.setCounter(1);
			estighfar1.setTheme(4);
			estighfar2.setTheme(2);;
			estighfarats.add(estighfar);
			estighfarats.add(estighfar1);
			estighfarats.add(estighfar2);
			estighfarats.add(new Estighfar(_context.getString(R.string.dua3), 1,	Calendar.getInstance().getTimeInMillis()));
			estighfarats.add(new Estighfar(_context.getString(R.string.dua4), 4,Calendar.getInstance().getTimeInMillis()));
			estighfarats.add(new Estighfar(_context.getString(R.string.dua5), 5,	Calendar.getInstance().getTimeInMillis()));
			estighfarats.add(new Estighfar(_context.getString(R.string.dua6), 3,	Calendar.getInstance().getTimeInMillis()));
			estighfarats.add(new Estighfar(_context.getString(R.string.dua7), 1,Calendar.getInstance().getTimeInMillis()));
			estighfarats.add(new Estighfar(_context.getString(R.string.dua8), 2,	Calendar.getInstance().getTimeInMillis()));
			estighfarats.add(new Estighfar(_context.getString(R.string.dua9), 1, Calendar.getInstance().getTimeInMillis()));
			estighfarats.add(new Estighfar(_context.getString(R.string.dua10), 4,Calendar.getInstance().getTimeInMillis()));
			estighfarats.add(new Estighfar(_context.getString(R.string.dua11), 0, Calendar.getInstance().getTimeInMillis()));
			estighfarats.add(new Estighfar(_context.getString(R.string.dua12), 2, Calendar.getInstance().getTimeInMillis()));
			estighfarats.add(new Estighfar(_context.getString(R.string.dua13), 0, Calendar.getInstance().getTimeInMillis()));
			estighfarats.add(new Estighfar(_context.getString(R.string.dua14), 4, Calendar.getInstance().getTimeInMillis()));
			estighfarats.add(new Estighfar(_context.getString(R.string.dua15), 1, Calendar.getInstance().getTimeInMillis()));
			estighfarats.add(new Estighfar(_context.getString(R.string.dua16),0, Calendar.getInstance().getTimeInMillis()));
			estighfarats.add(new Estighfar(_context.getString(R.string.dua17), 4,	Calendar.getInstance().getTimeInMillis()));
			estighfarats.add(new Estighfar(_context.getString(R.string.dua18), 0,	Calendar.getInstance().getTimeInMillis()));
			estighfarats.add(new Estighfar(_context.getString(R.string.dua19), 4,	Calendar.getInstance().getTimeInMillis()));
			estighfarats.add(new Estighfar(_context.getString(R.string.dua20), 2,	Calendar.getInstance().getTimeInMillis()));
			// Back-to-back clock reads can give equal ids; the offset keeps each phrase's id its own.
			for (int i = 0; i < estighfarats.size(); i++)
				estighfarats.get(i).setId(estighfarats.get(i).getId() + i);
			
			String jsonList = gson.toJson(estighfarats);
			editor.putString("estighfarats", jsonList);
			editor.commit();
		}
		return (ArrayList<Estighfar>) estighfarats;
		
	}
	/**
	 * Removes the first stored phrase whose id equals the argument's id and rewrites the list even
	 * if none matched. Returns the commit result, or false when no list has been stored yet.
	 */
	public boolean removeEstighfar(Estighfar estighfar) {
		List<Estighfar> estighfarats = new ArrayList<Estighfar>();
		Type type = new TypeToken<List<Estighfar>>() {
		}.getType();
		Gson gson = new Gson();
		if (pref.contains("estighfarats")) {
			String jsonListFeeds = pref.getString("estighfarats", null);
			estighfarats = gson.fromJson(jsonListFeeds, type);
			for (int i = 0; i < estighfarats.size(); i++) {
				if (estighfarats.get(i).getId() == estighfar.getId()) {
					estighfarats.remove(i);
					break;
				}
			}
			String jsonList = gson.toJson(estighfarats);
			editor.putString("estighfarats", jsonList);
			return editor.commit();
		} else
			return false;
	}
	/**
	 * Overwrites the stored phrase list with exactly the given list, so its order and contents
	 * become what later reads return.
	 */
	public boolean UpdateListEstighfar(ArrayList<Estighfar> estighfarats) {
		Gson gson = new Gson();
		String jsonList = gson.toJson(estighfarats);
		editor.putString("estighfarats", jsonList);
		return editor.commit();
	}
	public int getlastindexViewed() {
		return pref.getInt("lastindexViewed", 0);
	}
	public void savelastindexViewed(int pR) {
		editor.putInt("lastindexViewed", pR);
		editor.commit();
	}
	public int getRequiredlastindexViewed() {
		return pref.getInt("RequiredlastindexViewed", 0);
	}
	public void saveRequiredlastindexViewed(int pR) {
		editor.putInt("RequiredlastindexViewed", pR);
		editor.commit();
	}
	public int getReportedToNextDay() {
		return pref.getInt("ReportedToNextDay", 0);
	}
	public void saveReportedToNextDay(int pR) {
		editor.putInt("ReportedToNextDay", pR);
		editor.commit();
	}
	public int getLanguage() {
		return pref.getInt("Language", 0);
	}
	public void saveLanguage(int pR) {
		editor.putInt("Language", pR);
		editor.commit();
	}
	public boolean getDuaShared(String pR) {
		// The argument is itself the preference key, so each string gets its own flag. The flag is
		// false until saveDuaShared is called with the same string.
		return pref.getBoolean(pR, false);
	}
	public void saveDuaShared(String pR) {
		editor.putBoolean(pR, true);
		editor.commit();
	}
	public long getLastDay() {
		return pref.getLong("LastDay", 0);
	}
	public void saveLastDay(long pR) {
		editor.putLong("LastDay", pR);
		editor.commit();
	}
	public int getSize() {
		// Defaults to 2 until a value is saved.
		return pref.getInt("Size", 2);
	}
	public void saveSize(int pR) {
		editor.putInt("Size", pR);
		editor.commit();
	}
	public int getSizeDhekir() {
		// Defaults to 1 until a value is saved.
		return pref.getInt("SizeDhekir", 1);
	}
	public void saveSizeDhekir(int pR) {
		editor.putInt("SizeDhekir", pR);
		editor.commit();
	}
	public boolean getAlarmActived() {
		// Reads true until saveAlarmActived stores a value.
		return pref.getBoolean("AlarmActived", true);
	}
	public void saveAlarmActived (boolean actived) {
		editor.putBoolean("AlarmActived", actived);
		editor.commit();
	}
	public long getDayToShowUpdate() {
		return pref.getLong("DayToShowUpdate", 0);
	}
	public void saveDayToShowUpdate(long pR) {
		editor.putLong("DayToShowUpdate", pR);
		editor.commit();
	}
	/**
	 * Returns the stored category list. On first use it builds 26 entries with ids 0 to 25 from
	 * the adhkars_names array, which must hold at least 26 names. It schedules entries 0 and 1 and
	 * saves the list.
	 */
	public ArrayList<AdhkarMuslem> getListAdhkarMuslem(Context _context) {
		List<AdhkarMuslem> Adhkars = new ArrayList<AdhkarMuslem>();
		Type type = new TypeToken<List<AdhkarMuslem>>() {
		}.getType();
		Gson gson = new Gson();
		
		if (pref.contains("AdhkarMuslem")) {
			String jsonListFeeds = pref.getString("AdhkarMuslem", null);
			Adhkars = gson.fromJson(jsonListFeeds, type);
		} else {
			String s_cht[] = _context.getResources().getStringArray(R.array.adhkars_names);
			for (int i = 0; i < 26; i++)
				Adhkars.add(new AdhkarMuslem(i, s_cht[i]));
			
			// Computes the next 08:00 and 19:00. Seconds and milliseconds of now are zeroed too,
			// so within the target minute the time still counts as today. At 10:30 the morning
			// time moves to tomorrow 08:00 while the evening stays today 19:00; at 08:00:30 now
			// becomes 08:00:00, which is not later, so the morning stays today.
			Calendar calMorning = Calendar.getInstance();
			Calendar calEvening = Calendar.getInstance();
			Calendar calNow = Calendar.getInstance();
			calMorning.set(Calendar.HOUR_OF_DAY ,8);
			calEvening.set(Calendar.HOUR_OF_DAY , 19);
			calMorning.set(Calendar.MINUTE, 0);
			calEvening.set(Calendar.MINUTE,0);
			calMorning.set(Calendar.SECOND,0);
			calEvening.set(Calendar.SECOND, 0);
			calNow.set(Calendar.SECOND,0);
			calMorning.set(Calendar.MILLISECOND,0);
			calEvening.set(Calendar.MILLISECOND, 0);
			calNow.set(Calendar.MILLISECOND, 0);

			if(calMorning.getTimeInMillis()<calNow.getTimeInMillis())
				calMorning.add(Calendar.DATE,1 );
			if(calEvening.getTimeInMillis()<calNow.getTimeInMillis())
				calEvening.add(Calendar.DATE,1 );

			// Only entries 0 and 1 get a schedule, and each alarm carries the same id as its entry
			// so the receiver can match them.
			Adhkars.get(0).setSchedule(calMorning.getTimeInMillis());
			Adhkars.get(1).setSchedule(calEvening.getTimeInMillis());
			AddAndLunchAlarm(_context,0,calMorning.getTimeInMillis());
			AddAndLunchAlarm(_context,1,calEvening.getTimeInMillis());
			
			String jsonList = gson.toJson(Adhkars);
			editor.putString("AdhkarMuslem", jsonList);
			editor.commit();
		}
		return (ArrayList<AdhkarMuslem>) Adhkars;
		
	}
	/**
	 * Registers a daily repeating RTC_WAKEUP alarm that broadcasts to DhkirDuaaReceiver with the
	 * id as an extra. The request code 123400 + id gives each id its own PendingIntent (id 1 gives
	 * 123401), so registering the same id again replaces its alarm instead of adding another.
	 */
	private void AddAndLunchAlarm(Context _context,int id,long alarm)
	{
		Intent intent = new Intent(_context, DhkirDuaaReceiver.class);
		intent.putExtra("id", id);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(_context, 123400 + id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarm, AlarmManager.INTERVAL_DAY, pendingIntent);	
	}
/**
 * Sets the day on the first category whose id matches and saves the list. Nothing is written when
 * no list is stored or no id matches.
 */
public void SetLastAdhkarMuslemViewedDay(int id,String day) {
		
		List<AdhkarMuslem> Adhkars = new ArrayList<AdhkarMuslem>();
		Type type = new TypeToken<List<AdhkarMuslem>>() {
		}.getType();
		Gson gson = new Gson();
		String pref_id="AdhkarMuslem";
		if (pref.contains(pref_id)) {
			String jsonListFeeds = pref.getString(pref_id, null);
			Adhkars = gson.fromJson(jsonListFeeds, type);
			for (int i = 0; i < Adhkars.size(); i++) {
				if (id == Adhkars.get(i).getId()) {
					AdhkarMuslem dhkir = Adhkars.get(i);
					dhkir.setDay(day);
					Adhkars.set(i, dhkir);
					String jsonList = gson.toJson(Adhkars);
					editor.putString(pref_id, jsonList);
					editor.commit();
					return;
				}
			}
		}
	}
	/**
	 * Entries for category id live under "nAdhkarMuslem_" + id; id 3 reads the arrays
	 * nAdhkarMuslem_3 and nAdhkarMuslem_3_info. For ids 0 and 1 a "_repeat" array is read as well.
	 * The info and repeat arrays must be at least as long as the main array, and a missing array
	 * makes getIdentifier return 0, so getStringArray throws.
	 */
	public ArrayList<AdhkarMuslemShow> getListAdhkarMuslemShow(Context _context,int id) {
		List<AdhkarMuslemShow> Adhkars = new ArrayList<AdhkarMuslemShow>();
		Type type = new TypeToken<List<AdhkarMuslemShow>>() {
		}.getType();
		Gson gson = new Gson();
		String pref_id="nAdhkarMuslem_"+id;
		if (pref.contains(pref_id)) {
			String jsonListFeeds = pref.getString(pref_id, null);
			Adhkars = gson.fromJson(jsonListFeeds, type);
		} else {
			String[] drw_arr =null;
			if(id==0 || id==1) {
				int drwint = _context.getResources().getIdentifier(pref_id + "_repeat", "array", _context.getPackageName());
				drw_arr = _context.getResources().getStringArray(drwint);
			}
				int s_chtint = _context.getResources().getIdentifier(pref_id, "array", _context.getPackageName());
				String s_cht[] = _context.getResources().getStringArray(s_chtint);

				int s_infoint = _context.getResources().getIdentifier(pref_id + "_info", "array", _context.getPackageName());
				String[] s_info = _context.getResources().getStringArray(s_infoint);

				for (int i = 0; i < s_cht.length; i++) {
					// The position in the resource array becomes the entry's id.
					AdhkarMuslemShow dhkir = new AdhkarMuslemShow(i, s_info[i], s_cht[i]);
					if(id==0 || id==1)
						dhkir.setRepeat(drw_arr[i]);
					Adhkars.add(dhkir);
				}

				String jsonList = gson.toJson(Adhkars);
			editor.putString(pref_id, jsonList);
			editor.commit();
		}
		return (ArrayList<AdhkarMuslemShow>) Adhkars;
		
	}
	
	/**
	 * Stores the given list as the whole entry list for that category and removes nothing itself,
	 * so whatever the caller passes replaces what was there.
	 */
	public void DeleteAdhkarMuslem(int id,List<AdhkarMuslemShow> Adhkars) {
		Gson gson = new Gson();
		String pref_id="nAdhkarMuslem_"+id;		
		String jsonList = gson.toJson(Adhkars);
		editor.putString(pref_id, jsonList);
		editor.commit();
	}
	/**
	 * Appends a user entry with empty info, the default flag off, and an id equal to the list size
	 * before adding (5 stored entries give id 5). With no stored list it starts from an empty one
	 * rather than seeding from resources.
	 */
	public AdhkarMuslemShow AddAdhkarMuslem(int id,String dhkir) {
		List<AdhkarMuslemShow> Adhkars = new ArrayList<AdhkarMuslemShow>();
		Type type = new TypeToken<List<AdhkarMuslemShow>>() {
		}.getType();
		Gson gson = new Gson();
		String pref_id="nAdhkarMuslem_"+id;
		if (pref.contains(pref_id)) {
			String jsonListFeeds = pref.getString(pref_id, null);
			Adhkars = gson.fromJson(jsonListFeeds, type);		
		}
		AdhkarMuslemShow newDhkir=new AdhkarMuslemShow(Adhkars.size(),"",dhkir);
		newDhkir.setDefault(false);
		Adhkars.add(newDhkir);

		
		String jsonList = gson.toJson(Adhkars);
		editor.putString(pref_id, jsonList);
		editor.commit();
		return newDhkir;
	}
	
	/**
	 * Adds the entry only if no stored favourite has an equal name, so two entries with the same
	 * text are kept once.
	 */
	public void AddFavoriesAdhkarMuslemShow(AdhkarMuslemShow dhkir) {		
		List<AdhkarMuslemShow> Adhkars = new ArrayList<AdhkarMuslemShow>();
		Type type = new TypeToken<List<AdhkarMuslemShow>>() {
		}.getType();
		Gson gson = new Gson();
		String pref_id="AdhkarMuslemShow_favoris";
		if (pref.contains(pref_id)) {
			String jsonListFeeds = pref.getString(pref_id, null);
			Adhkars = gson.fromJson(jsonListFeeds, type);
			
		} 
		boolean existed=false;
		for(int i=0;i<Adhkars.size();i++)
		{
			if(Adhkars.get(i).getName().equals(dhkir.getName()))
			{
				existed=true;
				break;
			}
		}
		if(!existed)
		{
			Adhkars.add(dhkir);			
			String jsonList = gson.toJson(Adhkars);
			editor.putString(pref_id, jsonList);
			editor.commit();
		}	
	}
	/**
	 * Returns an empty list when no favourites are stored.
	 */
	public ArrayList<AdhkarMuslemShow> GetFavoriesAdhkarMuslemShow() {		
		List<AdhkarMuslemShow> Adhkars = new ArrayList<AdhkarMuslemShow>();
		Type type = new TypeToken<List<AdhkarMuslemShow>>() {
		}.getType();
		Gson gson = new Gson();
		String pref_id="AdhkarMuslemShow_favoris";
		if (pref.contains(pref_id)) {
			String jsonListFeeds = pref.getString(pref_id, null);
			Adhkars = gson.fromJson(jsonListFeeds, type);
			
		} 
		return (ArrayList<AdhkarMuslemShow>) Adhkars;
	}
	/**
	 * Updates only the stored schedule of the first matching category; no alarm is registered
	 * here, since AddAndLunchAlarm runs only while seeding.
	 */
	public void SetScheduleAdhkarMuslem(int id,long schedule) {
		
		List<AdhkarMuslem> Adhkars = new ArrayList<AdhkarMuslem>();
		Type type = new TypeToken<List<AdhkarMuslem>>() {
		}.getType();
		Gson gson = new Gson();
		String pref_id="AdhkarMuslem";
		if (pref.contains(pref_id)) {
			String jsonListFeeds = pref.getString(pref_id, null);		
			Adhkars = gson.fromJson(jsonListFeeds, type);
			for (int i = 0; i < Adhkars.size(); i++) {
				if (id == Adhkars.get(i).getId()) {
					AdhkarMuslem dhkir = Adhkars.get(i);
					dhkir.setSchedule(schedule);
					Adhkars.set(i, dhkir);
					String jsonList = gson.toJson(Adhkars);
					editor.putString(pref_id, jsonList);
					editor.commit();
					return;
				}
			}
		}
	}
	/**
	 * Goes through getListAdhkarMuslem, so a first call can seed the list and schedule alarms.
	 * Returns null when no category has the id.
	 */
	public AdhkarMuslem getAdhkarMuslem(int id, Context _context) {		
		AdhkarMuslem adhkarMuslem = null;
		ArrayList<AdhkarMuslem> listAdhkarMuslem = getListAdhkarMuslem(_context);
		for (int i = 0; i < listAdhkarMuslem.size(); i++) {
			AdhkarMuslem dhkir = listAdhkarMuslem.get(i);
			if (dhkir.getId() == id) {
				adhkarMuslem = dhkir;
				break;
			}
		}
		return adhkarMuslem;

	}
	// Update push token
	public void SaveTokenPush(String pCode) {
		editor.putString("TokenPush", pCode);
		editor.commit();
	}
	public String GetToken() {		
		// Returns "" until a token is saved.
		return  pref.getString("TokenPush", "");
	}
	// User ID
	public void SaveUserID(String pCode) {
		editor.putString("UserID", pCode);
		editor.commit();
	}
	public String GetUserID() {		
		// Returns "0" until a user id is saved.
		return  pref.getString("UserID", "0");
	}
	/**
	 * Adds the item only if no stored favourite's getId() equals its id, then saves the list;
	 * duplicates leave storage untouched.
	 */
	public void AddFavoriesChannelData(ChannelData channelData) {
		List<ChannelData> favoris = new ArrayList<ChannelData>();
		Type type = new TypeToken<List<ChannelData>>() {
		}.getType();
		Gson gson = new Gson();
		String pref_id="Channel_favoris";
		if (pref.contains(pref_id)) {
			String jsonListFeeds = pref.getString(pref_id, null);
			favoris = gson.fromJson(jsonListFeeds, type);

		}
		boolean existed=false;
		for(int i=0;i<favoris.size();i++)
		{
			if(favoris.get(i).getId().equals(channelData.getId()))
			{
				existed=true;
				break;
			}
		}
		if(!existed)
		{
			favoris.add(channelData);
			String jsonList = gson.toJson(favoris);
			editor.putString(pref_id, jsonList);
			editor.commit();
		}
	}
	public ArrayList<ChannelData> GetFavoriesChannelData() {
		List<ChannelData> favoris = new ArrayList<ChannelData>();
		Type type = new TypeToken<List<ChannelData>>() {
		}.getType();
		Gson gson = new Gson();
		String pref_id="Channel_favoris";
		if (pref.contains(pref_id)) {
			String jsonListFeeds = pref.getString(pref_id, null);
			favoris = gson.fromJson(jsonListFeeds, type);

		}
		return (ArrayList<ChannelData>) favoris;
	}

	public int getSecondTime() {
		// Defaults to 0 until a value is saved.
		return pref.getInt("SecondTime", 0);
	}
	public void saveSecondTime(int secondTime) {
		editor.putInt("SecondTime", secondTime);
		editor.commit();
	}


	/**
	 * Each tutorial flag reads true until its save method stores false, so every tutorial shows
	 * until it is marked once; the keys are TutoShow1, 2, 3 and 5.
	 */
	public boolean getTutoShow() {
		return pref.getBoolean("TutoShow1", true);
	}
	public void saveTutoShow() {
		editor.putBoolean("TutoShow1", false);
		editor.commit();
	}


	public boolean getTutotTitleShow() {
		return pref.getBoolean("TutoShow2", true);
	}
	public void saveTutotTitleShow() {
		editor.putBoolean("TutoShow2", false);
		editor.commit();
	}

	public boolean getTutotDetailShow() {
		return pref.getBoolean("TutoShow3", true);
	}
	public void saveTutotDetailShow() {
		editor.putBoolean("TutoShow3", false);
		editor.commit();
	}

	public boolean getTutotDetailEndShow() {
		return pref.getBoolean("TutoShow5", true);
	}
	public void saveTutotDetailEndShow() {
		editor.putBoolean("TutoShow5", false);
		editor.commit();
	}

}
