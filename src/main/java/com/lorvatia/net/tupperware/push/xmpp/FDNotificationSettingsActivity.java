/*
 * Builds a one-item settings screen in code: a checkbox that turns push notifications on or off.
 * The choice is stored under SETTINGS_NOTIFICATION_ENABLED in the private "client_preferences"
 * file, which FDXmppManager also opens.
 */
package com.lorvatia.net.tupperware.push.xmpp;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

/**
 * 推送通知设置: 是否显示通知, 存在 "client_preferences" 里.
 */
public class FDNotificationSettingsActivity extends PreferenceActivity {

	public static final String SETTINGS_NOTIFICATION_ENABLED = "SETTINGS_NOTIFICATION_ENABLED";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceManager preferenceManager = getPreferenceManager();
		// Set before the screen is built, so the checkbox reads and writes this file instead of
		// the app's default preferences.
		preferenceManager.setSharedPreferencesName("client_preferences");
		preferenceManager.setSharedPreferencesMode(MODE_PRIVATE);

		PreferenceScreen root = preferenceManager.createPreferenceScreen(this);
		CheckBoxPreference notifyPref = new CheckBoxPreference(this);
		notifyPref.setKey(SETTINGS_NOTIFICATION_ENABLED);
		notifyPref.setTitle("推送通知");
		notifyPref.setSummaryOn("显示推送消息");
		notifyPref.setSummaryOff("不显示推送消息");
		// Shown checked while the key has never been stored.
		notifyPref.setDefaultValue(Boolean.TRUE);
		root.addPreference(notifyPref);
		setPreferenceScreen(root);
	}

}
