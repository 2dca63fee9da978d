/*
 * Cloud-storage history screen for a device: a swipe-to-refresh list of recorded videos with
 * sticky date headers, plus an embedded player. HWCloudVideoActivityAdapter does the loading and
 * downloading. It fills the shared mVideoData list through addVideoDatas, and the list adapter
 * renders that same list. onCreate must run initView, initData and initEvent in that order,
 * because each uses views or adapters the previous step created. A screen-bright wake lock is
 * taken when data is set up, released in onPause and onBackPressed, and taken again in onResume.
 */
package com.weldarix.xinsiji.modules.cloud.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.dou361.ijkplayer.bean.VideoijkBean;
import com.dou361.ijkplayer.listener.OnShowThumbnailListener;
import com.dou361.ijkplayer.widget.PlayerView;
import com.gavin.com.library.StickyDecoration;
import com.gavin.com.library.listener.GroupListener;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.modules.cloud.OssFileWatcher;
import com.weldarix.xinsiji.modules.cloud.adapter.HWCloudVideoAdapter;
import com.weldarix.xinsiji.modules.cloud.widget.HWCloudVideoInfo;
import com.weldarix.xinsiji.modules.device.settings.weight.HWDeviceSettingsTitleBar;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.utils.MediaUtils;
import com.weldarix.xinsiji.widget.SlideRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 云存储历史
 */

public class HWCloudVideoActivity extends HWBaseActivity {

    private Context mContext;

    private PlayerView player;
    private PowerManager.WakeLock wakeLock;
    /**
     * Used as the wake-lock tag.
     */
    private String TAG = "liveTAG";
    private View mStatusBar;

    private HWDeviceSettingsTitleBar titleBar;
    View rootView;
    private ImageView dateChooseIv;

    private SwipeRefreshLayout mRefreshLayout;
    private SlideRecyclerView mRecyclerView;
    private HWCloudVideoAdapter mVideoAdapter;
    /**
     * The activity-level adapter that fetches video lists, downloads files and shows the date
     * picker. It is obtained by casting the base class's mAdapter.
     */
    private HWCloudVideoActivityAdapter mActivityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        setContentView(R.layout.activity_hwcloud_video);
        this.initView();
        this.initData();
        this.initEvent();
    }

    private void initView() {
        rootView = findViewById(android.R.id.content);
        mRefreshLayout = findViewById(R.id.hw_cloud_video_refresh_lay);
        mRecyclerView = findViewById(R.id.hw_cloud_video_list_rv);
        mStatusBar = findViewById(R.id.hw_statebar);
        titleBar = findViewById(R.id.hw_cloud_video_title_bar);
        dateChooseIv = findViewById(R.id.hw_cloud_video_date_up_btn);
        titleBar.setTitleTxt(getResources().getString(R.string.hw_device_cloud_storage));
        //创建竖屏的播放器
        player = new PlayerView(this) {
            @Override
            public PlayerView toggleProcessDurationOrientation() {
                hideSteam(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return setProcessDurationOrientation(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public PlayerView setPlaySource(List<VideoijkBean> list) {
                return super.setPlaySource(list);
            }
        }
                .setProcessDurationOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                .setScaleType(1)
                //不显示顶部栏
                .forbidTouch(false)
                .hideHideTopBar(true)
                .hideSteam(true)
                .hideCenterPlayer(true)
                .showThumbnail(new OnShowThumbnailListener() {
                    @Override
                    public void onShowThumbnail(ImageView ivThumbnail) {
                    }
                })
                .setChargeTie(true, 10 * 1000);
    }

    private void initData() {

        // The cast succeeds only if mAdapter is a HWCloudVideoActivityAdapter, the type
        // getActivityAdapter returns.
        mActivityAdapter = (HWCloudVideoActivityAdapter) mAdapter;
        // Must exist before getVideoFileList and before the list adapter is built, because both
        // use this same list instance.
        mVideoData = new ArrayList<>();
        mActivityAdapter.getVideoFileList();

        // The adapter keeps the list it is given, so later changes to mVideoData appear after a
        // notifyDataSetChanged.
        mVideoAdapter = new HWCloudVideoAdapter(this, mVideoData);

        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mVideoAdapter);
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        // Dragging is allowed in all four directions; swiping only toward the start or end edge.
        // Swiping takes effect once enableSwipeItem is called.
        mItemDragAndSwipeCallback.setDragMoveFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        mItemDragAndSwipeCallback.setSwipeMoveFlags(ItemTouchHelper.START | ItemTouchHelper.END);
        mVideoAdapter.enableSwipeItem();

        StickyDecoration decoration = StickyDecoration.Builder
                .init(new GroupListener() {
                    @Override
                    public String getGroupName(int position) {
                        //获取组名，用于判断是否是同一组
                        return mVideoData.get(position).getData();
                    }
                })
                .setDivideHeight(HWUIUtils.dip2px(0.5f)).setDivideColor(getResources().getColor(R.color.hw_line_color_e5))
                .build();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mVideoAdapter);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness. The lock does not
        // count references, so one release frees it however often it was acquired.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
        wakeLock.setReferenceCounted(false);
        // The first acquire; onResume acquires again, which is harmless because the lock is not
        // reference-counted.
        wakeLock.acquire();
    }

    private void initEvent(){
        // Runs on every layout pass of the content view.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 检查键盘是否显示并作出相应的调整
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if (heightDiff > 100) { // 如果键盘显示
                    // 在此处显示导航栏
                    rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                } else {
                    // 在此处隐藏导航栏
                    rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        });

        // All four callbacks are empty, so a swipe moves no data here.
        mVideoAdapter.setOnItemSwipeListener(new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {

            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the list and redraws before the fetch, so old rows vanish at once.
                // getVideoList(true) asks for a fresh load.
                mVideoData.clear();
                mVideoAdapter.notifyDataSetChanged();
                mActivityAdapter.getVideoList(true);
            }
        });

        mVideoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Downloaded files are opened from the local path OSS_FILE_PATH()/<group>/<name>,
                // for example a group "d1" and name "a.ts" give OSS_FILE_PATH()/d1/a.ts. Otherwise
                // the download is started and a toast says it is in progress.
                if(mActivityAdapter.isFileDownloaded(mVideoData.get(position))) {
                    downloadFinished( OssFileWatcher.OSS_FILE_PATH() + File.separator + mVideoData.get(position).getData() + File.separator + mVideoData.get(position).getName(),mVideoData.get(position).getName());
                } else {
                    HWUIUtils.showToast(HWCloudVideoActivity.this,"正在下载...");
                    mActivityAdapter.downloadCloudFile(mVideoData.get(position));
                }
            }
        });

        dateChooseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivityAdapter.showDateChoosePopup();
            }
        });
        titleBar.setOnTitleBarBackListener(new HWDeviceSettingsTitleBar.HWDeviceSettingsTitleBarBackListener() {
            @Override
            public void titleBarBackClick(View view) {
                finish();
            }
        });
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // Each call returns a new instance.
        return new HWCloudVideoActivityAdapter(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null)
            player.onPause();
        // Audio focus is muted while the screen is paused and unmuted in onResume.
        MediaUtils.muteAudioFocus(mContext, true);
        if (wakeLock != null)
            wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null)
            player.onResume();
        MediaUtils.muteAudioFocus(mContext, false);
        if (wakeLock != null)
            wakeLock.acquire();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null)
            player.onDestroy();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        /**如果旋转了就全屏*/
        if (player != null) {
            player.onConfigurationChanged(newConfig);
            // The portrait branch restores the status-bar spacer and title bar; every other
            // orientation gets the full-screen layout.
            if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == newConfig.orientation) {
                initPortLayout();
            } else {
                initLandLayout();
            }
        }
    }

    /**
     * 处理竖屏布局
     */
    private void initPortLayout() {
        ViewGroup.LayoutParams params = mStatusBar.getLayoutParams();
        // Restores the spacer to the status-bar height that initLandLayout set to 0.
        params.height = HWUIUtils.getStatusBarHeight();
        mStatusBar.setLayoutParams(params);
        if (player != null)
            player.hideHideTopBar(true);
        titleBar.setVisibility(View.VISIBLE);
    }

    /**
     * 处理横屏布局
     */
    private void initLandLayout() {
        ViewGroup.LayoutParams params = mStatusBar.getLayoutParams();
        params.height = 0;
        mStatusBar.setLayoutParams(params);
        if (player != null)
            player.hideHideTopBar(false);
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Lets the player consume Back first, for example to leave full screen; only if it
        // declines does the activity close and free the wake lock.
        if (player != null && player.onBackPressed()) {
            return;
        }
        super.onBackPressed();
        if (wakeLock != null)
            wakeLock.release();
    }

    private ItemTouchHelper mItemTouchHelper;
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    /**
     * Shared by the list adapter, the sticky-header lookup and the click handler, all of which
     * index into it by position.
     */
    private List<HWCloudVideoInfo> mVideoData;

    /**
     * When refresh is true, the old rows are dropped before appending. A null list appends nothing
     * but still stops the refresh spinner. The list is changed on the caller's thread, but the
     * spinner and the redraw are posted to the UI thread.
     */
    public void addVideoDatas(List<HWCloudVideoInfo> videoDatas, boolean refresh) {
        if(refresh) {
            mVideoData.clear();
        }
        if (videoDatas != null) {
            mVideoData.addAll(videoDatas);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
                mVideoAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Receives the full local path and the bare file name; the item-click handler calls it only
     * for files the activity adapter reports as downloaded.
     */
    public void downloadFinished(String fileName, String downlowdFileName) {

    }
}
