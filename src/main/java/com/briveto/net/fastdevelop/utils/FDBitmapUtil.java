/*
 * Scales bitmaps to exact sizes.
 */
package com.briveto.net.fastdevelop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 图片工具类
 */
public class FDBitmapUtil {

    /** 缩放成 newWidth x newHeight 的新图（注意参数先高后宽），不回收原图 */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth, Context context) {
        // Height comes before width; the source is stretched into the full bounds with filtering,
        // so aspect ratio is not kept, e.g. 400x200 to 100x100 shrinks width by 4 and height by 2.
        Bitmap result = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(bm, null, new Rect(0, 0, newWidth, newHeight), paint);
        return result;
    }
}
