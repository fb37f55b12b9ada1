/*
 * Gallery subclass that pins the first item to its left edge instead of centring the selection.
 * onMeasure widens the view by shift and onLayout moves it left by shift, then recomputes shift
 * from the content width and the first child's width; when the value changes it posts a new layout
 * pass, which settles after one extra pass. An overload of setOnItemClickListener reduces the
 * click callback to the position.
 */
package com.briveto.net.fastdevelop.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * 从左边开始排列的Gallery。
 * Gallery总把选中项放在中间，这里把自身加宽shift并左移shift，使第一项贴在原来的左边缘。
 */
@SuppressWarnings("deprecation")
public class FDAlignLeftGallery extends Gallery {

    /**
     * item点击回调，position为被点击项的位置
     */
    public interface IOnItemClickListener {
        void onItemClick(int position);
    }

    // 加宽并左移的距离
    private int shift = 0;

    public FDAlignLeftGallery(Context context) {
        super(context);
    }

    public FDAlignLeftGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FDAlignLeftGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Wraps the callback in a platform listener passing only the position; a null l still installs
     * the wrapper, which then does nothing.
     */
    public void setOnItemClickListener(final IOnItemClickListener l) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (l != null) {
                    l.onItemClick(position);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adds the current shift on top of the width Gallery measured; shift stays zero until a
        // layout has seen a child.
        setMeasuredDimension(getMeasuredWidth() + shift, getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 父布局按测量宽度放在l处，这里整体左移shift
        offsetLeftAndRight(-shift);
        // With no children there is no item width, so the previous shift is kept.
        if (getChildCount() == 0) {
            return;
        }
        // 选中项居中：中心 = paddingLeft + (宽 - 左右padding) / 2，要让它等于 shift + paddingLeft + 项宽 / 2
        int width = getWidth() - shift - getPaddingLeft() - getPaddingRight();
        // Example with no padding, a 1000 px measured width and a 200 px first child: the first
        // layout gives 1000 - 0 - 200 = 800, the next measure makes the view 1800 px and the
        // offset moves it 800 px left, so the centred child spans 800 to 1000 in the view, 0 to
        // 200 in the parent; the next pass computes 1800 - 800 - 200 = 800 again and stops.
        int newShift = Math.max(0, width - getChildAt(0).getWidth());
        if (newShift != shift) {
            shift = newShift;
            // Posted so the new measure runs as a fresh pass after this layout ends.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }
}
