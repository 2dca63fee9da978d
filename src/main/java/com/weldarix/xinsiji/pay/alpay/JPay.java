package com.weldarix.xinsiji.pay.alpay;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Alipay wrapper: checks the signed order string and hands it to Alipay. The Alipay SDK is a
 * billing service not built into this app, so the hand-over below is a stand-in that always
 * answers "not paid" (payment unavailable).
 */
public class JPay {
    /** The order string is missing. */
    public static final int ERROR_PAY_PARAM = 1;
    /** Alipay could not be reached; nothing was paid. */
    public static final int ERROR_PAY_UNAVAILABLE = 2;

    private static JPay mJPay;

    public interface AliPayListener {
        void onPaySuccess();

        void onPayError(int errorCode, String message);

        void onPayCancel();
    }

    public static synchronized JPay getIntance(Activity activity) {
        if (mJPay == null) {
            mJPay = new JPay();
        }
        return mJPay;
    }

    public void toAliPay(String orderInfo, AliPayListener listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(orderInfo)) {
            listener.onPayError(ERROR_PAY_PARAM, "Alipay order missing");
            return;
        }
        sendPayRequest(listener);
    }

    /**
     * Stand-in for the Alipay SDK request: no payment service is reachable from here, so the order
     * is reported as failed and never as paid.
     */
    private void sendPayRequest(AliPayListener listener) {
        listener.onPayError(ERROR_PAY_UNAVAILABLE, "Alipay is not available");
    }
}
