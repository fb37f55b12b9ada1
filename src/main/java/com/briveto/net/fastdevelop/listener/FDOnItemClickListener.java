/*
 * Item click callback used by FDListView, with AdapterView's own parameters.
 */
package com.briveto.net.fastdevelop.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * FDListView的item点击回调
 */
public interface FDOnItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
