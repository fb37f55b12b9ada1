/*
 * Builds one calendar cell: a vertical LinearLayout holding an icon ImageView with id 555 above a
 * day-number TextView with id 444, which are the ids CalenderView uses to find them.
 */
package com.lorvatia.net.tupperware.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvatia.net.tupperware.util.DisplayMetricsUtil;
import com.briveto.net.fastdevelop.utils.FDUnitUtil;

public class DayButton extends LinearLayout {

	public DayButton(Context context) {
		super(context);
		// The cell is one seventh of the width from DisplayMetricsUtil wide and 1.25 times that
		// tall, e.g. a width of 1080 gives 154 by 192 pixels.
		LayoutParams lp = new LayoutParams(DisplayMetricsUtil.getWidth(context)/7,
				(int)(DisplayMetricsUtil.getWidth(context)/7 * 1.25));
		lp.leftMargin = 1;
		lp.rightMargin = 1;
		lp.topMargin = 1;
		lp.bottomMargin = 1;
		lp.gravity = Gravity.CENTER;
		this.setGravity(Gravity.CENTER);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(lp);
		
		ImageView iv = new ImageView(context);
		iv.setId(555);
		// The icon is a square 14dp narrower than the cell, with 7dp on each side to centre it.
		LayoutParams iv_lp = new LayoutParams(DisplayMetricsUtil.getWidth(context)/7 - FDUnitUtil.dp2px(context, 14),
				DisplayMetricsUtil.getWidth(context)/7 - FDUnitUtil.dp2px(context, 14));
		iv_lp.leftMargin = FDUnitUtil.dp2px(context, 7);
		iv_lp.rightMargin = FDUnitUtil.dp2px(context, 7);
		iv_lp.topMargin = FDUnitUtil.dp2px(context, 2);
		iv.setLayoutParams(iv_lp);
		this.addView(iv);
		
		TextView tv = new TextView(context);
		LayoutParams tv_lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tv.setGravity(Gravity.CENTER);
		tv_lp.bottomMargin = FDUnitUtil.dp2px(context, 3);
		tv.setLayoutParams(tv_lp);
		tv.setId(444);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setTextColor(Color.parseColor("#3f5165"));
		this.addView(tv);
		
	}

}
