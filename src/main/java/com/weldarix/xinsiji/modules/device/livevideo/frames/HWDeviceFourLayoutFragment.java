/*
 * Fragment that shows the four-pane pager with left and right page buttons, and hands paging,
 * talk-back and device-manager receiver work to HWDeviceFourLayoutFragmentAdapter. Lifecycle
 * callbacks drive the pager adapter: resume recovers the play state, stop resets every play
 * layout, and destroy stops them all and unregisters the receiver. Button visibility comes from
 * the full-screen flag, the neighbour flags set by setScrollVisible and the activity's static
 * portrait flag. The host activity must be a HWDeviceFourLayoutActivity, because the fragment
 * casts getActivity() to it.
 */
package com.weldarix.xinsiji.modules.device.livevideo.frames;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.modules.device.livevideo.play.weight.HWScrollViewPager;

public class HWDeviceFourLayoutFragment extends HWBaseFragment implements View.OnClickListener {

    private HWDeviceFourLayoutFragmentAdapter mFragmentAdapter;
    private View rootView;
    private ImageButton mLeftBtn;
    private ImageButton mRightBtn;
    private boolean isFullScreen = true;
    private boolean notFirst = false;
    private boolean notLast = false;
    private boolean isTalkBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the base class's mAdapter as the typed adapter; every later delegation goes
        // through this field.
        mFragmentAdapter = (HWDeviceFourLayoutFragmentAdapter) this.mAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is created again, so child
        // views and their listeners carry over.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.hw_device_four_layout_fragment, container, false);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (rootView == null) return;
        HWScrollViewPager hwScrollViewPager = (HWScrollViewPager) rootView.findViewById(R.id.four_layout_viewpager);
        mLeftBtn = (ImageButton) rootView.findViewById(R.id.four_layout_left_btn);
        mRightBtn = (ImageButton) rootView.findViewById(R.id.four_layout_right_btn);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        // Runs after the buttons are wired, handing the adapter this fragment and its pager.
        mFragmentAdapter.init(this, hwScrollViewPager);
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        // Until mFragmentAdapter is set, each call returns a new adapter instance.
        return mFragmentAdapter == null ? new HWDeviceFourLayoutFragmentAdapter() : mFragmentAdapter;
    }

    @Override
    public void onClick(View v) {
        boolean actionMove = ((HWDeviceFourLayoutActivity) getActivity()).getFingerMove();
        // Clicks are ignored while the activity reports a finger move, so a drag that ends on a
        // button does not change page.
        if (actionMove) return;
        switch (v.getId()) {
            case R.id.four_layout_left_btn:
                // The left button passes false and the right button passes true.
                mFragmentAdapter.pagerChanged(false);
                break;
            case R.id.four_layout_right_btn:
                mFragmentAdapter.pagerChanged(true);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mFragmentAdapter.getViewPagerAdapter().recoverCurrentPlayState(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        mFragmentAdapter.getViewPagerAdapter().resetAllPlayLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped before the receiver is unregistered.
        mFragmentAdapter.getViewPagerAdapter().stopAllPlayLayout();
        mFragmentAdapter.unregisterDeviceManagerReceiver();
    }

    public HWDevFourLayoutPagerAdapter getViewPagerAdapter() {
        return mFragmentAdapter.getViewPagerAdapter();
    }

    public void screenChanged(boolean isFullScreen) {
        // The flag is kept for showPagerChangeBtn before the change is forwarded to the activity.
        this.isFullScreen = isFullScreen;
        ((HWDeviceFourLayoutActivity) getActivity()).screenChanged(this.isFullScreen);
    }

    /**
     * The arguments are crossed against their names: the first argument controls the right button
     * and the second controls the left.
     */
    public void setScrollVisible(boolean last, boolean first) {
        this.notFirst = first;
        this.notLast = last;
        mLeftBtn.setVisibility(notFirst ? View.VISIBLE : View.GONE);
        mRightBtn.setVisibility(notLast ? View.VISIBLE : View.GONE);
    }

    public void setTalkBack(boolean isTalkBack) {
        this.isTalkBack = isTalkBack;
        if (this.isTalkBack) mFragmentAdapter.startTalkBack();
        else mFragmentAdapter.stopTalkBack();
    }

    public void showPagerChangeBtn(boolean isPagerChange) {
        if (isPagerChange) {
            // During a page change, a button shows only outside full screen and only when that
            // side has a neighbouring page.
            mLeftBtn.setVisibility((!isFullScreen && notFirst) ? View.VISIBLE : View.GONE);
            mRightBtn.setVisibility((!isFullScreen && notLast) ? View.VISIBLE : View.GONE);
        } else {
            // Otherwise the buttons show only in portrait and outside full screen; in any other
            // case both are hidden.
            if (HWDeviceFourLayoutActivity.isPortScreen && !isFullScreen) {
                mLeftBtn.setVisibility(notFirst ? View.VISIBLE : View.GONE);
                mRightBtn.setVisibility(notLast ? View.VISIBLE : View.GONE);
            } else {
                mLeftBtn.setVisibility(View.GONE);
                mRightBtn.setVisibility(View.GONE);
            }
        }
    }
}
