/*
 * Binds rows of string-keyed maps to item views for list widgets. getView reuses or inflates the
 * row layout, takes a loader from FDImageLoader.getInstance on first use when none was set, and
 * hands the row to the static bind, which FDViewPager also calls for its pages. bind pairs from[i]
 * with to[i] by index and picks the setter by the type of the found view and of the value. The
 * data list is held by reference, so changes to it show after the adapter is notified.
 */
package com.briveto.net.fastdevelop.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briveto.net.fastdevelop.imagecache.FDImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通用适配器：from[i]的值绑定到id为to[i]的View
 */
public class FDAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HashMap<String, Object>> data;
    private int layoutRes;
    private String[] from;
    private int[] to;
    private FDImageLoader fdImageLoader;

    public FDAdapter(Context c, ArrayList<HashMap<String, Object>> data, int layoutRes, String[] from, int[] to) {
        this.context = c;
        this.data = data;
        this.layoutRes = layoutRes;
        this.from = from;
        this.to = to;
    }

    /**
     * 设置加载网络图片用的FDImageLoader，不设置则用默认的
     */
    public void setFDImageLoader(FDImageLoader loader) {
        this.fdImageLoader = loader;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list shows empty instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row of the same layout; reusing it skips inflation,
        // and bind overwrites its bound views.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        // Created once and reused for every later row, so all rows share one loader's settings.
        if (fdImageLoader == null) {
            fdImageLoader = FDImageLoader.getInstance(context);
        }
        bind(convertView, data.get(position), from, to, fdImageLoader);
        return convertView;
    }

    /**
     * 绑定规则：Integer -> ImageView图片资源；String在ImageView上 -> 加载图片；TextView -> 文字，null为""
     */
    static void bind(View itemView, HashMap<String, Object> row, String[] from, int[] to, FDImageLoader loader) {
        // Stops at the shorter array, so surplus keys or ids are ignored; ids not found in the row
        // view are skipped.
        for (int i = 0; i < from.length && i < to.length; i++) {
            View v = itemView.findViewById(to[i]);
            if (v == null) {
                continue;
            }
            Object value = row.get(from[i]);
            // ImageView is tested before TextView: an Integer is a drawable resource and a String
            // a URL or file path, other values including null leave the image as it was; a
            // TextView shows String.valueOf(value), e.g. Integer 5 shows "5", and null shows empty
            // text.
            if (v instanceof ImageView) {
                if (value instanceof Integer) {
                    ((ImageView) v).setImageResource((Integer) value);
                } else if (value instanceof String) {
                    loader.displayImage((String) value, v);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setText(value == null ? "" : String.valueOf(value));
            }
        }
    }
}
