/*
 * Draws a route on an AMap as two default markers, titled 起点 and 终点, joined by one straight blue
 * line. Only the route's start and target positions are used. The added map objects are kept in
 * fields, so removeFormMap takes off exactly those and nothing else on the map.
 */
package com.lorvatia.net.tupperware.servicecentre;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.route.Route;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画一条路线：起点、终点标记和两点之间的连线
 */
public class RouteOverlay {
	private Context context;
	private AMap aMap;
	private Route route;
	/**
	 * Everything this overlay has added as markers; emptied again by removeFormMap.
	 */
	private List<Marker> markers = new ArrayList<Marker>();
	private Polyline polyline;

	public RouteOverlay(Context context, AMap aMap, Route route) {
		this.context = context;
		this.aMap = aMap;
		this.route = route;
	}

	/**
	 * 画起点、终点和路线，镜头移到起点
	 */
	public void addMarkerLine() {
		LatLng start = toLatLng(route.getStartPos());
		LatLng end = toLatLng(route.getTargetPos());
		markers.add(aMap.addMarker(new MarkerOptions().position(start).title("起点")
				.icon(BitmapDescriptorFactory.defaultMarker())));
		markers.add(aMap.addMarker(new MarkerOptions().position(end).title("终点")
				.icon(BitmapDescriptorFactory.defaultMarker())));
		// A single straight segment from start to end with width 8, not the road path between
		// them.
		polyline = aMap.addPolyline(new PolylineOptions().add(start, end).color(Color.BLUE).width(8));
		// Jumps without animation to zoom level 15, centred on the start point.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 15));
	}

	/**
	 * 只移除本路线画上去的东西
	 */
	public void removeFormMap() {
		for (Marker m : markers) {
			m.remove();
		}
		markers.clear();
		// Null before addMarkerLine or after an earlier removal, so a second removeFormMap does
		// nothing.
		if (polyline != null) {
			polyline.remove();
			polyline = null;
		}
	}

	/**
	 * Converts the search library's point type to the map library's LatLng.
	 */
	private static LatLng toLatLng(LatLonPoint p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}
}
