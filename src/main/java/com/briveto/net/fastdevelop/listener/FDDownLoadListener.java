/*
 * Download lifecycle callbacks: start, progress, finish with saved path, failure.
 */
package com.briveto.net.fastdevelop.listener;

/**
 * 文件下载过程回调
 */
public interface FDDownLoadListener {
    void startDownLoad();

    void onDownLoadProgress(int progress);

    void endDownLoad(String savePath);

    void downLoadFail();
}
