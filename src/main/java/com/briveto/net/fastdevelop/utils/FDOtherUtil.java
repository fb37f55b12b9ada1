/*
 * Two static helpers: one hands a URL to whatever activity handles ACTION_VIEW, the other reads
 * the MAC address of the current Wi-Fi connection.
 */
package com.briveto.net.fastdevelop.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 其他工具类
 */
public class FDOtherUtil {

    /** 用浏览器打开网址 */
    public static void openURLByBrowser(String url, Context context) {
        try {
            // When no installed app can view the URI, the ActivityNotFoundException is printed and
            // the call does nothing.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** wifi MAC 地址，取不到时返回 "" */
    public static String getWifiMacAddress(Context context) {
        try {
            // The Wi-Fi service is fetched through the application context; any exception on the
            // way, or a null address, yields an empty string.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            String mac = info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
