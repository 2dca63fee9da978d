/*
 * Supplies the pages under the camera live view: the controller at position 0 and the
 * preset-position list at position 1. getCount re-derives the page count on every call from the
 * current device, and getItem creates fragments lazily and caches them per position. refresh
 * compares the last computed count with the device's PTZ support and calls notifyDataSetChanged
 * only when the two disagree, then reports to the registered listener.
 */
package com.weldarix.xinsiji.modules.device.livevideo.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.common.widget.fragment.adapter.FragmentStatePagerAdapter;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.modules.device.livevideo.tools.preview.HWDeviceCameraLivePresetPositionFragment;
import com.weldarix.xinsiji.modules.device.livevideo.tools.tool.HWDeviceCamareLiveToolFragment;

/**
 * Description: 摄像头直播页面工具、设置ViewPage的适配器
 */

public class HWDeviceCamareLiveViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Holds the value last computed by getCount, or 0 if getCount has not run yet; refresh and
     * getFragmentCount read this stored value instead of recomputing it.
     */
    private int mFragmentCount;

    private static final int CAMARE_VIDEO_TOOL = 0;// 摄像头控制器
    private static final int CAMARE_VIDEO_PREVIEW = 1;

    private static final int ALL_FRAGMENT_COUNT = 1;

    // 当前要显示的fragment
    private SparseArray<HWBaseFragment> mFragments = new SparseArray<>();
    private OnRefreshListener mOnRefreshListener;

    public HWDeviceCamareLiveViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A cached fragment is reused, so the same instance comes back for a position until reset
        // clears the cache.
        HWBaseFragment hwBaseFragment = mFragments.get(position);
        if (hwBaseFragment == null) {
            switch (position) {
                case CAMARE_VIDEO_PREVIEW://预览
                    hwBaseFragment = new HWDeviceCameraLivePresetPositionFragment();
                    break;
                case CAMARE_VIDEO_TOOL://摄像头控制器
                    hwBaseFragment = new HWDeviceCamareLiveToolFragment();
                    break;
            }

            mFragments.put(position, hwBaseFragment);
        }
        return hwBaseFragment;
    }

    @Override
    public int getCount() {
        /**
         * 通过设备的addfrom判断，设备具备云台功能的，才会显示控制器和预置位两个内容;
         * 设备是云添加的，不显示预置位。
         */
        HWBaseDeviceItem currentDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        // Two pages appear only when a device is present, supports PTZ and has an add-from value
        // of 0; otherwise, including when there is no current device, only the controller page
        // shows.
        if (currentDeviceItem != null && HWDevicesManager.getInstance().isDeviceSupportPtzCtl(currentDeviceItem) && currentDeviceItem.getnAddFrom() == 0) {
            mFragmentCount = 2;
        } else {
            mFragmentCount = 1;
        }
        return mFragmentCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * Drops the cached fragments so that later getItem calls construct new instances.
     */
    public void reset() {
        mFragments.clear();
    }

    /**
     * 更新通知
     *
     * @param currentDeviceItem
     */
    public void refresh(HWBaseDeviceItem currentDeviceItem) {
        // While one page is shown, a device that now supports PTZ triggers a refresh. Any other
        // stored count, including 0 before the first getCount, takes the else branch, where losing
        // PTZ support triggers it. Neither branch checks the add-from value.
        if (mFragmentCount == 1) {
            // 现在只显示摄像头控制器、切换不了
            if (HWDevicesManager.getInstance().isDeviceSupportPtzCtl(currentDeviceItem)) {
                // 当前设备支持云台的，需要刷新一下
                notifyDataSetChanged();
                if (mOnRefreshListener != null) {
                    // The listener receives mFragmentCount as it stands when notifyDataSetChanged
                    // returns.
                    mOnRefreshListener.onRefreshFinish(mFragmentCount);
                }
            }
        } else {
            if (!HWDevicesManager.getInstance().isDeviceSupportPtzCtl(currentDeviceItem)) {
                // 当前设备不支持云台了，需要刷新一下
                notifyDataSetChanged();
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onRefreshFinish(mFragmentCount);
                }
            }
        }
    }

    public int getFragmentCount() {
        return mFragmentCount;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public interface OnRefreshListener {
        void onRefreshFinish(int fragmentCount);
    }
}
