/*
 * FrameLayout that owns a ViewPager and fills it with one page per data row. setData either takes
 * rows directly or wraps each string as a one-entry row under key; setLayout picks an inflated
 * layout bound through FDAdapter.bind, and without it each page is a full-size ImageView showing
 * the row's key value. show() configures a fresh FDImageLoader and installs the adapter, so data
 * and layout must be set before it; the inner adapter reads layoutRes, from, to, key and the
 * loader from the outer view whenever a page is built.
 */
package com.briveto.net.fastdevelop.custom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.briveto.net.fastdevelop.imagecache.FDImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 封装ViewPager：设置数据（和布局）后show()显示，每页对应data的一项
 */
public class FDViewPager extends FrameLayout {

    /**
     * Public so callers can reach the pager directly, e.g. to change the current page or add a
     * page listener.
     */
    public ViewPager viewPager;

    private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    private String key;
    private int layoutRes;
    private String[] from;
    private int[] to;
    private FDImageLoader fdImageLoader;

    public FDViewPager(Context context) {
        super(context);
        init(context);
    }

    public FDViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        // The pager fills this layout in both dimensions.
        addView(viewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 每个字符串作为一页，存为{key: 字符串}
     */
    public void setData(ArrayList<String> list, String key) {
        this.key = key;
        // Builds a new list, e.g. ["a.jpg", "b.jpg"] with key "img" gives rows {img=a.jpg} and
        // {img=b.jpg}; list must be non-null.
        data = new ArrayList<HashMap<String, Object>>();
        for (String s : list) {
            HashMap<String, Object> row = new HashMap<String, Object>();
            row.put(key, s);
            data.add(row);
        }
    }

    public void setData(ArrayList<HashMap<String, Object>> data) {
        this.data = data;
    }

    /**
     * 每页的布局，from[i]的值绑定到to[i]；不设置时每页是一个加载data中key值的ImageView
     */
    public void setLayout(int layoutRes, String[] from, int[] to) {
        // A layoutRes of 0 keeps the ImageView-per-page mode, since instantiateItem tests for 0.
        this.layoutRes = layoutRes;
        this.from = from;
        this.to = to;
    }

    /**
     * 生成适配器显示
     *
     * @param imageSubDirInSDCard 图片缓存目录
     * @param defaultImageRes 默认图片
     * @param imageUpperLimitPix 图片最长边上限
     */
    public void show(String imageSubDirInSDCard, int defaultImageRes, int imageUpperLimitPix) {
        // A new loader per show(); its memory cache is the static one shared by every
        // FDImageLoader.
        fdImageLoader = FDImageLoader.getInstance(getContext());
        fdImageLoader.setImageSubDirInSDCard(imageSubDirInSDCard);
        fdImageLoader.setDefaultImage(defaultImageRes);
        fdImageLoader.setImageUpperLimitPix(imageUpperLimitPix);
        viewPager.setAdapter(new FDPagerAdapter(data));
    }

    /**
     * 释放图片缓存
     */
    public void clear() {
        // Clears the memory cache shared by all FDImageLoader instances, not only this pager's
        // images; before show() it does nothing.
        if (fdImageLoader != null) {
            fdImageLoader.clearMemoryCache();
        }
    }

    class FDPagerAdapter extends PagerAdapter {

        private ArrayList<HashMap<String, Object>> rows;

        FDPagerAdapter(ArrayList<HashMap<String, Object>> rows) {
            // A null data list yields an adapter with zero pages.
            this.rows = rows == null ? new ArrayList<HashMap<String, Object>>() : rows;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            HashMap<String, Object> row = rows.get(position);
            View page;
            // Fields are read when each page is built, so a later setLayout affects only pages
            // built afterwards.
            if (layoutRes != 0) {
                page = LayoutInflater.from(getContext()).inflate(layoutRes, container, false);
                FDAdapter.bind(page, row, from, to, fdImageLoader);
            } else {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // An Integer is a drawable resource; any other non-null value is loaded by its
                // toString() as URL or path; null leaves the page blank.
                Object value = row.get(key);
                if (value instanceof Integer) {
                    iv.setImageResource((Integer) value);
                } else if (value != null) {
                    fdImageLoader.displayImage(value.toString(), iv);
                }
                page = iv;
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view itself, as returned by instantiateItem, so it can be
            // removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, so identity is the match.
            return view == object;
        }
    }
}
