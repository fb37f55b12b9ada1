package com.lorvatia.net.tupperware.push.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Restarts the notification service when a broadcast is received.
 * 
 */
public class FDRestartFDNotificationServiceReceiver extends BroadcastReceiver {

	
	/**
	 * Any broadcast delivered here restarts the service. The intent's action and extras are not
	 * checked.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		FDServiceManager.getInstance(context).startService();
	}

}
