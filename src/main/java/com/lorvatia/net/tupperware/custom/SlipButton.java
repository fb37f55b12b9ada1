/*
 * Draws an on/off switch from three resized bitmaps: an on or off background with a white knob
 * painted over it. Touch handling decides the state only on release, from which half of the
 * background the finger lifts over, and calls the registered change listener only when the state
 * changes. setSelector sets the state from code and redraws without calling the listener. onDraw
 * chooses the background from the last recorded x position and places the knob from the boolean
 * state.
 */
package com.lorvatia.net.tupperware.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvatia.net.tupperware.R;
import com.briveto.net.fastdevelop.utils.FDBitmapUtil;
import com.briveto.net.fastdevelop.utils.FDUnitUtil;

public class SlipButton extends View implements View.OnTouchListener {
	/**
	 * True means on; the knob is then drawn at the right end of the background.
	 */
	private boolean NowChoose = false;
	private Bitmap bg_on;
	private Bitmap bg_off;
	private Bitmap slip_btn;
	private Rect Btn_On;
	private Rect Btn_Off;

	public SlipButton(Context context) {
		super(context);
		init(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setSelector(int state) {
		if (state == 0) {
			NowChoose = false;
			NowX = 0;
		} else {
			NowChoose = true;
			// NowX is set to the background's width so that the "on" background is drawn.
			NowX = bg_on.getWidth();
		}
		invalidate();
	}

	private boolean isChgLsnOn = false;// 设置变量用于标记是否有已经实例化了的OnChangedListener对象。

	private void init(Context context) {

		bg_on = FDBitmapUtil.getResizedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.on_btn),
				FDUnitUtil.dp2px(context, 42), FDUnitUtil.dp2px(context, 100), context);
		bg_off = FDBitmapUtil.getResizedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.off_btn),
				FDUnitUtil.dp2px(context, 42), FDUnitUtil.dp2px(context, 100), context);
		slip_btn = FDBitmapUtil.getResizedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.white_btn),
				FDUnitUtil.dp2px(context, 45), FDUnitUtil.dp2px(context, 50), context);

		Btn_On = new Rect(0, 0, slip_btn.getWidth(), slip_btn.getHeight());
		// Btn_Off is the knob's rectangle aligned to the right edge of the off background, while
		// Btn_On sits at the left edge.
		Btn_Off = new Rect(bg_off.getWidth() - slip_btn.getWidth(), 0, bg_off.getWidth(), slip_btn.getHeight());

		// 设置触摸监听器。
		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Matrix matrix = new Matrix();
		Paint paint = new Paint();
		float x = 0;

		// The background follows the last touch position, which setSelector sets to the chosen end.
		if (NowX < (bg_on.getWidth() / 2)) {
			canvas.drawBitmap(bg_off, matrix, paint); // 画出关闭时的背景
		} else {
			canvas.drawBitmap(bg_on, matrix, paint); // 画出打开时的背景
		}

		if (NowChoose) // 根据开关状态设置滑块的left坐标
			x = Btn_Off.left;
		else
			x = Btn_On.left;

		// Keeps the knob inside the background, between 0 and the background width minus the knob
		// width.
		if (x < 0) {
			x = 0;
		} else if (x > (bg_on.getWidth() - slip_btn.getWidth())) {
			x = (bg_on.getWidth() - slip_btn.getWidth());
		}
		canvas.drawBitmap(slip_btn, x, 0, paint);

	}

	private float DownX, NowX;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A press outside the background bitmap's area returns false, so the view ignores the
			// rest of that gesture.
			if (event.getX() > bg_on.getWidth() || event.getY() > bg_on.getHeight()) {
				return false;
			}
			DownX = event.getX();
			NowX = DownX;

			break;
		// Dragging is not tracked; neither the knob nor the background moves until release.
		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_UP:
			boolean LastChoose = NowChoose;
			// Uses integer halving of the width: with a 200px background, lifting at x=120 turns
			// the switch on and at x=99 turns it off.
			if (event.getX() >= (bg_on.getWidth() / 2)) {
				NowChoose = true;
			} else
				NowChoose = false;
			if (isChgLsnOn && LastChoose != NowChoose) {// 如果设置了监听器,就调用其方法。
				ChgLsn.OnChanged(NowChoose);
			}
			// Storing the release x makes onDraw pick the background that matches the state just
			// chosen.
			DownX = event.getX();
			NowX = DownX;
			invalidate(); // 重画控件。
			return true;
		}
		return true;
	}

	/** 滑动状态改变时的监听器 */
	private OnChangedListener ChgLsn;

	/**
	 * Setting the flag here is what allows onTouch to call the listener on later state changes.
	 */
	public void SetOnChangedListener(OnChangedListener listener) {
		isChgLsnOn = true;
		ChgLsn = listener;
	}
}
