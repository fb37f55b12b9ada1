/*
 * Shows short toasts from a string, a string resource or any object; the other two overloads
 * convert their argument and call the String version.
 */
package com.briveto.net.fastdevelop.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类（UI线程调用）
 */
public class FDToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, Object obj) {
        // String.valueOf turns a null object into the text "null".
        show(context, String.valueOf(obj));
    }
}
