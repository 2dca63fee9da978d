/*
 * Adapts a ViewPager to framework fragments, removing a page's fragment when the page leaves and
 * keeping only its saved state. Two lists indexed by position hold the live fragments and the
 * saved states, and both are padded with nulls up to the position in use. instantiateItem returns
 * the live fragment if there is one, or else asks getItem and primes the new fragment with any
 * saved state. destroyItem saves the state, clears the slot and queues the removal, and
 * finishUpdate commits the one shared transaction.
 */
package com.weldarix.xinsiji.common.widget.fragment.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * PagerAdapter over framework (android.app) fragments that removes the fragments of pages
 * leaving the pager and keeps only their saved state, for long lists of pages.
 */
public abstract class FragmentStatePagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private FragmentTransaction mCurTransaction;
    /**
     * An entry is null for a page never destroyed, or for one whose fragment was not added when it
     * was destroyed.
     */
    private final ArrayList<Fragment.SavedState> mSavedState = new ArrayList<>();
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private Fragment mCurrentPrimaryItem;

    public FragmentStatePagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    /** Returns the page's live fragment, creating it when the page has none. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A page that already has a live fragment gets it back as it is, with no transaction.
        if (mFragments.size() > position) {
            Fragment existing = mFragments.get(position);
            if (existing != null) {
                return existing;
            }
        }
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        Fragment fragment = getItem(position);
        if (mSavedState.size() > position) {
            Fragment.SavedState state = mSavedState.get(position);
            // Initial saved state can only be set before a fragment is added, so a fragment from
            // getItem that is already added keeps its own state.
            if (state != null && !fragment.isAdded()) {
                fragment.setInitialSavedState(state);
            }
        }
        // Padding with nulls lets set(position) work at any position: size 2 and position 4 add
        // three nulls.
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        mFragments.set(position, fragment);
        // The fragment is added without a tag, so this adapter finds it again only through
        // mFragments.
        mCurTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        while (mSavedState.size() <= position) {
            mSavedState.add(null);
        }
        // State is saved only from an added fragment; otherwise the slot is set to null, so an
        // older state is not restored later.
        mSavedState.set(position, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
        if (position < mFragments.size()) {
            mFragments.set(position, null);
        }
        mCurTransaction.remove(fragment);
        // Forgets a removed primary page, so the next setPrimaryItem does not change the menu
        // visibility of a fragment that is gone.
        if (fragment == mCurrentPrimaryItem) {
            mCurrentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
