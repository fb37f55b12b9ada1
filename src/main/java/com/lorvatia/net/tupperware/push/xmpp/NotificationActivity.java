/*
 * Shows a pushed notification's title, message and link, read from the extras of the intent that
 * started it, and lets the user open the link in a browser or close the screen. Each text view
 * gets its text and is made visible only when its extra is non-empty. The link must also start
 * with "http". When destroyed with an empty activitys list in the application, it starts
 * LogoActivity1 instead of leaving the user with nothing open.
 */
package com.lorvatia.net.tupperware.push.xmpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvatia.net.tupperware.LogoActivity1;
import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.util.BaseApplication;
import com.briveto.net.fastdevelop.utils.FDOtherUtil;
import com.briveto.net.fastdevelop.utils.FDValidateUtil;

public class NotificationActivity extends Activity {
	TextView urlTV;
	BaseApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		application = (BaseApplication) getApplication();
		Intent intent = getIntent();
		String title = intent.getExtras().getString("NOTIFICATION_TITLE");
		String message = intent.getExtras().getString("NOTIFICATION_MESSAGE");
		String url = intent.getExtras().getString("NOTIFICATION_URI");

		TextView titleTV = (TextView) findViewById(R.id.title);
		TextView messageTV = (TextView) findViewById(R.id.message);
		urlTV = (TextView) findViewById(R.id.url);
		if (!FDValidateUtil.isEmptyString(title)) {
			titleTV.setText(title);
			titleTV.setVisibility(View.VISIBLE);
		}

		if (!FDValidateUtil.isEmptyString(message)) {
			messageTV.setText(message);
			messageTV.setVisibility(View.VISIBLE);
		}

		if (!FDValidateUtil.isEmptyString(url) && url.startsWith("http")) {
			urlTV.setText(url);
			urlTV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the link back from urlTV rather than from the intent, so it opens whatever onCreate
	 * put in that view.
	 */
	public void openURL(View v) {
		FDOtherUtil.openURLByBrowser(urlTV.getText().toString(),
				NotificationActivity.this);
	}

	public void look(View v) {

	}

	public void back(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The activitys list in BaseApplication decides the exit path: if it is non-empty, finish
		// is called; if it is empty, the launch screen is started.
		if (application.activitys.size() > 0) {
			finish();
		} else {
			Intent intent = new Intent(NotificationActivity.this,
					LogoActivity1.class);
			startActivity(intent);
		}
	}
}
