package com.huawei.hmf.tasks;

/**
 * Stand-in for the Huawei HMS Task: an already finished task with its outcome; a listener added
 * later is called at once.
 */
public class Task<TResult> {
    private final boolean mSuccessful;

    public Task(boolean successful) {
        mSuccessful = successful;
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        if (listener != null) {
            listener.onComplete(this);
        }
        return this;
    }
}
