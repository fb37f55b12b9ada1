/*
 * First step of the water-clock setup. The user types a number in unit_et, and a TextWatcher keeps
 * milliliter_et showing that number times 33. next saves the typed number under the milliliter
 * preference and starts step two with the computed amount as a long extra.
 */
package com.lorvatia.net.tupperware.waterworld;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.db.WaterClockDBUtil;
import com.lorvatia.net.tupperware.util.BaseApplication;
import com.lorvatia.net.tupperware.util.TitleUtil;
import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;
import com.briveto.net.fastdevelop.utils.FDToastUtil;

public class SetWaterClock1Activity extends Activity {

	EditText unit_et;
	EditText milliliter_et;
	BaseApplication baseApplication;
	WaterClockDBUtil waterClockDBUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_water_clock1);
		TitleUtil.setTitle(this, "特百惠水闹钟", "");
		
		unit_et=(EditText)findViewById(R.id.unit_et);
		// The milliliter preference holds the number typed in unit_et, not the computed amount;
		// see next.
		unit_et.setText(FDSharedPreferencesUtil.get(this, "Tupperware", "milliliter"));
		milliliter_et=(EditText)findViewById(R.id.milliliter_et);
		try {
			// Prefills the result, e.g. a stored 60 gives 1980. A value Integer.valueOf cannot
			// parse is caught and leaves the field unset.
			milliliter_et.setText(String.valueOf(Integer.valueOf(FDSharedPreferencesUtil.get(this, "Tupperware", "milliliter"))*33));		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		unit_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recomputes on each edit. Clearing unit_et clears the result, which next then
				// treats as missing input.
				if (s.length()>0) {
					milliliter_et.setText(String.valueOf(Integer.valueOf(s.toString())*33));					
				}else {
					milliliter_et.setText("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		baseApplication = (BaseApplication) getApplication();
		baseApplication.setWaterClockActivity(this);
	}
	public void back(View v){
		finish();
	}
	public void next(View v){
		if (!milliliter_et.getText().toString().equals("")) {
			FDSharedPreferencesUtil.save(this, "Tupperware", "milliliter", unit_et.getText().toString());
			Intent intent=new Intent(this, SetWaterClock2Activity.class);
			// Stored as a Long so that getLongExtra in SetWaterClock2Activity can read it.
			intent.putExtra("milliliter", Long.valueOf(milliliter_et.getText().toString()));
			startActivity(intent);	
		}else {
			FDToastUtil.show(this, "请输入您的体重！");
		}
	}
}
