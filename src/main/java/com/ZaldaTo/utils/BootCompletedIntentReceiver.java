/*
 * Restores alarms after a device reboot. When overlays are allowed and a daily estighfar count is
 * set, it re-registers the repeating estighfar alarm. It then starts the chat-head service if it
 * is not running, registers a daily alarm for each dhikr that has a schedule, and finally sets the
 * update alarm through Utils.
 */
package com.ZaldaTo.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ZaldaTo.model.AdhkarMuslem;

import java.util.ArrayList;
import java.util.Calendar;

public class BootCompletedIntentReceiver extends BroadcastReceiver {

	@Override 
	public void onReceive(Context context, Intent intent) {
		// Other intents are ignored, so the body runs only for the boot broadcast.
		if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
			
			SessionManager session = new SessionManager(context);
			
		        if (Utils.canDrawOverlays(context)) {
		        	
		        	
			 if(session.getDayEstighfar()>0) {
					// By default the first fire comes Utils._Delay after now. When the
					// reported-to-next-day flag is 1, it instead uses the day start that
					// MyBroadcastReceiver.UpdateAlarm saved with saveLastDay.
					long Delay = Calendar.getInstance().getTimeInMillis()+Utils._Delay;
					if(session.getReportedToNextDay()==1)
						Delay =session.getLastDay();
					Intent alarmIntent = new Intent(context, MyBroadcastReceiver.class);
			    	// Request code 1234 and FLAG_CANCEL_CURRENT match MyBroadcastReceiver's
			    	// DeleteAlarm and UpdateAlarm, so all of them address the same alarm.
			    	PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1234, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,Delay, session.getDelayEstighfar(), pendingIntent);
			 }}
			// Starting the service sets AdhkarMuslemHeadService.bs, which DhkirDuaaReceiver needs
			// in order to show a head.
			if(!Utils.isMyServiceRunning(AdhkarMuslemHeadService.class, context))
			{
				Intent pushIntent = new Intent(context, AdhkarMuslemHeadService.class);
				context.startService(pushIntent);
			}
			
			ArrayList<AdhkarMuslem> Adhkars = session.getListAdhkarMuslem(context);
			
			
			for(int i=0;i<Adhkars.size();i++)
			{
				long alarm = Adhkars.get(i).getSchedule();
				// A schedule of 0 means the dhikr has no alarm.
				if(alarm>0)
				{
					
					// A time that has already passed is pushed forward one day only when the
					// entry's stored day equals today's date, which DhkirDuaaReceiver records
					// after showing it. Other past times are kept as they are.
					if(alarm<=Calendar.getInstance().getTimeInMillis() && Utils.getDate(Calendar.getInstance().getTimeInMillis()).equals(Adhkars.get(i).getDay()))
					{
						Calendar cal = Calendar.getInstance();
						cal.setTimeInMillis(alarm);
						cal.add(Calendar.DATE, 1); 
						alarm=cal.getTimeInMillis();
					}
					
					AddAndLunchAlarmDhkir(context,Adhkars.get(i).getId(),alarm);
				}
			}
			Utils.AddAndLunchAlarmUpdate(context,session.getDayToShowUpdate());
		}
	}
	/**
	 * Request code 123400 + id gives each dhikr its own PendingIntent, so id 7 uses 123407 and
	 * FLAG_UPDATE_CURRENT replaces only that dhikr's alarm, which repeats daily.
	 */
	private void AddAndLunchAlarmDhkir(Context context,int id,long alarm)
	{
		 Intent intent = new Intent(context,  DhkirDuaaReceiver.class);
		  intent.putExtra("id",id);
		  PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 123400+id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		  AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		  alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarm,AlarmManager.INTERVAL_DAY, pendingIntent);
	}

}
