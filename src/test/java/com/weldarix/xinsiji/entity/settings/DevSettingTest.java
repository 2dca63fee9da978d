/*
 * Checks that the JSON a DevSetting builder writes carries only the fields that were set. One
 * builder holds a single channel with just a motion alarm (on 1, sensitivity 4), and the test
 * checks that no ledOn, no channel index, no other channel key and no people alarm are written. A
 * second builder sets only ledOn to 0, showing that a zero that was set is still written.
 */
package com.weldarix.xinsiji.entity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** The partial config the settings screens send with APP_SET_DEV_CONFIG. */
public class DevSettingTest {

    @Test
    public void partialConfigCarriesOnlyTheChangedKeysInOneChannel() {
        byte[] json = new DevSetting.Builder()
                .channelInfoAdd(new DevChannelInfo.Builder().alarmsSet(new DevAlarmsSet.Builder()
                        .motionAlarm(new DevAlarmInfo.Builder().on(1).sensitivity(4))))
                .toJsonBytes();
        JsonObject o = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
        assertFalse(o.has("ledOn"));
        assertEquals(1, o.getAsJsonArray("channelInfoList").size());
        JsonObject ch = o.getAsJsonArray("channelInfoList").get(0).getAsJsonObject();
        assertFalse(ch.has("channelIndex"));
        // alarmsSet is the one key, so nothing unset in the channel leaks into the output.
        assertEquals(1, ch.keySet().size());
        JsonObject motion = ch.getAsJsonObject("alarmsSet").getAsJsonObject("motionAlarm");
        assertEquals(1, motion.get("on").getAsInt());
        assertEquals(4, motion.get("sensitivity").getAsInt());
        assertFalse(ch.getAsJsonObject("alarmsSet").has("peopleAlarm"));

        o = JsonParser.parseString(new String(new DevSetting.Builder().ledOn(0).toJsonBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(0, o.get("ledOn").getAsInt());
    }
}
