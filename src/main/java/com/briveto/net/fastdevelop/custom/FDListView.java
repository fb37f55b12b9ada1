/*
 * ListView that builds its own FDAdapter from stored data and binding settings. setData and
 * setLayout only store values; nothing is shown until show(), which reads them at that moment, so
 * both must be set first, and calling show() again replaces the adapter with one built from the
 * current values.
 */
package com.briveto.net.fastdevelop.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.briveto.net.fastdevelop.listener.FDOnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 设置数据和布局后show()即可显示的ListView
 */
public class FDListView extends ListView {

    private ArrayList<HashMap<String, Object>> data;
    private int layoutRes;
    private String[] from;
    private int[] to;

    public FDListView(Context context) {
        super(context);
    }

    public FDListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FDListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFDOnItemClickListener(final FDOnItemClickListener l) {
        // Click arguments pass through unchanged; with a null listener clicks are ignored.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (l != null) {
                    l.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    public void setData(ArrayList<HashMap<String, Object>> data) {
        this.data = data;
    }

    public void setLayout(int layoutRes, String[] from, int[] to) {
        this.layoutRes = layoutRes;
        this.from = from;
        this.to = to;
    }

    /**
     * 生成并设置适配器
     */
    public void show() {
        setAdapter(new FDAdapter(getContext(), data, layoutRes, from, to));
    }
}
