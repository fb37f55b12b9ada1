/*
 * Shows the water information as a drawable background on a text view. Both back and next just
 * close the screen.
 */
package com.lorvatia.net.tupperware.waterworld;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvatia.net.tupperware.R;

public class WaterInformation extends Activity {
	TextView water_information_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_information);
		water_information_tv =(TextView) findViewById(R.id.water_information_tv);
		water_information_tv.setBackgroundResource(R.drawable.water_text);
	}
	public void back(View view){
		finish();
	}
	public void next(View view){
		finish();
	}
}
