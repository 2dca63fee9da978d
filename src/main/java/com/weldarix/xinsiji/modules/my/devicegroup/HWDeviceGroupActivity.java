/*
 * Shows the device groups (rooms) kept by HWDevicesManager in an expandable list whose groups
 * always stay open, and lets the user add, rename and delete groups. The footer button opens the
 * add dialog, and each group's more button opens a popup that leads to add-device, rename or
 * delete. Those actions only call HWDevicesManager; the list is rebuilt when
 * DevicesTeamManagerReceiver gets a broadcast and refreshes the adapter and footer. The popup
 * handler stores the tapped group's number and device count in fields, and the rename and delete
 * paths read them later. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.weldarix.xinsiji.modules.my.devicegroup;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.dialog.OnEditTextChangeListener;
import com.weldarix.xinsiji.common.widget.menu.HWBottomMenuPopupWindow;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWDeviceTeamItem;
import com.weldarix.xinsiji.modules.device.widget.Util;
import com.weldarix.xinsiji.modules.my.devicegroup.adapter.HWDeviceGroupExpandableListAdapter;
import com.weldarix.xinsiji.modules.my.devicegroup.widet.HWCustomExpandableListView;
import com.weldarix.xinsiji.utils.DoubleClickUtil;
import com.weldarix.xinsiji.utils.HWDialogUtils;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description:房间管理
 */

public class HWDeviceGroupActivity extends HWBaseActivity implements View.OnClickListener, HWDeviceGroupExpandableListAdapter.GroupMoreBtnOnClick {


    /**
     * Mode for showAddTeamDialog that creates a new group, starting from an empty name field.
     */
    private final int SHOW_DIALOG_TYPE_ADD_TEAM = 0;

    /**
     * Mode for showAddTeamDialog that renames a group, prefilling the name of the group whose
     * number equals teamManagerClickMenuGroupPosition.
     */
    private final int SHOW_DIALOG_TYPE_TEAM_RENAME = 1;
    private ImageView titleLeftImage;

    private HWBottomMenuPopupWindow mBottomMenuPopupWindow;
    HWCustomExpandableListView hwExpandListView;
    HWDeviceGroupExpandableListAdapter mAdapter;

    private Button addBtn;
    /**
     * Group number from the last tap on a group's more button. The rename dialog and the delete
     * path read it, so GroupItemMoreBtnClick must run before either of them.
     */
    private int teamManagerClickMenuGroupPosition;
    /**
     * Device count of that same group. A value of zero or less lets removeGroupItem delete the
     * group without asking.
     */
    private int teamManagerClickMenuDeviceNum;
    private RelativeLayout noDeviceRel;
    /**
     * Loading dialog built in onCreate; every branch of the receiver dismisses it.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_my_device_group_activity);
        init();
        // Built after init, so the views and adapter already exist before any broadcast can reach
        // code that uses mDialog.
        mDialog = HWDialogUtils.creatSmallDialog(HWDeviceGroupActivity.this,getResources().getString(R.string.hw_loading),true);

        // The popup layout is inflated once and reused; GroupItemMoreBtnClick rebinds its
        // listeners each time it is shown.
        mPopupLayout = View.inflate(this, R.layout.kt_device_group_menu_popupwindow_layout, null);
        // The last argument makes the popup focusable, so it takes input such as Back while it is
        // open.
        mPopupWindow = new PopupWindow(mPopupLayout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置PopupWindow可响应触摸事件
        mPopupWindow.setTouchable(true);
        // Registered last, so onReceive can rely on mAdapter and mDialog already being set.
        devicesRegisterReceiver();

    }

    public void devicesRegisterReceiver() {
        //监听获取设备信息
        devicesManagerReceiver = new DevicesTeamManagerReceiver();
        IntentFilter devicesIntentFilter = new IntentFilter();
        // Only broadcasts with this exact action reach the receiver.
        devicesIntentFilter.addAction("com.yunkaiwulian.ukit.HWDeviceItemManagerBroadcast");
        registerReceiver(devicesManagerReceiver, devicesIntentFilter);
    }
    public void devicesUnregisterReceiver(){
        if (devicesManagerReceiver!=null){
            unregisterReceiver(devicesManagerReceiver);
        }
    }

    /**
     * Turns each manager broadcast type into a UI update: rebuild the list, show an error toast,
     * or just close the loading dialog.
     */
    public class DevicesTeamManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The type extra holds the HWDevicesManagerBroadcastType enum that picks the branch
            // below.
            HWDevicesManager.HWDevicesManagerBroadcastType type =
                    (HWDevicesManager.HWDevicesManagerBroadcastType) intent.getExtras().get("type");
            // The id is only logged here; it is 0 when the extra is absent.
            int id = intent.getIntExtra("id", 0);
            HWLogUtils.e("id:"+id);
            String errorSting = intent.getStringExtra("errorInfo");
            // Fallback text, so the error toasts below never show an empty message.
            if (HWStringUtils.isEmpty(errorSting)){
                errorSting= "error.";
            }
            switch (type) {
                case HWDeviceManagerBroadcastTypeRefresh:
                    // Rebuild from the manager's current map, then expand again, because groups
                    // added by the refresh would otherwise start collapsed. Also update the footer
                    // for the new group count.
                    HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teams =
                            HWDevicesManager.getInstance().getAllDevice();

                    mAdapter.RefreshData(teams);
                    expandGroups();
                    resetAddBtnUi(teams);
                    mDialog.dismiss();
                    break;
                case HWDeviceManagerBroadcastTypeAddError:
                    mDialog.dismiss();
                    HWUIUtils.showToast(HWDeviceGroupActivity.this,errorSting);
                    break;
                // Same rebuild as the refresh branch, reading the manager's map once for the
                // adapter and once for the footer.
                case HWDeviceManagerBroadcastTypeAddGroup:
                    mDialog.dismiss();
                    mAdapter.RefreshData(HWDevicesManager.getInstance().getAllDevice());
                    expandGroups();
                    resetAddBtnUi(HWDevicesManager.getInstance().getAllDevice());
                    break;
                case HWDeviceManagerBroadcastTypeRemoveError:
                    mDialog.dismiss();
                    HWUIUtils.showToast(HWDeviceGroupActivity.this,errorSting);
                    break;
                // After a rename, asks the manager for the device list again with argument 1 and
                // invalidates the adapter so the rows rebind.
                case HWDeviceManagerBroadcastTypeModifyGroup:
                    HWDevicesManager.getInstance().HwsdkMngGetDevList(1);
                    mAdapter.notifyDataSetInvalidated();
                    mDialog.dismiss();
                    break;
                case HWDeviceManagerBroadcastTypeModifyError:
                    mDialog.dismiss();
                    HWUIUtils.showToast(HWDeviceGroupActivity.this,errorSting);
                    break;
                // Only closes the loading dialog; the list is left as it is.
                case HWDeviceManagerBroadcastTypeGroupRefresh:
                    mDialog.dismiss();
                    break;
            }
        }
    }

    private void init() {
        //  设置标题
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(getResources().getString(R.string.kt_room_manager));

        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        //  设置监听
        titleLeftImage.setOnClickListener(this);

        addBtn = (Button) findViewById(R.id.device_split_team_manager_recycler_group_footer_btn);
        addBtn.setOnClickListener(this);

        noDeviceRel = (RelativeLayout) findViewById(R.id.device_fragment_load_layout);
        // Hidden until resetAddBtnUi decides between the list and the empty layout.
        noDeviceRel.setVisibility(View.GONE);

        hwExpandListView = (HWCustomExpandableListView) findViewById(R.id.hw_my_device_group_ecpandable);
        /**
         * 设置Group的Indicator为空使其不能随着点击图片变化
         */
        hwExpandListView.setGroupIndicator(null);
        /**
         * 去掉子节点的边框,显示出点击按下时的背景变化
         */
        hwExpandListView.setDivider(null);

        /**
         *设置数据加载
         */
        HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> mDeviceTeams =
                HWDevicesManager.getInstance().getAllDevice();
        // Runs before the adapter exists; it only touches views found above, not mAdapter.
        resetAddBtnUi(mDeviceTeams);

        mAdapter = new HWDeviceGroupExpandableListAdapter(HWDeviceGroupActivity.this,mDeviceTeams);
        hwExpandListView.setAdapter(mAdapter);
        expandGroups();
        /**
         * 设置点击事件,不能折叠收缩
         */
        hwExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });


        mAdapter.setGroupMoreBtnOnClickListener(this);
    }

    /** Every group shows its devices: a tap neither folds nor unfolds it. */
    private void expandGroups() {
        // Must run again after every adapter refresh, because a group that appears at a new
        // position is not expanded yet.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            hwExpandListView.expandGroup(i);
        }
    }

    /*
        设置底部按钮
     */
    private void resetAddBtnUi(HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> mTemas) {
        // With no groups, the list gives way to the empty layout. The add button becomes
        // INVISIBLE, so it keeps its space in the layout.
        if(mTemas.size() <= 0) {
            hwExpandListView.setVisibility(View.GONE);
            noDeviceRel.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.INVISIBLE);
        } else {
            hwExpandListView.setVisibility(View.VISIBLE);
            noDeviceRel.setVisibility(View.GONE);
            addBtn.setVisibility(View.VISIBLE);
        }

        // Checked apart from the test above: once the count reaches GROUP_MAX_COUNT, the button
        // stays visible but disabled and shows the limit hint instead of the add label.
        if (mTemas.size() >= HWDeviceGroupExpandableListAdapter.GROUP_MAX_COUNT){
            addBtn.setEnabled(false);
            addBtn.setText(R.string.kt_device_group_add_btn_hint);
        }else{
            addBtn.setEnabled(true);
            addBtn.setText(R.string.hw_device_split_team_add);
        }
    }


    /**
     * Set by devicesRegisterReceiver and read by devicesUnregisterReceiver.
     */
    DevicesTeamManagerReceiver devicesManagerReceiver;

    @Override
    public void onClick(View v) {
        // Without a network, every click here only shows a toast, including the back arrow, so the
        // screen cannot be closed that way while offline.
        if (!HWNetUtil.isNetworkAvailable(this)) {
            HWUIUtils.showToast(HWDeviceGroupActivity.this, getResources().getString(R.string.hw_invalid_net_hint));
            return;
        }

        // Called with 1000 ms before the switch, so it applies to every id below.
        DoubleClickUtil.shakeClick(v, 1000L);

        switch(v.getId()){
            case R.id.device_split_team_manager_recycler_group_footer_btn:
                showAddTeamDialog(HWDeviceGroupActivity.this,SHOW_DIALOG_TYPE_ADD_TEAM);
                break;
            case R.id.title_left_image:
                this.finish();
                break;
            case R.id.hw_device_split_team_bottom_menu_rename_btn:
                showAddTeamDialog(HWDeviceGroupActivity.this,SHOW_DIALOG_TYPE_TEAM_RENAME);
                mBottomMenuPopupWindow.dismiss();
                break;

            case R.id.hw_device_split_team_bottom_menu_delect_team_btn:
                // Uses the group number and device count stored by GroupItemMoreBtnClick.
                removeGroupItem(teamManagerClickMenuGroupPosition, teamManagerClickMenuDeviceNum);
                mBottomMenuPopupWindow.dismiss();
                break;

            case R.id.hw_device_split_team_bottom_menu_canel_btn:
                if(mBottomMenuPopupWindow != null) {
                    mBottomMenuPopupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * 删除分组
     * @param group_position
     * @param DeviceNum 分组里面的设备的数量
     */
    public void removeGroupItem(final int group_position, int DeviceNum) {
        // An empty group is deleted at once. Otherwise a non-cancelable confirmation appears, with
        // delete on the red negative button and cancel on the positive one.
        if(DeviceNum <= 0) {
            HWDevicesManager.getInstance().HwsdkMngDeleteGroup(group_position);
        } else{
            HWCustomDialog.Builder builder = new HWCustomDialog.Builder(HWDeviceGroupActivity.this);
            builder.setTitle(R.string.kt_device_delete_team_dialog_title);
            builder.setContentHide(true);
            builder.setIsCancelable(false);

            builder.setNegativeButtonTextColorRes(R.color.kt_red_color);
            builder.setNegativeButton(R.string.hw_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HWDevicesManager.getInstance().HwsdkMngDeleteGroup(group_position);

                    dialog.dismiss();
                }
            });

            builder.setPositiveButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }


    /**
     * 显示添加分组的dialog
     *
     */
    public void showAddTeamDialog(Context mContext,final int type) {
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(mContext);

        // Stays empty in add mode; in rename mode it holds the current name, so the duplicate
        // check can allow keeping that name.
        String nameTemp = "";
        if (type==SHOW_DIALOG_TYPE_ADD_TEAM){
            builder.setTitle(R.string.hw_device_split_team_add);
            builder.setEditHint(getResources().getString(R.string.hw_device_split_team_input_team_name));
        }else{

            HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> mTemas=
                    HWDevicesManager.getInstance().getAllDevice();
            builder.setTitle(R.string.hw_device_split_team_reset_new_team_name);
            if (mTemas.size() > 0) {
                // HashMap iteration order is not stable, so the group is found by matching
                // getNumber to the stored position, not by its place in the loop.
                for (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> item : mTemas.entrySet()) {
                    HWDeviceTeamItem team = item.getKey();

                    if (teamManagerClickMenuGroupPosition == team.getNumber()) {
                        builder.setEditText(team.getName());
                        nameTemp = team.getName();
                        break;
                    }
                }
            }


            builder.setEditHint(getResources().getString(R.string.hw_device_split_team_input_team_name));
        }

        final String finalNameTemp = nameTemp;
        builder.setIsCancelable(true);
        // Sets a minimum of 1 on the builder; the OK handler below still checks the trimmed length
        // itself.
        builder.setEditTextLimitMin(1);
        builder.setOnTextChangeListener(new OnEditTextChangeListener() {
            @Override
            public void onEditTextChange(CharSequence s, int start, int before, int count) {
                // Any edit hides the red error line left by a rejected name.
                builder.setRedTextVisiable(false);
            }
        });

        builder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //添加分组名字

                if (!HWNetUtil.isNetworkAvailable(HWDeviceGroupActivity.this)) {
                    HWUIUtils.showToast(HWDeviceGroupActivity.this, getResources().getString(R.string.hw_invalid_net_hint));
                    dialog.dismiss();
                    return;
                }

                // Trimmed, so a name of only spaces has length 0 and is refused.
                String inputName = builder.getEditText().getText().toString().trim();

                // The checks run in order: empty name, then duplicate, then the reserved default
                // title. The dialog is dismissed only in the last branch, so a rejected name
                // leaves it open. When renaming "Kitchen", keeping "Kitchen" passes because
                // finalNameTemp equals the input, but choosing the name of another existing group
                // is rejected.
                if (inputName.length() < 1) {
                    HWUIUtils.showToast(HWDeviceGroupActivity.this, R.string.hw_device_split_team_length_limit);
                }else if (checkNameIfExist(inputName) && (type==SHOW_DIALOG_TYPE_ADD_TEAM || !finalNameTemp.equals(inputName))) {
                    builder.setRedTextVisiable(true);
                    builder.setRedHitText(R.string.kt_device_add_team_room_exist);
                }else if (inputName.equals(getResources().getString(R.string.hw_device_list_title))){
                    builder.setRedTextVisiable(true);
                    builder.setRedHitText(R.string.kt_device_add_team_room_default);
                }else {

                    // Only asks the manager to make the change; the list updates when the matching
                    // broadcast reaches the receiver.
                    if (type==SHOW_DIALOG_TYPE_ADD_TEAM){
                        addGroupItem(inputName);
                    }else{
                        modifyGroupItem(teamManagerClickMenuGroupPosition, inputName);
                    }

                    dialog.dismiss();
                }
            }
        });

        builder.setNegativeButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The EditText is configured after the dialog is shown. setFilters replaces any filters
        // already on the field and caps typed input at 20 characters.
        builder.create().show();
        EditText editText = builder.getEditText();
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();


    }


    /**
     * 检测名字是否与已有分组重名
     * @param name
     *
     */
    private boolean checkNameIfExist(String name) {
        // Linear scan with an exact, case-sensitive match. Groups with an empty name are skipped,
        // so they never count as duplicates.
        HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> mTemas=
                HWDevicesManager.getInstance().getAllDevice();

        for (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> item : mTemas.entrySet()) {
            if ((!TextUtils.isEmpty(item.getKey().getName())) &&item .getKey().getName().equals(name)){
                return true;
            }
        }
        return false;
    }


    /**
     * 重命名分组名字
     * @param group_position 返回的是第几组
     * @param groupName
     */
    public void modifyGroupItem(int group_position,String groupName) {
        // Passes the group number stored from the popup, not a list index.
        HWDevicesManager.getInstance().HwsdkMngModifyGroup(group_position, groupName);
    }


    /**
     * 添加空分组
     * @param groupName
     */
    public void addGroupItem(String groupName) {
        HWDevicesManager.getInstance().HwsdkMngAddGroup(groupName);
    }

    /**
     * Non-cancelable confirmation that deletes the group at position when OK is pressed.
     */
    public void showDeleteGroupDialog(final int position){
        HWCustomDialog.Builder mBuilder = new HWCustomDialog.Builder(HWDeviceGroupActivity.this);
        mBuilder.setTitle(R.string.hw_prompt);
        mBuilder.setMessage(R.string.hw_device_split_team_remove_team_confirm);
        mBuilder.setIsCancelable(false);
        mBuilder.setPositiveButton(R.string.hw_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HWDevicesManager.getInstance().HwsdkMngDeleteGroup(position);
                dialog.dismiss();
            }
        });
        mBuilder.setNegativeButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        mBuilder.create().show();
    }

    /* 分组菜单弹窗 */
    private View mPopupLayout;
    private PopupWindow mPopupWindow;
    @Override
    public void GroupItemMoreBtnClick(View v, final int groupPosition, final int deviceNum) {
        teamManagerClickMenuGroupPosition = groupPosition;
        teamManagerClickMenuDeviceNum = deviceNum;
        TextView addDeviceTv = (TextView) mPopupLayout.findViewById(R.id.tv_add_device);
        TextView renameDeviceTv = (TextView) mPopupLayout.findViewById(R.id.tv_rename_device);
        TextView deleteDeviceTv = (TextView) mPopupLayout.findViewById(R.id.tv_delete_device);
        addDeviceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加设备
                Intent addDeviceIntent = new Intent(HWDeviceGroupActivity.this,HWDeviceSplitTeamManagerAddDeviceActivity.class);
                // The add-device screen gets the group number under the "groupPosition" key.
                addDeviceIntent.putExtra("groupPosition",groupPosition);
                HWDeviceGroupActivity.this.startActivity(addDeviceIntent);
                mPopupWindow.dismiss();
            }
        });
        renameDeviceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重命名
                showAddTeamDialog(HWDeviceGroupActivity.this,SHOW_DIALOG_TYPE_TEAM_RENAME);
                mPopupWindow.dismiss();
            }
        });
        deleteDeviceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除
                removeGroupItem(teamManagerClickMenuGroupPosition, deviceNum);
                mPopupWindow.dismiss();
            }
        });

        // If the anchor's Y plus 400 dp goes past the screen height, the popup is lifted 200 dp so
        // it stays on screen; otherwise it sits 10 dp up. Both cases shift it 170 dp left. For
        // example, on a 2000 px screen at density 3, an anchor at y=900 gives 900+1200=2100>2000,
        // so the popup is lifted.
        if (Util.getViewY(v)+Util.dpToPx(this,400.0F)>Util.getScreenHeight(this)){

            mPopupWindow.showAsDropDown(v, -HWUIUtils.dip2px(170), -Util.dpToPx(this,200.0F));
        }else {
            mPopupWindow.showAsDropDown(v,-HWUIUtils.dip2px(170),-HWUIUtils.dip2px(10));
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no broadcast reaches the receiver once the
        // activity is gone.
        devicesUnregisterReceiver();
        super.onDestroy();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }


}
