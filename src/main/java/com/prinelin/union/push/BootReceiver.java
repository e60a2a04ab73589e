/*
 * Calls EventManager.openEvent with boot set to true on each broadcast this receiver gets, so that
 * after a restart every alarm is built again from the event file.
 */
package com.prinelin.union.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver{
	   @Override
	    public void onReceive(Context context, Intent intent) {
	        //接收开机启动广播
		     EventManager.openEvent(context,true);
	    }
}
