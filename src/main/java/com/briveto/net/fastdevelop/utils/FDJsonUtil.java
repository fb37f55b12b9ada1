/*
 * Fetches a response string through FDNetUtil and turns JSON text into plain Java collections.
 * parseJson accepts only a top-level object or array, converts it recursively, and reports
 * anything else to the JSON listener if set, else to the network listener's resultIsNull. Each
 * instance owns one FDNetUtil, which closeConnection reaches.
 */
package com.briveto.net.fastdevelop.utils;

import android.content.Context;

import com.briveto.net.fastdevelop.listener.FDNetworkExceptionListener;
import com.briveto.net.fastdevelop.listener.FDOnJsonListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 请求网络并把返回的JSON转换成 HashMap / ArrayList
 */
public class FDJsonUtil {

    private final FDNetUtil fdNetUtil = new FDNetUtil();
    private FDOnJsonListener fdOnJsonListener;

    public FDJsonUtil() {
    }

    public void setFDOnJsonListener(FDOnJsonListener l) {
        this.fdOnJsonListener = l;
    }

    /** 断开正在进行的请求（可在其他线程调用） */
    public void closeConnection() {
        fdNetUtil.closeConnection();
    }

    /**
     * 请求 url 并解析结果；失败时回调 listener 并返回 null
     *
     * @return HashMap<String, Object> 或 ArrayList<Object>
     */
    public Object parseJson(Context context, String[] keys, String[] values, String url, int timeoutMs,
            FDNetworkExceptionListener listener) {
        String result = fdNetUtil.postDataForString(context, keys, values, url, timeoutMs, listener);
        // A null result returns null without calling either listener here.
        if (result == null) {
            return null;
        }
        try {
            // Trimming lets surrounding whitespace pass; nextValue reads only the first value,
            // e.g. "42" gives a number, which is rejected below.
            Object json = new JSONTokener(result.trim()).nextValue();
            if (json instanceof JSONObject || json instanceof JSONArray) {
                return convert(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 不是JSON
        if (fdOnJsonListener != null) {
            fdOnJsonListener.onJsonStringError(result);
        } else if (listener != null) {
            listener.resultIsNull();
        }
        return null;
    }

    /** JSON值转成 Java 对象：对象->HashMap，数组->ArrayList，null->"" */
    private static Object convert(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Key order doesn't matter, since a HashMap keeps none.
            Iterator<String> it = object.keys();
            while (it.hasNext()) {
                String key = it.next();
                map.put(key, convert(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i)));
            }
            return list;
        }
        // JSON null becomes "", which a bound TextView shows as empty text.
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? Boolean.TRUE : Boolean.FALSE;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            long l = ((Number) value).longValue();
            // Integral numbers become Integer when in range, e.g. 42 stays Integer and 3000000000
            // becomes Long.
            return l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE ? (Object) Integer.valueOf((int) l) : Long.valueOf(l);
        }
        if (value instanceof Number) {
            // Any other number, such as 1.5, becomes Double.
            return Double.valueOf(((Number) value).doubleValue());
        }
        // Strings and other values pass through unchanged.
        return value;
    }
}
