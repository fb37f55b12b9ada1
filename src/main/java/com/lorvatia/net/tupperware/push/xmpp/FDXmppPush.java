/*
 * Entry point for the push feature. It saves the notification target and icon, and creating the
 * manager on the way starts the setup thread. It also supplies the push server address.
 */
package com.lorvatia.net.tupperware.push.xmpp;

import android.content.Context;
import android.content.SharedPreferences;

public class FDXmppPush {

	/**
	 * Saves the activity name before the manager call. On a first call, getInstance also creates
	 * the manager, which starts its setup thread. Any exception is printed and not passed on.
	 */
	public static void startPushService(Context context,
			int notificationIcon, String notificationActivityQualifiedName) {
		try {
			SharedPreferences sharedPrefs = context.getSharedPreferences("client_preferences",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putString("NOTIFICATION_ACTIVITY_NAME",
					notificationActivityQualifiedName);
			editor.commit();
			FDServiceManager.getInstance(context)
					.setNotificationIcon(notificationIcon);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a fixed address and ignores the context, so the manager's retry loop never runs.
	 */
	public static String getServerIP(Context context){
		return "203.0.113.20";
	}
	
}
