/*
 * Builds the message tab: inflates the layout, starts the loading animation and hands the list,
 * pull-to-refresh frame and progress overlay to HWMessageFragmentAdapter, which does the loading.
 * The fragment forwards visibility changes to the adapter through setVisible and ties the
 * adapter's broadcast receiver to its lifecycle: registered in onActivityCreated, unregistered in
 * onDestroy. The settings image in the title opens HWMessageSettingActivity. Each adapter call is
 * guarded by a null check, because the adapter exists only after getFragmentAdapter has run.
 */
package com.weldarix.xinsiji.modules.message;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.utils.DoubleClickUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

/***************************************************************
 最新消息页面
 ***************************************************************/
public class HWMessageFragment extends HWBaseFragment implements View.OnClickListener {

    private View view;
    /**
     * Created in getFragmentAdapter; it stays null until then, which is why each use below checks
     * it first.
     */
    private HWMessageFragmentAdapter hwMessageFragmentAdapter;
    private ImageView settingBtn;   // 消息中心的Activity中右边 设置菜单
    private PtrFrameLayout ptrFrameLayout;
    private RecyclerView recyclerView;
    private ImageView loadingImg;
    private RelativeLayout progressRel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getUserVisibleHint() now returns the value super just stored, so the adapter sees the
        // same flag the fragment keeps. This callback can arrive before the adapter exists, hence
        // the null checks.
        if (getUserVisibleHint()) {
            if (hwMessageFragmentAdapter != null) {
                hwMessageFragmentAdapter.setVisible(true);
            }
        } else {
            if (hwMessageFragmentAdapter != null) {
                hwMessageFragmentAdapter.setVisible(false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        view = inflater.inflate(R.layout.hw_message_fragment, null);
        init(view);
        return view;
    }

    private void init(View view) {
        // The whole title layout is hidden, yet the title text and the left and right title images
        // inside this view are still configured below.
        view.findViewById(R.id.layout_title).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.title_text)).setText(getResources().getString(R.string.hw_message));
        view.findViewById(R.id.title_left_image).setVisibility(View.GONE);
        settingBtn = (ImageView) view.findViewById(R.id.title_right_image);
        settingBtn.setVisibility(View.VISIBLE);
        // Clicks on the settings image go to onClick below, which matches on
        // R.id.title_right_image.
        settingBtn.setOnClickListener(this);
        settingBtn.setImageDrawable(getResources().getDrawable(R.mipmap.hw_news_setting_btn));
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.news_fragment_ptrFrameLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.news_fragment_recyclerview);
        loadingImg = (ImageView) view.findViewById(R.id.hw_message_progress);
        // The cast requires the background of hw_message_progress to be an AnimationDrawable. The
        // animation runs until the adapter hides progressRel once data has loaded.
        AnimationDrawable loadingAnima = (AnimationDrawable) loadingImg.getBackground();
        loadingAnima.start();
        progressRel = (RelativeLayout) view.findViewById(R.id.hw_message_progress_rel);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (hwMessageFragmentAdapter != null) {
            // Uses the views found in init. onCreateView runs before onActivityCreated, so they
            // are set by now. The receiver is registered against the host activity, which is
            // attached at this point.
            hwMessageFragmentAdapter.initData(recyclerView, ptrFrameLayout, progressRel);
            hwMessageFragmentAdapter.NewsRegisterReceiver();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hwMessageFragmentAdapter != null) {
            // The adapter reads this flag only when a request fails, so a paused fragment counts
            // as not visible.
            hwMessageFragmentAdapter.setVisible(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (hwMessageFragmentAdapter != null) {
            // Pairs with the registration in onActivityCreated. Without it the activity would keep
            // the receiver registered after this fragment is gone.
            hwMessageFragmentAdapter.NewsUnRegisterReceiver();
        }
    }

    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        // Every call builds a fresh adapter and replaces the field, so later lifecycle calls act
        // on the most recent one.
        hwMessageFragmentAdapter = new HWMessageFragmentAdapter(this);
        return hwMessageFragmentAdapter;
    }

    @Override
    public void onClick(View view) {
        // The clicked view and a 1000 ms value go to DoubleClickUtil.shakeClick before the id is
        // dispatched.
        DoubleClickUtil.shakeClick(view, 1000);
        switch (view.getId()) {
            case R.id.title_right_image:
                Intent setting_intent = new Intent(getActivity(), HWMessageSettingActivity.class);
                getActivity().startActivity(setting_intent);
                break;
        }
    }

}
