/*
 * Draws one month as a 6×7 grid of DayButton cells and passes taps on them to an
 * OnClickDayListener. The constructor builds the empty grid once, then setCurrent fills it for
 * today's month. setUpMonth, setNextMonth and uploadData rerun setCurrent, which relabels the same
 * cells, tags each with a date and attaches click handlers. currentYear, currentMonth (zero-based,
 * as in Calendar) and currentDay are the shared state the formatting getters read. data, supplied
 * through uploadData, is indexed by day number minus one and decides which taps reach the
 * listener.
 */
package com.lorvatia.net.tupperware.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.MonthDisplayHelper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.db.WaterClockDBUtil;
import com.lorvatia.net.tupperware.model.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CalenderView extends LinearLayout {

	/**
	 * setCurrent resets this to the first day of the shown month, and it is read only to build the
	 * database key for each in-month cell.
	 */
	private Calendar calCurrent = Calendar.getInstance();

	private int currentYear;
	private int currentMonth;
    private Context context ;
    private OnClickDayListener onClickDayListener ;
    /**
     * Holds the tag of the last accepted cell, in the format setCurrent gives the tags.
     */
    public String clickDate = "" ;
	private LinearLayout contentViews;
	/**
	 * Entry n-1 is expected to describe day n of the shown month; while this is null or empty,
	 * every tap is accepted without calling the listener.
	 */
	private ArrayList<HashMap<String, Object>> data ;
	WaterClockDBUtil waterClockDBUtil;

    private int currentDay;

	public CalenderView(Context context , OnClickDayListener onCDL) {
		super(context);
		this.context = context ;
		
		waterClockDBUtil = WaterClockDBUtil.getInstance(context,
				Constants.from);
		

		this.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// The grid must exist before setCurrent runs, because setCurrent looks up rows and cells
		// by child index.
		initContentViews();
		setGravity(Gravity.CENTER_HORIZONTAL);

		this.addView(contentViews);
		this.onClickDayListener = onCDL ; 
		currentYear = calCurrent.get(Calendar.YEAR) ;
		currentMonth = calCurrent.get(Calendar.MONTH) ;
		currentDay = calCurrent.get(Calendar.DAY_OF_MONTH);
		setCurrent(currentYear,
				currentMonth);
	}




	/**
	 * The six rows match the six rows that setCurrent reads from MonthDisplayHelper.
	 */
	private void initContentViews() {

		contentViews = new LinearLayout(context);
		contentViews.setOrientation(LinearLayout.VERTICAL);

		for (int i = 0; i < 6; i++) {
			contentViews.addView(initCellViews());
		}

	}


	private LinearLayout initCellViews() {

		LinearLayout cellViews = new LinearLayout(context);
		cellViews.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		cellViews.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < 7; i++) {

			DayButton dayButton = new DayButton(context);
			cellViews.addView(dayButton);

		}
		return cellViews;
	}

	@SuppressLint("NewApi")
	private void setCurrent(int currYear, int currMonth) {

		// The day is pinned to 1 before the month and year change, so the fields resolve to the
		// requested month even when the old day number is past that month's length, e.g. the 31st
		// moved into a 30-day month.
		calCurrent.set(Calendar.DAY_OF_MONTH, 1);
		calCurrent.set(Calendar.MONTH, currMonth);
		calCurrent.set(Calendar.YEAR, currYear);

		int mNoSelectColor = Color.parseColor("#e5e5e5");// 没选中

		// m pads the month with the last days of the previous month and the first days of the
		// next, so arrayMonth holds a day number for all 7 cells of row i.
		final MonthDisplayHelper m = new MonthDisplayHelper(
				currYear, currMonth);
		for (int i = 0; i < 6; i++) {

			final int temp_i = i;
			int[] arrayMonth = m.getDigitsForRow(i);
			LinearLayout cell = (LinearLayout) contentViews
					.getChildAt(i);

			for (int j = 0; j < 7; j++) {
				final DayButton day_ll = (DayButton)
						cell.getChildAt(j);

				// Ids 444 and 555 are the text and the image that DayButton creates in each cell.
				final TextView day = (TextView) cell.getChildAt(j)
						.findViewById(444);

				final ImageView iv = (ImageView) cell.getChildAt(j).findViewById(555);

				final int temp_j = j;
				// 为每天填上日期

				day.setText(arrayMonth[j] + "");

				
				// Leading and trailing cells belong to the previous or next month. They get the
				// grey text and no icon.
				if (!m.isWithinCurrentMonth(i, j)) {
					day.setTextColor(Color.parseColor("#949ca7"));
					iv.setVisibility(View.INVISIBLE);

				} else {

					// The key is year-month-day with a one-based month and no zero padding, e.g.
					// month index 2 and day 5 give "Y-3-5"; result 1 shows hand_up, 2 shows
					// hand_down, and any other value hides the icon.
					int result = waterClockDBUtil.getDayTag(calCurrent.get(Calendar.YEAR) + "-" + (calCurrent.get(Calendar.MONTH) + 1) + "-" + arrayMonth[j]);
					System.out.println("date_result:::" + result);
					if (result == 1){
						iv.setVisibility(View.VISIBLE);
						iv.setImageResource(R.drawable.hand_up);
					}else if(result == 2){
						iv.setVisibility(View.VISIBLE);
						iv.setImageResource(R.drawable.hand_down);
					}else {
						iv.setVisibility(View.INVISIBLE);
					}
					


					day.setTextColor(Color.parseColor("#3f5165"));
				}
				day_ll.setBackgroundColor(mNoSelectColor);
				// The tag is year-month-day with Calendar's zero-based month, so month index 2 and
				// day 5 give "Y-2-5"; the listener receives this string and clickDate stores it.
				final String temp_date;
				if (m.isWithinCurrentMonth(i, j)) {
					temp_date = currentYear + "-" + currentMonth + "-"
							+ m.getDayAt(i, j);
				} else {
					// Outside cells numbered below 15 are trailing days of the next month, since
					// leading cells come from the end of the previous month and carry high
					// numbers; month 11 wraps to month 0 of the next year, and month 0 wraps back
					// to 11 of the previous year.
					if (m.getDayAt(i, j) < 15) {
						int nextMonth = currentMonth + 1;
						if (nextMonth > 11) {
							temp_date = currentYear + 1 + "-" + 0 + "-"
									+ m.getDayAt(i, j);

						} else {
							temp_date = currentYear + "-" + nextMonth + "-"
									+ m.getDayAt(i, j);
						}

					} else {
						int previousMonth = currentMonth - 1;
						if (previousMonth < 0) {
							temp_date = currentYear - 1 + "-" + 11 + "-"
									+ m.getDayAt(i, j);

						} else {
							temp_date = currentYear + "-" + previousMonth + "-"
									+ m.getDayAt(i, j);
						}
					}
				}
				day_ll.setTag(temp_date);
				
				day_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With data present, only in-month cells respond: if entry day-1 has
						// ongZuoR equal to getCurrentDate(day), the tap is accepted and the
						// listener is called only when " canOrder" is "true"; if the date differs,
						// the tap is accepted without calling the listener; any exception, such as
						// a missing entry or key, is printed and the tap dropped.
						if (data != null && data.size() > 0) {
							try {
								if (m.isWithinCurrentMonth(temp_i, temp_j)) {
									HashMap<String, Object> map = data
											.get(Integer.valueOf(day
													.getText().toString()) - 1);
									if (map.get("ongZuoR").equals(
											getCurrentDate(Integer.valueOf(day
													.getText().toString())))) {
										if (map.get(" canOrder").equals("true")) {
											currentDay = Integer.valueOf(day
													.getText().toString());
											onClickDayListener.onClickDayListener(day, day_ll.getTag().toString());
											clickDate = temp_date;
											updataView();
									
										} 
									} else {
										clickDate = temp_date;
										updataView();
					
									}
								}  
							}catch(Exception e){e.printStackTrace();}
						} else {
							clickDate = temp_date;
										updataView();
										
						}
					}
				});
				
			}

		}

		
	}
	private void updataView(){
		final MonthDisplayHelper m = new MonthDisplayHelper(
				currentYear, currentMonth);
		for (int i = 0; i < 6; i++) {
			final int temp_i = i;
			LinearLayout cell = (LinearLayout) contentViews
					.getChildAt(i);
			for (int j = 0; j < 7; j++) {
				final DayButton day_ll = (DayButton)cell.getChildAt(j);
				final TextView day = (TextView) cell.getChildAt(j).findViewById(444);
				final int temp_j = j;
				if (!day_ll.getTag().toString().equals(clickDate) && data != null && data.size() > 0) {
					try{
						if (m.isWithinCurrentMonth(temp_i, temp_j)) {
							HashMap<String, Object> map = data.get(
									Integer.valueOf(
											day.getText().toString())-1);
							
							System.out.println("222;;;;;;;;;" + getCurrentDate(Integer.valueOf(day.getText().toString())));
							if (map.get("ongZuoR").equals(getCurrentDate(Integer.valueOf(day.getText().toString())))) {
								if ((map.get(" canOrder").equals("true"))) {
									map.get(" orderTime").equals("");
								}
							}
						} 
					}catch(Exception e){
						System.out.println("CalenderError:::::::::::::::" + e.toString());
					}
				} 
			}
		}
	}

	/**
	 * Clearing empties the list object passed in earlier, so a caller still holding it sees it
	 * emptied; the new list is kept by reference and the same month is redrawn.
	 */
	public  void uploadData(ArrayList<HashMap<String, Object>> data){
		if(this.data != null){
			this.data.clear();
		}
		this.data = data ;
		setCurrent(currentYear , currentMonth) ;
		updataView();
	}

	
	/**
	 * Rolling DAY_OF_MONTH down from 1 wraps inside the month without touching month or year, so
	 * the result is its last day, e.g. 30 for a 30-day month.
	 */
	public Date lastDayOfMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.roll(Calendar.DAY_OF_MONTH, -1);
		return cal.getTime();
	}

	public int getYear() {
		return currentYear;
	}

	public int getMonth() {
		return currentMonth;
	}

	public int getDay() {
		return currentDay;
	}

	// 获取当月最后一天
	public String getLastMonthDay() {
		Date date = null;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd").parse(getYear() + "-"
					+ (getMonth() + 1) + "-" + 1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		date = lastDayOfMonth(date);
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
	// 获取当月第一天
	public String getStartDate() {
		SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.set(getYear(), getMonth(), 1);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		Date beginTime = cal.getTime();
		return datef.format(beginTime);
	}

	// 获取下月第一天
	public String getFirstDayOfNextMonth() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.set(getYear(), getMonth(), 1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// add carries into the year, so month index 11 yields the first day of month 0 of the
		// following year.
		calendar.add(Calendar.MONTH, 1);
		return sDateFormat.format(calendar.getTime());
	}

	// 获取年月
	public String getDate() {
		return currentYear + "年" + (currentMonth + 1) + "月";
	}

	// 获取格式化日期
	public String getCurrentDate(int day) {

		// Month and day are zero padded here, e.g. month index 2 and day 5 give "Y-03-05"; the
		// click handler compares this string with each entry's ongZuoR.
		SimpleDateFormat datef = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.set(getYear(), getMonth(), day);
		Date beginTime = cal.getTime();
		return datef.format(beginTime);
	}

	/**
	 * Formats the current day with Chinese year, month and day characters, followed by the weekday
	 * name from getWeekDay.
	 */
	public String getMiddleDate() {
		Calendar cal = Calendar.getInstance();
		cal.set(getYear(), getMonth(), getDay());

		return currentYear + "年" + (currentMonth + 1) + "月" + currentDay + "日"
				+ getWeekDay(cal);
	}

	/**
	 * Moves the shown month back one, wrapping from month 0 to 11 of the previous year, and
	 * redraws; currentDay is left unchanged.
	 */
	public void setUpMonth() {
		currentMonth--;
		if (currentMonth < 0) {
			currentMonth = 11;
			setCurrent(--currentYear, 11);
		} else {
			setCurrent(currentYear, currentMonth);
		}
	}

	public void setNextMonth() {
		currentMonth++;
		if (currentMonth > 11) {
			currentMonth = 0;
			setCurrent(++currentYear, 0);
		} else {
			setCurrent(currentYear, currentMonth);
		}
	}

	/**
	 * Moves currentDay forward one, letting Calendar carry into the next month and year, and
	 * returns false when the month changed; e.g. the last day of month 0 becomes day 1 of month 1.
	 * The grid is not redrawn.
	 */
	public boolean setNextDay() {
		boolean isCurrentMonth = true;
		Calendar calendar = Calendar.getInstance();
		calendar.set(getYear(), getMonth(), currentDay);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		isCurrentMonth = (currentMonth == calendar.get(Calendar.MONTH));
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH);
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		return isCurrentMonth;

	}

	/**
	 * Works like setNextDay but goes back one day, e.g. day 1 of month 0 becomes day 31 of month
	 * 11 of the previous year and returns false.
	 */
	public boolean setUpDay() {
		boolean isCurrentMonth = true;
		Calendar calendar = Calendar.getInstance();
		calendar.set(getYear(), getMonth(), currentDay);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		isCurrentMonth = (currentMonth == calendar.get(Calendar.MONTH));
		currentYear = calendar.get(Calendar.YEAR);
		currentMonth = calendar.get(Calendar.MONTH);
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		return isCurrentMonth;

	}

	/**
	 * Maps DAY_OF_WEEK 1 (Sunday) to 星期日 and 2 through 7 to 星期一 through 星期六; a null calendar
	 * yields 星期一.
	 */
	private String getWeekDay(Calendar c) {
		return c == null ? "星期一" : (2 == c.get(Calendar.DAY_OF_WEEK) ? "星期一"
				: (3 == c.get(Calendar.DAY_OF_WEEK) ? "星期二"
						: (4 == c.get(Calendar.DAY_OF_WEEK) ? "星期三"
								: (5 == c.get(Calendar.DAY_OF_WEEK) ? "星期四"
										: (6 == c.get(Calendar.DAY_OF_WEEK) ? "星期五"
												: (7 == c.get(Calendar.DAY_OF_WEEK) ? "星期六"
														: (1 == c
																.get(Calendar.DAY_OF_WEEK) ? "星期日"
																: "星期一")))))));
	}

	/**
	 * Receives the tapped cell's day TextView and that cell's date tag.
	 */
	public interface OnClickDayListener{
		public void onClickDayListener(TextView dayView ,  String dateTag);
	}

}
