/*
 * Drives HWDeviceRecordRulerView directly inside a bare Robolectric activity. The listener set in
 * the @Before method copies every callback into fields, and the tests assert on those fields along
 * with the ruler's getters. Record marks are built by info, and touch input comes from synthetic
 * MotionEvents made by ev. dragStep and pinch combine those events into gestures. The ruler starts
 * every test on day 100 of 2026, and the first two tests show that marks given for a day count
 * only while the ruler is on that day.
 */
package com.weldarix.xinsiji.modules.device.record.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import com.galnovik.fivesmart.hwsdk.HWRecordInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The record ruler's rules: marks of a loaded day by second, time to position, zoom levels and day change. */
@RunWith(RobolectricTestRunner.class)
public class HWDeviceRecordRulerViewTest {

    private HWDeviceRecordRulerView ruler;
    private final List<String> days = new ArrayList<>();
    /**
     * Each level change is recorded as first>second:third; pinch detects a change by this list
     * growing.
     */
    private final List<String> levels = new ArrayList<>();
    /**
     * Last second reported through currentTimeChange; dragStep and the drag checks read it after
     * their events are dispatched.
     */
    private int time;
    /**
     * Event clock for ev: each synthetic event is 20 ms later than the one before, so a drag reads
     * as a slow, steady move.
     */
    private long at;

    @Before
    public void ruler() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ruler = new HWDeviceRecordRulerView(a);
        ruler.setOnRulerChangeListener(new HWDeviceRecordRulerView.DeviceRecordRulerChangeListener() {
            @Override
            public void currentTimeChange(int currentTime) {
                time = currentTime;
            }

            @Override
            public void timeDayChange(String dayStr) {
                days.add(dayStr);
            }

            @Override
            public void timeLevelChange(int firstLevel, int secondLevel, int thirdLevel) {
                levels.add(firstLevel + ">" + secondLevel + ":" + thirdLevel);
            }

            @Override
            public void currentTimeConfirm() {
            }
        });
        // Day 100 is 10 April because January to March hold 31 + 28 + 31 = 90 days.
        ruler.setCurrentDate(2026, 100); // 10 April 2026
    }

    /**
     * Copies the ASCII date into the start of the date buffer and sets the year and day-of-year
     * flags. It marks seconds from through to - 1, so the second numbered to itself stays
     * unmarked.
     */
    private static HWRecordInfo info(String day, int dayOfYear, int from, int to) {
        HWRecordInfo info = new HWRecordInfo();
        byte[] date = day.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(date, 0, info.date, 0, date.length);
        info.yearMark[2026 - 1970] = 1;
        info.dateMark[dayOfYear - 1] = 1;
        for (int s = from; s < to; s++) info.secondMark[s] = 1;
        return info;
    }

    /**
     * Builds one pointer per x, with ids counting up from 0, all at y 10; downTime stays 0 while
     * the event time grows by 20 ms per call.
     */
    private MotionEvent ev(int action, float... xs) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xs[i];
            pc[i].y = 10;
        }
        at += 20;
        return MotionEvent.obtain(0, at, action, xs.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A slow one-step drag to the left (later times); returns the time the ruler reports. */
    private int dragStep() {
        ruler.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 500));
        // Half a pixel to the left is the move used in every drag here; the ruler turns it into
        // one step of its current level.
        ruler.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 499.5f));
        ruler.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 499.5f));
        return time;
    }

    /** Two fingers closing (zoom out) or spreading (zoom in) step by step until the ruler changes its level. */
    private String pinch(boolean closing) {
        // A level change is seen as the listener adding to levels. At most 80 steps of 6 px move
        // each finger 480 px, from 0 and 1000 to 480 and 520, so the fingers never cross.
        int before = levels.size();
        float x0 = 0;
        float x1 = 1000;
        ruler.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x0));
        // Pointer index 1 is encoded in the action bits, so the ruler sees a second finger going
        // down at x 1000.
        ruler.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x0, x1));
        for (int i = 0; i < 80 && levels.size() == before; i++) {
            x0 += closing ? 6 : -6;
            x1 -= closing ? 6 : -6;
            ruler.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x0, x1));
        }
        ruler.dispatchTouchEvent(ev(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x0, x1));
        ruler.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x0));
        return levels.size() == before ? "none" : levels.get(levels.size() - 1);
    }

    @Test
    public void secondsOfTheLoadedDayHoldRecordsAndAnotherDayIsReported() {
        // These marks are on day 100, the ruler's day, and cover seconds 3600 to 4199.
        ruler.setRecordInfo(true, info("2026-04-10", 100, 3600, 4200));

        ruler.setCentreCountSecond(3700);
        assertTrue(ruler.isExistRecord());
        // 4200 is the exclusive end passed to info, so it has no mark.
        ruler.setCentreCountSecond(4200);
        assertFalse(ruler.isExistRecord());

        ruler.setCurrentDate(2026, 101);
        assertEquals("2026-04-11", days.get(days.size() - 1));
        assertFalse(ruler.isExistRecord()); // a day never searched has no marks
    }

    @Test
    public void aPlaybackTimeMovesTheRulerToItsDayAndSecondUnlessAFingerDrags() {
        // The marks are for day 101 while the ruler is still on day 100; only second 3725 is
        // marked.
        ruler.setRecordInfo(true, info("2026-04-11", 101, 3725, 3726));
        Calendar c = Calendar.getInstance();
        // 1:02:05 is 3725 s into the day, the one marked second.
        c.set(2026, Calendar.APRIL, 11, 1, 2, 5);
        ruler.updateTimeToRuler(c.getTimeInMillis());
        // The effect of updateTimeToRuler is checked only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, ruler.getCurrentDay());
        assertEquals("2026-04-11", days.get(days.size() - 1));
        // 62 matches 3725 / 60 with the remainder dropped.
        assertEquals(62, ruler.getCentreCount());
        assertTrue(ruler.isExistRecord());

        // No ACTION_UP is sent after the move, so the finger stays down and the playback update
        // below arrives mid-drag.
        ruler.setMove(true);
        ruler.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 500));
        ruler.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 499.5f));
        assertEquals(3726, time);
        // A playback time a day later is not applied while the finger is down: the day stays 101,
        // and second 3726 has no mark.
        ruler.updateTimeToRuler(c.getTimeInMillis() + 86400000L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, ruler.getCurrentDay());
        assertFalse(ruler.isExistRecord());
    }

    @Test
    public void zoomLevelsScaleTheDragStepAndTheLabels() {
        ruler.setCentreCountSecond(3600);
        ruler.setMove(true);
        assertEquals(3601, dragStep());
        // Each level's drag step matches the third number of its report: 1 s at level 1, 2 s at
        // level 2 (3601 to 3603), 24 s at level 3 (3603 to 3627).
        assertEquals("1>2:2", pinch(true));
        assertEquals(3603, dragStep());
        assertEquals("2>3:24", pinch(true));
        assertEquals(3627, dragStep());
        assertEquals("none", pinch(true)); // the day level is the widest
        assertEquals("3>2:2", pinch(false));
        assertEquals("2>1:1", pinch(false));
        assertEquals("none", pinch(false)); // the minute level is the narrowest
        // Back at the minute level, the step is 1 s again, from 3627 to 3628.
        assertEquals(3628, dragStep());

        // a label every 30 ticks: half hours by the minute, hours by 2 minutes, 12 hours by 24 minutes
        assertEquals("10:30", ruler.getMinuteString(630, 1));
        // Ticks times minutes per tick: 630 × 1 is 10 h 30, and 300 × 2 is 600 min, 10:00. 90 × 24
        // is 2160 min, 36 h, shown as 12:00 once past a day. -60 × 1 wraps back to 23:00.
        assertEquals("10:00", ruler.getMinuteString(300, 2));
        assertEquals("12:00", ruler.getMinuteString(90, 3));
        assertEquals("23:00", ruler.getMinuteString(-60, 1));
    }
}
