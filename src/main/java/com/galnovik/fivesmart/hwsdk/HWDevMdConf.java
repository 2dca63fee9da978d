/*
 * Holds only the arm flag and sensitivity level, the same first pair that HWDevConf carries, both
 * starting at 0.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWDevMdConf {
    public byte armFlag = 0;
    public byte sensitiveLevel = 0;


    @Override
    public String toString() {
        return "HWDevMdConf{" +
                "armFlag=" + armFlag +
                ", sensitiveLevel=" + sensitiveLevel +
                '}';
    }
}
