/*
 * Receives raw response text that isn't a JSON object or array.
 */
package com.briveto.net.fastdevelop.listener;

/**
 * 返回内容不是JSON时回调
 */
public interface FDOnJsonListener {
    void onJsonStringError(String jsonString);
}
