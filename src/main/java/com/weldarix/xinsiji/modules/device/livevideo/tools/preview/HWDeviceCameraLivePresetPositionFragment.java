/*
 * Shows the camera's preset positions in a RecyclerView driven by
 * HWDeviceCameraLivePresetPositionFragmentAdapter. A delete text is shown or hidden through the
 * public showDeleteTextView, and clicking it asks the adapter to reset its delete mode. From
 * onActivityCreated to onDestroy, the fragment also holds a receiver on the broadcast channel of
 * HWDeviceLiveReceiverManager.
 */
package com.weldarix.xinsiji.modules.device.livevideo.tools.preview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragment;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;

public class HWDeviceCameraLivePresetPositionFragment extends HWBaseFragment implements View.OnClickListener {

    /**
     * Typed view of mAdapter, set in onActivityCreated and null until then.
     */
    HWDeviceCameraLivePresetPositionFragmentAdapter mFragmentAdapter;
    private HWDeviceLivePresetPositionViewUpdataReceiver mViewUpdataReceiver;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (container == null) {
            return null;
        }
        return LayoutInflater.from(container.getContext()).inflate(R.layout.hw_device_camare_live_preview_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getView() == null) {
            return;
        }

        // The cast expects mAdapter to hold the type that getFragmentAdapter returns; any other
        // type fails with ClassCastException.
        mFragmentAdapter = (HWDeviceCameraLivePresetPositionFragmentAdapter)mAdapter;
        mFragmentAdapter.init(this, (RecyclerView) getView().findViewById(R.id.device_camare_live_preview_recycler));
        getView().findViewById(R.id.device_live_preview_position_delete_txt).setOnClickListener(this);
        // The null check stops a repeated onActivityCreated on this instance from registering a
        // second receiver.
        if (mViewUpdataReceiver == null) {
            mViewUpdataReceiver = new HWDeviceLivePresetPositionViewUpdataReceiver();
            HWDeviceLiveReceiverManager.getInstance().registerLiveReceiver(mViewUpdataReceiver);
        }
    }



    @Override
    public HWBaseFragmentAdapter getFragmentAdapter() {
        return new HWDeviceCameraLivePresetPositionFragmentAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onActivityCreated. If that method returned early, the field
        // is still null and unRegisterLiveReceiver skips it.
        HWDeviceLiveReceiverManager.getInstance().unRegisterLiveReceiver(mViewUpdataReceiver);
    }

    private class HWDeviceLivePresetPositionViewUpdataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with no extras, or whose "type" is not the enum, are dropped here, so the
            // cast below cannot fail.
            Bundle bundle = intent.getExtras();
            Object typeValue = bundle == null ? null : bundle.get("type");
            if (!(typeValue instanceof HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType)) {
                return;
            }
            HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType type = (HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType)typeValue;

            switch (type) {
                case HWDeviceLiveSelectItemChangeRecord : {
                    break;
                }
            }
        }
    }

    public void showDeleteTextView(boolean needShow) {
        Log.d("HWDeviceCameraLive","showDeleteTextView enable ="+needShow);
        // GONE is used rather than INVISIBLE, so the hidden text takes no space in the layout. The
        // fragment's view must exist when this is called.
        if (needShow) {
            getView().findViewById(R.id.device_live_preview_position_delete_txt).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.device_live_preview_position_delete_txt).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the delete text has this listener, set in onActivityCreated.
        switch (v.getId()) {
            case R.id.device_live_preview_position_delete_txt :
                mFragmentAdapter.resetRecyclerDeleteMode();
                break;
        }
    }
}
