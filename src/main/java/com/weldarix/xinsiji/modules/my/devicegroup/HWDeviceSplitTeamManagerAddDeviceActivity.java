/*
 * Lets the user pick devices to add to one group and submits the choice through HWDevicesManager.
 * onCreate reads the group index from the "groupPosition" extra and fills a two-column grid from
 * HWDevicesManager.getNotDeviceList for that index. It also registers a receiver, which onDestroy
 * unregisters. The save button stays dimmed and has no click listener until the adapter reports a
 * nonzero selection count. Saving shows a progress dialog and calls HwsdkMngModifyChn, and the
 * receiver then reacts to manager broadcasts: a group refresh shows a toast and requests the
 * device list again, a refresh closes the dialog and the screen, and an error shows a toast and
 * closes only the dialog.
 */
package com.weldarix.xinsiji.modules.my.devicegroup;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.modules.my.devicegroup.adapter.HWDeviceSplitTeamManagerAddDeviceRecyclerAdapter;
import com.weldarix.xinsiji.utils.HWDialogUtils;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.util.ArrayList;

/**
 * 添加设备至分组
 * 
 */
public class HWDeviceSplitTeamManagerAddDeviceActivity extends HWBaseActivity implements View.OnClickListener {
	private TextView finishBtn;
	/**
	 * Progress dialog shown while a group change is pending; it is built at the end of onCreate
	 * and dismissed by the receiver on a refresh or an error.
	 */
	private Dialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hw_device_split_team_manager_add_activity);
		mAddReceiver = new DevicesTeamManagerAddReceiver();
		HWDevicesManager.getInstance().registerReceiver(mAddReceiver);
		findViewById(R.id.hw_device_split_team_manager_add_activity_back_btn).setOnClickListener(this);
		nullDevice = (LinearLayout)findViewById(R.id.device_fragment_load_layout);
		// Defaults to 0 when the extra is absent. The group list adapter adds one to its list
		// position when no ungrouped team is shown, so this index always counts the ungrouped slot
		// as 0.
		groupPosition = getIntent().getIntExtra("groupPosition", 0);
		RecyclerView recyclerView = (RecyclerView)findViewById(R.id.hw_device_split_team_manager_add_device_recycler);
		recyclerLin = (LinearLayout) findViewById(R.id.hw_device_split_team_manager_add_device_recycler_lin);
		ArrayList<HWBaseDeviceItem> tempData = getTempData(groupPosition);
		recyclerAdapter = new HWDeviceSplitTeamManagerAddDeviceRecyclerAdapter(tempData, this);
		finishBtn = (TextView) findViewById(R.id.tv_save_room);
		TextView mTitle = (TextView) findViewById(R.id.hw_device_split_team_manager_add_activity_count_txt);
		GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(recyclerAdapter);
		// With no candidate devices, only the empty-state layout stays visible and the save button
		// is hidden; otherwise the empty-state layout is hidden.
		if (tempData.size()<=0){
			recyclerLin.setVisibility(View.GONE);
			finishBtn.setVisibility(View.GONE);
		}else{
			nullDevice.setVisibility(View.GONE);
		}
		recyclerAdapter.setDeviceTeamManagerCheckedChange(new HWDeviceSplitTeamManagerAddDeviceRecyclerAdapter.DeviceTeamManagerCheckedChange() {
			@Override
			public void itemCountChange(int count, int position) {
				// A zero count dims the button and removes its listener, so onClick can never
				// reach the save case with an empty selection.
				if (count == 0) {
					finishBtn.setTextColor(getResources().getColor(R.color.kt_main_color_50));
					finishBtn.setOnClickListener(null);
				} else {
					finishBtn.setTextColor(getResources().getColor(R.color.kt_main_color));
					finishBtn.setOnClickListener(HWDeviceSplitTeamManagerAddDeviceActivity.this);
				}
			}
		});
		// Starts disabled because nothing is selected when the screen opens; the selection
		// callback above re-enables it.
		finishBtn.setTextColor(getResources().getColor(R.color.kt_main_color_50));
		finishBtn.setOnClickListener(null);
		mDialog = HWDialogUtils.creatSmallDialog(this, getResources().getString(R.string.kt_device_add_team_dialog_title), false);
	}
	
	@Override
	public HWBaseActivityAdapter getActivityAdapter() {
		return null;
	}
	public ArrayList<HWBaseDeviceItem> getTempData(int groupPosition) {
		return HWDevicesManager.getInstance().getNotDeviceList(groupPosition);
	}
	private int groupPosition;
	private LinearLayout nullDevice;
	private LinearLayout recyclerLin;
	private HWDeviceSplitTeamManagerAddDeviceRecyclerAdapter recyclerAdapter;
	private DevicesTeamManagerAddReceiver mAddReceiver;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration in onCreate, so the manager stops delivering broadcasts to
		// this activity once it is destroyed.
		HWDevicesManager.getInstance().unRegisterReceiver(mAddReceiver);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hw_device_split_team_manager_add_activity_back_btn:
			finish();
			break;
			case R.id.tv_save_room:
				// When offline, the save stops here with a toast before the dialog is shown, so no
				// dialog is left waiting for a broadcast.
				if (!HWNetUtil.isNetworkAvailable(this)) {
					HWUIUtils.showToast(this, getResources().getString(R.string.hw_invalid_net_hint));
					return;
				}
				mDialog.show();
				ArrayList<HWBaseDeviceItem> tempList = recyclerAdapter.getSelectDeviceItems();
				// 修改分组
				HWDevicesManager.getInstance().HwsdkMngModifyChn(tempList, groupPosition);

				break;

		default:
			break;
		}
	}
	public class DevicesTeamManagerAddReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle mBundle = intent.getExtras();
			// The broadcast kind arrives as an enum under "type"; errorInfo and msg are null when
			// the intent does not carry them.
			HWDevicesManager.HWDevicesManagerBroadcastType type =
					(HWDevicesManager.HWDevicesManagerBroadcastType)mBundle.get("type");
			String errorInfo = intent.getStringExtra("errorInfo");
			String msg = intent.getStringExtra("msg");
			switch (type) {
				case HWDeviceManagerBroadcastTypeRefresh:
					mDialog.dismiss();
					finish();
					break;
				// A successful group change does not close the screen; it asks for the device list
				// again, and the screen closes only when a later refresh broadcast arrives.
				case HWDeviceManagerBroadcastTypeGroupRefresh:
					HWUIUtils.showToast(HWDeviceSplitTeamManagerAddDeviceActivity.this, getString(R.string.kt_add_device_success_toast_msg) + "[" + msg + "]");
					HWDevicesManager.getInstance().HwsdkMngGetDevList(1);
					break;
				// On failure the screen stays open with its current selection, so the user can
				// save again.
				case HWDeviceManagerBroadcastTypeRefreshError:
					HWUIUtils.showToast(HWDeviceSplitTeamManagerAddDeviceActivity.this, R.string.hw_device_add_fail_hint);
					HWLogUtils.e("添加分组失败了:" + errorInfo);
					mDialog.dismiss();
					break;

				default:
					break;
			}
		}
	}
}
