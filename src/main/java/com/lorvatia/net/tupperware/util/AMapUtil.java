/*
 * Guards map code: returns false and shows the map_not_ready toast when the AMap is null, so
 * callers can return early.
 */
package com.lorvatia.net.tupperware.util;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.lorvatia.net.tupperware.R;

public class AMapUtil {

	/**
	 * 地图是否可用, 不可用时提示
	 */
	public static boolean checkReady(Context context, AMap aMap) {
		if (aMap == null) {
			Toast.makeText(context, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
