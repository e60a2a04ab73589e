/*
 * Receives the reminder alarms set by EventManager and turns them into status-bar notifications.
 * onReceive checks that the current time, and for some types the date, still match the event's
 * extras, and only then calls notification. Nothing is posted while this app's package owns the
 * top task. A notification opens GetAndroidInformationAcitity, and because each one uses the event
 * id, a repeat replaces the earlier one.
 */
package com.prinelin.union.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prinelin.union.GetAndroidInformationAcitity;
import com.lanvelor.fnsdk.chat.R;

import java.util.Calendar;
import java.util.List;

public class EventReceiver extends BroadcastReceiver{
	/**
	 * This action string has to match the action of the Intent that EventManager builds, because
	 * the PendingIntent and cancel() match on it.
	 */
	public static final String ACTION_EVENT_ALARM = "com.gdzs.sy4399.ACTION_EVENT_ALARM";

	//判断activity是否在栈顶
    protected boolean isTopActivity(Context ct){
        //取得应用程序包名
	       String packageName = ct.getPackageName();  
	        ActivityManager activityManager = (ActivityManager)ct.getSystemService(Context.ACTIVITY_SERVICE);  
	        //系统的 getRunningTasks() 方法获取正在运行的 task 列表

	        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);  
	        // getRunningTasks(1) asks for at most one task, the most recent one, whose top
	        // activity's package is compared with this app's package.
	        if(tasksInfo.size() > 0){  
	          //应用程序位于栈顶 
	          Log.i("PopMessage", "---------------\ufffd\ufffd\ufffd\ufffd-----------"
	               + tasksInfo.get(0).topActivity.getPackageName());
	          if(packageName.equals(tasksInfo.get(0).topActivity.getPackageName()))
	          {
	              return true;
	          }
	        }
	        return false;
    }
    
	/*显示通知栏信息*/
	private void notification(int id, Context ct, String title, String context)
	{
		//程序在后台运行时才显示
		if(!isTopActivity(ct)){
			// Only reached while the app is not in front; if it is in front, the reminder is
			// dropped and not deferred.
			NotificationManager manager;
			manager = (NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE); 
			
			Notification notification = new Notification(R.drawable.app_icon, context,System.currentTimeMillis());
			notification.defaults = Notification.DEFAULT_ALL;
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			
			//点击通知打开应用入口Activity
			Intent intent=new Intent(ct,GetAndroidInformationAcitity.class);
			// Tapping the notification starts the activity in a new task and clears any activities
			// above an existing instance of it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pi = PendingIntent.getActivity(
					ct.getApplicationContext(), 0, intent, 0);
			notification.setLatestEventInfo(ct.getApplicationContext(),
					title, context, pi);
			
			manager.notify(id, notification);
		}
	}
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i("PopMessage", "TestTime "+intent.getAction()); 
		// A missing type extra reads as 0, which is none of the four types, so it takes the
		// time-checked branch.
		int eventtype = intent.getIntExtra("type", 0);
		if(eventtype != EventManager.NoLoginEvent){
			long time = System.currentTimeMillis();  
			Calendar mCalendar = Calendar.getInstance();  
			mCalendar.setTimeInMillis(time); 
			if(eventtype == EventManager.EveryDayEvent)//以天为单位的提醒
			{	
				Log.i("PopMessage", "TestTime "+intent.getIntExtra("hour", 0)+" "+mCalendar.get(Calendar.HOUR_OF_DAY)
						+" "+intent.getIntExtra("min", 0)+" "
						+mCalendar.get(Calendar.MINUTE));
			}
			int eventMinutes = intent.getIntExtra("hour", 0)*60+intent.getIntExtra("min", 0);
			int nowMinutes = mCalendar.get(Calendar.HOUR_OF_DAY)*60+mCalendar.get(Calendar.MINUTE);
			// The match window is 5 minutes either side and wraps at midnight. For example, with
			// an event at 23:58 (1438) and now 00:02 (2), the difference is 1436, and 1440 - 1436
			// = 4 ≤ 5, so it matches.
			if(Math.abs(eventMinutes - nowMinutes)<=5 || 24*60 - Math.abs(eventMinutes - nowMinutes)<=5){
				if(eventtype == EventManager.OnceEvent)   //判断日期
				{
					// The stored month is 1–12, while Calendar.MONTH is zero-based, hence the +1.
					if(intent.getIntExtra("month", 0)!=mCalendar.get(Calendar.MONTH)+1){
						return;
					}
				
					if(intent.getIntExtra("day", 0)!= mCalendar.get(Calendar.DATE)){
						return;
					}
				}else if(eventtype == EventManager.WeekEvent){//以周为单位的提醒判断
					// Uses the same day+1 shift as EventManager, so stored day 0 matches SUNDAY =
					// 1.
					if((intent.getIntExtra("day", 0)+1)!=mCalendar.get(Calendar.DAY_OF_WEEK)){
						return;
					}
				}
				notification(intent.getIntExtra("id", 0), context,intent.getStringExtra("title"), intent.getStringExtra("content"));
			}
		}else{
			// NoLoginEvent alarms skip all time and date checks and notify at once, because
			// EventManager already chose their exact time.
			notification(intent.getIntExtra("id", 0), context,intent.getStringExtra("title"), intent.getStringExtra("content"));
		}
	}
}
