/*
 * Fills the title bar of the given activity: sets the text of R.id.title, and either shows the
 * R.id.right button with the given label or removes it from the layout with GONE.
 */
package com.lorvatia.net.tupperware.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvatia.net.tupperware.R;

/**
 * 设置water_public_top标题栏
 */
public class TitleUtil {

	/**
	 * @param title 标题
	 * @param right 右边按钮文字, null或""时隐藏按钮
	 */
	public static void setTitle(Activity activity, String title, String right) {
		TextView tvTitle = (TextView) activity.findViewById(R.id.title);
		tvTitle.setText(title);
		Button btnRight = (Button) activity.findViewById(R.id.right);
		if (right != null && right.length() > 0) {
			btnRight.setText(right);
			btnRight.setVisibility(View.VISIBLE);
		} else {
			btnRight.setVisibility(View.GONE);
		}
	}
}
