/*
 * Holds two license strings from the server, null until set; toString prints both as stored.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWServerLicense {
    public String p2pLicense;
    public String tssLicense;

    @Override
    public String toString() {
        return "HWServerLicense{" +
                "p2pLicense='" + p2pLicense + '\'' +
                ", tssLicense='" + tssLicense + '\'' +
                '}';
    }
}
