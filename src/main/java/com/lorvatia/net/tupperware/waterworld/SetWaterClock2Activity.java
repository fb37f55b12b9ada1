/*
 * Second step: takes the daily amount from step one and lists twelve cup types. Each row shows the
 * cup's picture, its volume and how many such cups cover the amount. The pics and milliliters
 * arrays are parallel and read together for each row. next moves on to step three without passing
 * any data.
 */
package com.lorvatia.net.tupperware.waterworld;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.util.BaseApplication;
import com.lorvatia.net.tupperware.util.TitleUtil;
import com.briveto.net.fastdevelop.custom.FDListView;
import com.briveto.net.fastdevelop.listener.FDOnItemClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class SetWaterClock2Activity extends Activity {

	Calendar dateAndTime=Calendar.getInstance(Locale.CHINA);
	BaseApplication baseApplication;
	private FDListView listView;
	ArrayList<HashMap<String, Object>> data;
	long milliliter;
	int[] pics = new int[] { R.drawable.cup1, R.drawable.cup2,
			R.drawable.cup3, R.drawable.cup4, R.drawable.cup5, R.drawable.cup6,
			R.drawable.cup7, R.drawable.cup8, R.drawable.cup9, R.drawable.cup10,
			R.drawable.cup11, R.drawable.cup12, };
	/**
	 * Cup volumes in millilitres, one per entry in pics, e.g. 1980 ml in 310 ml cups gives 7 cups.
	 * The loop reads twelve of each, so both arrays need at least twelve entries.
	 */
	int[] milliliters = new int[] { 310, 430, 500, 350, 500, 500, 500, 1000,
			500, 600, 360, 460, };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_water_clock2);
		TitleUtil.setTitle(this, "特百惠水闹钟", "");
		// Defaults to 1 when the extra is absent, which makes every row show one cup.
		milliliter=getIntent().getLongExtra("milliliter", 1);
		
		listView=(FDListView)findViewById(R.id.listView);
		listView.setFDOnItemClickListener(new FDOnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
		
			}
		});
		//绑定数据
		data=new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<12;i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("pic", pics[i]);
			map.put("milliliter", milliliters[i]+"毫升");
			// Rounds up, e.g. 1980 ml in 500 ml cups gives 4 cups, 1000 ml gives 2.
			map.put("cup", String.valueOf((milliliter+milliliters[i]-1)/milliliters[i])+"杯");
			data.add(map);
		}
		listView.setData(data);
		// The keys pic, milliliter and cup map in order onto imageView, milliliter_tv and cup_tv
		// in the row layout.
		listView.setLayout(R.layout.item_set_water_clock2, new String[]{"pic","milliliter","cup"}, new int[]{R.id.imageView,R.id.milliliter_tv,R.id.cup_tv});
		listView.show();	
		
		baseApplication = (BaseApplication) getApplication();
		// Registers this screen with the application object, as each setup step does in onCreate.
		baseApplication.setWaterClockActivity(this);
	}
	public void back(View v){
		finish();
	}
	public void next(View v){
		Intent intent=new Intent(this, SetWaterClock3Activity.class);
		startActivity(intent);
	}
}
