/*
 * Binds camera device records to list rows, choosing each row's look from network availability and
 * from the device's online, sleep and sharing state. Taps are forwarded to an OnItemClickListener
 * supplied by the owner. setDatas copies the given list without its hidden records, and getView
 * reads that copy by position, reusing row views through a ViewHolder kept in each row's tag. The
 * offline, online and sleep setters rewrite the same row views, and all three end the shake
 * animator stored in the play image's tag, so a recycled row does not keep another device's look.
 * A popup menu on each row offers rename, sleep, share and unbind or delete; the sleep and unbind
 * actions go through the device managers and the SDK.
 */
package com.weldarix.xinsiji.modules.device.devices.adapter;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.swith.SwitchButton;
import com.weldarix.xinsiji.entity.DevControl;
import com.weldarix.xinsiji.entity.TransProtocol;
import com.weldarix.xinsiji.entity.settings.DevChannelInfo;
import com.weldarix.xinsiji.entity.settings.DevSetting;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBackEx;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.modules.device.settings.SettingCallback;
import com.weldarix.xinsiji.modules.device.settings.name.HWDeviceSettingCameraNameDialogActivity;
import com.weldarix.xinsiji.modules.device.settings.share.HWDeviceSettingShareActivity;
import com.weldarix.xinsiji.modules.device.widget.Util;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWScreenUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.utils.imageloader.HWImageLoader;
import com.weldarix.xinsiji.utils.imageloader.ImageLoaderCallback;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Rows are built only for records that are HWCamareDeviceItem instances; both setDatas and getView
 * cast to that type, so any other HWBaseDeviceItem subtype fails with a ClassCastException.
 */
public class HWDevicesListAdapter extends BaseAdapter {
    private Handler mHandler = new Handler();
    private Context mContext;
    private int mItemWidth, mItemHeight;
    /**
     * The displayed records, which setDatas replaces in place. getCount, getItem and getItemId
     * index into this list.
     */
    private ArrayList<HWBaseDeviceItem> mDeviceItems;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Holds the most recently opened row menu. Each menu action dismisses whatever popup this
     * field points to when the action runs.
     */
    private PopupWindow mPopupWindow;

    /**
     * Read on every getView call; while false, every row takes the offline branch whatever its own
     * status.
     */
    private boolean isNetAvailable;

    /**
     * Both item sizes are still 0 when the check runs, so the width always becomes the screen
     * width and the height becomes 800.
     */
    public HWDevicesListAdapter(Context context) {
        mContext = context;
        mDeviceItems = new ArrayList<>();
        if (mItemWidth == 0 && mItemHeight == 0) {
            mItemWidth = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
            mItemHeight = 800;
        }
    }

    /**
     * Keeps the caller's list unchanged by filtering a copy. For example, three records with
     * display flags 1, 0 and 1 leave two rows. A null argument keeps the current rows. The method
     * does not notify the list view, so the caller has to request a redraw.
     */
    public void setDatas(ArrayList<HWBaseDeviceItem> items) {
        // Locks on the adapter so that the clear and addAll below appear as one replacement to any
        // other code that also locks on the adapter.
        synchronized (this) {
            if (items != null) {
                ArrayList<HWBaseDeviceItem> disPlayLst = new ArrayList<>(items);
                ListIterator<HWBaseDeviceItem> iterator = disPlayLst.listIterator();
                while (iterator.hasNext()) {
                    HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) iterator.next();
                    // A display flag of 0 hides the record. Removing through the iterator avoids a
                    // ConcurrentModificationException while walking the copy.
                    if (deviceItem.getIsDisplay() == 0) {
                        iterator.remove();
                    }
                }
                mDeviceItems.clear();
                mDeviceItems.addAll(disPlayLst);
            }
        }
    }

    @Override
    public int getCount() {
        return mDeviceItems == null ? 0 : mDeviceItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mDeviceItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the device id as the row id, so two records with the same device id report the same
        // item id.
        return mDeviceItems.get(i).getnDevID();
    }


    /**
     * Classifies a record by its device code. A code starting with B gives 'B', and one starting
     * with D gives 'D'. A code ending in ZXXM gives 'Z', and any other code gives 'C'. The tests
     * run in that order, so "B1ZXXM" is 'B', not 'Z'. getView shows the doorbell status views only
     * for 'B' rows and applies the channel rules only to 'D' rows.
     */
    private char getDeviceType(HWBaseDeviceItem deviceItem) {
        return deviceItem.getDevCode().startsWith("B") ? 'B' :
                deviceItem.getDevCode().startsWith("D") ? 'D' :
                        deviceItem.getDevCode().endsWith("ZXXM") ? 'Z' : 'C';
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        View v;
        // Inflates and looks up the child views only for a new row; a recycled row reuses the
        // holder kept in its tag. Because rows are recycled, every branch below must set each view
        // it touches explicitly.
        if (view == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.hw_devices_recycler_device_item, viewGroup, false);
            holder.cameraBar = (RelativeLayout) v.findViewById(R.id.devices_recycler_device_item_camera_statusbar);
            holder.mPreviewPhotoView = (ImageView) v.findViewById(R.id.devices_recycler_device_item_preview_img);
            holder.mSwitchButton = (SwitchButton) v.findViewById(R.id.devices_recycler_device_item_line_switch);
            holder.mShareIv = (ImageView) v.findViewById(R.id.device_recycler_device_item_share_iv);
            holder.mDeviceName = (TextView) v.findViewById(R.id.device_recycler_item_name);
            holder.mVideoBtn = (ImageButton) v.findViewById(R.id.devices_recycler_device_item_video_btn);
            holder.mSettingBtn = (ImageButton) v.findViewById(R.id.devices_recycler_device_item_setting_btn);
            holder.mCloudBtn = (ImageButton) v.findViewById(R.id.devices_recycler_device_item_cloud_btn);
            holder.mPlayLayout = v.findViewById(R.id.device_recycler_item_play_layout);
            holder.mPlayLayoutImg = (ImageView) v.findViewById(R.id.device_recycler_item_play_img);
            holder.mProgressBar = (ProgressBar) v.findViewById(R.id.device_recycler_item_progressbar);
            holder.mStatusLayout = (LinearLayout) v.findViewById(R.id.ll_status_tip);
            holder.mPlayLayoutTxt = (TextView) v.findViewById(R.id.device_recycler_item_play_txt);
            holder.mUnLineSwitchView = v.findViewById(R.id.devices_recycler_device_item_unline_switch);
            holder.mSleepTxt = (TextView) v.findViewById(R.id.devices_recycler_device_item_share_txt);
            holder.mMaskView = v.findViewById(R.id.devices_recycler_device_item_mask_view);
            holder.mUnlineImg = v.findViewById(R.id.devices_recycler_device_item_unline_mask_img);
            holder.mRedPointView = v.findViewById(R.id.hw_devices_recycler_device_item_setting_red_point);
            holder.doorbellStatusLay = (LinearLayout) v.findViewById(R.id.door_bell_status_lay);
            holder.doorbellStatusIv = (ImageView) v.findViewById(R.id.door_bell_status_iv);
            holder.doorbellStatusTv = (TextView) v.findViewById(R.id.door_bell_status_tv);
            holder.roomMenuImgBt = (ImageButton) v.findViewById(R.id.kt_room_menu_img);
            holder.mShareDevice = v.findViewById(R.id.share_device);
            // 保存view和holder的联系
            v.setTag(holder);

        } else {
            v = view;
            // 取出holder
            holder = (ViewHolder) v.getTag();
        }

        // A null record returns the row as it is, without rebinding it, so it can still show the
        // previous device.
        final HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) mDeviceItems.get(i);
        if (deviceItem == null) {
            return v;
        }
        // The share icon is hidden before the branches below run; none of them makes it visible
        // again.
        holder.mShareIv.setVisibility(View.GONE);
        // When the cached flag equals 1, the name label shows the channel name and, on a second
        // line, the device id.
        boolean hwShowChannelSwitchEnable = HWCacheUtil.getInt(HWAppUtils.getContext(), "HW_SHOW_CHANNEL_SWITCH_INFO_ENABLE_KEY", 0) == 1;
        if (hwShowChannelSwitchEnable) {
            holder.mDeviceName.setText(deviceItem.getStrChanName() + "\r\n" + deviceItem.getnDevID());
        } else {
            holder.mDeviceName.setText(deviceItem.getStrChanName());
        }
        holder.mRedPointView.setVisibility(deviceItem.isNewVersion() ? View.VISIBLE : View.GONE);
        holder.mSwitchButton.setVisibility(View.GONE);
        // The type is computed once and passed to the state setters, which branch on it for
        // doorbell ('B') rows.
        char itemType = getDeviceType(deviceItem);
        if (itemType == 'B') {
            holder.doorbellStatusLay.setVisibility(View.VISIBLE);
        } else {
            holder.doorbellStatusLay.setVisibility(View.GONE);
        }
        holder.cameraBar.setVisibility(View.GONE);
        // A row renders offline in three cases: there is no network, the online status is 0, or a
        // 'D' device is online with status 1 but its channel status is false. For example, a 'D'
        // record with online status 1 and channel status true goes to the else branch.
        if (!isNetAvailable || deviceItem.getOnLineStatus() == 0 || (itemType == 'D' &&
                deviceItem.getOnLineStatus() == 1 && !deviceItem.getChannelStatus())) {
            Gson gson = new Gson();
            String jstr = gson.toJson(deviceItem);
            System.out.println("NNNN:" + jstr);

            // The offline setter runs first; the lines after it adjust only the menu button, the
            // switch and the 'D' channel case.
            setItemOffLineState(holder, itemType);
            holder.roomMenuImgBt.setVisibility(View.VISIBLE);
            holder.mSwitchButton.setChecked(false, false);
            // Only the 'D' case with a closed channel and a live network overrides the offline
            // setter's video icon and label. Plain offline rows keep the setter's look.
            if (isNetAvailable && itemType == 'D' && deviceItem.getOnLineStatus() == 1 && !deviceItem.getChannelStatus()) {
                holder.mVideoBtn.setImageResource(R.mipmap.hw_devices_item_video_icon);
                holder.mPlayLayoutTxt.setText(R.string.hw_device_fragment_device_un_line_channel);
            }
            holder.mStatusLayout.setVisibility(View.GONE);
        } else {
            // A sleep status of 0 means awake, and the row gets the online look with the arm flag
            // in the switch. Any other value goes to the sleep setter, which hides the status area
            // and the menu button.
            if (deviceItem.getEnSleepStatus() == 0) {
                setItemOnLineState(holder, itemType, deviceItem.getOnLineStatus());
                holder.mSwitchButton.setChecked(deviceItem.getArmFlag(), false);
                holder.roomMenuImgBt.setVisibility(View.VISIBLE);
                holder.mStatusLayout.setVisibility(View.VISIBLE);

            } else {
                setItemSleepState(holder, itemType, deviceItem.getEnSleepStatus());
                holder.mStatusLayout.setVisibility(View.GONE);
                holder.roomMenuImgBt.setVisibility(View.GONE);
            }
        }

        //分享的
        if (deviceItem.getnAddFrom() == 1) {
            // For a shared device (add-from value 1), the settings button gets the shared icon and
            // the label shows who shared it, using a format string. These lines run after the
            // state setters, so they override the state setters' settings for these views.
            holder.mSettingBtn.setImageResource(R.mipmap.hw_devices_another_share_icon);
            holder.mUnLineSwitchView.setVisibility(View.GONE);
            holder.mSwitchButton.setVisibility(View.GONE);
            holder.mShareIv.setVisibility(View.GONE);
            holder.mSleepTxt.setVisibility(View.VISIBLE);
            String format = mContext.getString(R.string.hw_device_devices_share_from_android);
            format = String.format(format, deviceItem.getSharedFrom());
            holder.mSleepTxt.setText(format);
            holder.mShareDevice.setVisibility(View.VISIBLE);
        } else {
            holder.mSettingBtn.setImageResource(R.mipmap.hw_devices_item_settings_icon);
            holder.mSleepTxt.setVisibility(View.GONE);
            holder.mShareDevice.setVisibility(View.GONE);
        }

        // 'D' rows never show either switch view, whatever the sharing branch set.
        if (itemType == 'D') {
            holder.mUnLineSwitchView.setVisibility(View.GONE);
            holder.mSwitchButton.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind so that each click refers to the record now shown
        // in this row, not to one from an earlier binding. They call the listener without a null
        // check, so setOnItemClickListener must run before the user can tap a row.
        holder.mPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClick(deviceItem);
            }
        });
        holder.mVideoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClickVideo(deviceItem);
            }
        });
        holder.mSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClickSetting(deviceItem);
            }
        });
        holder.mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mOnItemClickListener.onItemSwitchButtonCheckedChanged(deviceItem, compoundButton, isChecked);
            }
        });
        // Makes the record the manager's open device before starting the share screen, which is
        // started with no extras.
        holder.mShareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HWDevicesManager.getInstance().openDeviceItem(deviceItem);
                Intent intent = new Intent(mContext, HWDeviceSettingShareActivity.class);
                mContext.startActivity(intent);
            }
        });
        holder.mCloudBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemCloudPlayClick(deviceItem);
            }
        });

        final ViewHolder holder1 = holder;
        holder.roomMenuImgBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRoomMenu(holder1.roomMenuImgBt, deviceItem);
            }
        });

        // The loader's callbacks change holder views when the load finishes, and they capture the
        // record for this bind in their log lines.
        HWImageLoader loader = HWImageLoader.getInstance();

        loader.load(holder.mPreviewPhotoView, deviceItem.getPreviewPath(), new ImageLoaderCallback() {
            @Override
            public void getSize(int w, int h) {
                // Landscape or square previews are stretched to fill the view. A portrait preview
                // is scaled so its width matches the shorter screen side and its height is that
                // side times 16/9. For example, with a 1080-pixel shorter side and a 720x1280
                // image, x is 1080/720 = 1.5 and y is 1080/1280 × 16/9 = 1.5.
                if (w >= h) {
                    holder.mPreviewPhotoView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // A fresh identity matrix replaces any scale left by an earlier portrait
                    // preview in this recycled view.
                    holder.mPreviewPhotoView.setImageMatrix(new Matrix());
                } else {
                    holder.mPreviewPhotoView.setScaleType(ImageView.ScaleType.MATRIX);
                    Matrix matrix = new Matrix();
                    float x = 0, y = 0;
                    float wh = Math.min(HWScreenUtil.getScreenWidth(mContext), HWScreenUtil.getScreenHeight(mContext));
                    x = 1.0f * wh / w;
                    y = 1.0f * wh / h * 16 / 9;
                    matrix.setScale(x, y);
                    holder.mPreviewPhotoView.setImageMatrix(matrix);
                }
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                // After a successful load, the offline overlay image is hidden and the name text
                // turns white.
                holder.mUnlineImg.setVisibility(View.GONE);
                holder.mDeviceName.setTextColor(mContext.getResources().getColor(R.color.white));
                Log.i("load_bitmap", "onSuccess: [" + deviceItem.getStrChanName() + "]" + deviceItem.getPreviewPath());
            }

            @Override
            public void onError() {
                // When loading fails, the offline overlay image is shown and the name label is
                // raised above it so it stays readable.
                holder.mUnlineImg.setVisibility(View.VISIBLE);
                holder.mDeviceName.bringToFront();
                Log.d("load_bitmap", "onNotAllGranted: [" + deviceItem.getStrChanName() + "]" + deviceItem.getPreviewPath());
            }
        });
        return v;
    }

    /**
     * Builds a new focusable popup every time and stores it in mPopupWindow for the actions to
     * dismiss. The rename, sleep and share entries appear only when the device is online. For
     * shared devices, sleep and share are hidden again and the unbind entry becomes a delete
     * entry. mContext must be an Activity, because the placement code below casts it.
     */
    private void showRoomMenu(ImageButton v, final HWCamareDeviceItem bean) {
        Log.d("HWDevicesListAdapter", "showRoomMenu");
        final View menuView = View.inflate(mContext, R.layout.kt_device_menu_popupwindow_layout, null);
        mPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //点击空白处时，隐藏掉pop窗口
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setTouchable(true);
        TextView kt_room_menu_rename = (TextView) menuView.findViewById(R.id.kt_room_menu_rename);
        TextView kt_room_menu_sleep = (TextView) menuView.findViewById(R.id.kt_room_menu_sleep);
        TextView kt_room_menu_share = (TextView) menuView.findViewById(R.id.kt_room_menu_share);
        TextView kt_room_menu_unbind = (TextView) menuView.findViewById(R.id.kt_room_menu_unbind);
        // When bean is null or offline, only the unbind entry stays visible.
        if (bean == null || bean.getOnLineStatus() == 0) {
            kt_room_menu_rename.setVisibility(View.GONE);
            kt_room_menu_sleep.setVisibility(View.GONE);
            kt_room_menu_share.setVisibility(View.GONE);
        } else {
            kt_room_menu_rename.setVisibility(View.VISIBLE);
            kt_room_menu_sleep.setVisibility(View.VISIBLE);
            kt_room_menu_share.setVisibility(View.VISIBLE);
        }

        kt_room_menu_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();

                Intent intent = new Intent(context, HWDeviceSettingCameraNameDialogActivity.class);
                // The rename screen receives only the device id, under the key deviceID.
                intent.putExtra("deviceID", bean.getnDevID());
                context.startActivity(intent);
                mPopupWindow.dismiss();
            }
        });
        kt_room_menu_sleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rechecks the online state at tap time and shows an offline toast instead of
                // sending the command.
                if (bean == null || bean.getOnLineStatus() == 0) {
                    HWUIUtils.showToast(view.getContext(), R.string.hw_device_video_offline);
                    mPopupWindow.dismiss();
                    return;
                }
                // The device is opened first, and a pending sleep broadcast goes out before the
                // request is sent. The request sets the first channel entry to off, addressed to
                // the id that currentDeviceItem() returns after openDeviceItem(bean).
                HWDevicesManager.getInstance().openDeviceItem(bean);
                HWDevicesManager.getInstance().sendBroadcast(
                        HWDevicesManager.HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeDeviceSleep,
                        HWDevicesManager.HWDevicesManagerSleepOpCode.HWDeviceManagerSleepOpPending.value(), ""
                );
                HWAPIManeger.HwsdkDevUtFromClientToDev4(
                        HWDevicesManager.getInstance().currentDeviceItem().getnDevID(),
                        DevControl.APP_SET_DEV_CONFIG,
                        new DevSetting.Builder().
                                channelInfoAdd(new DevChannelInfo.Builder().
                                        channelOn(0)).toJsonBytes(),
                        new HWCallBackEx() {
                            @Override
                            public void callback(int status, int code, Object o) {
                                // Success needs both status and code to be 0. It then marks the
                                // record as sleeping (1) and broadcasts success. Any other result
                                // resets the record to awake (0) and broadcasts a failure.
                                if (status == 0 && code == 0) {
                                    bean.setEnSleepStatus(1);
                                    HWDevicesManager.getInstance().sendBroadcast(
                                            HWDevicesManager.HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeDeviceSleep,
                                            HWDevicesManager.HWDevicesManagerSleepOpCode.HWDeviceManagerSleepOpSuccess.value(), ""
                                    );
                                } else {
                                    bean.setEnSleepStatus(0);
                                    String message = "";
                                    if (o != null) {
                                        TransProtocol ptcl = (TransProtocol) o;
                                        if (ptcl != null) {
                                            // The failure message is the reply data as text
                                            // followed by the header code in parentheses. If no
                                            // reply object arrives, the message stays empty.
                                            message = HWStringUtils.byteToString(ptcl.getData()) + " ( " + ptcl.getHdr().getHdrContent().getCode() + " )";
                                        }
                                    }
                                    HWDevicesManager.getInstance().sendBroadcast(
                                            HWDevicesManager.HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeDeviceSleep,
                                            HWDevicesManager.HWDevicesManagerSleepOpCode.HWDeviceManagerSleepOpFailure.value(),
                                            message
                                    );
                                }
                            }
                        }
                );
                // The menu closes as soon as the request is sent, without waiting for the
                // callback.
                mPopupWindow.dismiss();

            }
        });

        kt_room_menu_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HWDevicesManager.getInstance().openDeviceItem(bean);
                Context context = view.getContext();
                Intent intent = new Intent(context, HWDeviceSettingShareActivity.class);
                context.startActivity(intent);
                mPopupWindow.dismiss();
            }
        });
        kt_room_menu_unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first. The red negative button carries the remove action,
                // and the positive button only cancels.
                HWCustomDialog.Builder builder = new HWCustomDialog.Builder(mContext);
                builder.setTitle(R.string.kt_device_unbind_title);
                builder.setNegativeButtonTextColorRes(android.R.color.holo_red_dark);
                builder.setNegativeButton(R.string.hw_remove_device, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Asks the settings manager to unbind the device, with a callback that
                        // ignores the result. The device is then removed through HwsdkMngDelDev at
                        // once, without waiting for that result.
                        HWDeviceSettingsManager.getInstance().setDeviceUnbind(this, bean, new SettingCallback() {
                            @Override
                            public void onDone(Object result, boolean success) {
                            }
                        });
                        HWDevicesManager.getInstance().HwsdkMngDelDev(bean);
                        dialogInterface.dismiss();
                    }
                });
                builder.setPositiveButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
                mPopupWindow.dismiss();
            }
        });

        //分享
        if (bean.getnAddFrom() == 1) {
            // For a shared device, the unbind entry is relabelled as delete, and its listener is
            // replaced so that a tap goes to onItemClickSetting instead of the unbind dialog.
            kt_room_menu_sleep.setVisibility(View.GONE);
            kt_room_menu_share.setVisibility(View.GONE);
            kt_room_menu_unbind.setText(R.string.hw_delete);
            kt_room_menu_unbind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClickSetting(bean);
                    mPopupWindow.dismiss();
                }
            });
        }

        // Estimates where a 300 dp menu would end if dropped below the button, using the button's
        // vertical position on screen.
        int result = Util.dpToPx(mContext, 300f) + Util.getViewY(v);

        // If that estimate passes the screen bottom and the device is online, meaning the longer
        // menu is shown, the popup opens 200 dp higher. Otherwise it drops 8 dp into the button.
        // Either way it sits the button's width plus 110 dp to the left.
        if (result > Util.getScreenHeight((Activity) mContext) && bean.getOnLineStatus() != 0) {
            mPopupWindow.showAsDropDown(v, -v.getWidth() - HWUIUtils.dip2px(110), -Util.dpToPx(mContext, 200f));
        } else {
            mPopupWindow.showAsDropDown(v, -v.getWidth() - HWUIUtils.dip2px(110), HWUIUtils.dip2px(-8));

        }
    }


    /**
     * 初始化睡眠中
     */
    private void setItemSleepState(ViewHolder holder, char itemType, int SleepStatus) {
        // Status 3 shows the wake-up-pending text and status 2 the sleep-pending text, both with
        // the spinner in place of the image. Any other value shows the sleeping text with the
        // image.
        Log.d("HWDevicesListAdapter", "setItemSleepState sleepStatus=" + SleepStatus);
        if (SleepStatus == 3) {
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.mPlayLayoutImg.setVisibility(View.GONE);
            holder.mPlayLayoutTxt.setText(R.string.kt_device_camera_wakeup_pending);
        } else if (SleepStatus == 2) {
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.mPlayLayoutImg.setVisibility(View.GONE);
            holder.mPlayLayoutTxt.setText(R.string.kt_device_camera_sleep_pending);
        } else {
            holder.mProgressBar.setVisibility(View.GONE);
            holder.mPlayLayoutImg.setVisibility(View.VISIBLE);
            holder.mPlayLayoutImg.setImageResource(R.drawable.kt_device_status_sleep);
            holder.mPlayLayoutTxt.setText(R.string.kt_device_status_sleeping);
        }
        // This sets the sleeping image whatever the branch above chose.
        holder.mPlayLayoutImg.setImageResource(R.drawable.kt_device_status_sleep);
        holder.mPlayLayoutTxt.setVisibility(View.VISIBLE);
        holder.mMaskView.setVisibility(View.VISIBLE);
        holder.mMaskView.setBackgroundColor(mContext.getResources().getColor(R.color.kt_cam_sleep_bg));
        holder.mVideoBtn.setImageResource(R.mipmap.hw_devices_item_video_unline_icon);
        holder.mUnLineSwitchView.setVisibility(View.GONE);
        holder.mSwitchButton.setVisibility(View.GONE);
        holder.mSleepTxt.setVisibility(View.GONE);
        // Ends any shake animator left in the tag by an earlier awakening state on this recycled
        // row.
        if (null != holder.mPlayLayoutImg.getTag()) {
            ObjectAnimator oa = (ObjectAnimator) holder.mPlayLayoutImg.getTag();
            oa.end();
        }
    }

    /**
     * 初始化在线状态的样式，主要分类别、睡眠
     */
    private void setItemOnLineState(ViewHolder holder, char itemType, int onlineStats) {
        // Resets the row to the plain online look: play image, no mask, active video icon. It then
        // applies the doorbell sub-states. For 'B' rows, status 2 shows the sleeping look and
        // status 3 the awakening look; any other status is plain online. Rows of other types only
        // end any leftover animator.
        Log.d("HWDevicesListAdapter", "setItemOnLineState itemType=" + itemType);
        holder.mPlayLayoutImg.setImageResource(R.drawable.kt_device_play);
        holder.mPlayLayoutImg.setVisibility(View.VISIBLE);
        holder.mProgressBar.setVisibility(View.GONE);
        holder.mPlayLayoutTxt.setVisibility(View.GONE);
        holder.mMaskView.setVisibility(View.GONE);
        holder.mVideoBtn.setImageResource(R.mipmap.hw_devices_item_video_icon);
        holder.mUnLineSwitchView.setVisibility(View.GONE);
        holder.mSwitchButton.setVisibility(View.GONE);
        holder.mSleepTxt.setVisibility(View.GONE);
        if (itemType == 'B') {
            if (onlineStats == 2) {
                // Ends any running shake animator before showing the sleeping look; ending leaves
                // the animator at its final frame.
                if (null != holder.mPlayLayoutImg.getTag()) {
                    ObjectAnimator oa = (ObjectAnimator) holder.mPlayLayoutImg.getTag();
                    oa.end();
                }
                holder.mPlayLayoutImg.setImageResource(R.drawable.kt_device_status_sleep);
                holder.mPlayLayoutTxt.setVisibility(View.VISIBLE);
                holder.mPlayLayoutTxt.setText(R.string.kt_device_status_sleeping);
                holder.mMaskView.setVisibility(View.VISIBLE);
                holder.mVideoBtn.setImageResource(R.mipmap.hw_devices_item_video_unline_icon);
                holder.doorbellStatusIv.setImageResource(R.mipmap.hw_devices_item_doorbell_sleep_icon);
                holder.doorbellStatusTv.setText(R.string.hw_device_fragment_dbell_on_line_sleep);
            } else if (onlineStats == 3) {
                // Creates the shake animator only once per image view and keeps it in the view's
                // tag. Later binds restart it only if it is not already started, so rebinding does
                // not stack animators.
                if (null == holder.mPlayLayoutImg.getTag()) {
                    ObjectAnimator oa = startShakeByPropertyAnim(holder.mPlayLayoutImg, 0.9f, 1.1f, 10, 1000);
                    oa.start();
                    holder.mPlayLayoutImg.setTag(oa);
                } else {
                    ObjectAnimator oa = (ObjectAnimator) holder.mPlayLayoutImg.getTag();
                    if (!oa.isStarted()) {
                        oa.start();
                    }
                }
                holder.mPlayLayoutImg.setImageResource(R.mipmap.hw_device_awakening);
                holder.mMaskView.setVisibility(View.VISIBLE);
                holder.mVideoBtn.setImageResource(R.mipmap.hw_devices_item_video_unline_icon);
                holder.doorbellStatusIv.setImageResource(R.mipmap.hw_devices_item_doorbell_awakening_icon);
                holder.doorbellStatusTv.setText(R.string.doorbell_awakening);
            } else {
                if (null != holder.mPlayLayoutImg.getTag()) {
                    ObjectAnimator oa = (ObjectAnimator) holder.mPlayLayoutImg.getTag();
                    oa.end();
                }
                holder.doorbellStatusIv.setImageResource(R.mipmap.hw_devices_item_doorbell_online_icon);
                holder.doorbellStatusTv.setText(R.string.hw_device_fragment_dbell_on_line);
            }
        } else {
            if (null != holder.mPlayLayoutImg.getTag()) {
                ObjectAnimator oa = (ObjectAnimator) holder.mPlayLayoutImg.getTag();
                oa.end();
            }
        }
    }

    /**
     * 设置item离线样式
     */
    private void setItemOffLineState(ViewHolder holder, char itemType) {
        // The offline look puts the mask over the row with a black background drawable, shows the
        // offline icon and text, and disables the video icon. 'B' rows then replace the text and
        // doorbell status with the doorbell offline wording.
        Log.d("HWDevicesListAdapter", "setItemOffLineState itemType=" + itemType);
        holder.mProgressBar.setVisibility(View.GONE);
        holder.mPlayLayoutImg.setVisibility(View.VISIBLE);
        holder.mPlayLayoutTxt.setVisibility(View.VISIBLE);
        holder.mMaskView.setVisibility(View.VISIBLE);
        holder.mMaskView.setBackground(mContext.getResources().getDrawable(R.drawable.hw_camera_black_bg));
        holder.mPlayLayoutTxt.setText(R.string.kt_device_status_offline);
        holder.mPlayLayoutImg.setImageResource(R.drawable.kt_device_status_offline);
        holder.mVideoBtn.setImageResource(R.mipmap.hw_devices_item_video_unline_icon);
        holder.mUnLineSwitchView.setVisibility(View.GONE);
        holder.mSwitchButton.setVisibility(View.GONE);
        holder.mSleepTxt.setVisibility(View.GONE);
        if (itemType == 'B') {
            if (null != holder.mPlayLayoutImg.getTag()) {
                ObjectAnimator oa = (ObjectAnimator) holder.mPlayLayoutImg.getTag();
                oa.end();
            }
            holder.mPlayLayoutTxt.setText(R.string.hw_device_doorbell_off_line);
            holder.doorbellStatusIv.setImageResource(R.mipmap.hw_devices_item_doorbell_offline_icon);
            holder.doorbellStatusTv.setText(R.string.hw_device_doorbell_network_not_normal);

        } else {
            if (null != holder.mPlayLayoutImg.getTag()) {
                ObjectAnimator oa = (ObjectAnimator) holder.mPlayLayoutImg.getTag();
                oa.end();
            }
        }
    }

    /**
     * Caches the child views of one row so a recycled row skips the findViewById lookups. getView
     * stores it in the row view's tag.
     */
    static class ViewHolder {
        RelativeLayout cameraBar;
        ImageView volumeImg;
        ImageView resolutionImg;
        ImageView fullScreenImg;

        ImageView mPreviewPhotoView;
        SwitchButton mSwitchButton;
        ImageView mShareIv;
        TextView mDeviceName;
        ImageButton mVideoBtn;
        ImageButton mSettingBtn;
        ImageButton mCloudPlayBtn;
        ImageButton mCloudBtn;
        public LinearLayout mStatusLayout;

        View mPlayLayout;
        ImageView mPlayLayoutImg;
        ProgressBar mProgressBar;
        TextView mPlayLayoutTxt;

        View mUnLineSwitchView;
        TextView mSleepTxt;

        View mMaskView;
        View mUnlineImg;
        View mRedPointView;

        LinearLayout doorbellStatusLay;
        ImageView doorbellStatusIv;
        TextView doorbellStatusTv;

        public ImageButton roomMenuImgBt;
        View mShareDevice;
    }


    /**
     * Callbacks for row interactions. For shared devices, the menu's delete entry reuses
     * onItemClickSetting.
     */
    public interface OnItemClickListener {
        void onItemClick(HWBaseDeviceItem deviceItem);

        void onItemClickSetting(HWBaseDeviceItem deviceItem);

        void onItemClickVideo(HWBaseDeviceItem deviceItem);

        void onItemCloudClick(HWBaseDeviceItem deviceItem);

        void onItemCloudPlayClick(HWBaseDeviceItem deviceItem);

        void onItemSwitchButtonCheckedChanged(HWBaseDeviceItem deviceItem, CompoundButton button, boolean isCheck);
    }

    /**
     * Must be set before any row can be tapped, since the click handlers call this listener
     * without a null check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Takes effect only when rows are next bound; the caller has to request a redraw for the
     * change to show.
     */
    public void setNetAvailable(boolean netAvailable) {
        this.isNetAvailable = netAvailable;
    }


    /**
     * Builds but does not start a repeating pulse-and-wobble animator on the view's scale and
     * rotation; a null view yields null. With getView's arguments (0.9, 1.1, 10 degrees, 1000 ms),
     * each cycle lasts one second.
     */
    private ObjectAnimator startShakeByPropertyAnim(View view, float scaleSmall, float scaleLarge, float shakeDegrees, long duration) {
        if (view == null) {
            return null;
        }
        //第一帧，什么也不做
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.25f, scaleSmall),
                Keyframe.ofFloat(.5f, scaleLarge),
                Keyframe.ofFloat(.75f, scaleLarge),
                Keyframe.ofFloat(1.0f, 1f)
        );

        // Scale in both axes goes from 1 to the small value at a quarter of the cycle, then to the
        // large value at half, holds until three quarters, and returns to 1.
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.25f, scaleSmall),
                Keyframe.ofFloat(.5f, scaleLarge),
                Keyframe.ofFloat(.75f, scaleLarge),
                Keyframe.ofFloat(1.0f, 1f)
        );

        // Rotation alternates between minus and plus the given angle every tenth of the cycle, 100
        // ms apart with a 1000 ms duration, and is back at 0 at the end.
        PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -shakeDegrees),
                Keyframe.ofFloat(.2f, shakeDegrees),
                Keyframe.ofFloat(.3f, -shakeDegrees),
                Keyframe.ofFloat(.4f, shakeDegrees),
                Keyframe.ofFloat(.5f, -shakeDegrees),
                Keyframe.ofFloat(.6f, shakeDegrees),
                Keyframe.ofFloat(.7f, -shakeDegrees),
                Keyframe.ofFloat(.8f, shakeDegrees),
                Keyframe.ofFloat(.9f, -shakeDegrees),
                Keyframe.ofFloat(1.0f, 0)
        );

        // One animator drives all three properties, so scale and rotation stay in step.
        ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY, pvhRotate);
        oa.setDuration(duration);

        // The animation never ends by itself. The state setters end it through the view tag
        // when a row leaves the awakening state.
        oa.setRepeatCount(ValueAnimator.INFINITE);
        // The caller starts the animator and stores it in the view's tag, where the state setters
        // can end it.
        return oa;
    }
}
