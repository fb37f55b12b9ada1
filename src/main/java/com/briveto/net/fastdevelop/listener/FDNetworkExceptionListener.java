/*
 * Callbacks for timeout, network failure, empty result and disabled network.
 */
package com.briveto.net.fastdevelop.listener;

/**
 * 网络请求出错时回调
 */
public interface FDNetworkExceptionListener {
    void connectionTimeOut();

    void networkException();

    void resultIsNull();

    void networkDisable();
}
