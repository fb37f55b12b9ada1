// Stand-in for the map SDK's BitmapDescriptorFactory: makes marker icons.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(null, resId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    /** A red pin drawn in code. */
    public static BitmapDescriptor defaultMarker() {
        Bitmap b = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.RED);
        Path tip = new Path();
        tip.moveTo(3, 20);
        tip.lineTo(27, 20);
        tip.lineTo(15, 40);
        tip.close();
        c.drawPath(tip, p);
        c.drawCircle(15, 15, 14, p);
        p.setColor(Color.WHITE);
        c.drawCircle(15, 15, 5, p);
        return new BitmapDescriptor(b, 0);
    }
}
