/*
 * Feeds a ViewPager of live-video pages, each an HWDeviceFourPlayLayout holding up to four devices
 * from mDeviceItems, shown either one device at a time in full screen or as a four-up grid. Only
 * three page views exist; they are cached by position % 3 and refilled in instantiateItem. That
 * method compares the new position with prePosition to step one device (full screen) or one page
 * of four (grid) forward or backward, wrapping at the ends of the list. screenChanged and
 * setmDeviceItems rebuild the two neighbours of the current page from its selected device. Battery
 * and stream-type events are posted through mHandler, and the bulk methods fan out to every cached
 * page.
 */
package com.weldarix.xinsiji.modules.device.livevideo.frames;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.modules.device.livevideo.play.weight.HWScrollViewPager;
import com.weldarix.xinsiji.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.weldarix.xinsiji.modules.device.settings.SettingCallback;
import com.weldarix.xinsiji.modules.device.widget.HWDevPlayLayout;
import com.weldarix.xinsiji.utils.HWLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 多屏数据显示
 */

public class HWDevFourLayoutPagerAdapter extends PagerAdapter implements HWDeviceFourPlayLayout.OnScreenChangeListener, HWAPIManeger.HwsdkDoorBellElectricityListener {
    /**
     * Message code for a confirmed stream-type change; battery updates use the literal code 111
     * instead.
     */
    private static final int STREAM_TYPE_CHANGED = 0;
    /**
     * Full ordered device list; each page is a slice of it read as mDeviceItems.get(pager * 4 +
     * i).
     */
    private ArrayList<HWBaseDeviceItem> mDeviceItems;
    private HWDeviceFourLayoutFragment mFragment;
    private HWScrollViewPager mCurrentViewPager;
    private HWDevPlayLayout.OnPlayEventListener mPlayEventListener;
    private HWDeviceFourPlayLayout.OnMutliFramesListener mMutliFramesListener;//多屏幕监听

    /**
     * Page last passed to setCurrentPosition; it stays null until then, which
     * resetFourLayoutDevices and recoverCurrentPlayState check.
     */
    private HWDeviceFourPlayLayout mCurrentFourLayout;
    /**
     * Up to three reusable page views keyed by position % 3, so any three consecutive pager
     * positions map to distinct entries.
     */
    private HashMap<Integer, HWDeviceFourPlayLayout> mFourPlayLayouts;

    /**
     * 是否全屏
     */
    private boolean isFullScreen = true;

    /**
     * 上一个位置
     */
    private int prePosition = -1;

    /**
     * 当前的位置
     */
    private int mCurrentPosition;

    /**
     * Built with the no-argument constructor, so messages run on the Looper of the thread that
     * creates the adapter; both cases touch views, so callers post here rather than calling the
     * layouts directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    // Code 111 carries the battery percent in arg1 and the charging flag in arg2
                    // and applies them to every cached page.
                    for (Map.Entry<Integer, HWDeviceFourPlayLayout> entry : mFourPlayLayouts.entrySet()) {
                        mFourPlayLayouts.get(entry.getKey()).setBattery(msg.arg1, msg.arg2);
                    }
                    break;

                // Announces the resolution change, then refreshes only the play views of the
                // current page; neighbouring pages are not touched here.
                case STREAM_TYPE_CHANGED:
                    HWDeviceLiveReceiverManager.getInstance()
                            .sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLivePlayResolutionChanged);
                    for (HWDevPlayLayout playLayout : mCurrentFourLayout.getmPlayLayouts()) {
                        playLayout.streamTypeChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Pager position of the starting page; getCount rewrites it to 0 for a single device and to 99
     * otherwise, so it is only meaningful after getCount has run.
     */
    public static int CENTER_INDICATOR = 99;

    public HWDevFourLayoutPagerAdapter(HWDeviceFourLayoutFragment fragment,
                                       HWScrollViewPager scrollViewPager,
                                       ArrayList<HWBaseDeviceItem> deviceItems) {
        mFragment = fragment;
        mDeviceItems = deviceItems;
        mFourPlayLayouts = new HashMap<>();
        mCurrentViewPager = scrollViewPager;
        // The fragment's adapter must be an HWDeviceFourLayoutFragmentAdapter and its activity an
        // HWDeviceFourLayoutActivity, otherwise these casts throw ClassCastException.
        HWDeviceFourLayoutFragmentAdapter layoutAdapter = (HWDeviceFourLayoutFragmentAdapter) fragment.getFragmentAdapter();
        mPlayEventListener = layoutAdapter;
        mMutliFramesListener = (HWDeviceFourLayoutActivity) fragment.getActivity();
    }

    /**
     * Loads the first four devices (fewer if the list is shorter) into the current page with slot
     * 0 selected, then forces full-screen mode so the neighbours are rebuilt; mCurrentFourLayout
     * must already be set.
     */
    public void setmDeviceItems(ArrayList<HWBaseDeviceItem> deviceItems) {
        mDeviceItems = deviceItems;
        ArrayList<HWBaseDeviceItem> items = new ArrayList<>();
        int length = mDeviceItems.size() < 4 ? mDeviceItems.size() : 4;
        for (int i = 0; i < length; i++) {
            items.add(mDeviceItems.get(i));
        }
        mCurrentFourLayout.setmDeviceItems(items, 0);
        screenChanged(true);
    }

    /**
     * Pages are never removed here; the same three views are kept and re-attached in
     * instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getCount() {
        // With several devices the count is a fixed 200 and paging starts at 99, leaving room to
        // scroll either way while the content wraps through the device list; a single device gives
        // one page at position 0.
        if (mDeviceItems == null) {
            return 0;
        }
        if (mDeviceItems.size() == 1) {
            CENTER_INDICATOR = 0;
            return 1;
        }
        CENTER_INDICATOR = 99;
        return 200;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int devicePosition;
        int pager;
        int length;
        // Reuses the view cached for this slot, if any.
        HWDeviceFourPlayLayout playLayout = mFourPlayLayouts.get(position % 3);
        ArrayList<HWBaseDeviceItem> deviceItems = new ArrayList<>();
        // The source is the neighbour already in place: position - 1 when moving forward
        // (prePosition below position), position + 1 when moving back, or the position itself on
        // the first call; its selected device, or 0 if that slot is empty, becomes devicePosition.
        int dataPosition = prePosition != -1 && prePosition < position ? position - 1 :
                prePosition != -1 && prePosition > position ? position + 1 : position;
        //data position
        devicePosition = mFourPlayLayouts.get(dataPosition % 3) != null ? HWDeviceFourLayoutDataManager.getInstance()
                .getSelectedDevicePosition(mFourPlayLayouts.get(dataPosition % 3).getCurrentPlayLayout().getDeviceItem()) : 0;
        // Scroll limits are taken from the source device before it is stepped.
        setScrollable(devicePosition);
        //设置布局播放数目
        if (isFullScreen) {
            // Full screen steps one device; with 6 devices, forward from 5 wraps to 0 and back
            // from 0 wraps to 5.
            if (prePosition != -1 && prePosition < position) {
                devicePosition = devicePosition >= mDeviceItems.size() - 1 ? 0 : devicePosition + 1;
            } else if (prePosition != -1 && prePosition > position) {
                devicePosition = devicePosition <= 0 ? mDeviceItems.size() - 1 : devicePosition - 1;
            }
            // The page holding devicePosition gets four devices unless it is the final partial
            // page; with 6 devices and devicePosition 5, pager is 1 and length is 6 % 4 = 2,
            // showing devices 4 and 5.
            pager = devicePosition / 4;
            if (pager < mDeviceItems.size() / 4) {
                length = 4;
            } else if (devicePosition != mDeviceItems.size() && pager == mDeviceItems.size() / 4) {
                length = mDeviceItems.size() % 4;
                pager = mDeviceItems.size() / 4;
            } else {
                length = mDeviceItems.size() >= 4 ? 4 : mDeviceItems.size();
                pager = 0;
            }
        } else {
            // Grid mode steps a whole page over ceil(size / 4) pages, wrapping at both ends;
            // forward selects the first slot of the new page, backward its last slot, or the last
            // device when wrapping from page 0. While prePosition is still -1 the forward branch
            // is taken.
            pager = devicePosition / 4;
            if (prePosition < position) {
                pager = pager >= mDeviceItems.size() / 4 + (mDeviceItems.size() % 4 > 0 ? 1 : 0) - 1 ? 0 : pager + 1;
                devicePosition = pager * 4;
            } else if (prePosition > position) {
                if (pager <= 0) {
                    pager = mDeviceItems.size() / 4 + (mDeviceItems.size() % 4 > 0 ? 1 : 0) - 1;
                    devicePosition = mDeviceItems.size() - 1;
                } else {
                    pager = pager - 1;
                    devicePosition = pager * 4 + 3;
                }
            }
            // Only the final page can be short; with 6 devices, pager 1 gives length 2.
            if (pager < mDeviceItems.size() / 4) {
                length = 4;
            } else if (pager > mDeviceItems.size() / 4) {
                length = mDeviceItems.size() % 4 == 0 ? 4 : mDeviceItems.size();
            } else {
                length = mDeviceItems.size() % 4 == 0 ? 4 : mDeviceItems.size() % 4;
            }
        }

        // Recorded before the page is built so the next call can tell the scroll direction.
        prePosition = position;
        for (int i = 0; i < length; i++) {
            deviceItems.add(mDeviceItems.get(pager * 4 + i));
        }
        // A new view takes devicePosition % 4 as its selected slot; at the starting position it
        // stops every player except that slot and becomes the current page, elsewhere only its
        // selected player is reset.
        if (playLayout == null) {
            playLayout = new HWDeviceFourPlayLayout(
                    mFragment.getActivity(), mCurrentViewPager,
                    deviceItems, isFullScreen, devicePosition % 4, mPlayEventListener);
            mFourPlayLayouts.put(position % 3, playLayout);
            if (position == CENTER_INDICATOR) {
                playLayout.resetAllPlayExcept();
                setCurrentPosition(CENTER_INDICATOR);
            } else {
                playLayout.getCurrentPlayLayout().resetPlayState();
            }
        } else {
            // A reused view is refilled and its full-screen state is re-applied to the new slot.
            playLayout.setmDeviceItems(deviceItems, devicePosition % 4);
            playLayout.setFullScreen(devicePosition % 4, isFullScreen);
        }
        HWLogUtils.d("HWDevFourLayout::::position=" + position + "; dataPosition=" + devicePosition + "; down="
                + playLayout.getDownPosition() + "; pager=" + pager + "; length=" + length);
        playLayout.setOnScreenChangeListener(this);
        playLayout.setOnMutliFramesListener(mMutliFramesListener);
        // A reused view may still be attached from an earlier position, and ViewGroup.addView
        // throws if the child already has a parent, so it is detached first.
        if (playLayout.getParent() != null) {
            ((ViewGroup) playLayout.getParent()).removeView(playLayout);
        }
        container.addView(playLayout);
        return playLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Called with the position the pager settles on; if nothing is cached for that slot,
     * mCurrentFourLayout becomes null.
     */
    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        mCurrentFourLayout = mFourPlayLayouts.get(position % 3);
        if (mCurrentFourLayout == null) return;
        HWDeviceFourLayoutDataManager.getInstance().getSelectedDevicePosition(mCurrentFourLayout.getCurrentPlayLayout().getDeviceItem());
    }

    /**
     * Stores the mode first because resetFourLayoutDevices and setScrollable read isFullScreen,
     * then lets the fragment react.
     */
    @Override
    public void screenChanged(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        resetFourLayoutDevices();
        mFragment.screenChanged(isFullScreen);
    }

    public HWDeviceFourPlayLayout getmCurrentFourLayout() {
        return mCurrentFourLayout;
    }

    /**
     * Stops playback on every cached page, not only the visible one.
     */
    public void stopAllPlayLayout() {
        for (Map.Entry<Integer, HWDeviceFourPlayLayout> entry : mFourPlayLayouts.entrySet()) {
            mFourPlayLayouts.get(entry.getKey()).stopAllPlay();
        }
    }

    public void resetAllPlayLayout() {
        for (Map.Entry<Integer, HWDeviceFourPlayLayout> entry : mFourPlayLayouts.entrySet()) {
            mFourPlayLayouts.get(entry.getKey()).resetAllPlay();
        }
    }

    public void setAllNetSpeed(String speed) {
         for (Map.Entry<Integer, HWDeviceFourPlayLayout> entry : mFourPlayLayouts.entrySet()) {
             mFourPlayLayouts.get(entry.getKey()).setNetSpeed(speed);
        }
    }

    //开始获取电量
    public void startBatteryQuery(){
        for (Map.Entry<Integer, HWDeviceFourPlayLayout> entry : mFourPlayLayouts.entrySet()) {
            mFourPlayLayouts.get(entry.getKey()).startBatteryQuery();
        }
    }

    /**
     * Resets every cached page except the one at position % 3.
     */
    public void resetAllPlayLayout(int position) {
        for (Map.Entry<Integer, HWDeviceFourPlayLayout> entry : mFourPlayLayouts.entrySet()) {
            if (position % 3 == entry.getKey()) continue;
            mFourPlayLayouts.get(entry.getKey()).resetAllPlay();
        }
    }

    public void recoverCurrentPlayState(boolean isRestore){
        if(mCurrentFourLayout!=null)
        mCurrentFourLayout.recoverAllPlayState(isRestore);
    }

    public void resetPortLayoutParams(int orientation) {
        //设置横竖屏
        for (Map.Entry<Integer, HWDeviceFourPlayLayout> entry : mFourPlayLayouts.entrySet()) {
            entry.getValue().setPortScreen(orientation);
        }
    }

    public void resetStreamType(int streamType) {
        // Only a successful result posts STREAM_TYPE_CHANGED; on failure the players are left as
        // they are.
        HWDevicesManager.getInstance().setRealStreamType(streamType, new SettingCallback() {
            @Override
            public void onDone(Object data, boolean result) {
                if (result) {
                    onStreamTypeChanged();
                }
            }
        });
    }

    /**
     * 清晰度改变
     */
    public void onStreamTypeChanged() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(STREAM_TYPE_CHANGED);
        }
    }

    /**
     * Refreshes the online status of every play view on all cached pages.
     */
    public void updateOnlineState() {
        Iterator iterator = mFourPlayLayouts.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pairs = (Map.Entry) iterator.next();
            ArrayList<HWDevPlayLayout> playLayouts = ((HWDeviceFourPlayLayout) pairs.getValue()).getmPlayLayouts();
            for (HWDevPlayLayout playLayout : playLayouts) {
                playLayout.updateOnlineStatus();
            }
        }
    }

    /**
     * Full screen: left scrolling is allowed when there are several devices and devicePosition is
     * not the last, right scrolling when it is not the first. Grid: the fragment is told whether
     * the page is not the last and not the first; with 6 devices the last page is (6 - 1) / 4 = 1.
     */
    private void setScrollable(int devicePosition) {
        if (isFullScreen) {
            mCurrentViewPager.setCanLeftScroll(mDeviceItems.size() > 1 && devicePosition < mDeviceItems.size() - 1);
            mCurrentViewPager.setCanRightScroll(devicePosition > 0);
        } else {//设置左右滑动
            mFragment.setScrollVisible(devicePosition / 4 != (mDeviceItems.size() - 1) / 4, devicePosition / 4 != 0);
        }
    }

    /**
     * 重新设置播放布局设备
     */
    private void resetFourLayoutDevices() {
        // Does nothing until a current page is known.
        if (mCurrentFourLayout == null) return;
        int devicePosition = HWDeviceFourLayoutDataManager.getInstance()
                .getSelectedDevicePosition(mCurrentFourLayout.getCurrentPlayLayout().getDeviceItem());
        setScrollable(devicePosition);
        if (isFullScreen) {
            // The current page keeps its devices; the page before it gets the previous device and
            // the page after it the next one, wrapping at the ends. Java's % keeps the sign, so
            // with mCurrentPosition 0 the previous key is -1 and matches no entry.
            for (Map.Entry<Integer, HWDeviceFourPlayLayout> entry : mFourPlayLayouts.entrySet()) {
                int length, pager, dataPosition;
                if (entry.getKey() == (mCurrentPosition - 1) % 3) {//第一个
                    dataPosition = devicePosition <= 0 ? mDeviceItems.size() - 1 : devicePosition - 1;
                } else if (entry.getKey() == (mCurrentPosition + 1) % 3) {//最后一个
                    dataPosition = devicePosition >= mDeviceItems.size() - 1 ? 0 : devicePosition + 1;
                } else {
                    entry.getValue().setFullScreen(entry.getValue().getDownPosition(), true);
                    entry.getValue().resetAllPlayExcept();
                    continue;
                }
                // Same slicing rule as full-screen mode in instantiateItem.
                pager = dataPosition / 4;
                if (pager < mDeviceItems.size() / 4) {
                    length = 4;
                } else if (dataPosition != mDeviceItems.size() && pager == mDeviceItems.size() / 4) {
                    length = mDeviceItems.size() % 4;
                    pager = mDeviceItems.size() / 4;
                } else {
                    length = mDeviceItems.size() >= 4 ? 4 : mDeviceItems.size();
                    pager = 0;
                }

                ArrayList<HWBaseDeviceItem> deviceItems = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    deviceItems.add(mDeviceItems.get(pager * 4 + i));
                }
                HWLogUtils.d("resetFourLayoutDevices::::dataPosition=" + dataPosition + "; length=" + length
                        + "; pager=" + pager + "; devicePosition=" + devicePosition);
                entry.getValue().setmDeviceItems(deviceItems, dataPosition % 4);
                entry.getValue().setFullScreen(dataPosition % 4, true);
                // A neighbour showing the same group of four as the current device keeps playing;
                // any other neighbour is reset.
                if (devicePosition / 4 == pager) continue;
                entry.getValue().resetAllPlay();
            }
        } else {
            // Grid mode: the previous neighbour gets the preceding page with its last slot
            // selected, the next neighbour the following page with its first slot, and the current
            // page leaves full screen, resumes its players and reselects its slot.
            for (Map.Entry<Integer, HWDeviceFourPlayLayout> entry : mFourPlayLayouts.entrySet()) {
                int length, pager, dataPosition;
                pager = devicePosition / 4;
                if (entry.getKey() == (mCurrentPosition - 1) % 3) {//第一个
                    if (pager <= 0) {
                        pager = mDeviceItems.size() / 4 + (mDeviceItems.size() % 4 > 0 ? 1 : 0) - 1;
                        dataPosition = mDeviceItems.size() - 1;
                    } else {
                        pager = pager - 1;
                        dataPosition = pager * 4 + 3;
                    }
                } else if (entry.getKey() == (mCurrentPosition + 1) % 3) {//最后一个
                    if (pager >= mDeviceItems.size() / 4 + (mDeviceItems.size() % 4 > 0 ? 1 : 0) - 1) {
                        pager = 0;
                    } else {
                        pager = pager + 1;
                    }
                    dataPosition = pager * 4;
                } else {
                    entry.getValue().setFullScreen(entry.getValue().getDownPosition(), false);
                    entry.getValue().recoverAllPlayState();
                    entry.getValue().setIsSelected(entry.getValue().getDownPosition());
                    continue;
                }
                // Same length rule as grid mode in instantiateItem.
                if (pager < mDeviceItems.size() / 4) {
                    length = 4;
                } else if (pager > mDeviceItems.size() / 4) {
                    length = mDeviceItems.size() % 4 == 0 ? 4 : mDeviceItems.size();
                } else {
                    length = mDeviceItems.size() % 4 == 0 ? 4 : mDeviceItems.size() % 4;
                }
                ArrayList<HWBaseDeviceItem> deviceItems = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    deviceItems.add(mDeviceItems.get(pager * 4 + i));
                }
                HWLogUtils.d("resetFourLayoutDevices::::dataPosition=" + dataPosition + "; length=" + length
                        + "; pager=" + pager + "; devicePosition=" + devicePosition);
                entry.getValue().setmDeviceItems(deviceItems, dataPosition % 4);
                entry.getValue().setFullScreen(dataPosition % 4, false);
                if (devicePosition / 4 == pager) continue;
                entry.getValue().resetAllPlay();
            }
        }
    }

    /**
     * Called by the doorbell battery listener and posted as message 111, so the pages are updated
     * on the handler's thread instead of the caller's.
     */
    @Override
    public void onDoorBellElectricity(int percent, int isCharging) {//实时获取到电量
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = 111;
        msg.arg1 = percent;   //电量
        msg.arg2 = isCharging; //是否充电中
        mHandler.sendMessage(msg);
    }
}
