// Stand-in for the map SDK's Route: a route from start to end, here a straight line.
package com.amap.api.search.route;

import android.content.Context;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Route {
    private final LatLonPoint start;
    private final LatLonPoint target;

    Route(LatLonPoint start, LatLonPoint target) {
        this.start = start;
        this.target = target;
    }

    /** One straight route; the mode (driving, walking, ...) makes no difference here. */
    public static List<Route> calculateRoute(Context context, FromAndTo fromAndTo, int mode) throws AMapException {
        if (fromAndTo.from == null || fromAndTo.to == null) throw new AMapException("起点或终点为空");
        List<Route> routes = new ArrayList<Route>();
        routes.add(new Route(fromAndTo.from, fromAndTo.to));
        return routes;
    }

    public LatLonPoint getStartPos() { return start; }
    public LatLonPoint getTargetPos() { return target; }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }
}
