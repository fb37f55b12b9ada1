/*
 * Fourth step: fills a ListView from SetWaterClock4Adapter. It registers this activity as the
 * adapter's SetWaterClock4AdapterListener, so row clicks come back through setWaterClock4OnClick.
 * Like the earlier steps, it registers itself with the application object, and next opens step
 * five.
 */
package com.lorvatia.net.tupperware.waterworld;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TimePicker;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.custom.SetWaterClock4Adapter;
import com.lorvatia.net.tupperware.util.BaseApplication;
import com.lorvatia.net.tupperware.util.TitleUtil;

public class SetWaterClock4Activity extends Activity implements SetWaterClock4Adapter.SetWaterClock4AdapterListener {
	
	BaseApplication baseApplication;
	ListView listView;
	SetWaterClock4Adapter setWaterClock4Adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_water_clock4);
		TitleUtil.setTitle(this, "特百惠水闹钟", "");
		
		listView=(ListView)findViewById(R.id.listView);
		setWaterClock4Adapter=new SetWaterClock4Adapter(this);
		setWaterClock4Adapter.setSetWaterClock4AdapterListener(this);
		listView.setAdapter(setWaterClock4Adapter);
		baseApplication = (BaseApplication) getApplication();
		baseApplication.setWaterClockActivity(this);
	}
	public void back(View v){
		// Finishes only this step; the earlier steps stay on the back stack.
		finish();
	}
	public void next(View v){
		// No extras are attached here; the Intent only names the next screen.
		Intent intent=new Intent(this, SetWaterClock5Activity.class);
		startActivity(intent);
	}
	@Override
	public void setWaterClock4OnClick(int position) {
	}
	
	public class timeSetListener implements TimePickerDialog.OnTimeSetListener{

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
		}

	}
}
