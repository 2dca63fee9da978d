/*
 * Lists the SDK's result codes, each pairing a number with a text; 0 means success, and the other
 * codes, all negative, report errors.
 */
package com.galnovik.fivesmart.hwsdk;

public enum WebSdkcError {
    WEBS_SDKC_BIND_RESULT_RETRY(-1000, "bind result retry"),
    WEBS_SDKC_ALREADY_BIND_OTHER_USER(-1001, "already bind other user"),
    WEBS_SDKC_ERROR(-1, "web sdkc common error"),
    WEBS_SDKC_SUCCESS(0, "web sdkc success");

    /**
     * These fields are mutable, and each constant exists once per process, so setErrNo or
     * setDetail changes the value seen by every user of that constant.
     */
    int errNo;
    String detail;

    WebSdkcError(int errNo, String detail) {
        this.errNo = errNo;
        this.detail = detail;
    }

    public int getErrNo() {
        return errNo;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        return "WebSdkcError{" +
                "errNo=" + errNo +
                ", detail='" + detail + '\'' +
                '}';
    }
}
