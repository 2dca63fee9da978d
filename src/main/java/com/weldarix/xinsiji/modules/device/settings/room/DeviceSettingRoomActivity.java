/*
 * Lists the device teams as rooms, with the current device's room checked, and moves the device
 * when another row is tapped. When the network is available, a tap shows the loading dialog and
 * calls HwsdkMngModifyChn with the team's number. The loading dialog then serves as the pending
 * flag that RoomReceiver checks before acting on manager broadcasts. Without a network, or after
 * RefreshError, restoreChecked puts the check back on the old room.
 */
package com.weldarix.xinsiji.modules.device.settings.room;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWDeviceTeamItem;
import com.weldarix.xinsiji.modules.device.settings.base.HWDeviceSettingsBaseActivity;
import com.weldarix.xinsiji.utils.HWDialogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.util.ArrayList;

/**
 * Picks the room (device team) of the current device. Choosing another room moves the device there
 * with HwsdkMngModifyChn and closes the screen once the device list is refreshed.
 */
public class DeviceSettingRoomActivity extends HWDeviceSettingsBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private HWBaseDeviceItem mDeviceItem;
    /**
     * Kept in the same order as the names given to the list, so a list position indexes this list
     * directly.
     */
    private final ArrayList<HWDeviceTeamItem> mRooms = new ArrayList<>();
    /**
     * Row of the device's current room, or -1 when no room holds it; if several rooms hold it, the
     * last one found wins.
     */
    private int mCurrentPosition = -1;
    private ListView mListView;
    private Dialog mDialog;
    private RoomReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_setting_room_activity);
        findViewById(R.id.hw_device_setting_room_back_btn).setOnClickListener(this);
        mDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();

        ArrayList<String> names = new ArrayList<>();
        ArrayList<HWDeviceTeamItem> teams = HWDevicesManager.getInstance().getAllTeamList();
        if (teams != null) {
            for (HWDeviceTeamItem team : teams) {
                // Id -1 is the "all devices" list, not a room.
                if (team.getId() == -1) {
                    continue;
                }
                // Checked before the add, so mRooms.size() is the index this team is about to get.
                if (mDeviceItem != null && isInTeam(team, mDeviceItem)) {
                    mCurrentPosition = mRooms.size();
                }
                mRooms.add(team);
                names.add(team.getName());
            }
        }
        mListView = findViewById(R.id.hw_device_setting_room_list);
        mListView.setEmptyView(findViewById(R.id.hw_device_setting_room_empty_txt));
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        if (mCurrentPosition >= 0) {
            mListView.setItemChecked(mCurrentPosition, true);
        }
        mListView.setOnItemClickListener(this);

        mDialog = HWDialogUtils.creatSmallDialog(this, getResources().getString(R.string.hw_loading), false);
        mReceiver = new RoomReceiver();
        HWDevicesManager.getInstance().registerReceiver(mReceiver);
    }

    private boolean isInTeam(HWDeviceTeamItem team, HWBaseDeviceItem device) {
        for (HWBaseDeviceItem item : HWDevicesManager.getInstance().getAllDeviceList(team)) {
            // A device is matched by both its id and its channel; the same id on another channel
            // does not count.
            if (item.getnDevID() == device.getnDevID() && item.getnChannal() == device.getnChannal()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The current room needs no request, and without a device there is nothing to move.
        if (position == mCurrentPosition || mDeviceItem == null) {
            return;
        }
        if (!HWNetUtil.isNetworkAvailable(this)) {
            HWUIUtils.showToast(this, getResources().getString(R.string.hw_invalid_net_hint));
            // The single-choice list has already checked the tapped row, so the old choice is put
            // back.
            restoreChecked();
            return;
        }
        mDialog.show();
        ArrayList<HWBaseDeviceItem> devices = new ArrayList<>();
        devices.add(mDeviceItem);
        // The request uses the team's number, not its id; the result arrives later through
        // RoomReceiver.
        HWDevicesManager.getInstance().HwsdkMngModifyChn(devices, mRooms.get(position).getNumber());
    }

    private void restoreChecked() {
        if (mCurrentPosition >= 0) {
            mListView.setItemChecked(mCurrentPosition, true);
        } else {
            // With no old room there is nothing to recheck, so all choices are cleared and a
            // layout pass is requested to redraw the rows.
            mListView.clearChoices();
            mListView.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is given this listener.
        finish();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the manager stops delivering to a finished
        // screen.
        HWDevicesManager.getInstance().unRegisterReceiver(mReceiver);
    }

    /**
     * Acts only while a move is pending: GroupRefresh reloads the list, Refresh then closes the
     * screen, RefreshError keeps the old room.
     */
    private class RoomReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog is shown in onItemClick and dismissed on Refresh or RefreshError, so its
            // visibility marks a move in flight.
            if (!mDialog.isShowing() || intent.getExtras() == null) {
                return;
            }
            HWDevicesManager.HWDevicesManagerBroadcastType type =
                    (HWDevicesManager.HWDevicesManagerBroadcastType) intent.getExtras().get("type");
            if (type == null) {
                return;
            }
            switch (type) {
                case HWDeviceManagerBroadcastTypeGroupRefresh:
                    HWUIUtils.showToast(DeviceSettingRoomActivity.this, R.string.hw_modification_succeed_hint);
                    // The dialog stays shown here, so the Refresh broadcast from this device list
                    // request still passes the check above.
                    HWDevicesManager.getInstance().HwsdkMngGetDevList(1);
                    break;
                case HWDeviceManagerBroadcastTypeRefresh:
                    mDialog.dismiss();
                    finish();
                    break;
                case HWDeviceManagerBroadcastTypeRefreshError:
                    mDialog.dismiss();
                    HWUIUtils.showToast(DeviceSettingRoomActivity.this, R.string.hw_device_setting_alter_fail);
                    restoreChecked();
                    break;
                default:
                    break;
            }
        }
    }
}
