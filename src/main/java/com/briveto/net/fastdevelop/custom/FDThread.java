/*
 * Thread subclass that carries a Handler and reports network failures to it as message codes.
 * Every constructor passes its arguments to the matching Thread constructor, stores the handler,
 * and then announces the new thread through FDThreadListener.fdThreadCreate, which lets an owner
 * such as FDActivity record it. fdNetworkExceptionListener maps each failure kind to an empty
 * message, 10001 to 10004, which FDActivity's handler turns into a toast. flagForLoop is the
 * shared stop signal that FDActivity.onDestroy clears.
 */
package com.briveto.net.fastdevelop.custom;

import android.os.Handler;

import com.briveto.net.fastdevelop.listener.FDNetworkExceptionListener;
import com.briveto.net.fastdevelop.listener.FDThreadListener;

/**
 * 自定义Thread类，自带Handler
 */
public class FDThread extends Thread {
    /**
     * Used without a null check by fdNetworkExceptionListener, so a null handler throws
     * NullPointerException as soon as a failure is reported.
     */
    protected Handler handler;

    public FDThread(Handler handler, FDThreadListener fdThreadListener) {
        this.handler = handler;
        // Registration happens in the constructor, before start(); FDThread's own field
        // initialisers have already run here, but a subclass's fields are not yet set when the
        // listener receives this.
        doFDThreadCreate(fdThreadListener);
    }

    public FDThread(Runnable runnable, Handler handler, FDThreadListener fdThreadListener) {
        super(runnable);
        this.handler = handler;
        doFDThreadCreate(fdThreadListener);
    }

    public FDThread(Runnable runnable, String threadName, Handler handler, FDThreadListener fdThreadListener) {
        super(runnable, threadName);
        this.handler = handler;
        doFDThreadCreate(fdThreadListener);
    }

    public FDThread(String threadName, Handler handler, FDThreadListener fdThreadListener) {
        super(threadName);
        this.handler = handler;
        doFDThreadCreate(fdThreadListener);
    }

    public FDThread(ThreadGroup group, Runnable runnable, Handler handler, FDThreadListener fdThreadListener) {
        super(group, runnable);
        this.handler = handler;
        doFDThreadCreate(fdThreadListener);
    }

    public FDThread(ThreadGroup group, Runnable runnable, String threadName, long stackSize, Handler handler, FDThreadListener fdThreadListener) {
        super(group, runnable, threadName, stackSize);
        this.handler = handler;
        doFDThreadCreate(fdThreadListener);
    }

    public FDThread(ThreadGroup group, Runnable runnable, String threadName, Handler handler, FDThreadListener fdThreadListener) {
        super(group, runnable, threadName);
        this.handler = handler;
        doFDThreadCreate(fdThreadListener);
    }

    public FDThread(ThreadGroup group, String threadName, Handler handler, FDThreadListener fdThreadListener) {
        super(group, threadName);
        this.handler = handler;
        doFDThreadCreate(fdThreadListener);
    }

    /**
     * A null listener skips registration, so FDActivity will neither know about the thread nor
     * clear its flag.
     */
    private void doFDThreadCreate(FDThreadListener fdThreadListener) {
        if (fdThreadListener != null) {
            fdThreadListener.fdThreadCreate(this);
        }
    }

    /**
     * Public and starts true; FDActivity.onDestroy sets it to false so that loops which check it
     * can end.
     */
    public boolean flagForLoop = true; // 用于控制循环

    /**
     * Each code sent here must match a case in FDActivity's handler switch, or no toast appears
     * for it.
     */
    protected FDNetworkExceptionListener fdNetworkExceptionListener = new FDNetworkExceptionListener() {

        @Override
        public void resultIsNull() {
            // A null result is reported as 10003, which FDActivity shows as the server-error tip.
            handler.sendEmptyMessage(10003);
        }

        @Override
        public void networkException() {
            // Sends 10002, the network-exception tip.
            handler.sendEmptyMessage(10002);
        }

        @Override
        public void networkDisable() {
            // Sends 10004, the network-unavailable tip.
            handler.sendEmptyMessage(10004);
        }

        @Override
        public void connectionTimeOut() {
            // Sends 10001, the connection-timeout tip.
            handler.sendEmptyMessage(10001);
        }
    };
}
