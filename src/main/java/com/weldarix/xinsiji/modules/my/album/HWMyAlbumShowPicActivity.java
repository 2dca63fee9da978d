/*
 * Shows a swipeable pager of album photos passed in through the intent, and lets the user delete
 * the current photo or share its file path. Deletions are reported back with result code 123.
 * onCreate reads the start index and the serialized HWAlbumItem list, builds ImagePagerAdapter
 * over that same list, and keeps index, uriToImage and the title in step with the selected page.
 * Deleting removes the file and the database row, shrinks mList in place, then calls reSetDate so
 * the adapter rebuilds its pages. In landscape the title and delete button are hidden and the
 * window goes fullscreen.
 */
package com.weldarix.xinsiji.modules.my.album;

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

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.fragment.adapter.FragmentStatePagerAdapter;
import com.weldarix.xinsiji.common.widget.photoview.HackyViewPager;
import com.weldarix.xinsiji.db.dao.HWAlbumDao;
import com.weldarix.xinsiji.db.dao.bean.HWAlbumItem;
import com.weldarix.xinsiji.modules.my.album.frament.HWMyImageDetailFragment;
import com.weldarix.xinsiji.modules.my.album.frament.HWViewPager;
import com.weldarix.xinsiji.modules.share.HWShareAdapter;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.List;

public class HWMyAlbumShowPicActivity extends HWBaseActivity implements View.OnClickListener {
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    
    private HackyViewPager mPager;
    private ImagePagerAdapter mImageAdapter;
    private View delLayout,toolbar;
    private ImageView backIv;
    private TextView titleTv;
    private int pagerPosition;
    private List<HWAlbumItem> mList;
    /**
     * Position of the page on screen; onPageSelected reads it as the page being left before
     * overwriting it, and the delete handler adjusts it after removing an item.
     */
    private int index = 0;
    /**
     * Set once any photo is deleted, so onBackPressed returns result code 123 and the caller knows
     * the album changed.
     */
    private boolean delPicSuccess = false;
    private String uriToImage; //要分享出去的图片地址
    private HWMyAlbumShowPicActivityAdapter hwMyAlbumShowPicActivityAdapter;

    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when
     * the resource is absent, and the method then returns 0.
     */
    public int getStatusBarHeight(){
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content draw under the status bar and asks for dark status-bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The cast relies on mAdapter holding the HWMyAlbumShowPicActivityAdapter that
        // getActivityAdapter creates; the share cases in onClick dismiss the popup through it.
        hwMyAlbumShowPicActivityAdapter = (HWMyAlbumShowPicActivityAdapter) mAdapter;
        setContentView(R.layout.hw_my_album_show_pic_activirt);
        delLayout = findViewById(R.id.del_layout);
        delLayout.setOnClickListener(this);
        toolbar = findViewById(R.id.toolbar);
        titleTv = (TextView) findViewById(R.id.title);
        backIv = (ImageView) findViewById(R.id.back);
        backIv.setOnClickListener(this);

        // Both index and pagerPosition start at the requested page, 0 if the extra is missing;
        // mList must be non-null and contain that position, because mList.get(pagerPosition) below
        // has no bounds check.
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        index = pagerPosition;

        mList = (List<HWAlbumItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        mImageAdapter = new ImagePagerAdapter(getFragmentManager(), mList);
        // Keeps two pages alive on each side of the current one, so the adapter's fragment map
        // holds up to five entries.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(mImageAdapter);
        mPager.setOnPageChangeListener(new HWViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // index still holds the page being left, so this resets the zoom on the old photo
                // before index moves to the new position.
                HWMyImageDetailFragment fragment = (HWMyImageDetailFragment) mImageAdapter.getFragment(index);
                if(fragment!=null){
                    fragment.resetPhotoView();
                }
                HWMyAlbumShowPicActivity.this.index = position;
                updateTitle();
                uriToImage = mList.get(position).getPath(); //右键分享图片地址
            }
        });
        mPager.setCurrentItem(pagerPosition);
        uriToImage = mList.get(pagerPosition).getPath(); //右键分享图片地址
        updateTitle();
        // Applies the layout for the orientation at start-up; the Configuration override only
        // covers changes that arrive later.
        onConfigurationChanged(getResources().getConfiguration().orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationChanged(newConfig.orientation);
    }

    /**
     * Landscape gets the white back arrow, hides the title and delete button, and sets
     * FLAG_FULLSCREEN; any other orientation undoes each of these, clearing only that flag bit.
     */
    private void onConfigurationChanged(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            backIv.setImageResource(R.drawable.kt_back_white);
            titleTv.setVisibility(View.INVISIBLE);
            delLayout.setVisibility(View.INVISIBLE);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
        } else {
            backIv.setImageResource(R.drawable.kt_back);

            titleTv.setVisibility(View.VISIBLE);
            delLayout.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
        }
    }
    private void updateTitle(){
        // getAlbumItem returns null for an out-of-range position, which leaves the title
        // unchanged; otherwise the title is the formatted date followed by the time.
        HWAlbumItem albumItem = mImageAdapter.getAlbumItem(mPager.getCurrentItem());
        if(albumItem!=null){
            titleTv.setText(HWDateUtil.formatPrettyTime(this, albumItem.getDate()) + " " + albumItem.getTime());
        }
    }

    /**
     * Toggles the toolbar and the delete button together; in landscape the delete button stays
     * hidden.
     */
    public void hideTitleView(){
        if(toolbar.getVisibility()==View.VISIBLE){
            toolbar.setVisibility(View.INVISIBLE);
            delLayout.setVisibility(View.INVISIBLE);
        }else{
            toolbar.setVisibility(View.VISIBLE);
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                delLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows each HWAlbumItem as an HWMyImageDetailFragment, passing the item's path as the "url"
     * argument, and keeps live fragments in mFragments by position so the activity can reach them.
     */
    class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private SparseArray<Fragment> mFragments;
        /**
         * Counts how many more getItemPosition calls must report POSITION_NONE after a data
         * change.
         */
        private int mChildCount = 0;

        public List<HWAlbumItem> albumItems;

        public ImagePagerAdapter(FragmentManager fm, List<HWAlbumItem> albumItems) {
            super(fm);
            this.albumItems = albumItems;
            mFragments = new SparseArray<Fragment>(getCount());
        }

        public void reSetDate(List<HWAlbumItem> albumItems){
            this.albumItems = albumItems;
            this.notifyDataSetChanged();
        }

        public HWAlbumItem getAlbumItem(int position) {
            if (mList != null && position >= 0 && position < mList.size()) {
                return mList.get(position);
            }
            return null;
        }

        @Override
        public void notifyDataSetChanged() {
            // Takes the new count before the superclass asks getItemPosition about existing pages.
            // For example, after one of four photos is deleted, mChildCount becomes 3, and the
            // next three answers force those pages to be rebuilt from the shorter list.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                // position none: force the page to be recreated
                return -2;
            }
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return albumItems == null ? 0 : albumItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment on every call; put replaces any earlier entry for this
            // position.
            String url = albumItems.get(position).getPath();
            HWMyImageDetailFragment fragment = new HWMyImageDetailFragment();
            Bundle args = new Bundle();
            args.putString("url", url);
            fragment.setArguments(args);
            if (mFragments == null) {
                mFragments = new SparseArray<Fragment>(getCount());
            }
            mFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Drops the entry so getFragment returns null for a page that is no longer alive.
            if (mFragments != null) {
                mFragments.remove(position);
            }
            System.gc();
        }

        public Fragment getFragment(int position) {
            if (mFragments != null) {
                return mFragments.get(position);
            }
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // The share-button ids are the ones HWMyAlbumShowPicActivityAdapter.showSharePopup wires
        // to its listener; each share case sends uriToImage and then closes the popup.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.del_layout:
                showDelDialog();
                break;

            case R.id.hw_share_weixin_btn:
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.WEIXIN, uriToImage, null,"","");
                hwMyAlbumShowPicActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_wxcircle_btn:
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.WEIXIN_CIRCLE, uriToImage, null,"","");
                hwMyAlbumShowPicActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_sina_btn:
                // Sina and Qzone receive hw_share_title as both title and text, while the other
                // platforms get empty strings.
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.SINA,uriToImage,null,getResources().getString(R.string.hw_share_title),getResources().getString(R.string.hw_share_title));
                hwMyAlbumShowPicActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_qq_btn:
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.QQ, uriToImage, null,"","");
                hwMyAlbumShowPicActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_qzone_btn:
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.QZONE,uriToImage,null,getResources().getString(R.string.hw_share_title),getResources().getString(R.string.hw_share_title));
                hwMyAlbumShowPicActivityAdapter.dismissSharePopup();
                break;
        }
    }

    //显示删除对话框
    private void showDelDialog(){
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(HWMyAlbumShowPicActivity.this);
        builder.setTitle(getResources().getQuantityString(R.plurals.kt_photo_delete, 1, 1));
        // The negative button, coloured red, carries the delete action; the positive button only
        // cancels.
        builder.setNegativeButton(getResources().getString(R.string.hw_delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                delPicSuccess = true;
                //删除文件和数据库
                File delFile = new File(mList.get(index).getPath());
                delFile.delete();
                try {
                    HWAlbumDao dao = new HWAlbumDao(HWMyAlbumShowPicActivity.this);
                    dao.deleteAlbumByPath(mList.get(index).getPath());
                    HWUIUtils.showToast(HWMyAlbumShowPicActivity.this, getResources().getString(R.string.hw_delete_succeed_hint));
                }catch (Exception e){
                    e.printStackTrace();
                }
                // mList is the same list object the adapter holds, so this removal shrinks the
                // pager's data before reSetDate notifies it.
                mList.remove(index);
                if(mList.size()<1){ //如果删除最后一张图片，直接finish
                    Intent intent = new Intent();
                    setResult(123, intent);
                    HWMyAlbumShowPicActivity.this.finish();
                    return;
                }
                // Deleting the last page steps back one: with 3 photos and index 2, size becomes
                // 2, so index becomes 1. Deleting from the middle keeps index, which now points at
                // the next photo.
                if(index >= mList.size()){
                    index--;
                }
                if(index==-1){
                    index = 0;
                }
                // Rebuilds the pages, then moves to the adjusted index and refreshes the share
                // path and title to match.
                mImageAdapter.reSetDate(mList);
                mPager.setCurrentItem(index);
                uriToImage = mList.get(index).getPath();
                updateTitle();
                pagerPosition = index;
            }
        });

        builder.setIsCancelable(true);
        builder.setNegativeButtonTextColorRes(R.color.kt_red_color);
        builder.setPositiveButton(getResources().getString(R.string.hw_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Uses the same result code 123 as deleting the final photo; when nothing was deleted, no
        // result is set.
        if(delPicSuccess){
            Intent intent = new Intent();
            setResult(123, intent);
            finish();
        }
        finish();
    }

    /**
     * Supplies the share-popup helper that onCreate casts mAdapter to.
     */
    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWMyAlbumShowPicActivityAdapter();
    }
}
