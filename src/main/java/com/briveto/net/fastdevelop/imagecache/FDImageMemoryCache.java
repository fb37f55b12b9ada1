/*
 * Thread-safe LRU cache of bitmaps bounded by total pixel bytes rather than entry count. Public
 * methods synchronize on the cache; get drops recycled entries, put replaces any old entry,
 * charges rowBytes x height and evicts least recently used entries until under maxBytes.
 */
package com.briveto.net.fastdevelop.imagecache;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片内存缓存：按字节数的LRU，线程安全，淘汰和清空时都不recycle
 */
public class FDImageMemoryCache {

    // 访问顺序的LinkedHashMap，头部为最久未用
    private final LinkedHashMap<String, Entry> map = new LinkedHashMap<String, Entry>(16, 0.75f, true);
    private final long maxBytes;
    private long size = 0;

    public FDImageMemoryCache(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    /**
     * 取图片，不存在或已被recycle返回null
     */
    public synchronized Bitmap get(String key) {
        Entry e = map.get(key);
        if (e == null) {
            return null;
        }
        // A bitmap recycled elsewhere is removed and reported as a miss.
        if (e.bitmap.isRecycled()) {
            remove(key);
            return null;
        }
        return e.bitmap;
    }

    public synchronized void put(String key, Bitmap bmp) {
        if (key == null || bmp == null) {
            return;
        }
        remove(key);
        Entry e = new Entry();
        e.bitmap = bmp;
        // e.g. 800x600 ARGB_8888: rowBytes 3200 x 600 = 1,920,000 bytes.
        e.bytes = bmp.isRecycled() ? 0 : (long) bmp.getRowBytes() * bmp.getHeight();
        map.put(key, e);
        size += e.bytes;
        // 超出上限时淘汰最久未用的，至少保留刚放入的
        Iterator<Map.Entry<String, Entry>> it = map.entrySet().iterator();
        // The iterator starts at the least recently used entry; keeping one entry means a bitmap
        // larger than maxBytes still stays cached alone.
        while (size > maxBytes && map.size() > 1) {
            size -= it.next().getValue().bytes;
            it.remove();
        }
    }

    public synchronized void clear() {
        map.clear();
        size = 0;
    }

    private void remove(String key) {
        Entry old = map.remove(key);
        if (old != null) {
            size -= old.bytes;
        }
    }

    private static class Entry {
        Bitmap bitmap;
        long bytes;
    }
}
