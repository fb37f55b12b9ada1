/*
 * Runs blocking HTTP requests with HttpURLConnection and reports failures through
 * FDNetworkExceptionListener instead of throwing. postDataForString and downloadFileFromInternet
 * both reset closed, check connectivity with isConn, call open to connect and send the request,
 * then read the body, and both end in disconnect on every path. A request is a UTF-8 form POST
 * when keys is non-empty and a GET otherwise, and only a 200 response is read. The volatile
 * connection and closed fields let closeConnection, called from another thread, abort the request
 * in progress, so one instance handles one request at a time.
 */
package com.briveto.net.fastdevelop.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.briveto.net.fastdevelop.listener.FDDownLoadListener;
import com.briveto.net.fastdevelop.listener.FDNetworkExceptionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 网络请求工具类：keys 为空时 GET，否则表单 POST（UTF-8）
 */
public class FDNetUtil {

    /** 当前请求的连接，供其他线程 closeConnection() 断开 */
    private volatile HttpURLConnection connection;
    /**
     * Set by closeConnection and checked after connecting and after reading, so an aborted request
     * is reported as networkException even when its stream ended normally.
     */
    private volatile boolean closed;

    /**
     * Failure kinds passed to fail: DISABLE maps to networkDisable, TIMEOUT to connectionTimeOut,
     * EXCEPTION to networkException, and NO_RESULT reaches resultIsNull through the default
     * branch.
     */
    private static final int DISABLE = 0, NO_RESULT = 1, TIMEOUT = 2, EXCEPTION = 3;

    public FDNetUtil() {
    }

    /** 当前是否有已连接的网络 */
    public static boolean isConn(Context context) {
        // Any exception while reading the connectivity state, such as one from a null context,
        // counts as no network.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /** 请求并返回内容，失败时回调 listener 并返回 null */
    public String postDataForString(Context context, String[] keys, String[] values, String url, int timeoutMs,
            FDNetworkExceptionListener listener) {
        // Reset so that a closeConnection aimed at an earlier request does not abort this one.
        closed = false;
        if (!isConn(context)) {
            return fail(listener, DISABLE);
        }
        try {
            HttpURLConnection conn = open(keys, values, url, timeoutMs);
            // open returns null for any response code other than 200, which is reported as
            // resultIsNull.
            if (conn == null) {
                return fail(listener, NO_RESULT);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // The whole body is buffered before decoding, so a UTF-8 character split across two
            // 8192-byte reads still decodes correctly.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            if (closed) {
                return fail(listener, EXCEPTION);
            }
            String result = out.toString("UTF-8");
            // A body of only whitespace counts as no result, the same as a non-200 response.
            if (result.trim().length() == 0) {
                return fail(listener, NO_RESULT);
            }
            return result;
        } catch (Exception e) {
            // A connect or read timeout becomes TIMEOUT; any other exception, including the
            // IOException open throws after closeConnection, becomes EXCEPTION.
            return fail(listener, typeOf(e));
        } finally {
            // Runs on success and failure alike, so the connection stored by open is released and
            // the field cleared.
            disconnect();
        }
    }

    /** 下载文件到 <root>/<fileSubDirInSDCard>/<文件名>，返回绝对路径，失败返回 null */
    public String downloadFileFromInternet(Context context, String[] keys, String[] values, String url,
            int timeoutMs, FDNetworkExceptionListener listener, String fileSubDirInSDCard,
            FDDownLoadListener downLoadListener) {
        closed = false;
        if (!isConn(context)) {
            return downloadFail(listener, DISABLE, downLoadListener, null);
        }
        File file = null;
        try {
            HttpURLConnection conn = open(keys, values, url, timeoutMs);
            if (conn == null) {
                return downloadFail(listener, NO_RESULT, downLoadListener, null);
            }
            // The name is the last segment of the URL path, without the query: a path of
            // /files/a.apk gives a.apk, and a path ending in a slash gives an empty name, saved as
            // "download".
            String path = new URL(url).getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            File dir = new File(FDFileUtil.getRootPath(context), fileSubDirInSDCard);
            // If the directory still does not exist, the FileOutputStream below throws and the
            // download fails with networkException.
            dir.mkdirs();
            file = new File(dir, name.length() == 0 ? "download" : name);

            if (downLoadListener != null) {
                downLoadListener.startDownLoad();
            }
            // getContentLength returns -1 when the server sends no length, which keeps progress at
            // 0 until the final 100.
            long total = conn.getContentLength();
            long count = 0;
            int lastProgress = -1;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    count += len;
                    // Long arithmetic keeps count*100 from overflowing; with total 2000 and count
                    // 1000 progress is 50. The callback fires only when the percentage changes,
                    // not on every buffer.
                    int progress = total > 0 ? (int) (count * 100 / total) : 0;
                    if (progress != lastProgress && downLoadListener != null) {
                        downLoadListener.onDownLoadProgress(progress);
                    }
                    lastProgress = progress;
                }
            } finally {
                out.close();
                in.close();
            }
            // A known length that differs from the bytes read means the stream ended early, so the
            // partial file is deleted.
            if (closed || (total > 0 && count != total)) {
                return downloadFail(listener, EXCEPTION, downLoadListener, file);
            }
            // Guarantees a final 100 when the length was unknown or the last buffer was already
            // reported as 100 is not the case.
            if (lastProgress != 100 && downLoadListener != null) {
                downLoadListener.onDownLoadProgress(100);
            }
            if (downLoadListener != null) {
                downLoadListener.endDownLoad(file.getAbsolutePath());
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // file is still null when the failure came before the target was chosen, so nothing is
            // deleted then.
            return downloadFail(listener, typeOf(e), downLoadListener, file);
        } finally {
            disconnect();
        }
    }

    /** 断开正在进行的请求（可在其他线程调用） */
    public void closeConnection() {
        // The flag is set before disconnecting so that whichever step the request is in, it sees
        // closed and fails.
        closed = true;
        disconnect();
    }

    /** 建立连接并发送请求；响应码不是200时返回 null */
    private HttpURLConnection open(String[] keys, String[] values, String url, int timeoutMs) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Stored before anything is sent so closeConnection can interrupt the connect, the upload
        // or the wait for the response.
        connection = conn;
        // Covers a closeConnection that ran before this connection was stored, when its disconnect
        // found nothing to close.
        if (closed) {
            throw new IOException("closed");
        }
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        conn.setUseCaches(false);
        if (keys != null && keys.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keys.length; i++) {
                // Missing or null values are sent as empty strings: keys {"a","b"} with values
                // {"1"} give the body a=1&b=. URLEncoder encodes a space as '+'.
                String value = values != null && i < values.length && values[i] != null ? values[i] : "";
                if (i > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(keys[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
            byte[] data = body.toString().getBytes("UTF-8");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body length is known in bytes, so it is streamed with a fixed Content-Length
            // instead of being buffered by the connection.
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            out.write(data);
            out.close();
        }
        // getResponseCode sends the request, as a GET when no body was written; a non-200
        // connection stays in the field for the caller's disconnect.
        return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn : null;
    }

    private void disconnect() {
        // Copies the field once so the null check and the disconnect use the same reference while
        // another thread may clear it; exceptions from disconnect are only logged.
        HttpURLConnection conn = connection;
        connection = null;
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 按失败类型回调 listener，返回 null */
    private static String fail(FDNetworkExceptionListener listener, int type) {
        if (listener != null) {
            switch (type) {
                case DISABLE:
                    listener.networkDisable();
                    break;
                case TIMEOUT:
                    listener.connectionTimeOut();
                    break;
                case EXCEPTION:
                    listener.networkException();
                    break;
                default:
                    listener.resultIsNull();
                    break;
            }
        }
        return null;
    }

    private static int typeOf(Exception e) {
        return e instanceof SocketTimeoutException ? TIMEOUT : EXCEPTION;
    }

    /** 下载失败：删除未完成的文件，回调 downLoadFail 和 listener */
    private static String downloadFail(FDNetworkExceptionListener listener, int type,
            FDDownLoadListener downLoadListener, File file) {
        // The partial file goes first, then downLoadFail, then the network listener callback
        // chosen by type; the result is always null.
        if (file != null) {
            file.delete();
        }
        if (downLoadListener != null) {
            downLoadListener.downLoadFail();
        }
        return fail(listener, type);
    }
}
