/*
 * Hands out camera live-view tool fragments by position: the tool list, the controller or the
 * preset list. It keeps one instance per position in a static map shared by every caller.
 */
package com.weldarix.xinsiji.modules.device.livevideo.factory;

import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.modules.device.livevideo.tools.controller.HWDeviceCamareLiveControllerFragment;
import com.weldarix.xinsiji.modules.device.livevideo.tools.preview.HWDeviceCameraLivePresetPositionFragment;
import com.weldarix.xinsiji.modules.device.livevideo.tools.tool.HWDeviceCamareLiveToolFragment;

import java.util.HashMap;

public class HWDeviceCamareLiveToolFragmentFactory {

    public static final int CAMARE_VIDEO_TOOL = 0;// 摄像头功能列表
    public static final int CAMARE_VIDEO_CONTROLLER = 1;// 摄像头控制器
    public static final int CAMARE_VIDEO_PREVIEW = 2;// 预览列表

    public static final int ALL_FRAGMENT_COUNT = 3;// 预览 + 摄像头控制器 + 预置位列表

    /**
     * Static, so cached fragments outlive any single screen until clearAllFragment runs.
     */
    private static HashMap<Integer, HWBaseFragment> mFragments = new HashMap<Integer, HWBaseFragment>();

    /**
     * Returns the cached fragment when present and otherwise constructs one and caches it. A
     * position outside the three constants leaves the fragment null, and that null is stored and
     * returned.
     */
    public static HWBaseFragment createFragment(int position) {
        HWBaseFragment hwBaseFragment = mFragments.get(position);
        if (hwBaseFragment == null) {
            switch (position) {
                case CAMARE_VIDEO_TOOL:
                    hwBaseFragment = new HWDeviceCamareLiveToolFragment();
                    break;
                case CAMARE_VIDEO_PREVIEW:
                    hwBaseFragment = new HWDeviceCameraLivePresetPositionFragment();
                    break;
                case CAMARE_VIDEO_CONTROLLER:
                    hwBaseFragment = new HWDeviceCamareLiveControllerFragment();
                    break;
            }

            mFragments.put(position, hwBaseFragment);
        }
        return hwBaseFragment;
    }

    public static void clearAllFragment() {
        mFragments.clear();
    }

}
