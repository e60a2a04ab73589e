/*
 * Schedules local reminder alarms from an XML event list and then writes that list back to app
 * storage. openEvent reads the file whose path is stored under "eventPath" in the package-named
 * SharedPreferences, or the bundled Event.xml asset when that file does not exist. It turns each
 * <event> element into an EventInfo and numbers the events 1, 2, 3… in document order. For each
 * event it registers, replaces or cancels an AlarmManager broadcast aimed at
 * EventReceiver.ACTION_EVENT_ALARM. That broadcast carries the event's fields as extras, and
 * EventReceiver re-checks them when it fires. The same preferences also supply loginTime,
 * waitVigourTime and the per-group "setid<N>" mute flags.
 */
package com.prinelin.union.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class EventManager {
	/**
	 * One day in milliseconds, 86,400,000; the weekly interval DayTime*7 = 604,800,000 still fits
	 * in an int.
	 */
	static int DayTime = 24*60*60*1000;
	/**
	 * The four type codes match the numeric <type> text in the XML and the "type" extra that
	 * EventReceiver compares against.
	 */
	static int EveryDayEvent = 1;
	static int WeekEvent = 2;
	static int OnceEvent = 3;
	static int NoLoginEvent = 4;
	public static void openEvent(Context ct,boolean boot)
	{
		SharedPreferences sharedata = ct.getSharedPreferences(ct.getPackageName(), Context.MODE_PRIVATE);
		// If the stored path names no existing file, the branch below reads the bundled asset
		// instead.
		String eventpath  = sharedata.getString("eventPath", ""); // 事件文件路径

		Log.i("PopMessage", "eventPath_read "+ eventpath);
		ArrayList<EventInfo> eventlist = new ArrayList<EventInfo>();
		
		// Both values are read in epoch milliseconds with a default of 0. waitVigourTime = 0 means
		// no pending one-off alarm, and it is reset to 0 after use further down.
		long loginTime = sharedata.getLong("loginTime", 0);
		long waitVigourTime = sharedata.getLong("waitVigourTime", 0);
		
		AlarmManager am;
		am = (AlarmManager)ct.getSystemService(Context.ALARM_SERVICE);
		InputStream in = null;
		try {
			// Ids come from each event's position in the file, not from the XML content.
			// Reordering or inserting events therefore moves the PendingIntent request codes, and
			// an alarm may then be updated or cancelled under a different event.
			int id=1;
			File f = new File(eventpath);
			String path=f.getAbsolutePath();   // 获取事件文件绝对路径
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			if(!f.exists())
			{	
				Log.i("PopMessage", "eventPath_read not find");

				in = ct.getAssets().open("Event.xml");
				parser.setInput(in, "UTF-8");
			}
			else
			{
				Log.i("PopMessage", "eventPath_read find");
				in = new FileInputStream(path);
				parser.setInput(in,"UTF-8");
				
			}
			EventInfo event = null;
			int eventType = parser.getEventType();
			
			// Pull-parse loop: nextText() moves the parser to the element's END_TAG, and
			// parser.next() then advances from there. Numeric fields go through Integer.parseInt,
			// so non-numeric text throws and ends the whole method in the catch below.
			while (XmlPullParser.END_DOCUMENT != eventType) {

		          String nodeName = parser.getName();
		          switch (eventType) {
		          case XmlPullParser.START_TAG:
		        	  if (nodeName.equals("event")) {
		                  event = new EventInfo();
		              }
		        	  if (nodeName.equals("title")) {
		        		  event.setTitle(parser.nextText());
		              }
		              if (nodeName.equals("content")) {
		            	  event.setContent(parser.nextText());
		              }
		              if (nodeName.equals("hour")) {
		                  event.setHour(Integer.parseInt(parser.nextText()));
		              }
		              if (nodeName.equals("min")) {
		            	  event.setMin(Integer.parseInt(parser.nextText()));
		              }
		              if (nodeName.equals("day")) {
		            	  event.setDay(Integer.parseInt(parser.nextText()));
		              }
		              if (nodeName.equals("type")) {
		            	  event.setType(Integer.parseInt(parser.nextText()));
		              }
		              if (nodeName.equals("month")) {
		            	  event.setMonth(Integer.parseInt(parser.nextText()));
		              }
		              if (nodeName.equals("close")) {
		            	  event.setClose(Integer.parseInt(parser.nextText()));
		              }
		              if (nodeName.equals("setid")) {
		            	  event.setSetid(Integer.parseInt(parser.nextText()));
		              }
		              if (nodeName.equals("hide")) {
		            	  event.setHide(Integer.parseInt(parser.nextText()));
		              }
		          break;
		          case XmlPullParser.END_TAG:
				      // An event is stored only when its closing tag is reached, and it receives
				      // the next sequential id at that point.
				      if (nodeName.equals("event") && event != null ) {
				    	  event.setId(id);
				    	  id++;
				    	  eventlist.add(event);
				      }
				      break;
				  }
		        
		          eventType = parser.next();
				}
			//处理数据
			for(EventInfo eventinfo : eventlist)
			{
				Log.i("PopMessage", "TestEVENT " + eventinfo.getType() + " " + eventinfo.getDay()+ " " + eventinfo.getId() + " " + eventinfo.getHour() + " " + eventinfo.getMin() + " " + eventinfo.getTitle() + " " + eventinfo.getContent());
				 Intent intent = new Intent(EventReceiver.ACTION_EVENT_ALARM);
				 intent.putExtra("title", eventinfo.getTitle());
				 intent.putExtra("id", eventinfo.getId());
				 intent.putExtra("content", eventinfo.getContent());
				 intent.putExtra("day", eventinfo.getDay());
				 intent.putExtra("month", eventinfo.getMonth());
				 intent.putExtra("hour", eventinfo.getHour());
				 intent.putExtra("min", eventinfo.getMin());
				 intent.putExtra("type", eventinfo.getType());
				 // The request code is the event id and FLAG_UPDATE_CURRENT refreshes the extras.
				 // A later run therefore replaces the alarm for the same id, and cancel(pi)
				 // targets exactly that alarm.
				 PendingIntent pi = PendingIntent.getBroadcast(ct, eventinfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				 // close == 1 switches the event off by cancelling whatever alarm is registered
				 // for its id.
				 if(eventinfo.getClose()==1)
				 {		
					 Log.i("PopMessage", "TestTime 2" + eventinfo.getType());
	                 am.cancel(pi);
				 }
				 else
				 {
					 int setid = eventinfo.getSetid();
					 // A true "setid<N>" preference mutes every event in group N: the event is
					 // marked hidden, which is saved to the file below, and its alarm is
					 // cancelled.
					 if(sharedata.getBoolean("setid"+setid, false))
					 {
						 eventinfo.setHide(1);
						 Log.i("PopMessage", "set hide message, type:" +  eventinfo.getType() + ", setid:" +eventinfo.getSetid() );
		                 am.cancel(pi);
					 }
					 else
					 {
						 eventinfo.setHide(0);
						 Calendar calendar = Calendar.getInstance();  
						 calendar.setTimeInMillis(System.currentTimeMillis());  
						 long alramtime;
						 // Daily alarms use today's hour:min. For example, at 21:00 an event set
						 // for 20:30 is already past, so the first alarm lands tomorrow at 20:30
						 // and then repeats every DayTime.
						 if (eventinfo.type == EveryDayEvent) {//设置定时每天触发的广播 
							 calendar.set(Calendar.HOUR_OF_DAY, eventinfo.getHour());  
							 calendar.set(Calendar.MINUTE, eventinfo.getMin());  
							 calendar.set(Calendar.SECOND, 0);  
							 calendar.set(Calendar.MILLISECOND, 0);  
							 alramtime = calendar.getTimeInMillis();
							 if(alramtime<System.currentTimeMillis())
								 alramtime+=DayTime;
							 am.setRepeating(AlarmManager.RTC_WAKEUP, alramtime, DayTime , pi);  
						 }
						 else if (eventinfo.type == WeekEvent){//设置定时每周触发的广播
							 // The stored day is shifted by one because Calendar.DAY_OF_WEEK
							 // starts at SUNDAY = 1, so day 0 means Sunday and day 6 means
							 // Saturday.
							 calendar.set(Calendar.DAY_OF_WEEK, eventinfo.getDay()+1);
							 calendar.set(Calendar.HOUR_OF_DAY, eventinfo.getHour());  
							 calendar.set(Calendar.MINUTE, eventinfo.getMin());  
							 calendar.set(Calendar.SECOND, 0);  
							 calendar.set(Calendar.MILLISECOND, 0);  
							 alramtime = calendar.getTimeInMillis();
							 if(alramtime < System.currentTimeMillis())
								  alramtime +=DayTime*7;
							 am.setRepeating(AlarmManager.RTC_WAKEUP, alramtime, DayTime*7 , 
						             pi);
						 }
						 else if (eventinfo.type == OnceEvent){//设置定时触发的广播
							 // Calendar.MONTH is zero-based, so the 1–12 value from the XML is
							 // decremented. The year stays at the current one.
							 calendar.set(Calendar.MONTH, eventinfo.getMonth()-1);
							 calendar.set(Calendar.DATE, eventinfo.getDay());
							 calendar.set(Calendar.HOUR_OF_DAY, eventinfo.getHour());  
							 calendar.set(Calendar.MINUTE, eventinfo.getMin());  
							 calendar.set(Calendar.SECOND, 0);  
							 calendar.set(Calendar.MILLISECOND, 0);  
							 alramtime = calendar.getTimeInMillis();
							 // A one-off date that is already past gets no alarm, and any earlier
							 // alarm with this id is not cancelled here.
							 if(alramtime >System.currentTimeMillis())
							 {
								 am.set(AlarmManager.RTC_WAKEUP, alramtime, pi);
							 }
						 }
						 else if (eventinfo.type == NoLoginEvent)
						 {//设置定时触发的广播
							 // For NoLoginEvent, close == 2 selects the waitVigourTime mode; any
							 // other close value uses the login-based delay further down.
							 if(eventinfo.getClose() == 2)
							 {
								 if(waitVigourTime > 0)
								 {
									 // A stored time that is already past fires one second from
									 // now instead of being dropped.
									 if(waitVigourTime > System.currentTimeMillis())
										 am.set(AlarmManager.RTC_WAKEUP, waitVigourTime, pi);
									 else
										 am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+1000, pi);
									   
									 // Resetting waitVigourTime to 0 means the stored time
									 // triggers a single alarm; the next openEvent cancels this
									 // event unless a new time has been stored.
									 SharedPreferences.Editor editor = ct.getSharedPreferences(ct.getPackageName(), Context.MODE_PRIVATE).edit();
				                     editor.putLong("waitVigourTime", 0);
				                     editor.commit();
								 }
								 else
									 am.cancel(pi);
							 }
							 else
							 {
								 // The cast to long comes before the multiplication because, for
								 // example, 30 * 86,400,000 = 2,592,000,000 would overflow an int.
								 // The alarm is set for loginTime plus that many days, unless that
								 // moment has already passed.
								 if((long)eventinfo.getDay()*DayTime+loginTime>=System.currentTimeMillis())
								 {
									 am.set(AlarmManager.RTC_WAKEUP, (long)eventinfo.getDay()*DayTime+loginTime, pi);
								 }
							 }
						 }
					 }
				 }
			}
			// The list is always saved to the files directory, including the hide values just
			// computed, whichever source was read.
			path = ct.getFilesDir() + "/Event.xml";
			Log.i("PopMessage", "save path:"+path);
			SaveEvent(eventlist, path);
		}
		catch (Exception e) {
			Log.i("PopMessage" ,"EventManager openEvent exception");          
		    e.printStackTrace();  
		}
		finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Writes the list in the same element layout that openEvent parses, all under an <events>
	 * root. The id is not written, because openEvent derives it from position.
	 */
	public static void SaveEvent(ArrayList<EventInfo> eventlist, String path)
	{
		FileOutputStream fos = null;
		try{
			Log.i("PopMessage" ,"EventManager SaveEvent eventlist.size:" + eventlist.size());  
			File xmlFile = new File(path);  
	        fos = new FileOutputStream(xmlFile);  
	        XmlSerializer serializer = Xml.newSerializer();  
	        serializer.setOutput(fos, "UTF-8");  
	        serializer.startDocument("UTF-8", true);
	        serializer.startTag(null, "events");
	        
	        for(EventInfo event : eventlist)
			{
	        	 serializer.startTag(null, "event");
	        	  
	        	 serializer.startTag(null, "type");  
	             serializer.text(String.valueOf(event.getType()));  
	             serializer.endTag(null, "type");
	             
	             serializer.startTag(null, "title");   
	             // String.valueOf turns a null title or content into the literal text "null",
	             // which is what a later openEvent reads back.
	             serializer.text(String.valueOf(event.getTitle()));  
	             serializer.endTag(null, "title");
	             
	             serializer.startTag(null, "content");   
	             serializer.text(String.valueOf(event.getContent()));    
	             serializer.endTag(null, "content");
	             
	             serializer.startTag(null, "month");   
	             serializer.text(String.valueOf(event.getMonth()));    
	             serializer.endTag(null, "month");
	             
	             serializer.startTag(null, "day");   
	             serializer.text(String.valueOf(event.getDay()));    
	             serializer.endTag(null, "day");
	             
	             serializer.startTag(null, "hour");   
	             serializer.text(String.valueOf(event.getHour()));    
	             serializer.endTag(null, "hour");
	             
	             serializer.startTag(null, "min");   
	             serializer.text(String.valueOf(event.getMin()));    
	             serializer.endTag(null, "min");
	             
	             serializer.startTag(null, "close");   
	             serializer.text(String.valueOf(event.getClose()));    
	             serializer.endTag(null, "close");
	             
	             serializer.startTag(null, "setid");   
	             serializer.text(String.valueOf(event.getSetid()));    
	             serializer.endTag(null, "setid");
	             
	             serializer.startTag(null, "hide");   
	             serializer.text(String.valueOf(event.getHide()));    
	             serializer.endTag(null, "hide");
	             
	             serializer.endTag(null, "event"); 
			}
	        serializer.endTag(null, "events");  
            serializer.endDocument();
            fos.flush();  
            fos.close();  
		}catch (Exception e) {
			Log.i("PopMessage" ,"EventManager SaveEvent exception");         
		    e.printStackTrace();  
		}
		finally {
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
			}
		}
	}
}
