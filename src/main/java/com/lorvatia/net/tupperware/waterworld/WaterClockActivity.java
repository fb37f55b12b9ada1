/*
 * Entry screen of the water clock. Three menu images stay hidden until the background is tapped
 * once, which fades them in. Their size and position come from the screen metrics, scaled against
 * a 640-pixel-wide design. Each image opens its own screen. The bell button opens the sound screen
 * in bell mode, but only after a first alarm date has been saved.
 */
package com.lorvatia.net.tupperware.waterworld;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvatia.net.tupperware.R;
import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;
import com.briveto.net.fastdevelop.utils.FDToastUtil;

public class WaterClockActivity extends Activity implements View.OnClickListener {
	ImageView iv_set_water_clock, iv_health_water_info,
			iv_drink_water_notes;
	/**
	 * Stays true until the first background tap, so the fade-in runs only once.
	 */
	boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_clock);
		init();
	}

	private void init() {
		// These locals shadow the fields and are copied into them at the end of init; visibleView
		// relies on that copy.
		ImageView iv_set_water_clock = (ImageView) findViewById(R.id.iv_set_water_clock);
		ImageView iv_health_water_info = (ImageView) findViewById(R.id.iv_health_water_info);
		ImageView iv_drink_water_notes = (ImageView) findViewById(R.id.iv_drink_water_notes);
		
		findViewById(R.id.iv_water_clock_bg).setOnClickListener(this);
		iv_set_water_clock.setOnClickListener(this);
		iv_health_water_info.setOnClickListener(this);
		iv_drink_water_notes.setOnClickListener(this);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		final float imageAspectRatio = 4.7045455f;//原图的宽高比
		int width = metrics.widthPixels / 3;//定义图片宽度为屏幕总宽度的1/3
		// Example: on a 1080-pixel-wide screen, width is 360 and height is (int)(360 / 4.7045455)
		// = 76.
		int height = (int) (width / imageAspectRatio);//根据宽度和原图的宽高比确定高度
		
		// On a 1080-pixel-wide screen the scale is 1080 / 640 = 1.6875.
		final float scale = metrics.widthPixels/640f;//比例参数
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		// Each margin is counted up from the bottom: on a 1920-pixel-high screen, 1920 - (int)(610
		// × 1.6875) = 1920 - 1029 = 891.
		params.topMargin = metrics.heightPixels - (int) (610f * scale);
		// With the 1080 example, (1080 + 194.06) / 2 gives 637, placing the set-clock image right
		// of centre.
		params.leftMargin = (int) ((metrics.widthPixels + 115f * scale) / 2);
		params.gravity = Gravity.TOP;
		iv_set_water_clock.setLayoutParams(params);
		
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(width, height);
		params1.topMargin = metrics.heightPixels - (int) (510f * scale);
		// Mirrors the first image to the left side, then shifts it by width/18: 1080 - 637 - 360 +
		// 20 = 103.
		params1.leftMargin = metrics.widthPixels - params.leftMargin - params.width + width/18;
		params1.gravity = Gravity.TOP;
		iv_drink_water_notes.setLayoutParams(params1);
		
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width, height);
		params2.topMargin = metrics.heightPixels - (int) (410f * scale);
		// Shares the first image's left margin, so the three images zigzag right, left, right
		// while descending by 100 scaled units.
		params2.leftMargin = params.leftMargin;
		params2.gravity = Gravity.TOP;
		iv_health_water_info.setLayoutParams(params2);

		this.iv_drink_water_notes = iv_drink_water_notes;
		this.iv_health_water_info = iv_health_water_info;
		this.iv_set_water_clock = iv_set_water_clock;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_water_clock_bg:
			visibleView();
			break;
		case R.id.iv_set_water_clock:
			intent = new Intent(this, SetWaterClock1Activity.class);
			break;
		case R.id.iv_health_water_info:
			intent = new Intent(this, WaterInformation.class);
			break;
		case R.id.iv_drink_water_notes:
			intent = new Intent(this, WaterClockRecordActivity.class);
			break;
		default:
			break;
		}
		// Only the three menu images produce an intent; a background tap only reveals them.
		if (intent != null)
			startActivity(intent);
	}

	private void visibleView() {
		if (flag) {
			flag = false;
			iv_drink_water_notes.setVisibility(View.VISIBLE);
			iv_health_water_info.setVisibility(View.VISIBLE);
			iv_set_water_clock.setVisibility(View.VISIBLE);

			// One shared animation fades all three images from transparent to opaque over 1500 ms.
			AlphaAnimation animation = new AlphaAnimation(0F, 1F);
			animation.setDuration(1500);
			iv_drink_water_notes.startAnimation(animation);
			iv_health_water_info.startAnimation(animation);
			iv_set_water_clock.startAnimation(animation);
		}
	}
	public void bell(View view){
		// An empty "date_0" preference is taken to mean no clock has been set yet.
		if("".equals(FDSharedPreferencesUtil.get(this,"Tupperware", "date_0"))){
			FDToastUtil.show(this, "请先设置水闹钟!");
		}else{
			Intent intent=new Intent(this, SetWaterClock5Activity.class);
			intent.putExtra("flagFromBell", true);
			startActivity(intent);
		}
	}
	
}
