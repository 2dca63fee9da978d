package com.weldarix.xinsiji.pay.wxpay;

import android.content.Context;
import android.text.TextUtils;

/**
 * WeChat Pay wrapper: checks the prepaid order's parameters and hands them to WeChat Pay. The
 * WeChat Pay SDK is a billing service not built into this app, so the hand-over below is a
 * stand-in that always answers "not paid" (payment unavailable).
 */
public class WXPay {
    /** Some order parameter is missing. */
    public static final int ERROR_PAY_PARAM = 1;
    /** WeChat Pay could not be reached; nothing was paid. */
    public static final int ERROR_PAY_UNAVAILABLE = 2;

    private static WXPay mWXPay;

    public interface WxPayListener {
        void onPaySuccess();

        void onPayError(int errorCode, String message);

        void onPayCancel();
    }

    public static synchronized WXPay getIntance(Context context) {
        if (mWXPay == null) {
            mWXPay = new WXPay();
        }
        return mWXPay;
    }

    public void toWxPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp,
                        String sign, WxPayListener listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(partnerId) || TextUtils.isEmpty(prepayId)
                || TextUtils.isEmpty(nonceStr) || TextUtils.isEmpty(timeStamp) || TextUtils.isEmpty(sign)) {
            listener.onPayError(ERROR_PAY_PARAM, "WeChat Pay order parameters missing");
            return;
        }
        sendPayRequest(listener);
    }

    /**
     * Stand-in for the WeChat Pay SDK request: no payment service is reachable from here, so the
     * order is reported as failed and never as paid.
     */
    private void sendPayRequest(WxPayListener listener) {
        listener.onPayError(ERROR_PAY_UNAVAILABLE, "WeChat Pay is not available");
    }
}
