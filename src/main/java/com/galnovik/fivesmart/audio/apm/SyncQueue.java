package com.galnovik.fivesmart.audio.apm;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A pool of reusable buffers passed between one producer and one consumer. Free buffers go to
 * the producer (Consumer_Put / Producer_Get), filled ones to the consumer (Producer_Put /
 * Consumer_Get). The get methods wait up to the timeout and return null when nothing comes.
 */
public class SyncQueue<T> {

    private final ArrayBlockingQueue<T> mFree;
    private final ArrayBlockingQueue<T> mFilled;

    public SyncQueue(int capacity) {
        mFree = new ArrayBlockingQueue<T>(capacity);
        mFilled = new ArrayBlockingQueue<T>(capacity);
    }

    public void Consumer_Put(T item) throws InterruptedException {
        mFree.put(item);
    }

    public T Producer_Get(long timeoutMs) throws InterruptedException {
        return mFree.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public void Producer_Put(T item) throws InterruptedException {
        mFilled.put(item);
    }

    public T Consumer_Get(long timeoutMs) throws InterruptedException {
        return mFilled.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }
}
