package com.weldarix.xinsiji.modules.cloud.base;

import com.weldarix.xinsiji.modules.cloud.entity.UKServerRspEntity;
import com.weldarix.xinsiji.utils.HWLogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives one cloud server reply: onSuccess with the payload when the code is 0, otherwise
 * onFail with the server's detail or the transport error.
 */
public abstract class BaseObserver<T> implements Observer<UKServerRspEntity<T>> {

    public abstract void onSuccess(T data);

    public abstract void onFail(String errorMsg);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(UKServerRspEntity<T> rsp) {
        if (rsp != null && rsp.isSuccess()) {
            onSuccess(rsp.getData());
        } else {
            onFail(rsp == null ? "empty reply" : rsp.getDetail());
        }
    }

    @Override
    public void onError(Throwable e) {
        HWLogUtils.e("UKServer", "request failed: " + e);
        onFail(e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
