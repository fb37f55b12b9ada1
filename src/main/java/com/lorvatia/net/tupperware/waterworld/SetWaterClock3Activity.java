/*
 * Third step: the user picks a start time and an end time through 24-hour TimePickerDialogs. Each
 * field shows its choice as HH:mm, while startStr and endStr hold the same time as HHmm for
 * DateUtil.saveDates. next checks that both fields are filled and lets saveDates accept or reject
 * the pair. Only when the pair is accepted does it store all four values in the Tupperware
 * preferences and open step four.
 */
package com.lorvatia.net.tupperware.waterworld;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.util.BaseApplication;
import com.lorvatia.net.tupperware.util.DateUtil;
import com.lorvatia.net.tupperware.util.TitleUtil;
import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;
import com.briveto.net.fastdevelop.utils.FDToastUtil;

import java.util.Calendar;
import java.util.Locale;

public class SetWaterClock3Activity extends Activity {
	
	EditText start_time_et;
	EditText end_time_et;
	/**
	 * Captured when the activity is created. An empty field therefore opens the picker at that
	 * moment's time, not at the time of the click.
	 */
	Calendar dateAndTime=Calendar.getInstance(Locale.CHINA);
	BaseApplication baseApplication;
	String startStr;
	String endStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_water_clock3);
		TitleUtil.setTitle(this, "特百惠水闹钟", "");
		
		start_time_et=(EditText)findViewById(R.id.start_time_et);
		end_time_et=(EditText)findViewById(R.id.end_time_et);
		// The fields and the HHmm strings are restored separately, from four preference keys that
		// next writes together.
		start_time_et.setText(FDSharedPreferencesUtil.get(this, "Tupperware", "start_time"));
		end_time_et.setText(FDSharedPreferencesUtil.get(this, "Tupperware", "end_time"));
		startStr=FDSharedPreferencesUtil.get(this, "Tupperware", "startStr");
		endStr=FDSharedPreferencesUtil.get(this, "Tupperware", "endStr");
		baseApplication = (BaseApplication) getApplication();
		baseApplication.setWaterClockActivity(this);
		
		start_time_et.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String h = String.valueOf(dateAndTime.get(Calendar.HOUR_OF_DAY));
				String m = String.valueOf(dateAndTime.get(Calendar.MINUTE));
				// Any text longer than one character is taken as H:M and split on the colon to
				// prefill the picker. This is the form onTimeSet writes.
				if (start_time_et.getText().toString().length()>1) {
					h=start_time_et.getText().toString().split(":")[0];
					m=start_time_et.getText().toString().split(":")[1];
				}
				new TimePickerDialog(SetWaterClock3Activity.this, startTimeSetListener, Integer.parseInt(h),
						Integer.parseInt(m), true).show();
			}
		});
		
		end_time_et.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String h = String.valueOf(dateAndTime.get(Calendar.HOUR_OF_DAY));
				String m = String.valueOf(dateAndTime.get(Calendar.MINUTE));
				if (end_time_et.getText().toString().length()>1) {
					h=end_time_et.getText().toString().split(":")[0];
					m=end_time_et.getText().toString().split(":")[1];
				}
				new TimePickerDialog(SetWaterClock3Activity.this, endTimeSetListener, Integer.parseInt(h), Integer.parseInt(m), true).show();
			}
		});

	}
	public void back(View v){
		finish();
	}
	public void next(View v){
		if (!start_time_et.getText().toString().equals("")) {
			if (!end_time_et.getText().toString().equals("")) {
				// saveDates decides whether the pair is usable. On false, the toast asks for a gap
				// of more than one hour.
				if (DateUtil.saveDates(startStr, endStr)) {
					// Prints each entry of DateUtil.dates to standard output.
					for (int i = 0; i < DateUtil.dates.length; i++) {
						System.out.println("a:::"+DateUtil.dates[i]);
					}
					// Preferences are written only after saveDates accepts, so a rejected pair
					// leaves the previous values in place.
					FDSharedPreferencesUtil.save(this, "Tupperware", "start_time", start_time_et.getText().toString());
					FDSharedPreferencesUtil.save(this, "Tupperware", "end_time", end_time_et.getText().toString());
					FDSharedPreferencesUtil.save(this, "Tupperware", "startStr",startStr);
					FDSharedPreferencesUtil.save(this, "Tupperware", "endStr",endStr);
					Intent intent = new Intent(this, SetWaterClock4Activity.class);
					startActivity(intent);
				}else {
					FDToastUtil.show(this, "请选择大于一个小时的间隔");
				}
				
			}else {
				FDToastUtil.show(this, "请选择您的就寝时间");
			}
		}else {
			FDToastUtil.show(this, "请选择您的起床时间");
		}
	}
	
	/**
	 * Pads hour and minute to two digits, e.g. 7 and 5 give 07:05 in the field and 0705 in
	 * startStr.
	 */
	TimePickerDialog.OnTimeSetListener startTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String h = "";
			if (String.valueOf(hourOfDay).length()>1) {
				h=String.valueOf(hourOfDay);		
			}else {
				h="0"+hourOfDay;
			}
			String m = "";
			if (String.valueOf(minute).length()>1) {
				m=String.valueOf(minute);		
			}else {
				m="0"+minute;
			}
			start_time_et.setText(h+":"+m);
			// Kept in step with the field, so next passes saveDates the time that is displayed.
			startStr=h+m;
		}
	};
	
	/**
	 * Same padding as startTimeSetListener, but writes end_time_et and endStr.
	 */
	TimePickerDialog.OnTimeSetListener endTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String h = "";
			if (String.valueOf(hourOfDay).length()>1) {
				h=String.valueOf(hourOfDay);		
			}else {
				h="0"+hourOfDay;
			}
			String m = "";
			if (String.valueOf(minute).length()>1) {
				m=String.valueOf(minute);		
			}else {
				m="0"+minute;
			}
			end_time_et.setText(h+":"+m);	
			endStr=h+m;
		}
	};
	
}
