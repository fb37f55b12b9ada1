/*
 * Shows the home screen as a TurnTableView drawn from HomeBitmaps images, and opens one of five
 * sections when a slice is tapped. onStop frees those images on a separate thread. The next
 * onResume runs HomeActivityThread, which waits for that thread, reloads the images off the main
 * thread and hands them back to the view through the activity's handler. The flag field records
 * that such a reload is needed. Pressing back ends the whole process.
 */
package com.lorvatia.net.tupperware;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.lorvatia.net.tupperware.cookbook.CookBookActivity;
import com.lorvatia.net.tupperware.custom.TurnTableView;
import com.lorvatia.net.tupperware.game.drycargo.DryCargoMainActivity;
import com.lorvatia.net.tupperware.magazine.MagazineShelf;
import com.lorvatia.net.tupperware.model.HomeBitmaps;
import com.lorvatia.net.tupperware.servicecentre.ServiceCentreActivity;
import com.lorvatia.net.tupperware.util.BaseApplication;
import com.lorvatia.net.tupperware.waterworld.WaterWorldActivity;
import com.briveto.net.fastdevelop.custom.FDActivity;
import com.briveto.net.fastdevelop.custom.FDThread;
import com.briveto.net.fastdevelop.listener.FDHandlerListener;
import com.briveto.net.fastdevelop.utils.FDDialogUtil;

/**
 * 抽屉界面
 *
 */
public class HomeActivity extends FDActivity implements TurnTableView.TurnTableClickListener {
				
	TurnTableView view;
					
	HomeBitmaps homeBitmaps;
	Bitmap defaultBg;
	BaseApplication application;
	boolean flag = false;
	Thread clearThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		homeBitmaps = HomeBitmaps.getBitmaps(this);
		
		view = new TurnTableView(this);
		view.setBitmaps(homeBitmaps.getBitmaps(), homeBitmaps.getSemicircles(), homeBitmaps.getBgs(), 
				homeBitmaps.getBar_bg_bar_btns(), homeBitmaps.getBitmap_not_texts(), true);
		
		application = (BaseApplication)getApplication();
		application.setActivity(this);
		
		// Build.VERSION.SDK holds the API level as a string. From level 11 up, the view is drawn
		// in a software layer rather than with hardware acceleration.
		if(Integer.parseInt(Build.VERSION.SDK)>10){
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		setContentView(view);
		view.setTurnTableClickListener(this);
		
		// Placeholder background that message 0 shows while the images are being reloaded.
		defaultBg = BitmapFactory.decodeResource(getResources(), R.drawable.home_magazine_bg);
	}

	/**
	 * 监听点击事件
	 */
	@Override
	public void clickListener(int index) {
		// Any index outside 0 to 4 is ignored.
		switch (index) {
		//服务中心
		case 0:
			Intent intent_service_centre = new Intent(HomeActivity.this,ServiceCentreActivity.class);
			startActivity(intent_service_centre);
			break;
		//产品杂志
		case 1:
			Intent intent_magazineShelf = new Intent(HomeActivity.this,MagazineShelf.class);
			startActivity(intent_magazineShelf);
			break;
		//虫界厨神
		case 2:
			Intent intent_cookbook = new Intent(HomeActivity.this,CookBookActivity.class);
			startActivity(intent_cookbook);
			break;
			
		//水杯世界
		case 3:
			Intent intent_WaterWorld = new Intent(this,WaterWorldActivity.class);
			startActivity(intent_WaterWorld);
			break;
			
		//假如全世界干了
		case 4:
			Intent intent_drycargo = new Intent(this,DryCargoMainActivity.class);
			startActivity(intent_drycargo);
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if(homeBitmaps != null){
			// Set once the images are being cleared, so that onResume knows to reload them. It is
			// never reset, so every later stop and resume clears and reloads again.
			flag = true;
			// The clearing runs off the main thread, and clearThread keeps the reference so that
			// HomeActivityThread can wait for it.
			clearThread = new Thread(){
				@Override
				public void run() {
					super.run();
					homeBitmaps.clear();
				}
			};
			clearThread.start();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Still false on the first resume after onCreate, whose images are loaded.
		if(flag){
			if(homeBitmaps != null){
				new HomeActivityThread(handler).start();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		application.remove(this);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Ends the process at once, so the normal back handling below is never reached for
			// this key.
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	class HomeActivityThread extends FDThread implements FDHandlerListener{
		
		Dialog dialog;
		Handler handler;
		
		public HomeActivityThread(Handler handler) {
			super(handler, fdThreadListener);
			this.handler = handler;
			// Registers this thread object with the activity, so its handleMessage reacts to the
			// codes 0 and 1 that run posts.
			HomeActivity.this.setFDHandlerListener(this);
		}
		
		/**
		 * Loads the bitmaps off the main thread, once the clearing thread of onStop has ended.
		 * Message 0 shows a placeholder background and a dialog first, and message 1 hands the new
		 * images to the view on the main thread, dismisses the dialog and redraws.
		 */
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			try {
				// Waiting here keeps a clear that is still running from wiping the freshly loaded
				// images. An interrupt is ignored and loading goes ahead.
				clearThread.join();
			} catch (InterruptedException e) {
			}
			homeBitmaps.setBitmaps();

			handler.sendEmptyMessage(1);
			super.run();
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				view.setDefaultBg(defaultBg);
				dialog = FDDialogUtil.create(HomeActivity.this, null, null, null, null, 1);
				view.invalidate();
				break;
				
			case 1:
				// The view gets the reloaded arrays on the main thread. The last argument is false
				// here, unlike the true passed in onCreate.
				view.setBitmaps(homeBitmaps.getBitmaps(), homeBitmaps.getSemicircles(), homeBitmaps.getBgs(),
						homeBitmaps.getBar_bg_bar_btns(), homeBitmaps.getBitmap_not_texts(), false);
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				view.invalidate();
				break;
			default:
				break;
			}
		}
	}
}
