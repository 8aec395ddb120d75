/*
 * Handles the repeating estighfar alarm under request code 1234. Each fire shows the estighfar at
 * the saved index in a self-dismissing overlay, increments its counter and the default count, and
 * advances the index cyclically through the list. After dayEstighfar times the list size displays,
 * both indexes reset and the alarm moves to the next day. If there is nothing to show or overlays
 * are not allowed, the alarm is cancelled.
 */
package com.ZaldaTo.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.DialogActivity;
import com.ZaldaTo.R;
import com.ZaldaTo.model.Estighfar;

import java.util.ArrayList;

public class MyBroadcastReceiver extends BroadcastReceiver {

	SessionManager session;
	private LinearLayout Head;
    private WindowManager windowManager;

	@Override
	public void onReceive(Context context, Intent intent) {

		session = new SessionManager(context);

		Estighfar estighfar = null;
		
		// An index past the end of the list leaves estighfar null, and the alarm is then
		// cancelled.
		if(session.getlastindexViewed()< session.getListEstighfarats(context).size())
				estighfar = session.getListEstighfarats(context).get(session.getlastindexViewed());
		
		boolean canShow =true;
        if(estighfar==null || !Utils.canDrawOverlays(context))
        		canShow =false;



				// Clears the flag on every fire, so a later reboot schedules from now plus the
				// delay unless UpdateAlarm sets it again.
				session.saveReportedToNextDay(0);
				if(canShow){	
				// Reloads the list, replaces the entry at the current index with the incremented
				// copy, and saves it, so the new counter persists.
				ArrayList<Estighfar> list =session.getListEstighfarats(context);
				estighfar.setCounter(estighfar.getCounter()+1);
				handleStart(context,estighfar);
				list.remove( session.getlastindexViewed());
				list.add( session.getlastindexViewed(),estighfar);
				session.UpdateListEstighfar(list);
				session.saveDefaultEstighfarCount(session.getDefaultEstighfarCount()+1);
			
				// The required index counts displays since the last reset. With dayEstighfar 2 and
				// three entries, the index cycles 0, 1, 2, 0, 1, 2, and the sixth display resets
				// everything and reschedules for the next day.
				session.saveRequiredlastindexViewed(session.getRequiredlastindexViewed()+1);
				if(session.getRequiredlastindexViewed()>= (session.getDayEstighfar()*session.getListEstighfarats(context).size()))
				{
					session.savelastindexViewed(0);
					session.saveRequiredlastindexViewed(0);
					UpdateAlarm(context);
				}
				else
				{
					// Wraps back to the first entry after the last one.
					if(session.getlastindexViewed()+1>=session.getListEstighfarats(context).size())
					{
						session.savelastindexViewed(0);
					}
					else
					{
						
						session.savelastindexViewed(session.getlastindexViewed()+1);	
					}
				
				}

			}
				else
				{
					DeleteAlarm(context);
				}
	
	}
	
    /**
     * Builds a PendingIntent with the same target and request code as the scheduling code, so
     * cancel matches the existing alarm.
     */
    private void DeleteAlarm(Context context) {
    	 Intent intent = new Intent(context, MyBroadcastReceiver.class);
    	  PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1234, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    	  AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	  alarmManager.cancel(pendingIntent);
	}

	// Shows the estighfar text in an overlay toast that dismisses itself
    private void handleStart(final Context context,Estighfar estighfar) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int couleur = estighfar.getTheme();

        // Removes an overlay this receiver instance still has attached before replacing it.
        if (Head != null && Head.getWindowToken() != null) {
			windowManager.removeView(Head);
		}

		// Themes 0 to 5 select a colored layout, and any other value falls back to blue.
		switch (couleur) {
			case 0 : Head	=	(LinearLayout)inflater.inflate(R.layout.blue_toast_layout, null);
				break;
			case 1 : Head	=	(LinearLayout)inflater.inflate(R.layout.green_toast_layout, null);
				break;
			case 2 : Head	=	(LinearLayout)inflater.inflate(R.layout.red_toast_layout, null);
				break;
			case 3 : Head	=	(LinearLayout)inflater.inflate(R.layout.white_toast_layout, null);
				break;
			case 4 : Head	=	(LinearLayout)inflater.inflate(R.layout.purple_toast_layout, null);
				break;
			case 5 : Head	=	(LinearLayout)inflater.inflate(R.layout.gold_toast_layout, null);
				break;
			default : Head	=	(LinearLayout)inflater.inflate(R.layout.blue_toast_layout, null);
				break;
		}

		TextView text = (TextView)Head.findViewById(R.id.text);
		TextView text_nb = (TextView)Head.findViewById(R.id.text_nb);
		Utils.UpdateSize(context,Head);
		text.setText(estighfar.getText());
		String duaaText = estighfar.getText();
		// Shows the updated counter, for example " +4 ".
		text_nb.setText(" +"+estighfar.getCounter()+" ");

        // TYPE_PHONE places the view above other apps, and FLAG_NOT_FOCUSABLE keeps it from taking
        // key input.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSLUCENT);
        params.gravity=Gravity.TOP|Gravity.CENTER;
        params.x = 0;
        float density = context.getResources().getDisplayMetrics().density;
        // Divides the pixel size of text_size40dp by the density, so at density 2 a value of 80 px
        // gives an offset of 40.
        params.y = (int)(context.getResources().getDimension(R.dimen.text_size40dp)/density);
        params.windowAnimations=android.R.style.Animation_Toast;
        // Texts under 20 characters stay 5 s, 20 to 50 characters stay 10 s, and longer ones stay
        // 15 s, so a 35-character text is removed after 10000 ms.
        long dismissDelay = 5000;
        if(duaaText.length()>=20 && duaaText.length()<=50)
            dismissDelay = 10000;
        else if(duaaText.length()>50)
            dismissDelay = 15000;


        // The window token check avoids removing the view twice when a tap has already dismissed
        // it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (Head.getWindowToken() != null) {
                    windowManager.removeView(Head);
                }
            }
        }, dismissDelay);



        windowManager.addView(Head, params);
        Head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if (Head.getWindowToken() != null) {
                        windowManager.removeView(Head);
                    }

            }
        });
        
        // Utils.ShowShareAfterDuaanb decides whether to open DialogActivity after the overlay.
        // FLAG_ACTIVITY_NEW_TASK is required when starting from a receiver.
        if(Utils.ShowShareAfterDuaanb(context))
        {
        	
        	
        	Intent dialogIntent = new Intent(context, DialogActivity.class);
        	dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	context.startActivity(dialogIntent);
        	
        	

        }	
    }	
	
    /**
     * Cancels the current alarm, then sets a new one that first fires Utils._Delay after the start
     * of the next day and repeats every getDelayEstighfar milliseconds. It saves the flag and the
     * day start so the boot receiver can restore the same schedule.
     */
    private void UpdateAlarm(Context context) {
     DeleteAlarm(context);
     Intent intent = new Intent(context, MyBroadcastReceiver.class);
         PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1234, intent, PendingIntent.FLAG_CANCEL_CURRENT);
         AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
         long new_day = Utils.getNewDay();
         alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,new_day+Utils._Delay, session.getDelayEstighfar(), pendingIntent);
         session.saveReportedToNextDay(1);
     	session.saveLastDay(new_day);
 }


}
