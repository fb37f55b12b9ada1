/*
 * Service that keeps an FDXmppManager connection open from onCreate to onDestroy and turns pushed
 * messages into system notifications through showNotification. A notification opens an activity
 * whose class name, like the icon, can be overridden in the "client_preferences" file, and the
 * title, message and uri travel as intent extras. onBind returns null, so the service can only be
 * started, not bound.
 */
package com.lorvatia.net.tupperware.push.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.lorvatia.net.tupperware.R;

import java.util.Random;

/**
 * 推送服务: 保持到推送服务器的连接, 把收到的推送显示为通知.
 */
public class FDNotificationService extends Service {

	private static final String LOGTAG = FDLogUtil
			.makeLogTag(FDNotificationService.class);

	/**
	 * Seeded with the creation time; supplies the id of each notification.
	 */
	private final Random random = new Random(System.currentTimeMillis());

	private NotificationManager notificationManager;

	private FDXmppManager xmppManager;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(LOGTAG, "onCreate()");
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		xmppManager = new FDXmppManager(this);
		// connect() 在 FDXmppManager 自己的线程里执行
		xmppManager.connect();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.d(LOGTAG, "onDestroy()");
		xmppManager.disconnect();
		super.onDestroy();
	}

	/**
	 * Shows a pushed notification, unless switched off in FDNotificationSettingsActivity.
	 */
	void showNotification(String notificationId, String apiKey, String title,
			String message, String uri) {
		Log.d(LOGTAG, "showNotification() id=" + notificationId + " apiKey=" + apiKey);
		SharedPreferences sharedPrefs = getSharedPreferences(
				"client_preferences", Context.MODE_PRIVATE);
		// A missing key counts as enabled; only an explicitly saved false suppresses
		// notifications.
		if (!sharedPrefs.getBoolean(
				FDNotificationSettingsActivity.SETTINGS_NOTIFICATION_ENABLED, true)) {
			Log.w(LOGTAG, "Notifications disabled.");
			return;
		}
		// One random number serves as both the PendingIntent request code and the notification id,
		// so each notification gets its own intent and extras instead of FLAG_UPDATE_CURRENT
		// overwriting an earlier one, and a new notification does not replace the last.
		int n = random.nextInt(Integer.MAX_VALUE);
		Intent intent = new Intent().setClassName(this, sharedPrefs.getString(
				"NOTIFICATION_ACTIVITY_NAME", NotificationActivity.class.getName()));
		// NEW_TASK is required because a service has no activity task to start into.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("NOTIFICATION_TITLE", title);
		intent.putExtra("NOTIFICATION_MESSAGE", message);
		intent.putExtra("NOTIFICATION_URI", uri);
		PendingIntent contentIntent = PendingIntent.getActivity(this, n, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// setAutoCancel removes the notification once it is tapped.
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(sharedPrefs.getInt("NOTIFICATION_ICON", R.drawable.icon))
				.setTicker(title).setContentTitle(title).setContentText(message)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setContentIntent(contentIntent).build();
		notificationManager.notify(n, notification);
	}

}
