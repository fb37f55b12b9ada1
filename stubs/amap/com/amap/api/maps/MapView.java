// Stand-in for the map SDK's MapView: a plain FrameLayout that draws the AMap's lines and my-location point
// and shows each marker (and the info window) as a child view placed at its latitude/longitude.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private Map<Marker, MarkerView> markerViews = new HashMap<Marker, MarkerView>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing in this stub, while the SDK's MapView uses them to create,
     * resume, pause and free its map.
     */
    public void onCreate(Bundle savedInstanceState) {}
    public void onResume() {}
    public void onPause() {}
    public void onDestroy() {}
    public void onLowMemory() {}
    public void onSaveInstanceState(Bundle outState) {}

    /** A marker's view: its icon, tapping it goes to the map's marker-click handling. */
    private class MarkerView extends ImageView {
        final Marker marker;

        MarkerView(final Marker marker) {
            super(MapView.this.getContext());
            this.marker = marker;
            Bitmap b = marker.getIcon() != null ? marker.getIcon().getBitmap(getContext()) : null;
            if (b == null) b = BitmapDescriptorFactory.defaultMarker().getBitmap(getContext());
            setImageBitmap(b);
            setContentDescription(marker.getTitle());
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.markerTapped(marker);
                }
            });
        }
    }

    /** Rebuilds the children from the map's state (main thread). */
    void refresh() {
        removeAllViews();
        Map<Marker, MarkerView> views = new HashMap<Marker, MarkerView>();
        for (Marker m : map.markers) {
            MarkerView v = markerViews.get(m);
            if (v == null) v = new MarkerView(m);
            views.put(m, v);
            addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        markerViews = views;
        View info = map.infoView;
        if (info != null) {
            detach(info);
            ViewGroup.LayoutParams lp = info.getLayoutParams();
            addView(info, lp != null ? new LayoutParams(lp.width, lp.height)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
        invalidate();
    }

    static void detach(View v) {
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
    }

    private PointF toScreen(LatLng p) {
        // Latitude maps linearly to pixels here, while the SDK's map uses Web Mercator, so
        // north-south distances differ from the real map.
        double ppd = 256 * Math.pow(2, map.zoom) / 360;
        LatLng c = map.target;
        return new PointF((float) (getWidth() / 2.0 + (p.longitude - c.longitude) * ppd),
                (float) (getHeight() / 2.0 - (p.latitude - c.latitude) * ppd));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            Marker m = c instanceof MarkerView ? ((MarkerView) c).marker : map.infoMarker;
            if (m == null) continue;
            PointF p = toScreen(m.getPosition());
            MarkerView mv = c instanceof MarkerView ? null : markerViews.get(m);
            int lift = mv != null ? mv.getMeasuredHeight() : 0; // the info window sits above its marker
            int x = (int) p.x - c.getMeasuredWidth() / 2, y = (int) p.y - lift - c.getMeasuredHeight();
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a flat colour is drawn under the overlays, where the SDK's MapView draws map tiles.
        canvas.drawColor(0xFFEDEAE2);
        paint.setStyle(Paint.Style.STROKE);
        for (Polyline line : map.polylines) {
            List<LatLng> pts = line.getOptions().getPoints();
            paint.setColor(line.getOptions().getColor());
            paint.setStrokeWidth(line.getOptions().getWidth());
            for (int i = 1; i < pts.size(); i++) {
                PointF a = toScreen(pts.get(i - 1)), b = toScreen(pts.get(i));
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            }
        }
        LatLng me = map.myLocation;
        if (me != null) {
            PointF p = toScreen(me);
            MyLocationStyle style = map.myLocationStyle;
            Bitmap icon = style != null && style.getMyLocationIcon() != null
                    ? style.getMyLocationIcon().getBitmap(getContext()) : null;
            if (style != null) {
                paint.setColor(style.getStrokeColor());
                paint.setStrokeWidth(style.getStrokeWidth());
                // The ring has a fixed 30-pixel radius, while the SDK sizes its accuracy circle
                // from the fix's accuracy.
                canvas.drawCircle(p.x, p.y, 30, paint);
            }
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF3385FF);
                canvas.drawCircle(p.x, p.y, 10, paint);
            }
        }
    }
}
