/*
 * Base activity that turns network failures reported by FDThread into toasts and shuts down its
 * own connections and threads on destroy. Every message reaching the handler goes first to an
 * optional FDHandlerListener; unless isReplace is true, codes 10001–10004 then show one of the
 * TIP_ strings. Subclasses pass fdThreadListener to FDThread constructors, so each thread adds
 * itself to fdThreads when it is created. onDestroy closes fdJsonUtil and fdNetUtil if a subclass
 * assigned them, and clears flagForLoop on every recorded thread.
 */
package com.briveto.net.fastdevelop.custom;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.briveto.net.fastdevelop.listener.FDHandlerListener;
import com.briveto.net.fastdevelop.listener.FDThreadListener;
import com.briveto.net.fastdevelop.utils.FDJsonUtil;
import com.briveto.net.fastdevelop.utils.FDNetUtil;
import com.briveto.net.fastdevelop.utils.FDToastUtil;

import java.util.ArrayList;

/**
 * FastDevelop的父activity
 */
public class FDActivity extends Activity {

    /**
     * 提示信息
     */
    protected static String TIP_CONNECTION_TIMEOUT = "连接超时，请重试！";
    /**
     * These are static but not final, so a subclass that reassigns one changes the toast text for
     * every FDActivity in the process.
     */
    protected static String TIP_NETWORK_EXCEPTION = "网络异常，请重试！";
    protected static String TIP_SERVER_ERROR = "服务器出错，请重试！";
    protected static String TIP_NETWORK_DISABLE = "网络不可用！";
    protected static String TIP_NO_DATA = "没有取到数据，请重试！";

    /**
     * 网络请求帮助类
     */
    protected FDNetUtil fdNetUtil;
    /**
     * Stays null unless a subclass assigns it; onDestroy closes it only when it is non-null.
     */
    protected FDJsonUtil fdJsonUtil;

    /**
     * While this is null, only the built-in error toasts react to messages.
     */
    FDHandlerListener fdHandlerListener;
    /**
     * Defaults to false, so the built-in toasts run unless a subclass turns them off.
     */
    boolean isReplace;


    /**
     * 记录该activity下所有FDThread对象
     */
    ArrayList<FDThread> fdThreads = new ArrayList<>();


    /**
     * The Handler is built with no Looper argument during field initialisation, so it binds to the
     * main thread that creates the activity, and the callback and its toasts run there.
     */
    protected Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (fdHandlerListener != null) {
                fdHandlerListener.handleMessage(msg);
            }

            // The listener has already run above, so with isReplace false a code such as 10002
            // reaches both the listener and the toast.
            if (!isReplace) {
                // 10001-10004 为FDThread发送的网络错误消息
                switch (msg.what) {
                    case 10001: {
                        FDToastUtil.show(FDActivity.this, TIP_CONNECTION_TIMEOUT);
                        break;
                    }
                    case 10002: {
                        FDToastUtil.show(FDActivity.this, TIP_NETWORK_EXCEPTION);
                        break;
                    }
                    case 10003: {
                        FDToastUtil.show(FDActivity.this, TIP_SERVER_ERROR);
                        break;
                    }
                    case 10004: {
                        FDToastUtil.show(FDActivity.this, TIP_NETWORK_DISABLE);
                        break;
                    }
                    default:
                        break;
                }
            }
            // Returning false means the message is not marked handled, so Handler's own
            // handleMessage also runs after this callback.
            return false;
        }
    });
    /**
     * 记录所有Thread
     */
    protected FDThreadListener fdThreadListener = new FDThreadListener() {

        @Override
        public void fdThreadCreate(FDThread fdThread) {
            // Called from each FDThread constructor, so a thread is recorded as soon as it is
            // created, whether or not it is ever started.
            fdThreads.add(fdThread);
        }
    };

    /**
     * 设置FDHandlerListener监听器
     * 
     * @param fdHandlerListener 实现FDHandlerListener接口的类对象
     */
    protected void setFDHandlerListener(FDHandlerListener fdHandlerListener) {
        this.fdHandlerListener = fdHandlerListener;
    }

    /**
     * 设置该函数的参数值为true，则不显示FDActivity中的基本网络错误提示<br/>
     * isReplace为true时，需要在FDHandlerListener的handleMessage()方法中进行相应的处理
     * 
     * @param isReplace 是否替换父类中定义的提示功能，默认为false
     */
    protected void setIsReplace(boolean isReplace) {
        this.isReplace = isReplace;
    }

    /**
     * 关闭fdJsonUtil、fdNetUtil等全局网络连接客户端，并停止所有FDThread的循环
     */
    @Override
    protected void onDestroy() {
        // Connections are closed before the threads are signalled and before super.onDestroy.
        if (fdJsonUtil != null) {
            fdJsonUtil.closeConnection();
        }
        if (fdNetUtil != null) {
            fdNetUtil.closeConnection();
        }

        // Only clears the flag; threads are neither interrupted nor joined, so each stops when its
        // own code next reads flagForLoop.
        for (FDThread fdThread : fdThreads) {
            if (fdThread != null) {
                try {
                    fdThread.flagForLoop = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onDestroy();
    }

}
