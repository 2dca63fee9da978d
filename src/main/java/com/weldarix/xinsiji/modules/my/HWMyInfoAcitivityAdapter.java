/*
 * Supplies the profile screen's avatar and its bottom menu. The avatar is shown first from a local
 * file named after the MD5 of the account, then replaced with the file whose path HWUserManager
 * returns. The menu popup is kept in a field so the activity can dismiss it after a menu choice.
 */
package com.weldarix.xinsiji.modules.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.menu.HWBottomMenuPopupWindow;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWMD5Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class HWMyInfoAcitivityAdapter extends HWBaseActivityAdapter {
    HWBottomMenuPopupWindow mBottomMenuPopupWindow;

    /**
     * Returns early with no image when the account cannot be hashed. The file name is HEAR_PIC
     * followed by the hash and .jpg, with no separator between the prefix and the hash.
     */
    public void getHeadPicUrl(Context context, final ImageView imageView) {

        String account = HWUserManager.getInstance().getAccount();

        String albumName = null;

        try {
            albumName = HWMD5Encoder.encode(account) + ".jpg";
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        File file = new File(HWConstant.USER_INFO_SAVE_LOCAL_PATH + File.separator + "HEAR_PIC" + albumName );
        HWLogUtils.e("obj.toString()" + HWConstant.USER_INFO_SAVE_LOCAL_PATH + File.separator + "HEAR_PIC" + albumName);

        if (file.exists()) {
            Bitmap bitmap = getLoacalBitmap(HWConstant.USER_INFO_SAVE_LOCAL_PATH + File.separator + "HEAR_PIC" + albumName);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }

        // The manager's callback passes a local file path, which is decoded and shown; an error
        // leaves the cached image in place.
        HWUserManager.getInstance().HwsdkMngGetHeadPic(new HWUserCallBack() {
            @Override
            public void error(Object obj) {

            }

            @Override
            public void finish(Object obj) {
                HWLogUtils.e("obj.toString()" + obj.toString());
                Bitmap bitmap = getLoacalBitmap(obj.toString());
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Returns null for a missing file, and decodeStream returns null for data it cannot decode;
     * the stream is closed in either case.
     */
    public Bitmap getLoacalBitmap(String url) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showBottomMenuPopupWindow(Activity context, View.OnClickListener onClickListener) {
        // The popup layout's items send their clicks to the given listener, which is the profile
        // activity.
        mBottomMenuPopupWindow = new HWBottomMenuPopupWindow((HWBaseActivity) context, onClickListener, R.layout.hw_my_info_select_head_pic_popu, 0);
        mBottomMenuPopupWindow.showPopupWindowToBottom();
    }

    /**
     * Call only after showBottomMenuPopupWindow, because the field stays null until the first
     * show.
     */
    public void dismissBottomMenuPopupWindow() {
        mBottomMenuPopupWindow.dismiss();
    }
}
