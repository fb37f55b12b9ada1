/*
 * Receives loaded bitmaps, keyed by target view or by source string.
 */
package com.briveto.net.fastdevelop.listener;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 图片加载完成时回调（主线程）
 */
public interface FDImageLoaderListener {
    void bitmap(Bitmap bitmap, View view);

    void bitmap(Bitmap bitmap, String url_OR_filepath);
}
