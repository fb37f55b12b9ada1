/*
 * ViewPager that stops intercepting and handling touches while
 * MagazineDetailActivity.doubleClickFlag or WaterPollutionDetailActivity.doubleClickFlag is set,
 * so child views get the gestures instead of a page swipe.
 */
package com.lorvatia.net.tupperware.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorvatia.net.tupperware.magazine.MagazineDetailActivity;
import com.lorvatia.net.tupperware.waterworld.WaterPollutionDetailActivity;

/**
 * 放大的页面在拖动或缩放时(doubleClickFlag)不翻页
 */
public class MViewPager extends ViewPager {

	public MViewPager(Context context) {
		super(context);
	}

	public MViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Reads the static flags of two activities on every touch event, so whichever activity sets
	 * one locks every MViewPager until it is cleared.
	 */
	private boolean isLocked() {
		return MagazineDetailActivity.doubleClickFlag
				|| WaterPollutionDetailActivity.doubleClickFlag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false lets the event go on to the child instead of starting a page drag.
		if (isLocked()) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isLocked()) {
			return false;
		}
		return super.onTouchEvent(ev);
	}
}
