package com.galnovik.fivesmart.hwsdk;

public class HWWifiInfo {
    public String apAddr = ""; // Access Point的MAC地址，string
    public int channel = 0; // 频道, int
    public String apEssid = ""; // 名称, string
    public byte encryptionkey = 0; // 加密类型; 0：未加密，1: WEP  2:WPA   3:WAP2
    /**
     * Signed byte: counts above 127 wrap to negative values.
     */
    public byte matchCnt = 0; // 出现的次数
    /**
     * Percentages 0 to 100 fit in a signed byte, whose maximum is 127.
     */
    public byte quality = 0; // 信号强度百分比
    /**
     * Per the listed codes, 0 means UTF-8 and 1 means ASCII, so do not treat a nonzero value as
     * true.
     */
    public byte isUtf8 = 0; // 名称宽窄字符；0: UTF-8编码  1: ASCII编码


    @Override
    public String toString() {
        return "HWWifiInfo{" +
                "apAddr='" + apAddr + '\'' +
                ", channel=" + channel +
                ", apEssid='" + apEssid + '\'' +
                ", encryptionkey=" + encryptionkey +
                ", matchCnt=" + matchCnt +
                ", quality=" + quality +
                ", isUtf8=" + isUtf8 +
                '}';
    }
}
