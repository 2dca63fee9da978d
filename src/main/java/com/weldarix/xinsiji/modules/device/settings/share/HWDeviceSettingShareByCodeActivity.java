/*
 * Shows a QR code for sharing the current device. On creation and on each tap of the image, it
 * shows a loading dialog and requests a share token for the device serial. The callback switches
 * to the UI thread, closes the dialog, and draws the token prefixed with "Share:" as a square QR
 * image. A missing device or an empty token ends in a toast instead of an image.
 */
package com.weldarix.xinsiji.modules.device.settings.share;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.modules.device.settings.base.HWDeviceSettingsBaseActivity;
import com.weldarix.xinsiji.utils.HWBitmapUtil;
import com.weldarix.xinsiji.utils.HWDialogUtils;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.io.File;

public class HWDeviceSettingShareByCodeActivity extends HWDeviceSettingsBaseActivity {

    private String shareCodePath = HWFileUtil.getImageSavePath(this) + File.separator + "ShareCode.jpg";
    private HWBaseDeviceItem mBaseDeviceItem;
    private Dialog mDialog;
    private ImageView mShareCodeIv;

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwdevice_setting_share_by_code);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mShareCodeIv= (ImageView) findViewById(R.id.device_setting_share_code_iv);

        // Tapping the image repeats the token request, which also serves as a retry after a
        // failure.
        mShareCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestShareToken();
            }
        });
        mDialog = HWDialogUtils.creatSmallDialog(this, getResources().getString(R.string.kt_loading), true);
        mBaseDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();

        requestShareToken();
    }

    private void requestShareToken() {
        // Without a device no request is sent and the loading dialog is never shown.
        if(mBaseDeviceItem==null){
            Toast.makeText(this, R.string.hw_device_get_data_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        mDialog.show();
        HWAPIManeger.HwsdkMngRequestShareDevToken(mBaseDeviceItem.getnDevSN(), new HWCallBack() {
            @Override
            public void callback(Object obj, final Object obj1) {
                // The view and dialog calls below are moved onto the main thread; the first
                // callback argument is not examined.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String data = (String) obj1;
                        mDialog.dismiss();

                        // Both null and empty tokens count as failure; the dialog is dismissed
                        // before this check, so it does not stay open on failure.
                        if(data==null||"".equals(data)){
                            HWUIUtils.showToast(HWDeviceSettingShareByCodeActivity.this,getResources().getString(R.string.hw_device_get_data_fail));
                            return;
                        }

                        // For a token T the encoded text is "Share:T", drawn 156dp on each side
                        // after conversion to pixels.
                        String codeStr = "Share:" + data;//前缀设置
                        Bitmap bitmap = HWBitmapUtil.createQRImage(HWUIUtils.dip2px(156), HWUIUtils.dip2px(156), codeStr);
                        // If QR creation returns null, the previous image stays.
                        if (bitmap != null) {
                            mShareCodeIv.setDrawingCacheEnabled(true);
                            mShareCodeIv.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
