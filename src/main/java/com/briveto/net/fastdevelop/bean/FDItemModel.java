/*
 * Plain holder pairing a list row's view with its position.
 */
package com.briveto.net.fastdevelop.bean;

import android.view.View;

/**
 * 列表item的ViewHolder
 */
public class FDItemModel {
    public View itemView;
    public int position;

    public FDItemModel() {
    }
}
