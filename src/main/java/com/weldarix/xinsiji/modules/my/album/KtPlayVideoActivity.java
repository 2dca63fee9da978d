/*
 * Pages through a list of saved videos passed in the launching intent, one KtPlayVideoFragment per
 * page, opening at the requested index. On each page change the fragment that was showing is
 * looked up through lastIndex in the adapter's fragment map and paused, and the title is redrawn
 * from the current VideoInfo's date and time. Deleting a video removes its file and album record,
 * moves the pager to a neighbour, drops the item from the adapter and stores a result code that
 * onBackPressed hands back to the caller. In landscape the window goes fullscreen and the title
 * and delete controls are hidden.
 */
package com.weldarix.xinsiji.modules.my.album;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.fragment.adapter.FragmentStatePagerAdapter;
import com.weldarix.xinsiji.db.dao.HWAlbumDao;
import com.weldarix.xinsiji.modules.my.album.bean.VideoInfo;
import com.weldarix.xinsiji.modules.my.album.frament.KtPlayVideoFragment;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.utils.StatusBarUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class KtPlayVideoActivity extends Activity {
    public static final String KEY_VIDEO_INFOS = "videoInfos";
    public static final String KEY_INDEX = "index";
    private static final int RESULT_CODE_ON_TAKE_PHOTO = 123;
    /**
     * Stored in resultValue once a delete is confirmed and returned to the caller through
     * setResult.
     */
    private static final int RESULT_CODE_ON_DELETE_VIDEO = 221;
    private ViewPager viewPager;
    private ImageView backIv;
    private FragmentAdapter adapter;
    private TextView titleTv;
    private View delLayout;
    /**
     * Zero means nothing was deleted, so onBackPressed sets no result.
     */
    private int resultValue;
    /**
     * Position that was showing before the latest page selection, kept so that page's fragment can
     * be paused.
     */
    private int lastIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtils.setStatusColorWhite(this, getResources().getColor(R.color.white));
        setContentView(R.layout.kt_play_video_activity);
        backIv = (ImageView) findViewById(R.id.back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        delLayout = findViewById(R.id.del_layout);
        delLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KtPlayVideoActivity.this.showDelDialog();
            }
        });
        titleTv = findViewById(R.id.title);
        // If the extra is missing the list is null, and the adapter then reports zero pages.
        List<VideoInfo> videoInfos = getIntent().getParcelableArrayListExtra(KEY_VIDEO_INFOS);
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        viewPager = findViewById(R.id.pager);
        // ViewPager raises any limit below 1 to 1, so neighbouring pages are still created and
        // kept.
        viewPager.setOffscreenPageLimit(0);
        adapter = new FragmentAdapter(getFragmentManager(), videoInfos);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        // Seeded with the starting page so the first swipe pauses the video that opened with the
        // screen.
        lastIndex = index;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                HWLogUtils.d("KtPlayVideoFragment", "position=" + i);
                // The map holds no entry for a page whose fragment was destroyed, and the
                // instanceof check then skips the pause on the null result.
                Fragment fragment = adapter.mFragments.get(lastIndex);
                if (fragment instanceof KtPlayVideoFragment) {
                    ((KtPlayVideoFragment) fragment).pause();
                }
                lastIndex = i;
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        updateTitle();
        // Applies the layout for the starting orientation, since the overridden callback only runs
        // on later changes.
        onConfigurationChanged(getResources().getConfiguration().orientation);
    }

    private void updateTitle() {
        // A null result for an empty list or out-of-range position leaves the old title in place.
        VideoInfo videoInfo = adapter.getVideoInfo(viewPager.getCurrentItem());
        if (videoInfo != null) {
            titleTv.setText(HWDateUtil.formatPrettyTime(this, videoInfo.getDate()) + " " + videoInfo.getTime());
        }
    }

    @Override
    public void onBackPressed() {
        if (resultValue != 0) {
            Intent intent = new Intent();
            setResult(resultValue, intent);
        }
        finish();
        super.onBackPressed();
    }

    private void showDelDialog() {
        final VideoInfo videoInfo = adapter.getVideoInfo(viewPager.getCurrentItem());
        if (videoInfo == null) return;
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        // Uses the singular plural form, with 1 also passed as the format argument.
        builder.setTitle(getResources().getQuantityString(R.plurals.kt_video_delete, 1, 1));
        builder.setNegativeButton(getResources().getString(R.string.hw_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before the file and database work, so the caller receives the code
                        // even if a later step throws.
                        resultValue = RESULT_CODE_ON_DELETE_VIDEO;
                        dialog.dismiss();
                        // The boolean from delete is not checked, so the album record is removed
                        // whether or not the file went away.
                        File file = new File(videoInfo.getVideoPath());
                        file.delete();
                        HWAlbumDao mDao;
                        try {
                            mDao = new HWAlbumDao(KtPlayVideoActivity.this);
                            mDao.deleteAlbumByPath(videoInfo.getVideoPath());
                            HWUIUtils.showToast(KtPlayVideoActivity.this, getResources().getString(R.string.hw_delete_succeed_hint));
                            // Example with 5 items and index 2: the pager moves to 1, item 2 is
                            // removed and page 1 still shows the same video. With index 0 it first
                            // moves to 1, removes item 0, then jumps to 0 without animation, where
                            // the former item 1 now sits. With one item the move to 1 is clamped
                            // to 0 and the count then drops to 0.
                            int index = viewPager.getCurrentItem();
                            viewPager.setCurrentItem(index == 0 ? index + 1 : index - 1);
                            adapter.remove(index);
                            if (index == 0) viewPager.setCurrentItem(0, false);
                            // Closing on an empty list also returns the delete result code.
                            if (viewPager.getAdapter().getCount() == 0) {
                                onBackPressed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        builder.setIsCancelable(true);
        builder.setNegativeButtonTextColorRes(R.color.kt_red_color);
        builder.setPositiveButton(getResources().getString(R.string.hw_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationChanged(newConfig.orientation);
    }

    /**
     * Shared by onCreate and the configuration callback, and keyed on the orientation constant
     * alone.
     */
    private void onConfigurationChanged(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            backIv.setImageResource(R.drawable.kt_back_white);
            titleTv.setVisibility(View.INVISIBLE);
            delLayout.setVisibility(View.INVISIBLE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Hides the status bar while in landscape; portrait clears the same bit.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        } else {
            backIv.setImageResource(R.drawable.kt_back);
            titleTv.setVisibility(View.VISIBLE);
            delLayout.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
        }
    }

    /**
     * Builds a fresh fragment for each page from the list it shares with the activity, and records
     * each live fragment by position.
     */
    private class FragmentAdapter extends FragmentStatePagerAdapter {
        private List<VideoInfo> videoInfos;
        /**
         * Public so the page listener can reach the fragment to pause; entries are added in
         * getItem and dropped in destroyItem.
         */
        public SparseArray<Fragment> mFragments;

        public FragmentAdapter(FragmentManager fm, List<VideoInfo> videoInfos) {
            super(fm);
            this.videoInfos = videoInfos;
            // The count is only an initial capacity hint.
            mFragments = new SparseArray<Fragment>(getCount());
        }

        public VideoInfo getVideoInfo(int index) {
            if (videoInfos != null && index >= 0 && index < videoInfos.size())
                return videoInfos.get(index);
            return null;
        }

        /**
         * Removes the element at index from the shared list, so getVideoInfo and getCount see the
         * shorter list at once.
         */
        public void remove(int index) {
            if (videoInfos == null) return;
            Iterator<VideoInfo> iterator = videoInfos.iterator();
            // Starts at -1 so after index + 1 calls to next the iterator rests on the target, e.g.
            // index 2 takes three calls.
            int tempIndex = -1;
            while (iterator.hasNext() && tempIndex != index) {
                iterator.next();
                tempIndex++;
            }
            iterator.remove();
            // Every fragment is then reported as POSITION_NONE, so all pages are rebuilt against
            // the shifted positions.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int i) {
            HWLogUtils.d("KtPlayVideoFragment", "lastIndex=" + lastIndex);
            HWLogUtils.d("KtPlayVideoFragment", "position=" + i);
            KtPlayVideoFragment fragment = new KtPlayVideoFragment();
            Bundle bundle = new Bundle();
            // The video path and position reach the fragment only through these arguments.
            bundle.putString("videoPath", videoInfos.get(i).getVideoPath());
            bundle.putInt("position", i);
            fragment.setArguments(bundle);
            // Recreates the map if it is missing, so put below never runs on null.
            if (mFragments == null) mFragments = new SparseArray<Fragment>(getCount());
            mFragments.put(i, fragment);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Treating every page as gone forces new fragments after a removal, so no page keeps
            // showing a video whose position has changed.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            if (videoInfos != null) {
                return videoInfos.size();
            }
            return 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            if (mFragments != null) {
                // Drops the entry so a later pause lookup finds no fragment instead of a destroyed
                // one.
                mFragments.remove(position);
            }
            // Requests a garbage collection each time a page's fragment is torn down.
            System.gc();
        }
    }
}
