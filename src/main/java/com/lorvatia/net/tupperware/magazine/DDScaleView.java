/*
 * Shows one image that fits the view and can be panned and pinched, then springs back when
 * released. The view size is read at the first draw after an image is set, and init centres the
 * image and picks a scale that fills the shorter axis; that scale is kept as initScale, which
 * panning and restoring compare against. Touches move or scale the DDObject and, while it is
 * zoomed, set a static flag on one of two detail screens chosen by flagForFrom. Restores run
 * through a Handler that clears that flag and redraws the screen's pager.
 */
package com.lorvatia.net.tupperware.magazine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lorvatia.net.tupperware.waterworld.WaterPollutionDetailActivity;

import java.util.Timer;

/**
 *         可以缩放拖动的view
 */
@SuppressLint({ "WrongCall", "ViewConstructor", "DrawAllocation",
		"HandlerLeak" })
public class DDScaleView extends ImageView {
	// false routes the zoom flag and pager refresh to MagazineDetailActivity, true to
	// WaterPollutionDetailActivity.
	public boolean flagForFrom = false;
	DDObject object;
	float WIDTH, HEIGHT;
	float lastTouchX;
	float lastTouchY;
	float lastPosX;
	float lastPosY;
	float currtTouchX;
	float currentTouchY;
	float currtPosX;
	float currtPosY;
	float lastLen;
	// Scale being built during a pinch; it is seeded from the current scale when the second finger
	// goes down.
	float dragScale = 0;
	float initScale;
	int count;
	long firClick;
	long secClick;

	public DDScaleView(Context context) {
		super(context);
	}

	boolean isGotScreenSize;
	DDScaleViewListener ddScaleViewListener;

	public DDScaleView(Context context, Bitmap bitmap) {
		super(context);

		object = new DDObject(bitmap);

	}

	public DDScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmap(Bitmap bitmap) {
		object = new DDObject(bitmap);
		isGotScreenSize = false; // 新图片：下次绘制时重新适配
		invalidate();
	}

	public DDObject getDDObject() {
		return object;
	}

	// Recycles the bitmap and drops the object, after which touches return false and draws skip
	// the image.
	public void release() {
		if (object != null) {
			if (object.getBitmap() != null && !object.getBitmap().isRecycled()) {
				object.getBitmap().recycle();
			}
			object = null;
		}
	}

	public void reset() {
		// initScale stays 0 until init has run, so reset does nothing before the first draw.
		if (initScale != 0) {
			object.setScale(initScale);
			object.setPosX(WIDTH / 2);
			object.setPosY(HEIGHT / 2);
		}

	}

	protected void init() {

		if (object != null) {
			object.setPosX(WIDTH / 2);
			object.setPosY(HEIGHT / 2);

			// 让屏幕的长和宽至少有一边能够充满屏幕
			if (WIDTH < HEIGHT) {

				// Example: a view 1080 wide and 1800 high with a 540-wide bitmap at scale 1 gives
				// initScale 1 * 1080 / 540 = 2, so the width fills the view while the height may
				// overflow or fall short.
				initScale = object.getScale() * WIDTH / object.getScaledWidth();
			} else {
				initScale = object.getScale() * HEIGHT
						/ object.getScaledHeight();
			}
			object.setScale(initScale);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawColor(Color.BLACK);
		// getWidth and getHeight are 0 before layout, so the size is captured at draw time, once
		// per image.
		if (!isGotScreenSize && object != null) {
			WIDTH = getWidth();
			HEIGHT = getHeight();
			init();
			isGotScreenSize = true;
		}

		if (object != null) {
			object.onDraw(canvas);
		}
	}

	float downX = 0;
	float downY = 0;
	boolean flagForMoving = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (object == null)
			return false;
		float touchX = event.getX();
		float touchY = event.getY();
		// Masking drops the pointer index so ACTION_POINTER_DOWN and ACTION_POINTER_UP match for
		// any finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (event.getPointerCount() == 1) {
				flagForMoving = false;
				lastTouchX = touchX;
				lastTouchY = touchY;
				// Drag offsets are measured from this touch point and the centre at this moment.
				lastPosX = object.getPosX();
				lastPosY = object.getPosY();
				System.out.println("down");
				downX = event.getX();
				downY = event.getY();

			}

			break;
		case MotionEvent.ACTION_MOVE:

			flagForMoving = true;
			if (event.getPointerCount() == 1) {
				// One-finger panning works only while zoomed past the fit scale; the flag tells
				// the detail screen the image is being handled.
				if (object.getScale() > initScale) {
					if (flagForFrom) {
						WaterPollutionDetailActivity.doubleClickFlag = true;
					} else {
						MagazineDetailActivity.doubleClickFlag = true;
					}

					object.setPosX(lastPosX + touchX - lastTouchX);
					object.setPosY(lastPosY + touchY - lastTouchY);

					// If the left edge moves past the view's left side it is pinned there, the
					// flag is cleared and the pager redrawn; the next check does the same for the
					// right edge.
					if (object.getPosX() - object.getScaledWidth() / 2 > 0) {
						object.setPosX(object.getScaledWidth() / 2);
						if (flagForFrom) {
							WaterPollutionDetailActivity.doubleClickFlag = false;
							WaterPollutionDetailActivity.viewPager.invalidate();
						} else {
							MagazineDetailActivity.doubleClickFlag = false;
							MagazineDetailActivity.viewPager.invalidate();
						}
					}
					if (object.getPosX() + object.getScaledWidth() / 2 < WIDTH) {
						object.setPosX(WIDTH - object.getScaledWidth() / 2);
						if (flagForFrom) {
							WaterPollutionDetailActivity.doubleClickFlag = false;
							WaterPollutionDetailActivity.viewPager.invalidate();
						} else {
							MagazineDetailActivity.doubleClickFlag = false;
							MagazineDetailActivity.viewPager.invalidate();
						}

					}
				}
			} else if (event.getPointerCount() == 2) {
				// Two fingers set the flag even before the scale changes.
				if (flagForFrom) {
					WaterPollutionDetailActivity.doubleClickFlag = true;
				} else {
					MagazineDetailActivity.doubleClickFlag = true;
				}

				float len = getLenOf2Point(event.getX(0), event.getY(0),
						event.getX(1), event.getY(1));
				// Changes of 2 pixels or less are skipped; each pixel of spread adds 1/500 to the
				// scale, so spreading 100 pixels raises it by 0.2, and scales of 0.2 or below are
				// not applied.
				if (Math.abs(lastLen - len) > 2) {

					dragScale = dragScale + (len - lastLen) / 500;
					if (dragScale > 0.2f) {
						object.setScale(dragScale);
					}
				}
				// Updated on every two-finger move, so each step is measured from the previous
				// spread.
				lastLen = len;
			}
			break;
		case MotionEvent.ACTION_UP:

			// Any scale other than the fit scale triggers a position restore on release.
			if (object.getScale() != initScale) {
				restoreInitPosition();
			}

			// A release within 5 pixels of the down point on both axes counts as a click.
			if (Math.abs(event.getX() - downX) < 5 && Math.abs(event.getY() - downY) < 5) {
				if (ddScaleViewListener != null)
					ddScaleViewListener.click();
			}

			downX = 0;
			downY = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Uses pointers 0 and 1; the starting spread and scale anchor the pinch.
			lastLen = getLenOf2Point(event.getX(0), event.getY(0),
					event.getX(1), event.getY(1));
			dragScale = object.getScale();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger ends the pinch and may snap back to the fit scale.
			restoreInitScale();
			break;

		}

		invalidate();

		return true;
	}

	/**
	 * 恢复大小
	 */
	public void restoreInitScale() {
		// The view returns to the fit scale only when the pinch ended below it. init runs later on
		// the UI thread, and the handler redraws.
		if (dragScale < initScale) {

			handler.post(new Runnable() {
				@Override
				public void run() {
					init();
					handler.sendEmptyMessage(0);
				}
			});

		}
	}

	/**
	 * 恢复位置
	 */
	public void restoreInitPosition() {

		handler.post(new Runnable() {
			@Override
			public void run() {
				// An image narrower (or shorter) than the view is centred on that axis.
				if (object.getPosX() - object.getScaledWidth() / 2 > 0)
					object.setPosX(object.getScaledWidth() / 2);
				// Example: WIDTH 1080, scaled width 1500 and posX 300 leave the right edge at 1050
				// < 1080, so posX moves to 1080 - 750 = 330.
				if (object.getPosX() + object.getScaledWidth() / 2 < WIDTH)
					object.setPosX(WIDTH - object.getScaledWidth() / 2);
				if (object.getScaledWidth() < WIDTH)
					object.setPosX(WIDTH / 2);
				if (object.getPosY() - object.getScaledHeight() / 2 > 0)
					object.setPosY(object.getScaledHeight() / 2);
				if (object.getPosY() + object.getScaledHeight() / 2 < HEIGHT)
					object.setPosY(HEIGHT - object.getScaledHeight() / 2);
				if (object.getScaledHeight() < HEIGHT)
					object.setPosY(HEIGHT / 2);
				handler.sendEmptyMessage(0);
			}
		});

	}

	/**
	 * 重置拖动标记并刷新视图
	 */
	Handler handler = new Handler() {
		// This Handler uses the looper of the thread that built the view, so the restore work
		// posted to it and the redraws run there.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Clears the flag that the touch handling set on the screen picked by flagForFrom.
			if (flagForFrom) {
				WaterPollutionDetailActivity.doubleClickFlag = false;
				WaterPollutionDetailActivity.viewPager.invalidate();
			} else {
				MagazineDetailActivity.doubleClickFlag = false;
				MagazineDetailActivity.viewPager.invalidate();
			}

			invalidate();
		};
	};

	/**
	 * 计算两点之间的距离
	 * 
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 */
	public static float getLenOf2Point(float x0, float y0, float x1, float y1) {
		// Plain Euclidean distance between the two touch points.
		float x = x0 - x1;
		float y = y0 - y1;
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 设置点击的listener
	 * 
	 * @param ddScaleViewListener
	 */
	public void setDDScaleViewListener(
			DDScaleViewListener ddScaleViewListener) {
		this.ddScaleViewListener = ddScaleViewListener;
	}

	Timer timer = new Timer();

	/**
	 * view的点击监听
	 * 
	 */
	public interface DDScaleViewListener {
		/**
		 * Called from onTouchEvent when a release stays within 5 pixels of its down point.
		 */
		public void click();
	}

}
