/*
 * Manages sharing the current device with other accounts. It fetches the list of accounts the
 * device is already shared with, lets the user add one by email or mobile number, and removes one
 * after a confirmation dialog. Each server call goes through HWAPIManeger with the signed-in
 * account, password, locale and a serial:channel device id. Its callback only posts a Message to
 * DeviceShareHandler, which makes all view updates. After a successful add or removal the list is
 * requested again, and each list result refreshes the adapter and re-checks the invite limit
 * through updateShareButton.
 */
package com.weldarix.xinsiji.modules.device.settings.share;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.device.settings.base.HWDeviceSettingsBaseActivity;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * 设备设置--设备分享界面
 */
public class HWDeviceSettingShareActivity extends HWDeviceSettingsBaseActivity implements View.OnClickListener {

    private Button mShareButton;
    private ListView mListView;
    /**
     * Device being shared, taken from HWDevicesManager in onCreate; when it is null, list and
     * share requests stop early with an error.
     */
    private HWBaseDeviceItem mBaseDeviceItem;
    private EditText mShareEdit;
    private View mSharedUserTitle,mSharedUserDivider;
    private View mShareByQRcode;
    private TextView mErrorTip;
    private View inputLayout;
    private DeviceShareHandler mDeviceShareHandler;
    /**
     * Null until the first successful list result arrives; updateShareButton treats null as zero
     * shared accounts.
     */
    private DeviceShareListAdapter mDeviceShareListAdapter;

    /**
     * Message codes for DeviceShareHandler; only their distinctness matters, and the value 4 of
     * SHARE_GET_LIST_FAIL is also written literally in requestShareAccountList.
     */
    private final int SHARE_GET_LIST = 1;//获取列表
    private final int SHARE_GET_LIST_FAIL = 4;//获取列表失败
    private final int SHARE_CANCEL = 2;//取消分享后
    private final int SHARE_ADD_SUCCEED = 3;//发送分享成功
    private final int SHARE_ADD_FAIL = 9;//发送分享失败
    /**
     * Once the list holds this many accounts (3), both the invite button and the QR code entry are
     * disabled.
     */
    private final int INVITE_MAX = 3;//最多分享人数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_setting_share_activity);
        findViewById(R.id.back).setOnClickListener(this);

        inputLayout=findViewById(R.id.input_layout);
        mShareButton = (Button) findViewById(R.id.device_setting_share_config_btn);
        mShareButton.setOnClickListener(this);

        mShareEdit = (EditText) findViewById(R.id.device_setting_share_edit);
        final View editClearBtn= findViewById(R.id.hw_setting_share_edit_clear_btn);
        // Hidden until the field holds text; onTextChanged toggles it on each edit.
        editClearBtn.setVisibility(View.GONE);
        editClearBtn.setOnClickListener(this);
        mShareEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including the clear after a successful share, refreshes the clear
                // button and the invite button and drops any shown error state.
                if (s.length() <= 0) {
                    editClearBtn.setVisibility(View.GONE);
                } else {
                    editClearBtn.setVisibility(View.VISIBLE);
                }
                updateShareButton();
                mErrorTip.setText("");
                inputLayout.setSelected(false);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mListView = (ListView) findViewById(R.id.device_setting_share_listview);
        mSharedUserTitle= findViewById(R.id.shared_user_title);
        mSharedUserTitle.setVisibility(View.INVISIBLE);
        mSharedUserDivider=findViewById(R.id.shared_user_divider);
        mSharedUserDivider.setVisibility(View.INVISIBLE);
        // Created here on the main thread so it dispatches there; it must exist before the request
        // below, which posts to it.
        mDeviceShareHandler = new DeviceShareHandler();

        mBaseDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();

        //请求列表
        requestShareAccountList();

        mShareByQRcode = findViewById(R.id.device_setting_share_code_generate_btn);
        mShareByQRcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HWDeviceSettingShareActivity.this, HWDeviceSettingShareByCodeActivity.class);
                startActivity(intent);
            }
        });

        mErrorTip= (TextView) findViewById(R.id.error_tip);

    }

    /**
     * With 3 or more shared accounts both share paths are disabled and the button shows the limit
     * text; otherwise the invite button is enabled only for a non-empty field, e.g. 2 accounts and
     * the text "x" enable it.
     */
    private void updateShareButton(){
        if(mDeviceShareListAdapter!=null&&mDeviceShareListAdapter.getCount()>=INVITE_MAX){
            mShareButton.setText(R.string.kt_invit_max);
            mShareButton.setEnabled(false);
            mShareByQRcode.setEnabled(false);
        } else{
            mShareButton.setText(R.string.kt_share_invit);
            mShareButton.setEnabled(mShareEdit.getText()!=null && mShareEdit.getText().length()>0);
            mShareByQRcode.setEnabled(true);
        }
    }


    @Override
    public void onBackPressed() {
        // Always reports a shareCount of 0 with result code 182 to the calling activity before
        // closing.
        Intent intent=new Intent();
        intent.putExtra("shareCount",0);
        setResult(182,intent);
        finish();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.device_setting_share_config_btn:
                shareToAccount();
                break;
            case R.id.hw_setting_share_edit_clear_btn:
                mShareEdit.setText("");
                break;
        }
    }

    /**
     *  查询设备分享用户 获取用户列表
     */
    public void requestShareAccountList() {

        // The value 4 equals SHARE_GET_LIST_FAIL, so the handler shows the get-data-fail toast;
        // the string placed in obj is not displayed.
        if(mBaseDeviceItem==null){
            Message msg=mDeviceShareHandler.obtainMessage();
            msg.obj = getString(R.string.hw_device_setting_camera_request_fail);
            msg.what = 4;
            mDeviceShareHandler.sendMessage(msg);
            return;
        }

        // The device is identified as serial and channel joined by a colon, e.g. serial "A1" on
        // channel 0 gives "A1:0"; add and delete use the same form.
        HWAPIManeger.HwsdkMngGetDevShareAccount(HWUserManager.getInstance().getAccount(),
                HWUserManager.getInstance().getPassword(),
                HWStringUtils.getLocaleLanguage(),
                mBaseDeviceItem.getnDevSN() + ":" + mBaseDeviceItem.getnChannal(),
                new HWCallBack() {
                    @Override
                    public void callback(Object code, Object result) {

                        // code is the status code and 0 means success. On success the handler casts
                        // result to String[]. On failure the handler ignores result and shows a
                        // generic toast.
                        if ((int) code == 0) {
                            Message msg=mDeviceShareHandler.obtainMessage();
                            msg.obj = result;
                            msg.what = SHARE_GET_LIST;
                            mDeviceShareHandler.sendMessage(msg);
                        }else {
                            Message msg=mDeviceShareHandler.obtainMessage();
                            msg.obj = result;
                            msg.what = SHARE_GET_LIST_FAIL;
                            mDeviceShareHandler.sendMessage(msg);
                        }
                    }
                });
    }

    public void shareToAccount() {
        final String shareAcount = mShareEdit.getText().toString().trim();

        // The trimmed input must be non-empty and look like an email or a mobile number; otherwise
        // the error tip is shown and the input layout is marked selected, and no request is sent.
        if (HWStringUtils.isEmpty(shareAcount)|| !(HWStringUtils.isEmail(shareAcount)||HWStringUtils.isMobileNumber(shareAcount))) {
            mErrorTip.setText(R.string.hw_user_account_error_hint);
            inputLayout.setSelected(true);
            return;
        }

        if (mBaseDeviceItem == null) {
            mErrorTip.setText(R.string.hw_device_setting_camera_request_fail);
            inputLayout.setSelected(true);
            return;
        }

        // The target account is sent with a fixed suffix after a semicolon, giving
        // "<account>;0000-00-00 00:00:00".
        HWAPIManeger.HwsdkMngSetDevShareAccount(HWUserManager.getInstance().getAccount(),
                HWUserManager.getInstance().getPassword(),
                HWStringUtils.getLocaleLanguage(),
                mBaseDeviceItem.getnDevSN() + ":" + mBaseDeviceItem.getnChannal(),
                shareAcount + ";0000-00-00 00:00:00",
                new HWCallBack() {
                    @Override
                    public void callback(Object code, Object result) {
                        Message msg=mDeviceShareHandler.obtainMessage();
                        HWLogUtils.d("执行了："+code+result);
                        // On success the list is fetched again in a separate request, so the
                        // success toast and the refreshed list arrive as independent messages; on
                        // failure the server's result text becomes the inline error.
                        if ((int) code == 0) {
                            msg.obj = getResources().getString(R.string.hw_share_succeed_hint);
                            requestShareAccountList();
                            msg.what=SHARE_ADD_SUCCEED;
                        } else {
                            msg.obj = result.toString();
                            msg.what=SHARE_ADD_FAIL;
                        }

                        mDeviceShareHandler.sendMessage(msg);
                    }
                });
    }

    /**
     *
     * @param id 取消分享的账号id
     */
    private void cancelShareDialog(final String id) {
        // The negative button performs the removal and is tinted red, while the positive button
        // only closes the dialog.
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(R.string.hw_device_setting_share_cancel_confirm);
        builder.setNegativeButton(R.string.hw_device_setting_share_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                // mBaseDeviceItem is not checked here; the rows that open this dialog exist only
                // after a successful list fetch, which requires a non-null device.
                HWAPIManeger.HwsdkMngDelDevShareAccount(HWUserManager.getInstance().getAccount(),
                        HWUserManager.getInstance().getPassword(),
                        HWStringUtils.getLocaleLanguage(),
                        mBaseDeviceItem.getnDevSN() + ":" + mBaseDeviceItem.getnChannal(),
                        id,
                        new HWCallBack() {
                            @Override
                            public void callback(Object code, Object result) {

                                Message msg=mDeviceShareHandler.obtainMessage();
                                // Both outcomes use SHARE_CANCEL, so the handler shows either the
                                // success text or the server result as a toast; only success
                                // triggers a list refresh.
                                if ((int) code == 0) {
                                    requestShareAccountList();
                                    msg.obj = getResources().getString(R.string.hw_share_cancel_succeed_hint);
                                } else {
                                    msg.obj = result.toString();
                                }
                                msg.what=SHARE_CANCEL;
                                mDeviceShareHandler.sendMessage(msg);
                            }
                        });
            }
        });
        builder.setNegativeButtonTextColorRes(R.color.kt_red_color);

        builder.setPositiveButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }


    /**
     * Backs the shared-account ListView with the array delivered by DeviceShareHandler; the
     * handler substitutes an empty array for a null result, so mAccounts is not null.
     */
    class DeviceShareListAdapter extends BaseAdapter {

        private String[] mAccounts;

        public DeviceShareListAdapter(String[] accounts) {
            this.mAccounts = accounts;
        }

        /**
         * Replacing the array and notifying redraws the list; getCount then feeds the invite limit
         * in updateShareButton.
         */
        public void setAccounts(String[] accounts) {
            this.mAccounts = accounts;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mAccounts.length;
        }

        @Override
        public Object getItem(int position) {
            return mAccounts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows get a fresh click listener on each bind, so a reused view cancels the
            // account now at its position.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.hw_device_settings_share_list_item, parent, false);
            }

            TextView acountText = (TextView) convertView.findViewById(R.id.device_setting_share_list_item_account_txt);
            TextView cancelText = (TextView) convertView.findViewById(R.id.device_setting_share_list_item_cancel_txt);
            acountText.setText(mAccounts[position]);

            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the array at click time, so after setAccounts the dialog receives the
                    // current account at that position.
                    cancelShareDialog(mAccounts[position]);
                }
            });
            return convertView;
        }
    }

    /**
     * Runs every UI update for the network callbacks on the main thread it was created on; its
     * cases match the SHARE_* codes.
     */
    class DeviceShareHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHARE_GET_LIST://获取列表后
                    String[] accounts;
                    // A null result is treated as no shared accounts.
                    if (msg.obj == null) {
                        accounts = new String[0];
                    } else {
                        accounts = (String[]) msg.obj;
                    }
                    //反转数组
                    ArrayList<String> arrayList = new ArrayList<String>(Arrays.asList(accounts));
                    // Shows the server's order reversed, e.g. ["a", "b", "c"] is displayed as c,
                    // b, a.
                    Collections.reverse(arrayList);
                    //把List<String>转换为String[]
                    accounts = new String[arrayList.size()];
                    arrayList.toArray(accounts);

                    // The adapter is built on the first result only; later results swap its array.
                    if (mDeviceShareListAdapter == null) {
                        mDeviceShareListAdapter = new DeviceShareListAdapter(accounts);
                        mListView.setAdapter(mDeviceShareListAdapter);
                    } else {
                        mDeviceShareListAdapter.setAccounts(accounts);
                    }

                    // INVISIBLE rather than GONE keeps the space for the title and divider while
                    // the list is empty.
                    boolean hasAccount=accounts.length>0;

                    mSharedUserTitle.setVisibility(hasAccount?View.VISIBLE:View.INVISIBLE);
                    mSharedUserDivider.setVisibility(hasAccount?View.VISIBLE:View.INVISIBLE);

                    // Must run after the adapter is updated so the count check sees the new list.
                    updateShareButton();
                    break;
                case SHARE_GET_LIST_FAIL://获取列表失败

                    HWUIUtils.showToast(HWDeviceSettingShareActivity.this,R.string.hw_device_get_data_fail);

                    break;
                case SHARE_CANCEL://取消分享后
                    // msg.obj is either the success string or the server result text set in
                    // cancelShareDialog.
                    HWUIUtils.showToast(HWDeviceSettingShareActivity.this, msg.obj.toString());
                    break;
                case SHARE_ADD_SUCCEED://发送分享成功后
                    // Clearing the field runs onTextChanged, which hides the clear button, empties
                    // the error tip and refreshes the invite button.
                    mShareEdit.setText("");
                    HWUIUtils.showToast(HWDeviceSettingShareActivity.this, msg.obj.toString());
                    break;
                case SHARE_ADD_FAIL://发送分享失败
                    HWLogUtils.e("111msg.obj.toString()="+msg.obj.toString());
                    // The server's failure text is shown inline and the input layout is marked
                    // selected, the same error state used for invalid input.
                    mErrorTip.setText(msg.obj.toString());
                    inputLayout.setSelected(true);
                    break;


            }
        }
    }

}
