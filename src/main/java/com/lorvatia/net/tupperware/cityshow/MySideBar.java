/*
 * Draws the letters of DataAll.word as a vertical strip of equal cells and turns touches into
 * letter indexes. A press or drag highlights the letter under the finger and calls the listener
 * only when the index changes; lifting or cancelling clears the highlight and sends message 0 to
 * CityShowActivity.showHandler.
 */
package com.lorvatia.net.tupperware.cityshow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvatia.net.tupperware.servicecentre.CityShowActivity;

/**
 * 城市列表右侧的字母索引
 */
public class MySideBar extends View {
    private OnTouchingLetterChangedListener listener;
    private Paint paint = new Paint();
    /** 当前按下的字母, -1为没有 */
    private int choose = -1;

    public MySideBar(Context context) {
        super(context);
    }

    public MySideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String[] word = DataAll.word;
        // Each letter gets an equal share of the height: a 520 px view gives 20 px cells, 14 px
        // text, and letter i has its baseline at 20*i+16.
        float cell = (float) getHeight() / word.length;
        paint.setAntiAlias(true);
        paint.setTextSize(cell * 0.7f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < word.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.GRAY);
            canvas.drawText(word[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Uses the same division as onDraw: y=130 in a 520 px view gives 6.5, truncated to
                // 6, the letter G. Drags above or below the view are clamped to the first or last
                // letter.
                int letterIndex = (int) (event.getY() / getHeight() * DataAll.word.length);
                if (letterIndex < 0) {
                    letterIndex = 0;
                } else if (letterIndex >= DataAll.word.length) {
                    letterIndex = DataAll.word.length - 1;
                }
                if (letterIndex != choose) {
                    choose = letterIndex;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letterIndex);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                // 隐藏中间的大字母
                CityShowActivity.showHandler.sendEmptyMessage(0);
                break;
        }
        // Consuming every event, including DOWN, makes the view receive the following MOVE and UP
        // events.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
        this.listener = l;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(int i);
    }
}
