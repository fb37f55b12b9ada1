package com.briveto.net.fastdevelop.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.briveto.net.fastdevelop.utils.FDJsonUtil;
import com.lorvatia.net.tupperware.AppCase;

import java.net.URL;

import stubserver.ContentServer;

/**
 * The network callbacks: a failed request in an FDThread becomes message 10001–10004 on the
 * activity's handler, which FDActivity toasts.
 */
public class FDThreadTest extends AppCase {

    /** Runs one request on an FDThread of the activity, as the app's screens do; returns the toast. */
    private static String request(FDActivity activity, String url, int timeoutMs) {
        ShadowToast.reset();
        // An array so the anonymous thread can write it; "unset" tells a request that never ran
        // from a null result.
        Object[] result = { "unset" };
        FDThread thread = new FDThread(activity.handler, activity.fdThreadListener) {
            @Override
            public void run() {
                result[0] = new FDJsonUtil().parseJson(activity, new String[] { "page" }, new String[] { "0" }, url,
                        timeoutMs, fdNetworkExceptionListener);
            }
        };
        thread.start();
        // Waits for the toast as well, which appears only once the main looper handles the failure
        // message.
        waitFor(() -> !thread.isAlive() && ShadowToast.getTextOfLatestToast() != null);
        // Every failure case makes parseJson return null.
        assertNull(result[0]);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void failuresBecomeMessagesThatTheActivityToasts() throws Exception {
        FDActivity activity = Robolectric.buildActivity(FDActivity.class).setup().get();
        String host = new URL(ContentServer.BASE).getHost();

        // nothing listens on that port
        assertEquals("网络异常，请重试！", request(activity, "http://" + host + ":81/x", 5000));
        // the server answers, but no JSON (a picture) and a 404
        assertEquals("服务器出错，请重试！", request(activity, ContentServer.BASE + "pic/ad1.jpg", 5000));
        assertEquals("服务器出错，请重试！",
                request(activity, ContentServer.BASE + "tupperware/admin.php/interface/no_such_method", 5000));
        // the server takes the connection and never answers HTTP (the push server's port)
        assertEquals("连接超时，请重试！", request(activity, "http://" + host + ":8014/x", 1000));
        // no network
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the failure is reported as network unavailable.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("网络不可用！", request(activity, ContentServer.BASE + "tupperware/admin.php/interface/cookbook_type",
                5000));
        // One FDThread per request above, five in all, recorded by the activity.
        assertEquals(5, activity.fdThreads.size());
    }
}
