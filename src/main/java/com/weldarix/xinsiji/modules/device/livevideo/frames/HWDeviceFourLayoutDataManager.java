/*
 * Singleton that holds the ordered device list paged four at a time by the four-pane view.
 * getFourLayoutDevices rebuilds the list with the current device first, then the current team's
 * devices, then the team's getNotDeviceList items. Doorbells and copies of the current device are
 * left out. getSelectedDevicePosition records where a device sits, and changeData uses that index
 * to write a page of panes back into the list. The list must be built and a position recorded
 * first; otherwise those two methods return -1 or do nothing.
 */
package com.weldarix.xinsiji.modules.device.livevideo.frames;

import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWDeviceTeamItem;
import com.weldarix.xinsiji.modules.device.livevideo.play.four.HWDeviceLiveFourDataManager;
import com.weldarix.xinsiji.modules.device.widget.HWDevPlayLayout;

import java.util.ArrayList;

public class HWDeviceFourLayoutDataManager {
    private ArrayList<HWBaseDeviceItem> mDeviceItems;
    /**
     * -1 means no device has been located yet, and changeData returns early while it is negative.
     */
    private int mSelectedDevicePosition = -1;

    private HWDeviceFourLayoutDataManager() {
    }

    /**
     * volatile so that the unlocked first null check in getInstance sees a fully built instance.
     */
    private static volatile HWDeviceFourLayoutDataManager mInstance;

    public static HWDeviceFourLayoutDataManager getInstance() {
        if (mInstance == null) {
            synchronized (HWDeviceLiveFourDataManager.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance.
                if (mInstance == null) mInstance = new HWDeviceFourLayoutDataManager();
            }
        }
        return mInstance;
    }

    public synchronized int getSelectedDevicePosition(HWBaseDeviceItem deviceItem) {
        // Returns -1 when the list is not built or does not hold the item, and leaves the stored
        // position unchanged. Otherwise it stores the index of the first equal entry.
        if (mDeviceItems == null || !mDeviceItems.contains(deviceItem)) return -1;
        mSelectedDevicePosition = mDeviceItems.indexOf(deviceItem);
        return mSelectedDevicePosition;
    }

    public void changeData(ArrayList<HWDevPlayLayout> hwDevPlayLayouts) {
        synchronized (this) {
            if (mSelectedDevicePosition < 0) return;
            // first index of the page of four that holds the selected device
            int startPosition = mSelectedDevicePosition / 4 * 4;
            // Example: with selected position 6, startPosition is 4. Panes whose isNotDevice is
            // false fill slots 4, 5, … in order, so devices in panes 0 and 2 land in slots 4 and
            // 5. hwDevPlayLayouts must have at least four entries.
            for (int i = 0, index = 0; i < 4; i++) {
                if (!hwDevPlayLayouts.get(i).isNotDevice()) {
                    try {
                        mDeviceItems.set((startPosition + index++), hwDevPlayLayouts.get(i)
                                                                                    .getDeviceItem());
                    } catch (Exception e) {
                        // A failing write, such as a slot past the end of the list, is only
                        // printed, and the loop goes on with the next pane.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public ArrayList<HWBaseDeviceItem> getFourLayoutDevices() {
        ArrayList<HWBaseDeviceItem> result;
        synchronized (this) {
            // Clears the old list in place, so a caller still holding a list from an earlier call
            // sees it emptied.
            if (mDeviceItems != null) mDeviceItems.clear();
            mDeviceItems = new ArrayList<>();
            HWBaseDeviceItem hwBaseDeviceItem = HWDevicesManager.getInstance()
                                                                .currentDeviceItem();
            mDeviceItems.add(hwBaseDeviceItem);//1st device
            ArrayList<HWBaseDeviceItem> currentTeamDevicesList = HWDevicesManager.getInstance()
                                                                                 .getCurrentTeamDevices();
            if (currentTeamDevicesList != null) {
                for (HWBaseDeviceItem baseDeviceItem : currentTeamDevicesList) {
                    if (HWDevicesManager.isDoorBellDevice(baseDeviceItem)) continue;
                    // Skips any entry that matches the current device on device ID, channel and
                    // channel type, so it is not listed twice.
                    if (!(baseDeviceItem.getnDevID() == hwBaseDeviceItem.getnDevID()
                            && baseDeviceItem.getnChannal() == hwBaseDeviceItem.getnChannal()
                            && baseDeviceItem.getChnType() == hwBaseDeviceItem
                            .getChnType())) {
                        mDeviceItems.add(baseDeviceItem);
                    }
                }
            }
            HWDeviceTeamItem hwDeviceTeamItem = HWDevicesManager.getInstance()
                                                                .currentDeviceTeamItem();
            if (hwDeviceTeamItem != null) {
                // A team id of -1 skips the second source entirely.
                if (hwDeviceTeamItem.getId() != -1) {
                    ArrayList<HWBaseDeviceItem> hwBaseDeviceItemAllList = HWDevicesManager
                            .getInstance()
                            .getNotDeviceList(hwDeviceTeamItem);
                    if (hwBaseDeviceItemAllList != null) {
                        for (HWBaseDeviceItem baseDeviceItem : hwBaseDeviceItemAllList) {
                            if (HWDevicesManager.isDoorBellDevice(baseDeviceItem)) continue;
                            if (!(baseDeviceItem.getnDevID() == hwBaseDeviceItem.getnDevID()
                                    && baseDeviceItem.getnChannal() == hwBaseDeviceItem
                                    .getnChannal()
                                    && baseDeviceItem.getChnType() == hwBaseDeviceItem
                                    .getChnType())) {
                                mDeviceItems.add(baseDeviceItem);
                            }
                        }
                    }
                }
            }
            // Returns the internal list itself, which later calls to changeData and
            // getFourLayoutDevices modify.
            result = mDeviceItems;
        }
        return result;
    }
}
