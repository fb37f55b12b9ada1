/*
 * Receives messages delivered to FDActivity's handler.
 */
package com.briveto.net.fastdevelop.listener;

import android.os.Message;

/**
 * FDActivity的handler收到消息时回调
 */
public interface FDHandlerListener {
    void handleMessage(Message msg);
}
