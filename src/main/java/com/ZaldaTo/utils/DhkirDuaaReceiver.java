/*
 * Handles a dhikr's daily alarm. When the head service is running, overlays are allowed and alarms
 * are enabled, it shows that dhikr as a chat head and records today as its last viewed day. The id
 * defaults to 0 when the extra is missing.
 */
package com.ZaldaTo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class DhkirDuaaReceiver extends BroadcastReceiver
{

	int id=0;
SessionManager session;

	@Override public void onReceive(Context context,  Intent intent)
	{
		session = new SessionManager(context);

		if (intent.getExtras() != null)
			id =  intent.getExtras().getInt("id",0);

	
			// Show the scheduled dhikr as a chat head
		if(AdhkarMuslemHeadService.bs !=null)
		{
			if (Utils.canDrawOverlays(context))
			{
			if(session.getAlarmActived())
			{
				AdhkarMuslemHeadService.bs.addChatHead(id,false);
				session.SetLastAdhkarMuslemViewedDay(id,Utils.getDate(Calendar.getInstance().getTimeInMillis()));
			}
		}
		}


	}

}
