/*
 * Builds a grid cell in code: a vertical LinearLayout inside this FrameLayout, holding an
 * ImageView above a black-backed, horizontally centred TextView. The fixed ids 10 and 20 let
 * ViewFind and textFind fetch the two children again.
 */
package com.lorvatia.net.tupperware.cookbook;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvatia.net.tupperware.util.DisplayMetricsUtil;

class ItemGridView extends FrameLayout {
	Context context2;
	private int screenWidth;
	private int screenHeight;

	private LinearLayout contentLayout;

	public ItemGridView(Context context) {
		super(context);
		context2 = context;
	
		screenWidth = DisplayMetricsUtil.getWidth(context);
		screenHeight = DisplayMetricsUtil.getHeight(context);
		contentLayout = new LinearLayout(context2);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		
		

		ImageView image = new ImageView(context2);
		
		image.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// ViewFind looks the image up by this id, so it must differ from the text's 20.
		image.setId(10);

		TextView text = new TextView(context2);
		text.setLayoutParams(new  FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		text.setBackgroundColor(Color.BLACK);
		text.setId(20);
		text.setGravity(Gravity.CENTER_HORIZONTAL);

		// Added first so the image sits above the text in the vertical layout.
		contentLayout.addView(image);
		contentLayout.addView(text);
		addView(contentLayout);
		

	}
	
	

	public ImageView ViewFind() {
		return (ImageView) contentLayout.findViewById(10);

	}
	
	public TextView textFind() {
		return (TextView) contentLayout.findViewById(20);

	}

}
