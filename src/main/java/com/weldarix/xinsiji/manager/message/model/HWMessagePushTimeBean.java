/*
 * Holds one time period as two hour:minute pairs with plain setters. equals and hashCode both use
 * all four fields, so equal beans hash alike and can serve as set or map keys as long as they are
 * not changed. clone gives an independent copy.
 */
package com.weldarix.xinsiji.manager.message.model;

import java.io.Serializable;

/**
 * One push period, from fromHour:fromMinute to toHour:toMinute. Stored with Java serialization,
 * compared by value.
 */
public class HWMessagePushTimeBean implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private int fromHour;
    private int fromMinute;
    private int toHour;
    private int toMinute;

    public int getFromHour() {
        return fromHour;
    }

    public void setFromHour(int fromHour) {
        this.fromHour = fromHour;
    }

    public int getFromMinute() {
        return fromMinute;
    }

    public void setFromMinute(int fromMinute) {
        this.fromMinute = fromMinute;
    }

    public int getToHour() {
        return toHour;
    }

    public void setToHour(int toHour) {
        this.toHour = toHour;
    }

    public int getToMinute() {
        return toMinute;
    }

    public void setToMinute(int toMinute) {
        this.toMinute = toMinute;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies the four ints, so the copy shares no state. Because the class
            // implements Cloneable the exception cannot occur, and it is rethrown as an
            // AssertionError.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HWMessagePushTimeBean)) {
            return false;
        }
        HWMessagePushTimeBean other = (HWMessagePushTimeBean) o;
        return fromHour == other.fromHour && fromMinute == other.fromMinute
                && toHour == other.toHour && toMinute == other.toMinute;
    }

    @Override
    public int hashCode() {
        // Packs the fields in mixed radix, so in-range values never collide. Example: 8:30–17:45
        // gives ((8*60+30)*24+17)*60+45 = 735465. Changing a field changes the hash.
        return ((fromHour * 60 + fromMinute) * 24 + toHour) * 60 + toMinute;
    }

    @Override
    public String toString() {
        // Minutes are not zero-padded, so 8:05 to 17:00 prints as 8:5-17:0.
        return "HWMessagePushTimeBean{" + fromHour + ":" + fromMinute + "-" + toHour + ":" + toMinute + '}';
    }
}
