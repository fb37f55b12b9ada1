/*
 * Loads bitmaps into views from a shared memory cache, else on a three-thread daemon pool from a
 * local file or over HTTP through a file cache, and delivers them on the main thread. Each
 * getInstance call returns a new object with its own settings and listener, while the memory
 * cache, pool and per-view latest map are static and shared. displayImage and displayBitmap check
 * the memory cache, then load snapshots the settings and queues the work; the worker reads or
 * downloads, downsamples to the size limit, optionally adds a reflection, caches, and posts the
 * result. show drops a result if the view has since asked for another source, which keeps recycled
 * rows from showing stale images.
 */
package com.briveto.net.fastdevelop.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.briveto.net.fastdevelop.listener.FDImageLoaderListener;
import com.briveto.net.fastdevelop.utils.FDFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载：内存缓存 -> SD卡文件缓存 -> 网络，后台线程解码，主线程回调。
 * 每次getInstance都是新对象（各自的设置和监听），内存缓存和线程池是共享的。
 */
public class FDImageLoader {

    /**
     * Created lazily; always read through getFDImageMemoryCache so the null check runs.
     */
    private static FDImageMemoryCache memoryCache;

    /**
     * At most three loads run at once; the rest queue.
     */
    private static final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "FDImageLoader");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * 每个View最近一次请求的地址，复用的View只显示最后请求的图片
     */
    private static final Map<View, String> latest = Collections.synchronizedMap(new WeakHashMap<View, String>());

    private Context context;
    /**
     * Bound to the main looper, so posted results run on the UI thread whichever thread created
     * the loader.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private FDImageLoaderListener listener;
    /**
     * Default 800 px on the longest side; 0 or less turns downsampling off in decode.
     */
    private int upperLimitPix = 800;
    /**
     * Default subfolder name matches the one FDFileUtil.getRootPath creates.
     */
    private String subDir = "Tupperware";
    private boolean bitmapShow = true;
    private int defaultImage = 0;
    private boolean reflected = false;
    private int reflectedColor;

    private FDImageLoader(Context context) {
        this.context = context;
    }

    public static FDImageLoader getInstance(Context context) {
        return new FDImageLoader(context);
    }

    /**
     * synchronized so two threads can't each create a cache; the budget is one eighth of the
     * maximum heap, e.g. 32 MB for a 256 MB heap.
     */
    public static synchronized FDImageMemoryCache getFDImageMemoryCache() {
        if (memoryCache == null) {
            memoryCache = new FDImageMemoryCache(Runtime.getRuntime().maxMemory() / 8);
        }
        return memoryCache;
    }

    /**
     * 解码后图片最长边的上限
     */
    public void setImageUpperLimitPix(int px) {
        upperLimitPix = px;
    }

    /**
     * 文件缓存目录：<SD卡根目录>/subDir
     */
    public void setImageSubDirInSDCard(String subDir) {
        this.subDir = subDir;
    }

    public void setFDImageLoaderListener(FDImageLoaderListener l) {
        listener = l;
    }

    /**
     * 设置是否显示图片，false时只回调不显示
     */
    public void setBitmapShow(boolean show) {
        bitmapShow = show;
    }

    /**
     * 加载前先显示的默认图，加载失败时保留
     */
    public void setDefaultImage(int drawableRes) {
        defaultImage = drawableRes;
    }

    /**
     * 之后的图片下方加上1/5高度的倒影，渐变到color
     */
    public void setReflected(int color) {
        // Affects loads started after this call, since load snapshots the flag and color.
        reflected = true;
        reflectedColor = color;
    }

    /**
     * 清空内存缓存，只去掉引用，不recycle
     */
    public void clearMemoryCache() {
        // Clears the static cache, so images cached by every instance are dropped, not only this
        // one's.
        getFDImageMemoryCache().clear();
    }

    /**
     * 删除本实例目录下的缓存文件
     */
    public void clearFileCache() {
        // Only this instance's current subDir is scanned.
        File[] files = cacheDir().listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Only 32-character lowercase hex names, as md5 produces, are deleted; temp files with
            // a thread-id suffix and other files are kept.
            if (f.isFile() && f.getName().matches("[0-9a-f]{32}")) {
                f.delete();
            }
        }
    }

    /**
     * 加载图片到view：有监听器时只回调bitmap(bmp, view)，否则ImageView设置图片，其它View设置背景
     */
    public void displayImage(String url_OR_filepath, final View view) {
        if (view == null) {
            return;
        }
        // The trimmed copy is used for the cache key and the load, while the untrimmed string is
        // what latest stores and show compares.
        final String src = url_OR_filepath == null ? "" : url_OR_filepath.trim();
        if (src.length() == 0) {
            // A blank source drops the view's pending request, so an earlier load for it will not
            // be shown.
            latest.remove(view);
            return;
        }
        latest.put(view, url_OR_filepath);
        final Bitmap cached = getFDImageMemoryCache().get(cacheKey(src));
        if (cached != null) {
            final String passed = url_OR_filepath;
            // On the main thread a hit is shown at once, e.g. inside the caller's getView; from
            // other threads it is posted.
            onMain(new Runnable() {
                @Override
                public void run() {
                    show(cached, passed, view);
                }
            });
            return;
        }
        // The placeholder is set only when this class will display the result; it stays if loading
        // fails, since failures never call back.
        if (defaultImage != 0 && listener == null && bitmapShow) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(defaultImage);
            } else {
                view.setBackgroundResource(defaultImage);
            }
        }
        load(src, url_OR_filepath, view);
    }

    /**
     * 只加载不显示，回调bitmap(bmp, url_OR_filepath)，传回的是原字符串
     */
    public void displayBitmap(final String url_OR_filepath) {
        // No view is involved, so latest is not touched and each successful load reaches the
        // listener; without a listener the bitmap is only cached.
        if (url_OR_filepath == null || url_OR_filepath.trim().length() == 0) {
            return;
        }
        String src = url_OR_filepath.trim();
        final Bitmap cached = getFDImageMemoryCache().get(cacheKey(src));
        if (cached != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.bitmap(cached, url_OR_filepath);
                    }
                }
            });
            return;
        }
        load(src, url_OR_filepath, null);
    }

    private void load(final String src, final String passed, final View view) {
        // Key and settings are read on the calling thread, so setter calls after this one don't
        // change a load already queued.
        final String key = cacheKey(src);
        final int limit = upperLimitPix;
        final boolean reflect = reflected;
        final int color = reflectedColor;
        // Any source starting with "http", https included, goes through the file cache; everything
        // else is a local path. cacheDir also creates the folder here, on the caller's thread.
        final File dir = src.startsWith("http") ? cacheDir() : null;
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    bmp = loadBitmap(src, dir, limit);
                    if (bmp != null && reflect) {
                        bmp = reflect(bmp, color);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (bmp == null) {
                    return;
                }
                // Cached before posting, so a request for the same key arriving meanwhile hits
                // memory.
                getFDImageMemoryCache().put(key, bmp);
                final Bitmap result = bmp;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null view means the request came from displayBitmap.
                        if (view != null) {
                            show(result, passed, view);
                        } else if (listener != null) {
                            listener.bitmap(result, passed);
                        }
                    }
                });
            }
        });
    }

    /**
     * 主线程上把图片交给view，view已请求了别的地址则丢弃
     */
    private void show(Bitmap bmp, String passed, View view) {
        // A missing entry also fails the check, so a view whose request was cleared gets nothing.
        if (!passed.equals(latest.get(view))) {
            return;
        }
        // A listener takes over: it gets the bitmap with the view and nothing is displayed here,
        // whatever bitmapShow says.
        if (listener != null) {
            listener.bitmap(bmp, view);
        } else if (bitmapShow) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bmp);
            } else {
                view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bmp));
            }
        }
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /**
     * 后台线程：网络图片先查文件缓存，没有则下载；其它字符串当作本地文件路径
     */
    private static Bitmap loadBitmap(String src, File dir, int limit) throws Exception {
        // No directory means the source was not a URL, so it is decoded directly as a file path.
        if (dir == null) {
            return decode(new File(src), limit);
        }
        // The file name is the MD5 hex of the full source string, so one URL always maps to one
        // file.
        File file = new File(dir, md5(src));
        if (!file.exists()) {
            // A non-200 response leaves no file, and decode then returns null.
            download(src, file);
        }
        Bitmap bmp = decode(file, limit);
        if (bmp == null) {
            // 文件坏了，下次重新下载
            file.delete();
        }
        return bmp;
    }

    private static void download(String url, File file) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 20 s each for connecting and for waiting on reads.
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            // Each thread writes its own temp file, e.g. "<md5>_12" for thread 12, so two threads
            // fetching the same URL don't write into one file; the rename then publishes a
            // complete file.
            File tmp = new File(file.getPath() + "_" + Thread.currentThread().getId());
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // If the rename fails, e.g. because another thread already placed the file, the temp
            // copy is removed.
            if (!tmp.renameTo(file)) {
                tmp.delete();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 按上限计算inSampleSize后解码
     */
    private static Bitmap decode(File file, int limit) {
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the size without allocating pixels; a zero or negative size
        // means the file isn't a decodable image.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample until the longest side fits: 3000x2000 with limit 800 gives 3000,
        // 1500, 750, so sample 4 and a 750x500 bitmap.
        while (limit > 0 && Math.max(opts.outWidth, opts.outHeight) / sample > limit) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), opts);
    }

    /**
     * 在图片下方加上高度1/5的倒影，渐变到color
     */
    private static Bitmap reflect(Bitmap src, int color) {
        int w = src.getWidth();
        int h = src.getHeight();
        // Example: a 500 px tall image gets a 100 px strip and a 600 px output; images under 5 px
        // tall return unchanged.
        int rh = h / 5;
        if (rh == 0) {
            return src;
        }
        Bitmap out = Bitmap.createBitmap(w, h + rh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(src, 0, 0, null);
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        // The bottom rh rows are flipped vertically and drawn right under the original.
        Bitmap strip = Bitmap.createBitmap(src, 0, h - rh, w, rh, matrix, false);
        canvas.drawBitmap(strip, 0, h, null);
        Paint paint = new Paint();
        // Runs from color at half alpha (0x80) at the top of the strip to color itself at the
        // bottom, laid over the flipped strip.
        paint.setShader(new LinearGradient(0, h, 0, h + rh, (color & 0x00FFFFFF) | 0x80000000, color,
                Shader.TileMode.CLAMP));
        canvas.drawRect(0, h, w, h + rh, paint);
        return out;
    }

    /**
     * 内存缓存的key：同一地址不同上限或倒影的图片分开存
     */
    private String cacheKey(String src) {
        // e.g. "a.jpg" with limit 800 gives "a.jpg#800"; with a reflection it also appends "#" and
        // the color value.
        return src + "#" + upperLimitPix + (reflected ? "#" + reflectedColor : "");
    }

    private File cacheDir() {
        // mkdirs creates subDir and any missing parents.
        File dir = new File(FDFileUtil.getRootPath(context) + "/" + subDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static String md5(String s) throws Exception {
        // Each byte becomes two lowercase hex digits, 16 bytes to 32 characters.
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
