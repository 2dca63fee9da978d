/*
 * Serializable set of push rules: an on flag, an all-day flag and two time strings, all unset by
 * default.
 */
package com.galnovik.fivesmart.hwsdk;

import java.io.Serializable;

public class HWMsgPushRules implements Serializable {
    public int msgOn;
    public int isAllDay;
    public String startTime;
    public String endTime;
}
