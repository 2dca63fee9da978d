/*
 * Feeds the index screen's pager: each page position becomes a fragment from
 * HWIndexFragmentFactory, which keeps one per position, and the page count is that factory's fixed
 * total of three.
 */
package com.weldarix.xinsiji.modules.index.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import com.weldarix.xinsiji.common.widget.fragment.adapter.FragmentPagerAdapter;
import com.weldarix.xinsiji.modules.index.factory.HWIndexFragmentFactory;

/**
 * Viewpager 切换适配器
 */
public class HWIndexViewPagerAdapter extends FragmentPagerAdapter {


    public HWIndexViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        return HWIndexFragmentFactory.createFragment(position);
    }

    @Override
    public int getCount() {
        return HWIndexFragmentFactory.ALL_FRAGMENT_COUNT;
    }
}
