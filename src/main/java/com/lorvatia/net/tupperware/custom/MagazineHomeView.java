/*
 * Draws a looping stack of image cards on a SurfaceView and lets the user scroll them sideways.
 * Each card's y offset, alpha, width and height are recomputed from its x by MagazineHomeViewUtil.
 * A drag moves the cards on the touch thread, and a fling starts an InertiaThread that slows down
 * and then hands off to a BackThread, which settles the stack. MainThread repaints the surface in
 * a loop meanwhile. Every path that reads or changes mLists locks on the view instance. When the
 * front card crosses topX[0] or the disappear x, the adapter is shifted and a card is recycled at
 * the opposite end.
 */
package com.lorvatia.net.tupperware.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.briveto.net.fastdevelop.utils.FDUnitUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MagazineHomeView extends SurfaceView implements SurfaceHolder.Callback {
	private GestureDetector mGD;
	MainThread mThread;
	private Context context;
	private SurfaceHolder holder;
	/**
	 * Cards ordered front to back. Every recycle removes one card and adds one, so the size stays
	 * at VERSION_COUNT_DEFAULT, which the draw loop relies on when it indexes from
	 * VERSION_COUNT_DEFAULT-1.
	 */
	private ArrayList<MagazineHomeViewObject> mLists;
	/**
	 * Resting x of each slot from getXArray. topX[0] is the boundary past which the front card
	 * triggers a backward recycle or ends a rebound.
	 */
	float[] topX;
	Rect rect = new Rect();
	private MagazineHomeViewUtil mHomeViewUtil;
	private final int SLEEP_TIME = 10;// 框时长
	/**
	 * Also used in InertiaThread as the divisor that scales the per-frame step and as the velocity
	 * at which the glide ends.
	 */
	private final int STOP_V = 200;// 截止惯性的速度
	/**
	 * Minimum horizontal distance in pixels between the fling's down and up events.
	 */
	private int MAJOR_MOVE = 100;// 主要运动

	private ArrayList<HashMap<String, Object>> data;
	/**
	 * 跟获取避免重复读取图片
	 */
	private ArrayList<HashMap<String, Object>> bitmaps;

	private MagazineHomeViewAdapter mViewAdapter;

	public MagazineHomeView(Context context,
			ArrayList<HashMap<String, Object>> data) {
		super(context);
		this.context = context;
		this.data = data;
		init();
		holder = getHolder();
		holder.addCallback(this);
		mThread = new MainThread(holder);
		mGD = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// Only the distance size is tested here. The scroll direction comes later
						// from the sign of the velocity.
						int mdx = (int) (e2.getX() - e1.getX());
						// The speed is quartered before the test and then divided by
						// FDUnitUtil.dp2px(context, 1). If that returns 2, a raw 2400 becomes 600
						// and then 300, which is above STOP_V, so the glide runs.
						velocityX /= 4;
						if (Math.abs(mdx) > MAJOR_MOVE
								&& Math.abs(velocityX) > STOP_V) {
							InertiaScroll(velocityX
									/ FDUnitUtil.dp2px(context, 1));
							System.out.println("velocityX=====" + velocityX);
							return true;
						}
						return false;
					}
				});
	}

	/**
	 * Rebuilds the adapter, the cards and the paints from data. The adapter's bitmap list must
	 * hold at least VERSION_COUNT_DEFAULT maps carrying the bitmap and index keys. Cards start at
	 * their slot's resting x, so calling this again resets any scroll position.
	 */
	public void init() {
		mHomeViewUtil = new MagazineHomeViewUtil(context);
		mLists = new ArrayList<MagazineHomeViewObject>();
		mViewAdapter = new MagazineHomeViewAdapter(context, data,
				mHomeViewUtil.getMarginLeft(),
				mHomeViewUtil.VERSION_COUNT_DEFAULT, this);
		bitmaps = mViewAdapter.getBitmaps();
		topX = mHomeViewUtil.getXArray();
		for (int i = 0; i < mHomeViewUtil.VERSION_COUNT_DEFAULT; i++) {
			MagazineHomeViewObject mObject = new MagazineHomeViewObject();
			mObject.setTopX(topX[i]);
			mObject.setTopY(mHomeViewUtil.getYbyX(mObject.getTopX()));
			mObject.setAlpha(mHomeViewUtil.getAlphabyX(mObject.getTopX()));
			mObject.setWidth(mHomeViewUtil.getWidthbyX(mObject.getTopX()));
			mObject.setHeight(mHomeViewUtil.getHeightbyWidth(mObject
					.getWidth()));
			mObject.setBitmap((Bitmap) bitmaps.get(i)
					.get("magazineHomeBitmap"));
			mObject.setIndex((Integer) bitmaps.get(i).get(
					"magazineHomeIndex"));
			mLists.add(mObject);

		}
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		bitmapRect = new Rect();
		bitmapRectF = new RectF();
		textRect = new RectF();
		textP=new Paint();
		textP.setAntiAlias(true);


	}

	/**
	 * Width of the front card, truncated to int.
	 */
	public int getFristItemWidth() {
		if (mLists == null)
			init();
		return (int) mLists.get(0).getWidth();
	}

	/**
	 * Recycles each bitmap in the adapter list. A failing entry only prints its stack trace, so
	 * the remaining entries are still recycled. mLists is left as is.
	 */
	public synchronized void clear() {
		if (bitmaps == null || bitmaps.size() <= 0)
			return;
		for (int i = 0; i < bitmaps.size(); i++) {
			try {
				Bitmap bitmap = (Bitmap) bitmaps.get(i).get(
						"magazineHomeBitmap");
				bitmap.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		bitmaps = null;
		data = null;
	}

	/**
	 * Replaces the data and rebuilds everything through init, discarding the cards' current
	 * positions.
	 */
	public synchronized void upData(ArrayList<HashMap<String, Object>> data) {
		this.data = data;
		init();
	}

	/**
	 * A missing entry makes the view rebuild from data, which loads its own bitmaps.
	 */
	public synchronized void upView(ArrayList<HashMap<String, Object>> bitmaps) {
		// Cards keep their x, y and size and only swap bitmap and index.
		this.bitmaps = bitmaps;
		for (int i = 0; i < mLists.size(); i++) {
			try {
				mLists.get(i).bitmap = (Bitmap) bitmaps.get(i).get(
						"magazineHomeBitmap");
			} catch (Exception e) {
				e.printStackTrace();
				upData(data);
				return;
			}
			mLists.get(i).setIndex(
					(Integer) bitmaps.get(i)
							.get("magazineHomeIndex"));
		}
		invalidate();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A fresh MainThread is built each time, because a Java Thread can be started only once.
		// The one made in the constructor is replaced here.
		mThread = new MainThread(holder);
		mThread.isRun = true;
		mThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The draw loop exits after its current frame, which is waited for.
		mThread.isRun = false;
		try {
			mThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

	/**
	 * x of the last handled down or move event. It is only updated once a move passes 5dp, so
	 * small moves add up until they cross that threshold.
	 */
	float scrollX;
	int dir = 1; // 最近一次处理的拖动方向

	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scrollX = event.getX();
			isInertia = false;
			break;
		case MotionEvent.ACTION_UP:
			// The settle step starts only after more than 5dp of accumulated drag and while no
			// BackThread is already running.
			if (Math.abs(totalX) > FDUnitUtil.dp2px(context, 5)
					&& !isRebounding) {
				totalX = 0;
				new BackThread(dir)
						.start();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Each handled move shifts every card by its fixed per-slot step
			// getVelocityXByPosition(i), not by the finger distance. A finger moving left gives
			// dir 1, which lowers each x and moves the cards left.
			if (Math.abs(scrollX - event.getX()) > FDUnitUtil.dp2px(context, 5)) {
				dir = 1;
				if (scrollX - event.getX() > 0)
					dir = 1;
				else
					dir = -1;

				// Signed pixel distance dragged since the last settle.
				totalX += (scrollX - event.getX());

				for (int i = 0; i < mLists.size(); i++) {
					MagazineHomeViewObject mObject = mLists.get(i);
					mObject.setTopX(mObject.getTopX()
							- dir
							* mHomeViewUtil.getVelocityXByPosition(i));
					mObject.setTopY(mHomeViewUtil.getYbyX(mObject.getTopX()));
					mObject.setAlpha(mHomeViewUtil.getAlphabyX(mObject
							.getTopX()));
					mObject.setWidth(mHomeViewUtil.getWidthbyX(mObject.getTopX()));
					mObject.setHeight(mHomeViewUtil.getHeightbyWidth(mObject
							.getWidth()));

				}
				

				// first item moved past its start: drop the last item, prepend the previous one
				if (mLists.get(0).getTopX() > topX[0]) {
					// setBack is called before entry 0 of bitmaps is read for the prepended card.
					// Its x comes from getFirstAddXByDisX of the current front card's x.
					mViewAdapter.setBack();
					MagazineHomeViewObject mObject = new MagazineHomeViewObject();
					mObject.setTopX(mHomeViewUtil.getFirstAddXByDisX(mLists
							.get(0).getTopX()));
					mObject.setTopY(mHomeViewUtil.getYbyX(mObject.getTopX()));
					mObject.setAlpha(mHomeViewUtil.getAlphabyX(mObject
							.getTopX()));
					mObject.setWidth(mHomeViewUtil.getWidthbyX(mObject.getTopX()));
					mObject.setHeight(mHomeViewUtil.getHeightbyWidth(mObject
							.getWidth()));

					mObject.bitmap = (Bitmap) bitmaps.get(0).get(
							"magazineHomeBitmap");
					mObject.setIndex((Integer) bitmaps.get(0).get(
							"magazineHomeIndex"));

					mLists.remove(mLists.size() - 1);
					mLists.add(0, mObject);
					if(mHomeListener!=null)
						mHomeListener.ScrollItem(mLists.get(0).getIndex());
				}


				// first item disappeared: drop it, append the next one
				if (mLists.get(0).getTopX() <= mHomeViewUtil.getDisappearX()) {
					// setNext is called before the last entry of bitmaps is read for the appended
					// card. Its x comes from getLastAddXByDisX of the x of the front card being
					// dropped.
					mViewAdapter.setNext();
					MagazineHomeViewObject mObject = new MagazineHomeViewObject();
					mObject.setTopX(mHomeViewUtil.getLastAddXByDisX(mLists.get(0).getTopX()));
					mObject.setTopY(mHomeViewUtil.getYbyX(mObject.getTopX()));
					mObject.setAlpha(mHomeViewUtil.getAlphabyX(mObject
							.getTopX()));
					mObject.setWidth(mHomeViewUtil.getWidthbyX(mObject.getTopX()));
					mObject.setHeight(mHomeViewUtil.getHeightbyWidth(mObject
							.getWidth()));

					mObject.bitmap = (Bitmap) bitmaps.get(
							mHomeViewUtil.VERSION_COUNT_DEFAULT-1).get(
							"magazineHomeBitmap");
					mObject.setIndex((Integer) bitmaps.get(
							mHomeViewUtil.VERSION_COUNT_DEFAULT-1).get(
							"magazineHomeIndex"));

					mLists.remove(0);
					mLists.add(mObject);
					if(mHomeListener!=null)
						mHomeListener.ScrollItem(mLists.get(0).getIndex());
				}
				// Reset only after a handled step, so the next move is measured from here.
				scrollX = event.getX();
			}
			break;
		}
		// The gesture detector sees every event so it can detect flings. The view claims every
		// event either way.
		if (mGD.onTouchEvent(event))
			return true;
		else
			return true;
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mGD.onTouchEvent(event))
			return true;
		else
			return false;
	}

	/**
	 * Setting isInertia ends any running BackThread loop at its next check. A later ACTION_DOWN
	 * clears it, which stops this glide.
	 */
	public void InertiaScroll(float velocity) {
		InertiaThread inertiaThread = new InertiaThread();
		isInertia = true;
		inertiaThread.velocity = velocity;
		inertiaThread.start();
	}

	class InertiaThread extends Thread {

		public InertiaThread() {

		}

		float velocity;
		int tag;

		@Override
		public void run() {
			super.run();
			// A positive velocity (finger moving right) gives tag -1, so x grows and the cards
			// move right, the same sign convention as dir.
			tag = velocity > 0 ? -1 : 1;
			velocity = Math.abs(velocity);
			while (isInertia && velocity > STOP_V) {
				// totalX grows by the same factor in either direction.
				totalX += (velocity / STOP_V / 5);
				try {
					synchronized (MagazineHomeView.this) {
						for (int i = 0; i < mLists.size(); i++) {
							MagazineHomeViewObject mObject = mLists.get(i);
							// Per frame, each card moves its slot step times velocity / STOP_V /
							// 5. At velocity 600 that is 0.6 of the slot step.
							mObject.setTopX((mObject.getTopX())
									- tag
									* mHomeViewUtil
											.getVelocityXByPosition(i)
									* velocity / STOP_V / 5);
							mObject.setTopY(mHomeViewUtil.getYbyX(mObject
									.getTopX()));
							mObject.setAlpha(mHomeViewUtil
									.getAlphabyX(mObject.getTopX()));
							mObject.setWidth(mHomeViewUtil.getWidthbyX(mObject.getTopX()));
							mObject.setHeight(mHomeViewUtil
									.getHeightbyWidth(mObject.getWidth()));
						}
						if (mLists.get(0).getTopX() > topX[0]) {
							mViewAdapter.setBack();
							MagazineHomeViewObject mObject = new MagazineHomeViewObject();
							mObject.setTopX(mHomeViewUtil
									.getFirstAddXByDisX(mLists.get(0)
											.getTopX()));
							mObject.setTopY(mHomeViewUtil.getYbyX(mObject
									.getTopX()));
							mObject.setAlpha(mHomeViewUtil
									.getAlphabyX(mObject.getTopX()));
							mObject.setWidth(mHomeViewUtil
									.getWidthbyX(mObject.getTopX()));
							mObject.setHeight(mHomeViewUtil
									.getHeightbyWidth(mObject.getWidth()));

							mObject.bitmap = (Bitmap) bitmaps.get(0).get(
									"magazineHomeBitmap");
							mObject.setIndex((Integer) bitmaps.get(0).get(
									"magazineHomeIndex"));

							mLists.remove(mLists.size() - 1);
							mLists.add(0, mObject);
							if (mHomeListener != null)
								mHomeListener.ScrollItem(mLists.get(0)
										.getIndex());
						}

						if (mLists.get(0).getTopX() <= mHomeViewUtil
								.getDisappearX()) {
							mViewAdapter.setNext();
							MagazineHomeViewObject mObject = new MagazineHomeViewObject();
							mObject.setTopX(mHomeViewUtil
									.getLastAddXByDisX(mLists.get(0)
											.getTopX()));
							mObject.setTopY(mHomeViewUtil.getYbyX(mObject
									.getTopX()));
							mObject.setAlpha(mHomeViewUtil
									.getAlphabyX(mObject.getTopX()));
							mObject.setWidth(mHomeViewUtil
									.getWidthbyX(mObject.getTopX()));
							mObject.setHeight(mHomeViewUtil
									.getHeightbyWidth(mObject.getWidth()));

							mObject.bitmap = (Bitmap) bitmaps
									.get(
											mHomeViewUtil
											.VERSION_COUNT_DEFAULT - 1)
									.get("magazineHomeBitmap");
							mObject.setIndex((Integer) bitmaps
									.get(
											mHomeViewUtil
											.VERSION_COUNT_DEFAULT - 1)
									.get("magazineHomeIndex"));

							mLists.remove(0);
							mLists.add(mObject);
							if (mHomeListener != null)
								mHomeListener.ScrollItem(mLists.get(0)
										.getIndex());
						}

						// Velocity drops by dp2px(1) each frame of about 10ms. If that is 2, a
						// glide starting at 600 reaches STOP_V after 200 frames.
						velocity -= FDUnitUtil.dp2px(context, 1);
					}
					Thread.sleep(SLEEP_TIME);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// inertia ran out: let the items settle
			if (velocity <= STOP_V) {
				isInertia = false;
					new BackThread(tag).start();

			}
		}

	}

	float totalX = 0f;
	/**
	 * While true, BackThread loops exit and new glides may run.
	 */
	private boolean isInertia = false;
	/**
	 * Set in the BackThread constructor on the starting thread and cleared when that thread
	 * finishes. It blocks ACTION_UP from starting a second one.
	 */
	private boolean isRebounding = false;

	/**
	 * Steps every card a fifth of its slot step every SLEEP_TIME in direction tag. It stops when
	 * the front card passes topX[0], without recycling, or when it reaches the disappear x, after
	 * one forward recycle. With tag 1 the stack moves left until the front card is dropped and the
	 * next is appended.
	 */
	class BackThread extends Thread {
		int tag;

		public BackThread(int tag) {
			super();
			this.tag = tag;
			isRebounding = true;
		}

		@Override
		public void run() {
			super.run();

			while (!isInertia) {
				try {
					synchronized (MagazineHomeView.this) {
						for (int i = 0; i < mLists.size(); i++) {
							MagazineHomeViewObject mObject = mLists.get(i);
							mObject.setTopX((mObject.getTopX())
									- tag
									* mHomeViewUtil
											.getVelocityXByPosition(i) / 5);
							mObject.setTopY(mHomeViewUtil.getYbyX(mObject
									.getTopX()));
							mObject.setAlpha(mHomeViewUtil
									.getAlphabyX(mObject.getTopX()));
							mObject.setWidth(mHomeViewUtil.getWidthbyX(mObject.getTopX()));
							mObject.setHeight(mHomeViewUtil
									.getHeightbyWidth(mObject.getWidth()));
						}

						if (mLists.get(0).getTopX() > topX[0]) {
							isRebounding = false;
							if (mHomeListener != null)
								mHomeListener.ScrollItem(mLists.get(0)
										.getIndex());
							totalX = 0;
							break;
						}

						if (mLists.get(0).getTopX() <= mHomeViewUtil
								.getDisappearX()) {
							mViewAdapter.setNext();
							MagazineHomeViewObject mObject = new MagazineHomeViewObject();
							mObject.setTopX(mHomeViewUtil
									.getLastAddXByDisX(mLists.get(0)
											.getTopX()));
							mObject.setTopY(mHomeViewUtil.getYbyX(mObject
									.getTopX()));
							mObject.setAlpha(mHomeViewUtil
									.getAlphabyX(mObject.getTopX()));
							mObject.setWidth(mHomeViewUtil
									.getWidthbyX(mObject.getTopX()));
							mObject.setHeight(mHomeViewUtil
									.getHeightbyWidth(mObject.getWidth()));

							mObject.bitmap = (Bitmap) bitmaps
									.get(
											mHomeViewUtil
											.VERSION_COUNT_DEFAULT - 1)
									.get("magazineHomeBitmap");
							mObject.setIndex((Integer) bitmaps
									.get(
											mHomeViewUtil
											.VERSION_COUNT_DEFAULT - 1)
									.get("magazineHomeIndex"));

							mLists.remove(0);
							mLists.add(mObject);
							isRebounding = false;
							if (mHomeListener != null)
								mHomeListener.ScrollItem(mLists.get(0)
										.getIndex());
							totalX = 0;
							break;
						}
					}
					Thread.sleep(SLEEP_TIME);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Interrupted by a new glide, neither break path cleared the flag, so it is cleared
			// here.
			if (isInertia) {
				isRebounding = false;
			}

		}
	}

	/**
	 * Paints all cards in a loop while isRun is true. The Handler is bound to the looper of the
	 * thread that builds it, the UI thread in the constructor and in surfaceCreated, and message 0
	 * triggers invalidate.
	 */
	class MainThread extends Thread implements Handler.Callback {
		public volatile boolean isRun;
		private SurfaceHolder holder;
		Handler handler;

		public MainThread(SurfaceHolder holder) {
			this.holder = holder;
			handler = new Handler(this);
		}

		@Override
		public void run() {

			while (isRun) {
				Canvas c = null;
				try {
					// Drawing holds the view lock so no card is moved or recycled mid-frame. The
					// canvas is posted in finally, after the sleep, also when drawing throws.
					synchronized (MagazineHomeView.this) {
						c = holder.lockCanvas();
						c.drawColor(0xFFFFFFFF);

						// draw back to front so the first item ends up on top
						for (int i = mHomeViewUtil
								.VERSION_COUNT_DEFAULT - 1; i >= 0; i--) {
							MagazineHomeViewObject mObject = mLists.get(i);
							bitmapPaint.setAlpha(mObject.getAlpha());
							bitmapRect.left=0;
							bitmapRect.top=0;
							bitmapRect.right=mObject.bitmap.getWidth();
							bitmapRect.bottom=mObject.bitmap.getHeight();
							bitmapRectF.left=mObject.getTopX();
							bitmapRectF.top=mObject.getTopY();
							bitmapRectF.right=mObject.getTopX()
									+ mObject.getWidth();
							// The destination is a fifth taller than the card height. A 100px card
							// is drawn 120px tall.
							bitmapRectF.bottom=mObject.getTopY()
									+ mObject.getHeight()
									+ mObject.getHeight()
									/ 5f;

							c.drawBitmap(mObject.bitmap,
									bitmapRect,
									bitmapRectF,
									bitmapPaint);
							// The label strip starts at zero width on the card's right edge. It
							// spans from the card's top to the top of the next card toward the
							// front, or 35dp for the front card.
							textRect.left = mObject.getTopX() + mObject.getWidth();
							textRect.right = mObject.getTopX() + mObject.getWidth();
							textRect.top = mObject.getTopY();
							if (i > 0) {
								textRect.bottom = mLists.get(i - 1).getTopY();
							} else {
								textRect.bottom = mObject.getTopY()
										+ FDUnitUtil.dp2px(context, 35);
							}
							
							textPaint.setColor(Color.parseColor("#6c6c6a"));
							// Set after setColor, because setColor also replaces the alpha.
							textPaint.setAlpha(mObject.alpha);
							textP.setARGB(mObject.alpha, 255, 255, 255);
							// Text size is the strip height / 2.5, and only the first nine
							// characters are measured. For a 50px strip, size 20 and a measured
							// width of 80 give left = right - 80 - 10.
							textP.setTextSize((textRect.bottom-textRect.top)/2.5f);
							textP.getTextBounds(
									mViewAdapter.getText(mObject.getIndex()),
									0, mViewAdapter.getText(mObject.getIndex())
									.length()<9?mViewAdapter.getText(mObject.getIndex())
									.length():9, rect);
							textRect.left=textRect.right-rect.width()-(textRect.bottom-textRect.top)/5f;
							c.drawRect(textRect
									, textPaint);
					// Text starts a tenth of the strip height past left and is vertically centred
					// using the measured height.
					c.drawText(mViewAdapter.getText(mObject.getIndex()),
							textRect.left+(textRect.bottom-textRect.top)/10,
							textRect.bottom-(textRect.bottom-textRect.top-rect.height())/2f, 
							textP);
 
						}
					}  
					Thread.sleep(SLEEP_TIME);// 框时长
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						holder.unlockCanvasAndPost(c);
					}
				}
			}
		}

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				invalidate();
			}
			return false;
		}

	}
	
	Paint bitmapPaint;
	Rect bitmapRect;
	RectF bitmapRectF;
	Paint textPaint;
	RectF textRect;
	Paint textP;
	
	
	/**
	 * ScrollItem receives the front card's index after each recycle and when a rebound stops. It
	 * may run on InertiaThread or BackThread, not only on the UI thread.
	 */
	public void setMagazineHomeListener(MagazineHomeListener magazineHomeListener){
		this.mHomeListener=magazineHomeListener;
	}
	MagazineHomeListener mHomeListener;

	public interface MagazineHomeListener {
		public void ScrollItem(int index);
	}
}
