/*
 * Holds a push time setting: a HWMessageManager.HWMessagePushTimeType value plus arrays of
 * HWMessagePushTimeBean for day and night. Setters keep the given array references without
 * copying, so later changes to those arrays show through the getters.
 */
package com.weldarix.xinsiji.manager.message.model;

import com.weldarix.xinsiji.manager.message.HWMessageManager;

public class HWMessagePushTimeItem
{
    private HWMessageManager.HWMessagePushTimeType pushTimeType;

    /**
     * Null until setDayPushTimeBeans is called, since no constructor sets it.
     */
    private HWMessagePushTimeBean[] mDayPushTimeBeans;

    private HWMessagePushTimeBean[] mNightPushTimeBeans;


    /**
     * Stores the push time type that getPntq returns.
     */
    public void setPntq(HWMessageManager.HWMessagePushTimeType mPushTimeType)
    {
        this.pushTimeType = mPushTimeType;
    }

    public void setDayPushTimeBeans(HWMessagePushTimeBean[] mMorningPushTimeBeans)
    {
        this.mDayPushTimeBeans = mMorningPushTimeBeans;
    }

    public void setNightPushTimeBeans(HWMessagePushTimeBean[] mNightPushTimeBeans)
    {
        this.mNightPushTimeBeans = mNightPushTimeBeans;
    }

    public HWMessageManager.HWMessagePushTimeType getPntq()
    {
        return pushTimeType;
    }

    public HWMessagePushTimeBean[] getDayPushTimeBeans()
    {
        return mDayPushTimeBeans;
    }

    public HWMessagePushTimeBean[] getNightPushTimeBeans()
    {
        return mNightPushTimeBeans;
    }
}
