package com.weldarix.xinsiji.modules.device.record.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galnovik.fivesmart.hwsdk.HWRecordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The record ruler's rules: marks of a loaded day by second, and the day change it reports. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceRecordRulerViewTest {

    @Test
    public void secondsOfTheLoadedDayHoldRecordsAndAnotherDayIsReported() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        HWDeviceRecordRulerView ruler = new HWDeviceRecordRulerView(a);
        List<String> days = new ArrayList<>();
        ruler.setOnRulerChangeListener(new HWDeviceRecordRulerView.DeviceRecordRulerChangeListener() {
            @Override
            public void currentTimeChange(int currentTime) {
            }

            @Override
            public void timeDayChange(String dayStr) {
                days.add(dayStr);
            }

            @Override
            public void timeLevelChange(int firstLevel, int secondLevel, int thirdLevel) {
            }

            @Override
            public void currentTimeConfirm() {
            }
        });
        ruler.setCurrentDate(2026, 100); // 10 April 2026
        HWRecordInfo info = new HWRecordInfo();
        byte[] date = "2026-04-10".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(date, 0, info.date, 0, date.length);
        info.yearMark[2026 - 1970] = 1;
        info.dateMark[99] = 1;
        for (int s = 3600; s < 4200; s++) info.secondMark[s] = 1;
        ruler.setRecordInfo(true, info);

        ruler.setCentreCountSecond(3700);
        assertTrue(ruler.isExistRecord());
        ruler.setCentreCountSecond(4200);
        assertFalse(ruler.isExistRecord());

        ruler.setCurrentDate(2026, 101);
        assertEquals("2026-04-11", days.get(days.size() - 1));
        assertFalse(ruler.isExistRecord()); // a day never searched has no marks
    }
}
