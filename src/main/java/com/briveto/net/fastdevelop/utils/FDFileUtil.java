/*
 * Resolves the external storage root path.
 */
package com.briveto.net.fastdevelop.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具类
 */
public class FDFileUtil {

    /** 存储根目录（无结尾斜杠），并确保 <root>/Tupperware 存在 */
    public static String getRootPath(Context context) {
        // Returns the root itself, not the subfolder it creates; FDImageLoader appends its own
        // subDir after a slash.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File dir = new File(root, "Tupperware");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return root;
    }
}
