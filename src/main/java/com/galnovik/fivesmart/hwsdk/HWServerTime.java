/*
 * Holds the server's date-time string and time zone int exactly as received, with no parsing.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWServerTime {
    public String dateTime;
    public int timeZone;

    @Override
    public String toString() {
        return "HWServerTime{" +
                "dateTime='" + dateTime + '\'' +
                ", timeZone=" + timeZone +
                '}';
    }
}
