/*
 * Builds and caches the index page fragments by position: device at 0, message at 1 and my page at
 * 2. createFragment checks a static map first and only constructs a fragment when none is stored,
 * so repeated calls for a position return the same instance until clearAllFragment empties the
 * cache.
 */
package com.weldarix.xinsiji.modules.index.factory;

import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.modules.device.devices.HWDevicesFragment;
import com.weldarix.xinsiji.modules.message.HWMessageFragment;
import com.weldarix.xinsiji.modules.my.HWMyFragment;

import java.util.HashMap;

public class HWIndexFragmentFactory {

    //三个页面
    public static final int ALL_FRAGMENT_COUNT = 3;

    //设备页
    public static final int INDEX_DEVICE = 0;

    //消息页
    public static final int INDEX_MESSAGE = 1;

    //我的页面
    public static final int INDEX_MY = 2;

    //Fragment 实例缓存
    private static HashMap<Integer,HWBaseFragment> mFragments = new HashMap<>();

    public static HWBaseFragment createFragment(int position){

        HWBaseFragment baseFragment = mFragments.get(position);

        if(baseFragment == null) {

            switch (position) {
                case INDEX_DEVICE:
                    //设备页
                    baseFragment = new HWDevicesFragment();
                    break;

                case INDEX_MESSAGE:
                    //消息页面
                    baseFragment = new HWMessageFragment();
                    break;

                case INDEX_MY:
                    //我的页面
                    baseFragment = new HWMyFragment();
                    break;

            }
            //保存
            mFragments.put(position, baseFragment);
        }
        return baseFragment;
    }

    public static void clearAllFragment(){
        // The cache is static, so it outlives any single adapter or activity; after clearing, the
        // next createFragment call for a position builds a new instance.
        mFragments.clear();
    }
}
