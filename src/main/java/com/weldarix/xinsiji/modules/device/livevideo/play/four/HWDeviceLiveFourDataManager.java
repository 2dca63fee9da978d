/*
 * Keeps the ordered list of devices shown in the four-camera live view, and the index of the
 * selected one, as a process-wide singleton. getNewDevices rebuilds the list from HWDevicesManager
 * and must run before the other methods, which read the list without a null check. changeData and
 * selectDeviceItem then reorder or select entries, and the selection stays on the same device
 * across swaps. clearData resets only the selection and leaves the list in place.
 */
package com.weldarix.xinsiji.modules.device.livevideo.play.four;

import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWDeviceTeamItem;
import com.weldarix.xinsiji.utils.HWLogUtils;

import java.util.ArrayList;
import java.util.Collections;

public class HWDeviceLiveFourDataManager {

    private static volatile HWDeviceLiveFourDataManager mInstance = null;

    private HWDeviceLiveFourDataManager() {
    }

    /**
     * Lazily creates the single instance on first call.
     */
    public static HWDeviceLiveFourDataManager getInstance() {
        if (mInstance == null) {
            synchronized (HWDeviceLiveFourDataManager.class) {
                mInstance = new HWDeviceLiveFourDataManager();
            }
        }
        return mInstance;
    }

    private ArrayList<HWBaseDeviceItem> mDeviceItems;
    /**
     * Index into mDeviceItems of the selected device. It defaults to 0, which is where
     * getNewDevices puts the current device.
     */
    private int selectPosition;

    public void clearData() {
        selectPosition = 0;
    }

    /**
     * Swaps two listed devices and moves the selection with them. For [A, B, C] with A selected
     * (0), changeData(A, C) gives from 0 and to 2, so the selection becomes 2 and the list becomes
     * [C, B, A], leaving A selected. If B is selected, nothing changes. Nothing happens if either
     * item is absent.
     */
    public void changeData(final HWBaseDeviceItem fromItem, HWBaseDeviceItem toItem) {
        if (mDeviceItems.contains(fromItem) && mDeviceItems.contains(toItem)) {
            final int fromPosition = mDeviceItems.indexOf(fromItem);
            final int toPosition = mDeviceItems.indexOf(toItem);
            if (selectPosition == fromPosition) {
                selectPosition = toPosition;
            } else if (selectPosition == toPosition) {
                selectPosition = fromPosition;
            }
            Collections.swap(mDeviceItems, fromPosition, toPosition);
        }
    }

    public void selectDeviceItem(HWBaseDeviceItem item) {
        // An item that is not in the list leaves the previous selection unchanged.
        if (mDeviceItems.contains(item)) {
            this.selectPosition = mDeviceItems.indexOf(item);
        }
        HWLogUtils.e("selectPosition:" + this.selectPosition);

    }

    public int getSelectPosition() {
        HWLogUtils.e("getSelectPosition:" + this.selectPosition);
        return selectPosition;
    }

    /**
     * Besides returning the item's index, this overload also makes that item the selection. An
     * unlisted item returns 0 without touching selectPosition.
     */
    public int getSelectPosition(HWBaseDeviceItem item) {
        if (mDeviceItems.contains(item)) {
            this.selectPosition = mDeviceItems.indexOf(item);
            return mDeviceItems.indexOf(item);
        } else {
            return 0;
        }
    }

    public int getDataSize() {
        return mDeviceItems.size();
    }

    public ArrayList<HWBaseDeviceItem> getNewDevices() {
        // The old list is emptied before it is replaced, so a list returned by an earlier call
        // ends up empty rather than stale.
        if (mDeviceItems != null) {
            mDeviceItems.clear();
        }
        mDeviceItems = new ArrayList<>();
        HWBaseDeviceItem currentDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        // The current device goes first, at index 0, matching the default selection.
        mDeviceItems.add(currentDeviceItem);
        ArrayList<HWBaseDeviceItem> mCurrentDevices = HWDevicesManager.getInstance().getCurrentTeamDevices();
        if (mCurrentDevices != null) {
            for (HWBaseDeviceItem item : mCurrentDevices) {
                // Doorbell devices are skipped, and so is the entry matching the current device by
                // device ID, channel and channel type, so that device is not listed twice.
                if (!HWDevicesManager.isDoorBellDevice(item) && !(item.getnDevID() == currentDeviceItem.getnDevID() && item.getnChannal() == currentDeviceItem.getnChannal() && item.getChnType() == currentDeviceItem.getChnType())) {
                    mDeviceItems.add(item);
                }
            }
        }
        HWDeviceTeamItem currentPermissionTeamItem = HWDevicesManager.getInstance().currentDeviceTeamItem();
        // Devices from getNotDeviceList are appended, with the same filter, only for a known team,
        // meaning one whose ID is not -1.
        if (currentPermissionTeamItem != null && currentPermissionTeamItem.getId() != -1) {

            ArrayList<HWBaseDeviceItem> mNotDeviceList = HWDevicesManager.getInstance().getNotDeviceList(currentPermissionTeamItem);
            if (mNotDeviceList != null) {
                for (HWBaseDeviceItem item : mNotDeviceList) {
                    if (!HWDevicesManager.isDoorBellDevice(item) && !(item.getnDevID() == currentDeviceItem.getnDevID() && item.getnChannal() == currentDeviceItem.getnChannal() && item.getChnType() == currentDeviceItem.getChnType())) {
                        mDeviceItems.add(item);
                    }
                }
            }
        }
        return mDeviceItems;
    }
}
