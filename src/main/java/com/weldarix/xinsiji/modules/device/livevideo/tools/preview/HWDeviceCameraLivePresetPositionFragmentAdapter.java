/*
 * Shows the current device's camera presets in a three-column grid and keeps them in step with the
 * presets the device itself reports. init asks the settings manager for the device's preset list.
 * Its callback stores the reply and posts to mHandler, which runs refreshData to match locally
 * stored presets, keyed by device ID in HWDevicesManager, against the device's indexes: local
 * entries the device lacks are deleted, and device entries with no local match are sent command
 * 111. The recycler adapter calls back into this class for taps, deletions and additions: a tap
 * sends command 110 with the preset's id, a delete sends 111 and then drops the local entry, and
 * an add asks for a name, captures a picture through the four-layout fragment adapter and sends
 * 109 with the lowest free id. mPresetPositions is the visible list shared by all these paths, and
 * init must run before any of them because it creates the adapter and that list.
 */
package com.weldarix.xinsiji.modules.device.livevideo.tools.preview;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.base.HWSimpleResponse;
import com.weldarix.xinsiji.common.callback.HWSimpleCallback;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.modules.device.livevideo.frames.HWDeviceFourLayoutActivity;
import com.weldarix.xinsiji.modules.device.livevideo.frames.HWDeviceFourLayoutFragmentAdapter;
import com.weldarix.xinsiji.modules.device.livevideo.tools.preview.adapter.HWDeviceCameraLivePresetPositionRecyclerAdapter;
import com.weldarix.xinsiji.modules.device.livevideo.tools.preview.entity.HWPresetPosition;
import com.weldarix.xinsiji.modules.device.livevideo.tools.preview.entity.PtzPersist;
import com.weldarix.xinsiji.modules.device.livevideo.tools.preview.entity.PtzPersistList;
import com.weldarix.xinsiji.modules.device.settings.SettingCallback;
import com.weldarix.xinsiji.modules.device.widget.Util;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Receives tap, delete and add events from the recycler adapter it creates, and reports
 * delete-mode changes to the owning fragment.
 */
public class HWDeviceCameraLivePresetPositionFragmentAdapter extends HWBaseFragmentAdapter implements HWDeviceCameraLivePresetPositionRecyclerAdapter.OnDeviceLivePreviewPositionItemClickListener {

    /**
     * Cap on presets for a device, and also the top of the id range that getNewPresetPositionId
     * searches. It is static and init only ever lowers it to 6; nothing in this class raises it
     * again, so a later instance in the same process keeps the lowered value.
     */
    public static int MAX_PRESET_POSITION_NUMBER = 9;

    private Fragment mFragment;
    private RecyclerView mRecyclerView;
    private HWDeviceCameraLivePresetPositionRecyclerAdapter mRecyclerAdapter;
    /**
     * Presets currently shown: the stored presets that matched the device's list at the last
     * refresh, plus any added and minus any deleted since then. init creates it once, and
     * refreshData clears it but never replaces it.
     */
    private ArrayList<HWPresetPosition> mPresetPositions;
    /**
     * Device ID mapped to locally stored presets, re-read from HWDevicesManager each time
     * refreshData or isHasName runs.
     */
    private Map<Integer, List<HWPresetPosition>> mPresetPositionMap;
    /**
     * Current device as of the last refreshData or isHasName call; the delete and add callbacks
     * read its ID from here rather than asking the manager again.
     */
    private HWBaseDeviceItem deviceItem;
    /**
     * The device's reply to init's request. It stays null until the callback runs, and also when
     * the reply itself is null.
     */
    private PtzPersistList ptzPersistList;
    /**
     * Only value sent to mHandler; handleMessage does not read it, so any message triggers a
     * refresh.
     */
    private final int UPDATE_PERSIST_LIST = 0;
    private boolean isGetPtzPersistListTimeOut;

    public HWDeviceCameraLivePresetPositionFragmentAdapter() {

    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this object. The settings callback posts here so that refreshData and the adapter update run
     * on that thread, not on whichever thread delivers the reply.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            refreshData();
        }
    };

    /**
     * Must run before every other method, because it creates the adapter and mPresetPositions that
     * refreshData and the click handlers use. The preset list arrives later through the callback,
     * so the grid stays empty until refreshData runs.
     */
    public void init(Fragment fragment, RecyclerView recyclerView) {
        mFragment = fragment;
        mRecyclerView = recyclerView;

        mRecyclerView.setLayoutManager(new GridLayoutManager(mFragment.getActivity(), 3));
        mRecyclerAdapter = new HWDeviceCameraLivePresetPositionRecyclerAdapter(mFragment.getActivity());
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setItemClickListener(this);
        // Created before the request is sent, so refreshData always has a list to clear when the
        // reply is handled.
        mPresetPositions = new ArrayList<>();
        // Without a settings manager no request is made, and nothing in init then triggers
        // refreshData.
        if (HWDeviceSettingsManager.getInstance() != null) {
            HWDeviceSettingsManager.getInstance().getPtzPersistList(this, new SettingCallback() {
                @Override
                public void onDone(Object item, boolean isTimeOut) {
                    isGetPtzPersistListTimeOut = isTimeOut;
                    ptzPersistList = (PtzPersistList) item;
                    HWLogUtils.e("HwsdkDevPtzCtl", "PtzPersistonDone1:"
                            + (ptzPersistList != null && ptzPersistList.getPersistList() != null
                            ? ptzPersistList.getPersistList().size() : 0));
                    // The callback only stores the result and hands the rest of the work to
                    // mHandler.
                    mHandler.sendEmptyMessage(UPDATE_PERSIST_LIST);
                }
            });
        }
        // Height divided by width decides the cap. A 1920 by 1080 screen gives less than 2 and
        // lowers the cap to 6, while 2340 by 1080 gives at least 2 and keeps 9.
        float v = Util.getScreenHeight(mFragment.getActivity())
                / Util.getScreenWidth(mFragment.getActivity());
        if (v < 2) {
            MAX_PRESET_POSITION_NUMBER = 6;
        }
    }

    /**
     * 设置RecyclerView删除模式状态
     */
    void setRecyclerDeleteMode() {
        mRecyclerAdapter.setDeleteMode(true);
        mRecyclerAdapter.notifyDataSetChanged();

        // Keeps the fragment's delete label in step with the adapter's mode, after the adapter has
        // redrawn.
        onDeleteMode(true);
    }

    /**
     * 重置RecyclerView删除模式状态
     */
    void resetRecyclerDeleteMode() {
        mRecyclerAdapter.setDeleteMode(false);
        mRecyclerAdapter.notifyDataSetChanged();

        onDeleteMode(false);
    }

    /**
     * Rebuilds mPresetPositions from scratch: the list is cleared first, then refilled only with
     * stored presets whose id matches a device index. If the map has no entry for the device, the
     * adapter receives an empty list.
     */
    public void refreshData() {
        mPresetPositions.clear();
        mPresetPositionMap = HWDevicesManager.getInstance().getPresetPositionMap();
        deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        // refreshData only fills the list once the device has answered; isGetPtzPersistListTimeOut
        // holds the request's success flag, so a failed or timed-out request leaves the recycler
        // and the stored presets untouched.
        if (deviceItem != null
                && (ptzPersistList != null || isGetPtzPersistListTimeOut)) {
            // Stored presets are keyed by device ID; without an entry here, none of the
            // reconciliation below runs.
            if (mPresetPositionMap.containsKey(deviceItem.getnDevID())) {
                List<HWPresetPosition> presetPositions = mPresetPositionMap.get(deviceItem.getnDevID());
                List<PtzPersist> finalGetPersistList;
                // A reply that parsed to null leaves ptzPersistList null, and a reply may lack its
                // inner list; both count as a device with no presets.
                try {
                    finalGetPersistList = ptzPersistList.getPersistList();
                } catch (Exception e) {
                    finalGetPersistList = new ArrayList<>();
                }
                if (finalGetPersistList == null) {
                    finalGetPersistList = new ArrayList<>();
                }

                HWLogUtils.e("HwsdkDevPtzCtl", "HWPresetPosition:" + presetPositions.size());
                HWLogUtils.e("HwsdkDevPtzCtl", "PtzPersist:" + finalGetPersistList.size());
                // Presets are stored locally but the device reports none, so this device's local
                // presets are deleted, other devices' stay, and the visible list stays empty.
                if (presetPositions != null && presetPositions.size() > 0
                        && (finalGetPersistList == null || finalGetPersistList.size() == 0)) {
                    for (HWPresetPosition presetPosition : presetPositions) {
                        HWDevicesManager.getInstance().deletePresetPositionNew(deviceItem.getnDevID(), presetPosition);
                    }
                } else if (presetPositions != null && presetPositions.size() == 0 && finalGetPersistList != null && finalGetPersistList.size() > 0) {
                    deleteDevicePresetPosition(finalGetPersistList);
                } else {
                    // Otherwise each stored preset is kept only if some device index equals its
                    // id, and stored presets with no match are deleted locally. This branch also
                    // covers both lists being empty: the loops do nothing and an empty list is
                    // passed on.
                    for (int i = 0; i < presetPositions.size(); i++) {
                        boolean isDelete = true;
                        for (int j = 0; j < finalGetPersistList.size(); j++) {
                            if (finalGetPersistList.get(j).getIndex() == presetPositions.get(i).getId()) {
                                mPresetPositions.add(presetPositions.get(i));
                                // Each matched device entry is removed, so what remains afterwards
                                // is only device indexes with no stored preset. Example: stored
                                // ids 1 and 3 against device indexes 1, 2 and 3 show ids 1 and 3
                                // and leave index 2, which the call below deletes from the device.
                                finalGetPersistList.remove(finalGetPersistList.get(j));
                                isDelete = false;
                            }
                        }
                        if (isDelete) {
                            HWDevicesManager.getInstance().deletePresetPositionNew(deviceItem.getnDevID(), presetPositions.get(i));
                        }
                    }
                    deleteDevicePresetPosition(finalGetPersistList);
                }
            }
            // Runs whenever the guard passes, including when the device has no map entry and the
            // list is empty.
            mRecyclerAdapter.setData(mPresetPositions);
        }
    }


    /**
     * Sends command 111 for each listed index, the same command deleteItemClick uses for a single
     * preset. Results are ignored because the callbacks only call super, and the local store is
     * not touched.
     */
    public void deleteDevicePresetPosition(final List<PtzPersist> finalGetPersistList) {
        // The loop runs when the UI thread reaches it and reads the list as it is at that point;
        // each index is cast to a byte for the command.
        mFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < finalGetPersistList.size(); i++) {
                    HWDevicesManager.getInstance().HwsdkDevPtzCtl((byte) 111,
                            (byte) 0x01, (byte) finalGetPersistList.get(i).getIndex(), new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {
                                @Override
                                public void onSuccess(Integer deviceLinkID) {
                                    super.onSuccess(deviceLinkID);

                                }

                                @Override
                                public void onFailure(HWSimpleResponse<Integer> error) {
                                    super.onFailure(error);
                                }
                            });
                }
            }
        });
    }


    /**
     * Casts the fragment passed to init, so that fragment must be a
     * HWDeviceCameraLivePresetPositionFragment.
     */
    @Override
    public void onDeleteMode(boolean isDeleteMode) {
        if (mFragment != null) {
            ((HWDeviceCameraLivePresetPositionFragment) mFragment).showDeleteTextView(isDeleteMode);
        }
    }

    /**
     * Sends command 110 with the tapped preset's id and reports the outcome in a toast. position
     * indexes mPresetPositions directly, so it must match the order the adapter shows.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (mPresetPositions == null || mPresetPositions.size() < 1) {
            return;
        }
        HWDevicesManager.getInstance().HwsdkDevPtzCtl((byte) 110,
                (byte) 0x01, (byte) mPresetPositions.get(position).getId(), new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {
                    @Override
                    public void onSuccess(Integer deviceLinkID) {
                        super.onSuccess(deviceLinkID);
                        // The command's callbacks may arrive off the UI thread, so the toast is
                        // posted to it.
                        mFragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HWUIUtils.showToast(mFragment.getActivity(), R.string.hw_operation_success);
                            }
                        });

                    }

                    @Override
                    public void onFailure(HWSimpleResponse<Integer> error) {
                        super.onFailure(error);
                        mFragment.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HWUIUtils.showToast(mFragment.getActivity(), R.string.hw_operation_failed);
                            }
                        });
                    }
                });
    }

    /**
     * Deletes one preset. Command 111 is sent first, and only on success is the stored preset
     * deleted and the entry removed from mPresetPositions; a failed command leaves both lists and
     * the grid as they were.
     */
    @Override
    public void deleteItemClick(View view, final int position) {

        if (mPresetPositions == null || mPresetPositions.size() < 1) {
            return;
        }
        final HWPresetPosition presetPosition = mPresetPositions.get(position);
        if (presetPosition != null) {
            HWDevicesManager.getInstance().HwsdkDevPtzCtl((byte) 111,
                    (byte) 0x01, (byte) presetPosition.getId(), new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {
                        @Override
                        public void onSuccess(Integer deviceLinkID) {
                            super.onSuccess(deviceLinkID);
                            // Uses the deviceItem field, which holds the device seen by the latest
                            // refreshData or isHasName call.
                            HWDevicesManager.getInstance().deletePresetPositionNew(deviceItem.getnDevID(), presetPosition);
                            // Removal is by object rather than by position, so the preset captured
                            // before the command is the one removed.
                            mPresetPositions.remove(presetPosition);
                            mFragment.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mRecyclerAdapter.notifyItemRemoved(position);

                                    // 全部删除后退出删除模式
                                    if (mRecyclerAdapter.getItemCount() == 0) {
                                        resetRecyclerDeleteMode();
                                    }
                                }
                            });

                        }

                        @Override
                        public void onFailure(HWSimpleResponse<Integer> error) {
                            super.onFailure(error);
                            mFragment.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    HWUIUtils.showToast(mFragment.getActivity(), R.string.hw_operation_failed);
                                }
                            });
                        }
                    });
        }

    }

    /**
     * Handles the add tile: checks that the device is online and under the cap, then opens a name
     * dialog whose confirm button runs addPresetPosition.
     */
    @Override
    public void addItemClick(View view) {
        int index = mRecyclerAdapter.getItemCount();
        // Runs before the checks below, so it happens even when the add is refused.
        mRecyclerAdapter.notifyItemRemoved(index - 1);

        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();

        // A missing device, or a status other than 1, is refused with the offline hint.
        if (deviceItem == null || deviceItem.getOnLineStatus() != 1) {
            HWUIUtils.showToast(mFragment.getActivity(), R.string.hw_camera_un_line_hint);

            return;
        }

        // Once the cap is reached in mPresetPositions (9, or 6 on a short screen), the dialog is
        // not opened.
        if (mPresetPositions != null && mPresetPositions.size() >= MAX_PRESET_POSITION_NUMBER) {
            HWUIUtils.showToast(mFragment.getActivity(), R.string.allow_eight_preset_positions_at_most);
            return;
        }

        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(mFragment
                .getActivity());
        builder.setTitle(mFragment.getActivity().getResources().getString
                (R.string.hw_device_preview_position_unit));
        builder.setEditHint(mFragment.getActivity().getResources().getString(R.string
                .hw_device_preset_name_holdplace));
        builder.setPositiveButton(mFragment.getActivity().getResources().getString(R.string
                .hw_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                addPresetPosition(dialog, builder);
            }
        });
        builder.setNegativeButton(mFragment.getActivity().getResources().getString(R.string
                .hw_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog's own limits are 1 to 10 characters; addPresetPosition checks the name again
        // after trimming.
        builder.setEditTextLimitMax(10);
        builder.setEditTextLimitMin(1);
        builder.setRedHitText(R.string.kt_device_split_team_length_limit);
        builder.create().show();
        // Focus is requested after show so that the name field is active when the dialog appears.
        EditText editText = builder.getEditText();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * Looks for an exact, case-sensitive match among all stored presets of the current device, not
     * only the shown ones; a device with no map entry has no names. It also refreshes the
     * mPresetPositionMap and deviceItem fields, which later callbacks read.
     */
    private boolean isHasName(String name) {
        mPresetPositionMap = HWDevicesManager.getInstance().getPresetPositionMap();
        deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        if (mPresetPositionMap.containsKey(deviceItem.getnDevID())) {
            List<HWPresetPosition> presetPositions = mPresetPositionMap.get(deviceItem.getnDevID());
            for (int i = 0; i < presetPositions.size(); i++) {
                if (name.equals(presetPositions.get(i).getName())) {
                    return true;
                }
            }

        }
        return false;
    }

    private void addPresetPosition(final DialogInterface dialog, final HWCustomDialog.Builder builder) {
        // A second cap check, this time against the adapter's item count and using a strict
        // greater-than.
        if (mRecyclerAdapter.getItemCount() > MAX_PRESET_POSITION_NUMBER) {
            HWUIUtils.showToast(mFragment.getActivity(), mFragment.getString(R.string
                    .allow_eight_preset_positions_at_most, MAX_PRESET_POSITION_NUMBER));
            return;
        }
        // Surrounding spaces are dropped, so " a " is stored as "a" and a name made only of spaces
        // fails the length check.
        final String editStr = builder.getEditText().getText().toString().trim();

        // Each validation failure only shows a toast. Nothing in this method dismisses the dialog
        // except the two callbacks of command 109, so the user can correct the name and confirm
        // again.
        if (editStr.length() >= 1 && editStr.length() <= 20) {
            if (!isHasName(editStr)) {
                // The picture is taken through the four-layout screen. Any other host activity, or
                // one without that fragment adapter, gets the generic failure toast.
                if (mFragment.getActivity() != null && mFragment.getActivity() instanceof
                        HWDeviceFourLayoutActivity) {
                    HWDeviceFourLayoutActivity activity = ((HWDeviceFourLayoutActivity)
                            mFragment.getActivity());
                    if (activity.getFourLayoutFragment() != null &&
                            activity.getFourLayoutFragment().getFragmentAdapter() != null) {
                        HWDeviceFourLayoutFragmentAdapter fragmentAdapter = (HWDeviceFourLayoutFragmentAdapter)
                                activity.getFourLayoutFragment().getFragmentAdapter();
                        // The order matters: the picture is captured first, the id is chosen only
                        // after the capture succeeds, and the preset is stored only after the
                        // device accepts command 109.
                        fragmentAdapter.cutOutPresetPositionPicture(new HWSimpleCallback<String, HWSimpleResponse<Integer>>() {
                            @Override
                            public void onSuccess(final String picturePath) {
                                super.onSuccess(picturePath);

                                // The id is chosen from mPresetPositions as it stands when the
                                // picture arrives.
                                final int newPresetPositionId = getNewPresetPositionId();
                                HWDevicesManager.getInstance().HwsdkDevPtzCtl((byte) 109,
                                        (byte) 0x01, (byte) newPresetPositionId, new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {
                                            @Override
                                            public void onSuccess(Integer deviceLinkID) {
                                                super.onSuccess(deviceLinkID);
                                                HWLogUtils.i("ptzControl succeed!!!");
                                                // On the UI thread the new preset is built, saved
                                                // under the device ID and added to the visible list,
                                                // and then the dialog closes.
                                                mFragment.getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        HWPresetPosition newPresetPosition = new HWPresetPosition();
                                                        newPresetPosition.setId(newPresetPositionId);
                                                        newPresetPosition.setName(editStr);
                                                        newPresetPosition.setPicturePath(picturePath);
                                                        HWDevicesManager.getInstance().savePresetPositionNew(deviceItem.getnDevID(), newPresetPosition);
                                                        mPresetPositions.add(newPresetPosition);
                                                        mRecyclerAdapter.notifyItemInserted(mRecyclerAdapter.getItemCount());
                                                        dialog.dismiss();
                                                    }
                                                });
                                            }

                                            // When the device rejects the command nothing is
                                            // saved, and the dialog closes without a toast.
                                            @Override
                                            public void onFailure(HWSimpleResponse<Integer> error) {
                                                super.onFailure(error);
                                                HWLogUtils.i("ptzControl failed!!!");
                                                mFragment.getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dialog.dismiss();
                                                    }
                                                });

                                            }
                                        });
                            }

                            @Override
                            public void onFailure(HWSimpleResponse<Integer> error) {
                                super.onFailure(error);

                                // error.getInfo() is used as a string resource id; if that string
                                // is empty, the generic failure message is shown instead.
                                if (TextUtils.isEmpty(mFragment.getActivity().getString(error.getInfo().intValue()))) {
                                    HWUIUtils.showToast(mFragment.getActivity(), R.string
                                            .hw_operation_failed);
                                } else {
                                    HWUIUtils.showToast(mFragment.getActivity(), error.getInfo().intValue());
                                }

                            }
                        });
                    } else {
                        HWUIUtils.showToast(mFragment.getActivity(), R.string.hw_operation_failed);
                    }
                } else {
                    HWUIUtils.showToast(mFragment.getActivity(), R.string.hw_operation_failed);
                }
            } else {
                HWUIUtils.showToast(mFragment.getActivity(), R.string.allow_name_preset_position);
            }
        } else {
            HWUIUtils.showToast(mFragment.getActivity(), R.string.hw_device_split_team_length_limit);
        }
    }

    /**
     * Returns the lowest id from 1 to MAX_PRESET_POSITION_NUMBER that no shown preset uses. Shown
     * ids 1, 2 and 4 give 3, and an empty list gives 1. When every id is taken, it falls back to
     * MAX_PRESET_POSITION_NUMBER itself.
     */
    private int getNewPresetPositionId() {
        int newId = MAX_PRESET_POSITION_NUMBER;
        if (mPresetPositions != null && mPresetPositions.size() != 0) {
            for (int id = 1; id <= MAX_PRESET_POSITION_NUMBER; id++) {
                boolean tag = false;
                for (HWPresetPosition presetPosition : mPresetPositions) {
                    if (presetPosition != null && presetPosition.getId() == id) {
                        tag = true;
                        break;
                    }
                }
                if (!tag) {
                    newId = id;
                    break;
                }
            }
        } else {
            newId = 1;
        }
        return newId;
    }

}
