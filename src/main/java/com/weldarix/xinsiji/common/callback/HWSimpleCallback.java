/*
 * Base for HWBaseCallback whose methods both do nothing, so subclasses override only the outcome
 * they need.
 */
package com.weldarix.xinsiji.common.callback;

import com.weldarix.xinsiji.base.HWBaseCallback;
import com.weldarix.xinsiji.base.HWSimpleResponse;

public abstract class HWSimpleCallback<T, R extends HWSimpleResponse> implements HWBaseCallback<T, R> {

    @Override
    public void onSuccess(T obj) {

    }

    @Override
    public void onFailure(R obj) {

    }



}
