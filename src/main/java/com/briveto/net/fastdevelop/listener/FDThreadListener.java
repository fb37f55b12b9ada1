/*
 * Callback that receives an FDThread object.
 */
package com.briveto.net.fastdevelop.listener;

import com.briveto.net.fastdevelop.custom.FDThread;

/**
 * FDThread创建时回调
 */
public interface FDThreadListener {
    void fdThreadCreate(FDThread fdThread);
}
