/*
 * Serves pages straight from the fragment list it was given, in list order, without copying the
 * list. A null list gives no pages.
 */
package com.weldarix.xinsiji.modules.my.album.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import com.weldarix.xinsiji.common.widget.fragment.adapter.FragmentPagerAdapter;

import java.util.List;

/**
 * Album pager: one page per fragment in the list (photos, then videos).
 */
public class MyAlbumAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public MyAlbumAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // There is no bounds check, so position must be below getCount.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
