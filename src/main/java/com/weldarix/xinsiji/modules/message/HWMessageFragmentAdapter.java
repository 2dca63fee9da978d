/*
 * Drives the message list: it sets up the RecyclerView and pull-to-refresh, loads message groups
 * from the database into HWMessageFragmentListAdapter, and switches the index activity's message
 * tab icon between red and normal based on new-message counts. A pull calls onRefresh, which asks
 * HWMessageManager for data. The list is redrawn only in setAdapter, which the
 * MessageManagerReceiver calls for the broadcast types it handles. initData must run before
 * anything is shown, because setAdapter does nothing while the views are null. Item clicks open
 * HWMessageCheckActivity, throttled to one per second.
 */
package com.weldarix.xinsiji.modules.message;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.manager.message.model.HWMessageAlertorGroupItem;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.modules.message.adapter.HWMessageFragmentListAdapter;
import com.weldarix.xinsiji.modules.message.widget.WrapContentLinearLayoutManager;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.widget.KtPtrHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

/**
 * The fragment is the only owner. It supplies views via initData and manages the receiver and
 * visibility.
 */
public class HWMessageFragmentAdapter extends HWBaseFragmentAdapter implements HWMessageFragmentListAdapter.OnRecyclerViewItemClickListener {

    /**
     * Intent extra key. A value of 0 makes the receiver start a new request instead of reloading
     * from the database.
     */
    public static final String DEVICERRESH = "deviceRresh";
    private Fragment mFragment;
    private RecyclerView mRecyclerView;
    private PtrFrameLayout mPtrFrameLayout;
    private HWMessageFragmentListAdapter adapter;
    MessageManagerReceiver messageManagerReceiver;
    /**
     * Written by the fragment. It is read only in the request-error branch of the receiver.
     */
    private boolean isVisible = false;
    private RelativeLayout progressRel;
    /**
     * The groups last loaded by setAdapter. onItemClick indexes into this list by adapter
     * position, so it must match what the list adapter displays.
     */
    private List<HWMessageAlertorGroupItem> lists;

    public HWMessageFragmentAdapter(Fragment fragment) {
        this.mFragment = fragment;
    }

    public void initData(RecyclerView RecyclerView, PtrFrameLayout ptrFrameLayout, RelativeLayout
            progressRelative) {
        this.mRecyclerView = RecyclerView;
        mRecyclerView.setHasFixedSize(true);
        // The default RecyclerView animator is a SimpleItemAnimator, so this cast succeeds unless
        // another animator was set. With change animations off and a change duration of 0,
        // rebinding after setDatas updates rows in place without a crossfade.
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        progressRel = progressRelative;
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager
                (mFragment.getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // LinearLayoutManager lays out this many extra pixels beyond the visible area, so
                // rows up to 6000 px offscreen are built in advance.
                return 6000;
            }
        };
        mRecyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        this.mPtrFrameLayout = ptrFrameLayout;
        // header
        final KtPtrHeader header = new KtPtrHeader(mPtrFrameLayout.getContext());
        mPtrFrameLayout.setHeaderView(header);
        // The header is registered as a UI handler as well as the header view, so it receives pull
        // and refresh state changes to draw itself.
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // With the default check, a pull starts a refresh only when the list is scrolled
                // to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });
    }

    /**
     * Restores the normal message tab icon. setCompoundDrawables uses the drawable's bounds, so a
     * 24×24 dp box is set first.
     */
    private void nullNewsView() {
        Drawable userDrawable = HWAppUtils.getContext().getResources().getDrawable(R.drawable.hw_index_actionbar_message_seleor);
        userDrawable.setBounds(0, 0, HWUIUtils.dip2px(24), HWUIUtils.dip2px(24));
        // The icon is changed only when the fragment is hosted by HWIndexActivity. In any other
        // host this is a no-op.
        if (this.mFragment.getActivity() instanceof HWIndexActivity) {
            ((HWIndexActivity) this.mFragment.getActivity()).messageRbtn.setCompoundDrawables(null, userDrawable, null, null);
        }
    }

    private void setAdapter() {
        // Returns early until initData has supplied the views, so broadcasts that arrive earlier
        // change nothing.
        if (mFragment == null || mPtrFrameLayout == null || this.mRecyclerView == null || progressRel == null) {
            return;
        }
        // 新消息组
        lists = HWMessageManager.getMsgGroupFromDB();
        // The loading overlay is hidden on every load, including an empty result.
        progressRel.setVisibility(View.GONE);
        // The list adapter is created and attached only once. Later loads only replace its data.
        if (adapter == null) {
            adapter = new HWMessageFragmentListAdapter(lists, mFragment.getActivity());
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }
        if (lists == null || lists.size() == 0) {
            nullNewsView();
            adapter.setDatas(lists);
            // The refresh indicator is not closed on this path. The receiver has already done that
            // before calling setAdapter.
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        adapter.setDatas(lists);
        // Counts groups with a non-zero new-message count. For example, counts [0, 3, 0] give
        // writeCount 1 and the red icon stays; [0, 0] give 0 and the normal icon is restored
        // below.
        int writeCount = 0;
        for (int i = 0; i < lists.size(); i++) {
            boolean has_news = false;
            if (lists.get(i).getNewMessageCount() != 0) {
                has_news = true;
                int count = lists.get(i).getNewMessageCount();
                Drawable userDrawable = HWAppUtils.getContext().getResources().getDrawable(R.drawable
                        .hw_index_actionbar_message_seleor_red);
                userDrawable.setBounds(0, 0, HWUIUtils.dip2px(24), HWUIUtils.dip2px(24));
                if (this.mFragment.getActivity() instanceof HWIndexActivity) {
                    ((HWIndexActivity) this.mFragment.getActivity()).messageRbtn.setCompoundDrawables(null, userDrawable,
                            null, null);
                }
            }
            if (has_news) {
                writeCount++;
            }
        }
        if (writeCount == 0) {
            Drawable userDrawable = HWAppUtils.getContext().getResources().getDrawable(R.drawable
                    .hw_index_actionbar_message_seleor);
            userDrawable.setBounds(0, 0, HWUIUtils.dip2px(24), HWUIUtils.dip2px(24));
            if (this.mFragment.getActivity() instanceof HWIndexActivity) {
                ((HWIndexActivity) this.mFragment.getActivity()).messageRbtn.setCompoundDrawables(null, userDrawable,
                        null, null);
            }
        }
        // Closes the pull-to-refresh header if a pull is still in progress when data arrives.
        if (mPtrFrameLayout.isRefreshing()) {
            mPtrFrameLayout.refreshComplete();
        }

    }

    public void onRefresh() {
        // Only sends the request with argument 0. The list is updated later, when a broadcast
        // makes the receiver call setAdapter.
        HWMessageManager.getInstance().HwsdkMngGetHistoryAlarmSize(0);
    }


    public void NewsRegisterReceiver() {
        // Unregistering first means repeated calls leave a single receiver registered, not
        // several.
        NewsUnRegisterReceiver();
        messageManagerReceiver = new MessageManagerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only intents with this action reach MessageManagerReceiver.
        intentFilter.addAction("com.yunkaiwulian.ukit.HWMessageManagerBroadcast");
        mFragment.getActivity().registerReceiver(messageManagerReceiver, intentFilter);
    }

    public void NewsUnRegisterReceiver() {
        if (messageManagerReceiver != null) {
            mFragment.getActivity().unregisterReceiver(messageManagerReceiver);
            // Clearing the field makes a second call a no-op, so unregisterReceiver is not called
            // twice for the same receiver.
            messageManagerReceiver = null;
        }
    }



    public class MessageManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects the intent's extras to hold an HWMessageManagerBroadcastType under "type". A
            // missing value yields null and is ignored below.
            HWMessageManager.HWMessageManagerBroadcastType managerType = (HWMessageManager.HWMessageManagerBroadcastType) intent.getExtras()
                    .get("type");
            // Every broadcast closes a running refresh first, including ones with an unknown or
            // null type.
            if (mPtrFrameLayout != null && mPtrFrameLayout.isRefreshing()) {
                mPtrFrameLayout.refreshComplete();
            }
            if (managerType == null) {
                return;
            }
            switch (managerType) {
                case HWMessageManagerBroadcastTypeRequestNewInfoRefresh:
                    // -1 is the default when the extra is absent, so only an explicit 0 triggers a
                    // new request. Any other value reloads from the database.
                    int deviceRefresh = intent.getIntExtra(DEVICERRESH, -1);
                    if (deviceRefresh == 0) {
                        onRefresh();
                    } else {
                        setAdapter();
                    }
                    break;
                case HWMessageManagerBroadcastTypeRequestNewZero:
                    HWLogUtils.e("ypeRequestNewZero");
                    setAdapter();
                    break;
                case HWMessageManagerBroadcastTypeRequestNewError:
                    // The toast is shown only when the network is unavailable. Either way, the
                    // error is logged and the cached groups are shown.
                    if (!HWNetUtil.isNetworkAvailable(mFragment.getActivity())) {
                        HWUIUtils.showToast(mFragment.getActivity(), mFragment.getActivity().getResources()
                                .getString(R.string.hw_invalid_net_hint));
                    } else if (isVisible) {
                    }
                    HWLogUtils.e("请求新消息失败了");
                    setAdapter();
                    break;
                case HWMessageManagerBroadcastTypeAlarmGroupImageRefresh:
                    HWLogUtils.e("HWMessageManagerBroadcastTypeAlarmGroupImageRefresh");
                    setAdapter();// 从数据库获取告警消息组
                    break;
                default:
                    break;
            }
        }
    }

    public void setVisible(boolean visible) {
        // Set by the fragment's visibility hint and by its onPause.
        isVisible = visible;
    }

    /**
     * Timestamps for click throttling. st is the latest click and ost the one before it.
     */
    private long st = 0;
    private long ost;

    @Override
    public void onItemClick(View view, int position) {
        ost = st;
        // st is updated even for ignored clicks. With clicks at 5000, 5600 and 6400 ms, only the
        // first opens a screen, because each gap is at most 1000 ms. The first click ever passes,
        // since ost starts at 0.
        st = System.currentTimeMillis();
        if (st - ost > 1000) {
            Intent intent = new Intent(this.mFragment.getActivity(), HWMessageCheckActivity.class);
            intent.putExtra("day", 1);
            // Sends the selected group from lists at this position, together with the extra "day"
            // set to 1.
            intent.putExtra("groupItems", lists.get(position));
            mFragment.getActivity().startActivity(intent);
        }
    }
}
