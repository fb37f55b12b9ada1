/*
 * Shows a month calendar by adding a CalenderView into the ll layout. The previous and next
 * buttons move the view one month and reread its date text into the header, so the header always
 * matches the month shown.
 */
package com.lorvatia.net.tupperware.waterworld;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.custom.CalenderView;
import com.lorvatia.net.tupperware.util.TitleUtil;

public class WaterClockRecordActivity extends Activity implements View.OnClickListener,CalenderView.OnClickDayListener
{
	LinearLayout ll;//日历所在的线性布局
	CalenderView dateWidget;//日历视图
	Button upPage,nextPage;//上一页,下一页按钮
	TextView calender_top_tv;//日历头的文字显示
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_clock_recold);
		TitleUtil.setTitle(this, "特百惠水闹钟", null);
		initViews();
	}

	/**
	 * 初始化界面
	 */
	private void initViews(){
		ll = (LinearLayout) findViewById(R.id.ll);
		// This activity is both the context and the day-click listener the calendar reports to.
		dateWidget = new CalenderView(this, this);
		ll.addView(dateWidget);
		
		upPage= (Button) findViewById(R.id.upPage);
		nextPage= (Button) findViewById(R.id.nextPage);
		upPage.setOnClickListener(this);
		nextPage.setOnClickListener(this);
		
		calender_top_tv= (TextView) findViewById(R.id.calender_top_tv);
		calender_top_tv.setText(dateWidget.getDate());
	}

	public void back(View view){
		finish();
	}
	@Override
	public void onClickDayListener(TextView btn, String str) {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upPage:
			dateWidget.clickDate="";//闪烁日期清空
			dateWidget.setUpMonth();//上移
			// The header is reread after each month change because the calendar does not update
			// this TextView itself.
			calender_top_tv.setText(dateWidget.getDate());
			
			System.out.println("1======="+dateWidget.getStartDate());
			System.out.println("1======="+dateWidget.getFirstDayOfNextMonth());
			break;
		case R.id.nextPage:
			dateWidget.clickDate="";//闪烁日期清空
			dateWidget.setNextMonth();//下移
			calender_top_tv.setText(dateWidget.getDate());
			
			System.out.println("2======="+dateWidget.getStartDate());
			System.out.println("2======="+dateWidget.getFirstDayOfNextMonth());
			break;
		}
	}
	
}
