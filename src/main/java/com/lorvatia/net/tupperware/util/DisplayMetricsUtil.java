/*
 * Computes the screen size and the positions of five items laid out on a circle or a semicircle,
 * for an Android activity. Width and height come from one DisplayMetrics object filled on first
 * use and kept in a static field, so later calls reuse that first measurement. The status bar
 * height is looked up by reflection on each call. Both coordinate methods subtract it and 50dp
 * from the screen height, then return, by index, the top-left corner of a square item.
 */
package com.lorvatia.net.tupperware.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.briveto.net.fastdevelop.utils.FDUnitUtil;

import java.lang.reflect.Field;

public class DisplayMetricsUtil {

	private static DisplayMetrics dm;

	/**
	 * Casts the context to Activity, so any other kind of context throws ClassCastException here.
	 */
	private static DisplayMetrics display(Context context) {
		dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm;
	}

	/**
	 * 获取设备屏幕宽度
	 * 
	 */
	public static int getWidth(Context context) {
		if (dm == null)
			dm = display(context);
		return dm.widthPixels;
	}

	/**
	 * 获取设备屏幕高度
	 */
	public static int getHeight(Context context) {
		if (dm == null)
			dm = display(context);
		return dm.heightPixels;
	}

	/**
	 * 获取标题栏的高度
	 */
	public static int getTitleBarHeight(Context context) {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int resId = 0, sbar = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			// The field holds a resource id, which the next line turns into a pixel size.
			resId = Integer.parseInt(field.get(obj).toString());
			sbar = context.getResources().getDimensionPixelSize(resId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Any reflection or lookup failure leaves this at 0, so callers then subtract nothing.
		return sbar;
	}

	/**
	 * 计算原型5个item的坐标
	 * 
	 * @param context
	 * @param index
	 *            item的下标 1-5
	 * @return item的坐标[x,y]
	 */
	public static float[] getRoundItemCoordinate(Context context, int index) {

		// This is integer arithmetic: with a 1080px width, and dp2px giving 30 for 10dp and 75 for
		// 25dp, r = 540 - 30 - 75 = 435.
		float r = getWidth(context) / 2
				- FDUnitUtil.dp2px(context, 10)
				- FDUnitUtil.dp2px(context, 25);
		int startTop = 0;
		int itemLen = FDUnitUtil.dp2px(context, 80);
		int W = getWidth(context);
		int H = getHeight(context) - getTitleBarHeight(context)
				- FDUnitUtil.dp2px(context, 50);

		float f[] = new float[2];
		// Items sit on a circle of radius r centred at ((W - itemLen)/2, (H - itemLen)/2): index 1
		// is at the top, 2 and 3 are 72° and 144° to the right, and 5 and 4 mirror them. For index
		// 2, sin72°/tan54° ≈ 0.691, so y = centre - 0.309r.
		switch (index) {
		case 1: // 中
			f[0] = (W - itemLen) / 2f;
			f[1] = (H - itemLen) / 2f - startTop - r;
			break;
		case 2: // 右1
			f[0] = (float) ((W - itemLen) / 2f + Math.sin(Math.PI * 2 / 5)
					* r);
			System.out.println("a:::" + Math.sin(Math.PI * 2 / 5) * r);
			f[1] = (float) ((H - itemLen) / 2f - startTop - r
					+ Math.sin(Math.PI * 2 / 5) * r
					/ Math.tan(54 * Math.PI / 180));
			break;
		case 3: // 右2
			f[0] = (float) ((W - itemLen) / 2f + Math.sin(Math.PI * 1 / 5) * r);
			f[1] = (float) ((H - itemLen) / 2f - startTop - r
					+ Math.cos(Math.PI * 1 / 5) * r + r);
			break;
		case 4: // 左2
			f[0] = (float) ((W - itemLen) / 2f - Math.sin(Math.PI * 1 / 5) * r);
			f[1] = (float) ((H - itemLen) / 2f - startTop - r
					+ Math.cos(Math.PI * 1 / 5) * r + r);
			break;
		case 5: // 左1
			f[0] = (float) ((W - itemLen) / 2f - Math.sin(Math.PI * 2 / 5) * r);
			f[1] = (float) ((H - itemLen) / 2f - startTop - r
					+ Math.sin(Math.PI * 2 / 5) * r
					/ Math.tan(54 * Math.PI / 180));
			break;
		// Any index outside 1-5 gives null, so callers must check.
		default:
			return null;
		}
		return f;
	}

	public static float[] getSemicircleItemCoordinate(Context context,
			int index) {

		float r = getWidth(context) / 2 - FDUnitUtil.dp2px(context, 50);
		int itemLen = FDUnitUtil.dp2px(context, 90);
		int W = getWidth(context);
		float startTop = 1.0275229f * getWidth(context) + itemLen
				+ FDUnitUtil.dp2px(context, 20);
		int H = getHeight(context) - getTitleBarHeight(context)
				- FDUnitUtil.dp2px(context, 50);

		float f[] = new float[2];
		// The arc is centred at ((W - itemLen)/2, H - startTop + r): index 1 is at its top, 2 and
		// 5 are 45° to either side, and 3 and 4 are 90° to either side. For index 2,
		// sin45°/tan67.5° ≈ 0.293 = 1 - cos45°.
		switch (index) {
		case 1: // 中
			f[0] = (W - itemLen) / 2f;
			f[1] = H - startTop;
			break;
		case 2: // 右1
			f[0] = (float) ((W - itemLen) / 2f + Math.sin(Math.PI * 1 / 4)
					* r);
			f[1] = (float) (H - startTop
					+ Math.sin(Math.PI * 1 / 4)
					* r
					/ Math.tan(Math.PI * 3 / 8));
			break;
		case 3: // 右2
			f[1] = (float) (H
					- startTop
					+ (Math.sin(Math.PI * 3 / 6) * r) / Math
							.tan(Math.PI * 1 / 4));
			f[0] = (float) ((W - itemLen) / 2f + Math.sin(Math.PI * 3 / 6) * r);
			break;
		case 4: // 左2
			f[1] = (float) (H
					- startTop
					+ (Math.sin(Math.PI * 3 / 6) * r) / Math
							.tan(Math.PI * 1 / 4));
			f[0] = (float) ((W - itemLen) / 2f - Math.sin(Math.PI * 3 / 6) * r);
			break;
		case 5: // 左1
			f[0] = (float) ((W - itemLen) / 2f - Math.sin(Math.PI * 1 / 4) * r);
			f[1] = (float) (H - startTop
					+ Math.sin(Math.PI * 1 / 4)
					* r
					/ Math.tan(Math.PI * 3 / 8));
			break;
		// As above, an index outside 1-5 gives null.
		default:
			return null;
		}
		return f;
	}
}
