/*
 * Runs the splash screen, which cycles welcome pictures in an ImageView and prepares the home
 * screen images in the background. On first launch a tap opens AdActivity, and after that it opens
 * HomeActivity. Pictures come from two sources: URLs cached in preferences, and a fresh list
 * fetched by LogoActivityThread. Both go through the image loader into throwaway views whose tag
 * marks the source. Each loaded picture arrives in bitmap(Bitmap, View), which files it under
 * bitmaps or newBitmaps and starts the timer. The timer then posts a tick every 500 ms that shows
 * the next picture, preferring the fresh ones. The fetched URLs replace the cache for the next
 * launch.
 */
package com.lorvatia.net.tupperware;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvatia.net.tupperware.model.Constants;
import com.lorvatia.net.tupperware.model.HomeBitmaps;
import com.lorvatia.net.tupperware.util.SoundUtil;
import com.briveto.net.fastdevelop.custom.FDActivity;
import com.briveto.net.fastdevelop.custom.FDThread;
import com.briveto.net.fastdevelop.imagecache.FDImageLoader;
import com.briveto.net.fastdevelop.listener.FDHandlerListener;
import com.briveto.net.fastdevelop.listener.FDImageLoaderListener;
import com.briveto.net.fastdevelop.listener.FDThreadListener;
import com.briveto.net.fastdevelop.utils.FDJsonUtil;
import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开机画面
 *
 */
public class LogoActivity extends FDActivity implements FDImageLoaderListener,FDHandlerListener{

	FDImageLoader fdImageLoader;
	ImageView imageView;
	ArrayList<Bitmap> bitmaps;
	
	int[] sounds = {R.raw.pth , R.raw.dbh,R.raw.gdh,R.raw.hnh,R.raw.sch,R.raw.shh,R.raw.tjh,R.raw.xbh};

	Timer timer;
	boolean isClick = false;
	
	private static final String spName = "welcome_pic";
	private static final String keyForPics = "keyForPics";
	ArrayList<Bitmap> newBitmaps;
	Bitmap defaultBitmap;
	ArrayList<HashMap<String, Object>> pics;
	AnimationDrawable rocketAnimation;
	int flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SoundUtil.initSounds(this);
		
		setContentView(R.layout.activity_logo);
		
		//音量键控制媒体音量
        this.setVolumeControlStream (AudioManager.STREAM_MUSIC); 
		
		fdImageLoader = FDImageLoader.getInstance(this);
		fdImageLoader.setImageUpperLimitPix(960);
		fdImageLoader.setImageSubDirInSDCard("Tupperware");
		// Registering this activity is what routes loaded pictures into bitmap(Bitmap, View).
		fdImageLoader.setFDImageLoaderListener(this);
		fdImageLoader.setBitmapShow(true);
		
		setFDHandlerListener(this);
		imageView = (ImageView) findViewById(R.id.imageView);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(params);
		
		// Stays visible until a timer tick finds a loaded picture.
		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ad_default_pic);
		imageView.setImageBitmap(defaultBitmap);
		
		// Cached welcome image URLs are joined with "@"; a single cached URL has no separator.
		spUrls = FDSharedPreferencesUtil.get(this, spName, keyForPics);
		if(spUrls.length() > 0){
			flag = 1;
			String[] pics = spUrls.split("@");
			if(pics.length > 0){
				for(String pic : pics){
					// This View is never shown. It only carries tag "1" under the R.drawable.icon
					// key, so that the callback files the picture with the cached set.
					View v = new View(this);
					v.setTag(R.drawable.icon, "1");
					fdImageLoader.displayImage(pic, v);
				}
			}
		}
		
		//首次启动
		if(FDSharedPreferencesUtil.get(this, "Tupperware", "firstGotoAd").equals("")){
			//跳转至广告页
			findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// isClick lets repeated taps start the next screen only once.
					if(!isClick){
						isClick = true;
						Intent intent = new Intent(LogoActivity.this,AdActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivity(intent);
						finish();
					}
				}
			});
			
			//记录已启动过，以后点击跳转动画页
			FDSharedPreferencesUtil.save(this, "Tupperware", "firstGotoAd", "1");
		}else{
			//跳转至动画页
			findViewById(R.id.rl).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!isClick){
						isClick = true;
						Intent intent = new Intent(LogoActivity.this,HomeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivity(intent);
						finish();
					}
				}
			});
		}
		
		// Fetches the fresh picture list. Its result arrives as message 10009.
		new LogoActivityThread(handler, fdThreadListener).start();
		
		// Prepares the home screen images while the splash is up, ahead of HomeActivity asking for
		// them.
		new Thread(){
			@Override
			public void run() {
				super.run();
				HomeBitmaps homeBitmaps = HomeBitmaps.getBitmaps(LogoActivity.this);
				homeBitmaps.setBitmaps();
			}
		}.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			backPressed = true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	boolean backPressed;
	@Override
	protected void onDestroy() {
		if(timer != null){
			timer.cancel();
		}
		if(fdImageLoader != null){
			fdImageLoader.clearMemoryCache();
			fdImageLoader = null;
		}
		if(pics != null){
			pics.clear();
			pics = null;
		}
		try{
			// Any exception inside this try stops the rest of the recycling, but the exit check
			// below still runs.
			defaultBitmap.recycle();
			if(bitmaps != null){
				for(Bitmap bitmap : bitmaps){
					if(bitmap != null){
						bitmap.recycle();
					}
				}
				bitmaps.clear();
				bitmaps = null;
			}
			if(newBitmaps != null){
				for(Bitmap bitmap : newBitmaps){
					if(bitmap != null){
						bitmap.recycle();
					}
				}
				newBitmaps.clear();
				newBitmaps = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// When back was pressed, the process ends after the cleanup above but before
		// super.onDestroy.
		if(backPressed)System.exit(0);
		super.onDestroy();
	}

	@Override
	public void bitmap(Bitmap bitmap, String url_OR_filepath) {
	}
	
	@Override
	public void bitmap(Bitmap bitmap, View view) {
		// Tag "1" marks a picture from the cached URLs. Any other tag, here "2" from message
		// 10009, puts the picture in the fresh list.
		if("1".equals(view.getTag(R.drawable.icon).toString())){
			if(bitmaps == null){
				bitmaps = new ArrayList<Bitmap>();
			}
			bitmaps.add(bitmap);
		}else{
			if(newBitmaps == null){
				newBitmaps = new ArrayList<Bitmap>();
			}
			newBitmaps.add(bitmap);
		}
		
		// Every arrival posts 6666, but only the first one creates the timer.
		handler.sendEmptyMessage(6666);
	}
	
	class LogoActivityThread extends FDThread{

		public LogoActivityThread(Handler handler,
				FDThreadListener fdThreadListener) {
			super(handler, fdThreadListener);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void run() {
			fdJsonUtil = new FDJsonUtil();
			pics = (ArrayList<HashMap<String, Object>>) fdJsonUtil.parseJson(LogoActivity.this, null, null,
					"http://203.0.113.10/tupperware/admin.php/interface/welcome_pic",
					Constants.CONNECTION_OUT_TIME, fdNetworkExceptionListener);
			System.out.println("LogoActivityThread:::"+pics);
			
			handler.sendEmptyMessage(10009);
			super.run();
		}
	}
	
	/**
	 * i grows by one per tick and travels in arg2. handleMessage takes it modulo the list size.
	 */
	TimerTask task = new TimerTask() {
		int i = 0;
		@Override
		public void run() {
			try{
				Message msg = new Message();
				msg.what = 0;
				msg.arg2 = i;
				handler.sendMessage(msg);
				i++;
			}catch (Exception e) {
			}
		}
	};
	String spUrls = "";
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if(newBitmaps != null && newBitmaps.size() > 0){
				// Fresh pictures take over as soon as one has loaded. For example, with 3 fresh
				// pictures, tick 7 shows index 7 % 3 = 1. While both lists are empty, the default
				// picture stays.
				imageView.setImageBitmap(newBitmaps.get(msg.arg2%newBitmaps.size()));
			}else if(bitmaps != null && bitmaps.size() > 0){
				imageView.setImageBitmap(bitmaps.get(msg.arg2%bitmaps.size()));
			}
			break;
			
		case 6666:
			if(timer == null){
				timer = new Timer();
				// Runs the task at once and then every 500 ms. A TimerTask can be scheduled only
				// once, and the null check keeps to that.
				timer.schedule(task, 0, 500);
			}
			break;

		case 10009:
			if(pics != null){
				String tempUrls = "";
				// Maps that are null or have no "iphone4_pic" entry are skipped.
				for(HashMap<String, Object> map: pics){
					if(fdImageLoader != null){
						if(map == null)continue;
						Object iphone4_pic = map.get("iphone4_pic");
						if(iphone4_pic != null){
							String iphone4_picStr = iphone4_pic.toString();
							
							tempUrls += "@"+iphone4_picStr;
							
							View v = new View(this);
							v.setTag(R.drawable.icon, "2");
							fdImageLoader.displayImage(iphone4_picStr, v);
						}
					}
				}
				
				if(tempUrls.length() > 0){
					// Each URL was appended with a leading "@", which substring(1) drops. URLs a
					// and b build "@a@b" and are saved as "a@b", which onCreate splits back.
					// Nothing is saved when no URL was found, so the old cache survives an empty
					// reply.
					FDSharedPreferencesUtil.save(getApplicationContext(), spName, keyForPics, tempUrls.substring(1));
				}
			}
			
			break;
			
		default:
			break;
		}
	}

}
