/*
 * Draws a wheel of item bitmaps on an arc around a pivot near the view's bottom-right corner. A
 * vertical drag rotates every item, and lifting the finger starts a background thread that eases
 * the wheel into a slot. The thread does this by posting small rotation steps to a Handler, which
 * applies them and redraws. Whichever item lies inside the horizontal bar is drawn without its
 * label and supplies the background, semicircle and button bitmaps. setBitmaps must run before the
 * first draw or touch, because init() builds the items from those arrays when the view size is
 * first known.
 */
package com.lorvatia.net.tupperware.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.util.DisplayMetricsUtil;
import com.briveto.net.fastdevelop.utils.FDBitmapUtil;
import com.briveto.net.fastdevelop.utils.FDUnitUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Runnable so that run() can serve as the snap animation started on each finger-up.
 */
public class TurnTableView extends View implements Runnable {
	
	float screenW,screenH;
	List<RotateObject> mList = new ArrayList<RotateObject>();
	
	/**
	 * Angles are in degrees measured from straight up at the pivot: 0 is above it and -90 is to
	 * its left, so items start spread over the upper-left half-turn.
	 */
	float firstAngle = -0;
	float lastAngle =  -180;
	float spaceAngle = 10;
	int selectIndex = 1;
	
	float objectWidth;
	float objectLen;
	int objectNum;
	
	float yRecord;
	float yStep; 
	float rotateAngle;
	
	/**
	 * Updated by run() after each snap to the item that ends up at the starting angle of item
	 * selectIndex.
	 */
	int currentIndex = selectIndex;
	final int SLEEP_TIME = 80;
	static final int ROTATE_MSG = 0x16;
	Paint circlePaint;
	float circleRadius;
	float outCircleRadius;
	
	Bitmap bitmaps[];
	Bitmap semicircles[];
	Bitmap bgs[];
	Bitmap bar_bg_bar_btns[];
	Bitmap bitmap_not_texts[];
	
	Bitmap bg;
	Bitmap semicircle;
	Bitmap bar_bg_bar_btn;
	Context context;
	
	Paint outCirclePaint;
	float angleRecord;
	
	Thread mThread;
	/**
	 * onDraw sets this to true and clears it when some item lies in the bar; run() reads it to
	 * choose between finishing the move and undoing it.
	 */
	volatile boolean isBackToLast = true;
	/**
	 * True while a snap thread is running; touch moves and new snap threads are ignored meanwhile.
	 */
	volatile boolean isRebound = false;
	
	/**
	 * Receives rotation steps from run(), applies them to all items and redraws.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ROTATE_MSG:
				rotateAllObject((Float)(msg.obj));
				break;
			}
			invalidate();
		}
	};
	
	public interface TurnTableClickListener{
		void clickListener(int index );
	}
	
	TurnTableClickListener turnTableClickListener;
	public void setTurnTableClickListener(TurnTableClickListener turnTableClickListener)
	{
		this.turnTableClickListener = turnTableClickListener;
	}
	public TurnTableView(Context context) {
		super(context);
		circlePaint = new Paint();
		circlePaint.setColor(0xffffffff);
		circlePaint.setAlpha(255);
		circlePaint.setAntiAlias(true);
		
		outCirclePaint =  new Paint();
		outCirclePaint.setColor(0xffffffff);
		outCirclePaint.setAntiAlias(true);
		outCirclePaint.setAlpha(150);
		
		selectPaint = new Paint();
		selectPaint.setColor(0xffffffff);
		selectPaint.setAlpha(200);
		selectPaint.setAntiAlias(true);
		
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		mPath = new Path();
		
		this.context = context;
	}
	
	/**
	 * Each array is indexed by item and must be at least as long as bitmaps. On a later call the
	 * existing items are refreshed in place; on the first call init() builds them.
	 */
	public void setBitmaps(Bitmap bitmaps[],Bitmap semicircles[],Bitmap bgs[],Bitmap bar_bg_bar_btns[],Bitmap bitmap_not_texts[],boolean isFirst)
	{
		this.bitmaps  = bitmaps;
		this.semicircles = semicircles;
		this.bgs = bgs;
		this.bar_bg_bar_btns = bar_bg_bar_btns;
		this.bitmap_not_texts = bitmap_not_texts;
		if(!isFirst)
		{
			setItemBitmap();
		}
	}
	
	private Bitmap defaultBg;
	public void setDefaultBg(Bitmap bg)
	{
		defaultBg = bg;
	}
	
	float rotateX,rotateY;
	boolean isGotScreenSize;
	
	@SuppressLint("FloatMath")
	public void init()
	{

		// Example: on a 1080x1920 view with a 16:9 screen, 9/16*ratio is 1, so circleRadius =
		// 1080*10/17 ≈ 635 px.
		float ratio = (float) DisplayMetricsUtil.getHeight(context)/DisplayMetricsUtil.getWidth(context);
		circleRadius = screenW*10/17*(9f/16f*ratio);
		objectWidth = getItemWidth(context);
		// Item centres sit half an item width outside the drawn circle, and the translucent outer
		// circle reaches one full width beyond it.
		objectLen = circleRadius+objectWidth*0.5f;
		outCircleRadius = circleRadius+objectWidth*1.0f;
		// The pivot scales with the radius; with r ≈ 635 it sits about 166 px left of the right
		// edge and 550 px above the bottom.
		rotateX = screenW-circleRadius*92/351;
		rotateY = screenH-circleRadius*304/351;
		objectNum = bitmaps.length;
		isGotScreenSize = true;
		for(int i = 0;i<objectNum;i++)
		{
			RotateObject item = new RotateObject();
			item.setBitmap(bitmaps[i]);
			item.bar_bg_bar_btn = bar_bg_bar_btns[i];
			item.bg = bgs[i]; 
			
			item.semicircle = semicircles[i];
			item.bitmap_not_text = bitmap_not_texts[i];
			// spaceAngle is subtracted once, not per index; with four items the angles are -10,
			// -55, -100 and -145.
			float angle = firstAngle+(i*(lastAngle-firstAngle)/objectNum-spaceAngle);
			item.setAngle(angle);
			// sin gives the horizontal and cos the vertical offset, so at -10 degrees the item is
			// a little left of straight above the pivot.
			float x = rotateX+(float)(objectLen*(Math.sin((angle*Math.PI/180))));
			float y = rotateY-(float)(objectLen*(Math.cos((angle*Math.PI/180))));
			item.setId(i);
			item.setPosX(x);
			item.setPosY(y);
			if(i==selectIndex)
			{
				angleRecord = item.getAngle();
				selectLeft  = 0;
				selectTop = item.getPosY()-item.getBitmap().getHeight()/2f-20;
				selectRight = screenW ;
				selectBottom = selectTop+item.getBitmap().getHeight()+20+20;
				selectRect = new RectF(selectLeft, selectTop, selectRight, selectBottom);
				selectX = item.getPosX();
				selectY = item.getPosY();
				selectAngle = item.getAngle();
				selectPosY = item.getPosY();
			}
			mList.add(item);
		}
		
		bg = bgs[selectIndex];
		semicircle = mList.get(selectIndex).semicircle;
		bar_bg_bar_btn = mList.get(selectIndex).bar_bg_bar_btn;
		// The bar band is one item height tall and ends at the bottom edge of item 1's starting
		// position.
		barStartY = mList.get(1).getPosY()+getItemHeight(context)/2f;
		// The bar runs from the left edge to 6dp past the selected item's right edge and is
		// shifted up by 10dp.
		barDst = new RectF(0, mList.get(selectIndex).getPosY()-getItemHeight(context)/2f-FDUnitUtil.dp2px(context, 10), mList.get(selectIndex).getPosX()+getItemWidth(context)/2f+FDUnitUtil.dp2px(context, 6), mList.get(selectIndex).getPosY()+getItemHeight(context)/2f-FDUnitUtil.dp2px(context, 10));
		mPath.reset();
		mPath.addCircle(rotateX, rotateY, circleRadius, Path.Direction.CW);
		// Positive spacing between neighbouring items, for example 45 with four items; this needs
		// at least two items.
		angleStep = -(mList.get(1).getAngle())+mList.get(0).getAngle();
		
		
		
		int width = semicircle.getWidth();
		int height = semicircle.getHeight();
		drawSemicircle = new Rect(0, 0, width, height);
		drawSemicircleF = new RectF(rotateX-circleRadius, rotateY-circleRadius, screenW+0, screenH+0);
		width = bg.getWidth();
		height = bg.getHeight();
		drawBg = new Rect(0, 0, width, height);
		drawBgF = new RectF(0, 0, screenW, screenH);
		width = bar_bg_bar_btn.getWidth();
		height = bar_bg_bar_btn.getHeight();
		drawBtn = new Rect(0, 0, width, height);
		// The button is inset 10dp from the bar's left and 5dp top and bottom, and its width keeps
		// the bitmap's aspect ratio at the bar's height.
		drawBtnF = new RectF(barDst.left+FDUnitUtil.dp2px(context, 10), barDst.top+FDUnitUtil.dp2px(context, 5), barDst.left+FDUnitUtil.dp2px(context, 10)+bar_bg_bar_btn.getWidth()*(barDst.bottom-barDst.top)/bar_bg_bar_btn.getHeight()   , barDst.bottom-FDUnitUtil.dp2px(context, 5));	
	
	
	}
	
	public void setItemBitmap()
	{
		RotateObject item;
		for(int i = 0;i<mList.size();i++)
		{
			item = mList.get(i);
			item.setBitmap(bitmaps[i]);
			item.bar_bg_bar_btn = bar_bg_bar_btns[i];
			item.bg = bgs[i]; 
			item.semicircle = semicircles[i];
			item.bitmap_not_text =bitmap_not_texts[i];
			// The item at currentIndex supplies the theme bitmaps at once, so the next draw does
			// not keep showing released ones.
			if(currentIndex==i)
			{
				semicircle = item.semicircle;
				bg = item.bg;
				bar_bg_bar_btn = item.bar_bg_bar_btn;
				isBackToLast = false;
			}
		}
	}
	
	Paint bitmapPaint ;
	Paint selectPaint;
	float barStartY;
	RectF barDst;
	
	float selectLeft;
	float selectTop;
	float selectRight;
	float selectBottom;
	RectF selectRect;
	Path mPath;
	float selectX;
	float selectY;
	float selectPosY;
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Sizes are read here because getWidth and getHeight are only valid after layout.
		if(!isGotScreenSize)
		{
			screenH = getHeight();
			screenW  = getWidth();
			init();
		} 
		
		// When any theme bitmap has been recycled, only the fallback background is drawn, using
		// the source rect measured from the first bg.
		if(semicircle.isRecycled() || bg.isRecycled() || bar_bg_bar_btn.isRecycled())
		{ 
			if(defaultBg!=null)
			{
				canvas.drawBitmap(defaultBg,drawBg, drawBgF, bitmapPaint);
			}
			return;
		}

		drawBg(canvas);
		canvas.save();
		
		canvas.drawCircle(rotateX, rotateY, outCircleRadius, outCirclePaint);
		// Reset each frame and cleared below if an item overlaps the bar, so run() sees the state
		// of the latest draw.
		isBackToLast  = true;
		for(int i = 0;i<mList.size();i++)
		{
			RotateObject item = mList.get(i);
			Matrix matrix = new Matrix();
			matrix.postTranslate(item.getPosX()-getItemWidth(context)/2f,item.getPosY()-getItemHeight(context)/2f);
			
			// The item inside the bar is drawn without its label and decides the current theme
			if(item.getPosY()<barStartY&&item.getPosY()>barStartY-getItemHeight(context))
			{
				// The bitmap is resized to item size on every frame before drawing.
				canvas.drawBitmap(FDBitmapUtil.getResizedBitmap(item.bitmap_not_text, getItemHeight(context), getItemWidth(context), context), matrix,bitmapPaint);
				semicircle = item.semicircle;
				bg = item.bg;
				bar_bg_bar_btn = item.bar_bg_bar_btn;
				isBackToLast = false;
			}else
			{
				canvas.drawBitmap(FDBitmapUtil.getResizedBitmap(item.getBitmap(), getItemHeight(context), getItemWidth(context), context), matrix,bitmapPaint);
			}
			
		}
		// The bar and logo are decoded on every draw; the logo is drawn at its natural size, 20dp
		// from the top-left corner.
		Bitmap bar_bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.bar_bg);
		Rect dst_bar_bg = new Rect(0, 0, bar_bg.getWidth(), bar_bg.getHeight());
		canvas.drawBitmap(bar_bg, dst_bar_bg, barDst, bitmapPaint);
		
		Bitmap logo = BitmapFactory.decodeResource(this.getResources(), R.drawable.home_logo);
		Rect logo_dst = new Rect(0, 0, logo.getWidth(), logo.getHeight());
		RectF logo_posF = new RectF(FDUnitUtil.dp2px(context, 20), FDUnitUtil.dp2px(context, 20),FDUnitUtil.dp2px(context, 20)+logo.getWidth(),FDUnitUtil.dp2px(context, 20)+logo.getHeight());
		canvas.drawBitmap(logo, logo_dst, logo_posF, bitmapPaint);
		
		// The semicircle and button are drawn last so that they cover the items.
		drawSemicircle(canvas);
		drawBtn(canvas);
		
		canvas.restore();
	}
	
	private Rect drawSemicircle ;  
	private RectF drawSemicircleF ;  
	private Rect drawBg ;  
	private RectF drawBgF ;  
	private Rect drawBtn;
	private RectF drawBtnF;
	
	public void drawSemicircle(Canvas canvas)
	{
		canvas.drawBitmap(semicircle,drawSemicircle, drawSemicircleF, bitmapPaint);
	}
	
	public void drawBg(Canvas canvas)
	{
		canvas.drawBitmap(bg,drawBg, drawBgF, bitmapPaint);
	}
	
	public void drawBtn(Canvas canvas)
	{
		canvas.drawBitmap(bar_bg_bar_btn,drawBtn, drawBtnF, bitmapPaint);
	}
	
	

	float selectAngle;

	@SuppressLint("HandlerLeak")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch(event.getAction())
		{
		case MotionEvent.ACTION_UP :
		
			if(!isRebound)
			{
			mThread = new Thread(this);
			mThread.start();
			}
			break;
		case MotionEvent.ACTION_DOWN:
			if(!isGotScreenSize)
			{
				screenH = getHeight();
				screenW  = getWidth();
				init();
			} 
			yRecord = event.getY();
			// The tapped button is matched by identity against the per-item array, so the index
			// reported is that of the item whose button is shown.
			if(event.getX()>drawBtnF.left&&event.getX()<drawBtnF.right&&event.getY()>drawBtnF.top&&event.getY()<drawBtnF.bottom&&turnTableClickListener!=null)
			{
				for(int i = 0;i<objectNum;i++)
				{
					if(bar_bg_bar_btn==bar_bg_bar_btns[i])
					{
						turnTableClickListener.clickListener(i);
						break;
					}
				}
				
			}
			
			break;
		case MotionEvent.ACTION_MOVE:
			if(!isRebound)
			{
			yStep = yRecord-event.getY(); 
			// angleRate px of drag equals 20 degrees, and dragging up rotates positively; a 41 px
			// upward move gives +10 degrees.
			float deltaAngle = yStep/angleRate*20;
			// Holds the total rotation since the last snap; run() uses it to work out the distance
			// to the nearest slot.
			rotateAngle+=deltaAngle;
			rotateAllObject(deltaAngle);
			yRecord = event.getY();
			}
			break;
		}
		invalidate();
		return true;
	}
	
	public void rotateAllObject(float step)
	{
		RotateObject item;
		for(int i = 0;i<objectNum;i++)
		{
			item = mList.get(i);
			// Java's % keeps the dividend's sign, so angles stay within (-180, 0]. For example,
			// -2+4=2 wraps to -178, while -185 becomes -5.
			float angle = (mList.get(i).getAngle()+step)%180;
			if(angle>0)
			{
				angle -= 180;
			}
			item.setAngle(angle);
			float x = rotateX+(float)(objectLen*(Math.sin((angle*Math.PI/180))));
			float y = rotateY-(float)(objectLen*(Math.cos((angle*Math.PI/180))));
			item.setId(i);
			item.setPosX(x);
			item.setPosY(y);
		}
	}
	
	/**
	 * Euclidean distance between two points.
	 */
	public static float getLenOf2Point(float x1,float y1,float x2,float y2)
	{
		return FloatMath.sqrt((x1-x2)*(x1-x2)+(y1-y2)*(y1-y2));
	}
	
	float angleRate = 82;
	float angleStep;
	float back_angle;
	
	
	public int getItemWidth(Context context)
	{
		return FDUnitUtil.dp2px(context, 61.5f);
	}
	
	public int getItemHeight(Context context)
	{
		return FDUnitUtil.dp2px(context, 50);
	}
	
	// Snaps the wheel to the nearest item position after the finger is lifted
	@Override
	public void run() {
		float step;
		float rotatedAngle = 0;
		step = 4;
		isRebound = true;
		// Example with angleStep 45: rotateAngle 30 gives back_angle 15 forward, and -30 gives
		// -15. rotateAngle 10 gives -10, undoing the move. When isBackToLast is true, the
		// remainder is always undone.
		if(!isBackToLast&&!(Math.abs(rotateAngle%angleStep)<angleStep/2))
		{
			if(rotateAngle>0)
				back_angle = angleStep-rotateAngle%angleStep;
			else
				back_angle = -(angleStep+rotateAngle%angleStep);
		}else
		{
				back_angle = -(rotateAngle)%angleStep;
		}
		// Every SLEEP_TIME ms a 4-degree step is sent toward back_angle. For back_angle 15, four
		// steps give 16, and then a final -1 lands exactly.
		while(true)
		{
			Message msg;
			try{
				Thread.sleep(SLEEP_TIME);
				synchronized (this)
				{
					System.out.println("back_angle===="+back_angle);
					if(rotatedAngle<Math.abs(back_angle))
					{
						if(back_angle>=0)
						{
							msg = mHandler.obtainMessage(ROTATE_MSG, step);
						}else
						{
							msg = mHandler.obtainMessage(ROTATE_MSG, -step);
						}
						mHandler.sendMessage(msg);
						rotatedAngle += step; 
					}else
					{
						if(back_angle>=0)
						{
							msg = mHandler.obtainMessage(ROTATE_MSG, (Math.abs(back_angle)-rotatedAngle));
						}else
						{
							msg = mHandler.obtainMessage(ROTATE_MSG, -(Math.abs(back_angle)-rotatedAngle));
						}
						mHandler.sendMessage(msg);
						
						// Cleared so that the next drag measures from the snapped position.
						rotateAngle = 0;
						
						for(int i = 0;i<objectNum;i++)
						{
							// Picks the first item whose angle is within 10 degrees of the
							// selected item's starting angle.
							if(Math.abs(Math.abs(mList.get(i).getAngle())-Math.abs(selectAngle))<10)
							{
								currentIndex = i;
								Log.d("index"," current index:"+currentIndex);
								break;
							}
						}
						// Clearing isRebound lets drags and a new snap thread proceed.
						isBackToLast = true;
						isRebound = false;
						return;
					}
					
				}
			}catch(Exception e)
			{
				
			}
		}
	}

}
