/*
 * Sets up and controls the push notification service. getInstance creates the single manager on
 * first call. The constructor records the calling Activity, if any, fixes the API key and port,
 * then starts a thread that looks up the server host. That thread saves all settings to the
 * "client_preferences" file and then starts FDNotificationService. Other calls start or stop the
 * service, store the notification icon, or open the settings screen.
 */
package com.lorvatia.net.tupperware.push.xmpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Properties;

/**
 * 对外接口
 * 
 */
public final class FDServiceManager {

    private static final String LOGTAG = FDLogUtil
            .makeLogTag(FDServiceManager.class);

    /**
     * The single manager. It is set on the first getInstance call; later calls return it and
     * ignore their context.
     */
    private static FDServiceManager fdServiceManager;

    private String version = "0.5.0";

    private String apiKey;

    private String xmppHost;

    private String xmppPort;

    private String callbackActivityPackageName;

    private String callbackActivityClassName;

    public static Context context;

    private SharedPreferences sharedPrefs;

    private Properties props;

    /**
     * Singleton pattern
     */
    private FDServiceManager(Context context) {
        // The static context is the one startService() and stopService() use: the application
        // context of the one passed on first creation, so no Activity is kept.
        FDServiceManager.context = context.getApplicationContext();
        // The callback names are recorded only when the first caller is an Activity. Otherwise
        // they stay null and are saved as null.
        if (context instanceof Activity) {
            Log.i(LOGTAG, "Callback Activity...");
            Activity callbackActivity = (Activity) context;
            callbackActivityPackageName = callbackActivity.getPackageName();
            callbackActivityClassName = callbackActivity.getClass().getName();
        }

        // Fixed key and port. xmppPort is kept as text and parsed when saved, so it must stay a
        // valid integer.
        apiKey="1234567890";
        xmppPort = "8014";

        sharedPrefs = context.getSharedPreferences(
                "client_preferences", Context.MODE_PRIVATE);
        // The host lookup runs off the calling thread. After a null result it tries up to five
        // more times, then goes ahead even if the host is still null.
        Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				FDServiceManager.this.xmppHost = FDXmppPush.getServerIP(context);
                if(FDServiceManager.this.xmppHost==null){
                	for(int i=0;i<5;i++){
                		 FDServiceManager.this.xmppHost = FDXmppPush.getServerIP(context);
                		 if(FDServiceManager.this.xmppHost!=null)
                			 break;
                	}
                }

                Log.i(LOGTAG, "apiKey=" + apiKey);
                Log.i(LOGTAG, "xmppHost=" + xmppHost);
                Log.i(LOGTAG, "xmppPort=" + xmppPort);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("API_KEY", apiKey);
                editor.putString("VERSION", version);
                editor.putString("XMPP_HOST", xmppHost);
                // Parses "8014" into the integer 8014. A non-numeric port would throw here and
                // stop the thread before the service starts.
                editor.putInt("XMPP_PORT", Integer.parseInt(xmppPort));
                editor.putString("CALLBACK_ACTIVITY_PACKAGE_NAME",
                        callbackActivityPackageName);
                editor.putString("CALLBACK_ACTIVITY_CLASS_NAME",
                        callbackActivityClassName);
                editor.commit();
                // Started only after commit(), so the saved settings are in place when the service
                // is launched.
                startService();
			}});
        thread.start();
        
    }

    /**
     * 开启服务
     */
    public void startService() {
        Intent intent = new Intent(context,
                FDNotificationService.class);
        context.startService(intent);
    }

    /**
     * stopService
     */
    public void stopService() {
        Intent intent = new Intent(context,
                FDNotificationService.class);
        context.stopService(intent);
    }

    /**
     * Reads the raw resource named androidpn. If it is missing, getIdentifier returns 0,
     * openRawResource throws, the error is logged, and an empty Properties is returned.
     */
    private Properties loadProperties() {
        Properties props = new Properties();

        try {
            int id = context.getResources().getIdentifier("androidpn", "raw",
                    context.getPackageName());
            props.load(context.getResources().openRawResource(id));
        } catch (Exception e) {

            Log.e(LOGTAG, "Could not find the properties file.", e);
        }

        return props;
    }

    /**
     * Saved under NOTIFICATION_ICON in the same preferences file the constructor writes.
     */
    public void setNotificationIcon(int iconId) {
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt("NOTIFICATION_ICON", iconId);
        editor.commit();
    }

    public static void viewNotificationSettings(Context context) {
        Intent intent = new Intent().setClass(context,
                FDNotificationSettingsActivity.class);
        context.startActivity(intent);
    }

	/**
	 * @return the fdServiceManager
	 */
	public static FDServiceManager getInstance(Context context) {
		if (fdServiceManager == null) {
			fdServiceManager = new FDServiceManager(context);
		}
		return fdServiceManager;
	}
	
	
}
