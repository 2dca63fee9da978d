package com.huawei.hmf.tasks;

/**
 * Stand-in for the Huawei HMS task listener: called once the task has finished.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
