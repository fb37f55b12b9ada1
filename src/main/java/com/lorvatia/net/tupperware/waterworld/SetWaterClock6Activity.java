/*
 * Final confirmation screen of the water clock setup. next() opens WaterInformation and then
 * finishes every activity in baseApplication.setWaterClock, including this one, which registers
 * itself in onCreate, so the whole setup flow closes behind the new screen.
 */
package com.lorvatia.net.tupperware.waterworld;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.util.BaseApplication;
import com.lorvatia.net.tupperware.util.TitleUtil;

public class SetWaterClock6Activity extends Activity{
	BaseApplication baseApplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_water_clock6);
		TitleUtil.setTitle(this, "特百惠水闹钟", "");
		baseApplication = (BaseApplication) getApplication();
		baseApplication.setWaterClockActivity(this);
	}
	public void back(View view){
		finish();
	}
	
	public void next(View view){
		Intent intent=new Intent(this,WaterInformation.class);
		startActivity(intent);
		// The new screen is started first, so closing the flow activities still leaves a screen to
		// show.
		for(int i=0;i<baseApplication.setWaterClock.size();i++){
			baseApplication.setWaterClock.get(i).finish();
		}
	}

}
