/*
 * Tests the keep-days rule of HWMessageManager. The test stores four alarms directly with Sugar
 * ORM, aged 0, 6, 9 and 20 days, and then shortens the keep period twice while counting the stored
 * rows. At 15 days only the 20-day-old alarm is removed, leaving 3. At 7 days the 9-day-old alarm
 * goes as well, leaving 2.
 */
package com.weldarix.xinsiji.modules.message;

import static org.junit.Assert.assertEquals;

import com.orm.SugarRecord;
import com.weldarix.xinsiji.AppHost;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.manager.message.model.HWMessageAlertorInfoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Keep-days rule: choosing a shorter period removes the stored alarms older than it, and no others. */
@RunWith(RobolectricTestRunner.class)
public class HWMessageSaveDaysTest {

    @Before
    @After
    public void freshPreferences() throws Exception {
        HWMessageFragmentTest.freshCache();
    }

    /**
     * Saves one alarm row whose timestamp is daysAgo × 86,400,000 ms before now; for example, 9
     * days gives 777,600,000 ms. The long literal makes the multiplication long.
     */
    private static void alarm(int msgIndex, int daysAgo) {
        HWMessageAlertorInfoItem item = new HWMessageAlertorInfoItem();
        item.setMsgIndex(msgIndex);
        item.setAlertorTimeTimestamp(System.currentTimeMillis() - daysAgo * 86400000L);
        item.save();
    }

    @Test
    public void shorterKeepPeriodDeletesOlderAlarms() {
        alarm(1, 0);
        alarm(2, 6);
        alarm(3, 9);
        alarm(4, 20);
        HWMessageManager.getInstance().setCacheTime(HWMessageManager.HWMessageCacheTimeType.MESSAGE_CACHE_TIME_15);
        // The row count is polled with waitFor rather than read once after the call.
        AppHost.waitFor("15 days kept", () -> SugarRecord.count(HWMessageAlertorInfoItem.class) == 3);
        HWMessageManager.getInstance().setCacheTime(HWMessageManager.HWMessageCacheTimeType.MESSAGE_CACHE_TIME_7);
        AppHost.waitFor("7 days kept", () -> SugarRecord.count(HWMessageAlertorInfoItem.class) == 2);
        // The 6-day-old alarm, index 2, is still stored: only rows older than 7 days were removed.
        assertEquals(2, SugarRecord.find(HWMessageAlertorInfoItem.class, "MSG_INDEX = ?", "2").get(0).getMsgIndex());
    }
}
