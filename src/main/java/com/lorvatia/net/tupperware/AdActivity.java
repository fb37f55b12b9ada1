/*
 * Shows a swipeable pager of advertisement pictures and then moves on to HomeActivity. Picture
 * URLs cached in preferences are shown at once. Meanwhile AdThread fetches a fresh list in the
 * background and reports through the activity's handler with two codes: 6666 before the request
 * and 6667 after it. A fresh non-empty list replaces the pictures and is cached again. With
 * nothing fetched and nothing cached, the screen goes straight to HomeActivity. Dragging on past
 * the last page, counted by the page listener, also leaves for HomeActivity.
 */
package com.lorvatia.net.tupperware;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.lorvatia.net.tupperware.model.Constants;
import com.lorvatia.net.tupperware.util.BaseApplication;
import com.lorvatia.net.tupperware.util.SharedPreferencesUtil;
import com.briveto.net.fastdevelop.custom.FDActivity;
import com.briveto.net.fastdevelop.custom.FDThread;
import com.briveto.net.fastdevelop.custom.FDViewPager;
import com.briveto.net.fastdevelop.listener.FDHandlerListener;
import com.briveto.net.fastdevelop.utils.FDDialogUtil;
import com.briveto.net.fastdevelop.utils.FDJsonUtil;

import java.util.ArrayList;

/**
 * 广告页面
 *
 */
public class AdActivity extends FDActivity {


	FDViewPager viewPager;


	BaseApplication application;
	Bitmap[] bar_bg_bar_btns;
	Bitmap[] bgs;
	Bitmap[] bitmap_not_texts;
	Bitmap[] bitmaps;
	Bitmap[] semicircles;
	ArrayList<String> data;
	boolean flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);

		viewPager = (FDViewPager) findViewById(R.id.viewPager);
		// The cached list decides whether the user sees pictures at once or a loading dialog until
		// the network answers.
		data = SharedPreferencesUtil.getArray(this, "adPicUrls");
		
		application = (BaseApplication) getApplication();
		application.setActivity(this);

		// AdThread's isDialog is true only when there is nothing cached to show while waiting.
		if (data.size()>0) {
			viewPager.setData(data,"url");
			viewPager.show("Tupperware", R.drawable.ad_default_pic, 600);

			viewPager.viewPager.setOnPageChangeListener(onPageChangeListener);

			new AdThread(handler, false).start();
		}else{
			new AdThread(handler, true).start();
		}
	}
	/**
	 * Written on AdThread's worker thread before message 6667 is sent, and read on the main thread
	 * when that message is handled.
	 */
	ArrayList<String> upData;
	class AdThread extends FDThread implements FDHandlerListener {

		Handler handler;
		Dialog loadingDialog;
		boolean isDialog;

		public AdThread(Handler handler, boolean isDialog) {
			super(handler, fdThreadListener);
			this.isDialog = isDialog;
			this.handler = handler;
			// Registers this thread object with the activity, so the handleMessage below is what
			// reacts to the codes that run posts.
			AdActivity.this.setFDHandlerListener(this);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			handler.sendEmptyMessage(6666);
			
			fdJsonUtil = new FDJsonUtil();
			upData = (ArrayList<String>) fdJsonUtil.parseJson(AdActivity.this, null, null,
					"http://203.0.113.10/tupperware/admin.php/interface/advt_list",
					Constants.CONNECTION_OUT_TIME, fdNetworkExceptionListener);
			System.out.println("AdThread result===" + upData);
			
			handler.sendEmptyMessage(6667);
			super.run();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6666:
				if(isDialog){
					loadingDialog = FDDialogUtil.create(AdActivity.this, null,
							null, null, null, 1);
				}
				break;

			case 6667:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (upData != null && upData.size() > 0) {
					
					// The fetched list is copied into data, and then each URL is stored with its
					// own saveArray call.
					data = (ArrayList<String>)upData.clone();
					
					for (int i = 0; i < data.size(); i++) {
						SharedPreferencesUtil.saveArray(data.get(i) + "", AdActivity.this,
								"adPicUrls");
					}
					viewPager.setData(data,"url");
					viewPager.show("Tupperware", R.drawable.ad_default_pic,
							600);

					viewPager.viewPager.setOnPageChangeListener(onPageChangeListener);
				} else if (data == null || (data!= null && data.size() == 0)) {
					Intent intent = new Intent(AdActivity.this,HomeActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					
					finish();
				}
				break;
			}
		}
	}

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		int num = 0;
		boolean isFinish = false;

		@Override
		public void onPageSelected(int arg0) {
			num = 0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

			// num counts scroll callbacks while the last page is current, and selecting a page or
			// any scroll state change resets it. With 4 pictures the limit is (4 - 1) * 3 = 9, so
			// the tenth callback leaves. With 1 picture the limit is 0, so the first callback
			// leaves.
			if (arg0 == data.size() - 1) {
				if (!isFinish) {
					num++;
					if (num > (data.size() - 1) * 3) {
						// isFinish keeps further scroll callbacks from starting HomeActivity a
						// second time.
						isFinish = true;
						
						Intent intent = new Intent(AdActivity.this,HomeActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
						
						finish();
					}
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			num = 0;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		application.remove(this);
		// System.exit does not return, so when back was pressed viewPager.clear and
		// super.onDestroy are never reached.
		if(flag)System.exit(0);
		viewPager.clear();
		super.onDestroy();
	}
}
