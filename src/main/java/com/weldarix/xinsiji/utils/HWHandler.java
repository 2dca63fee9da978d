package com.weldarix.xinsiji.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its owner weakly, so a pending message does not keep the owner
 * alive. The owner passed to handleMessage is null once it has been collected.
 */
public abstract class HWHandler<T> extends Handler {

    private final WeakReference<T> mReference;

    public HWHandler(T reference) {
        super(Looper.getMainLooper());
        mReference = new WeakReference<T>(reference);
    }

    @Override
    public void handleMessage(Message msg) {
        handleMessage(mReference.get(), msg);
    }

    public abstract void handleMessage(T reference, Message msg);
}
