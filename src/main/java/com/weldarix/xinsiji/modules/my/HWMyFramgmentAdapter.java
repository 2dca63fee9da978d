/*
 * Loads the signed-in user's head picture into an ImageView in two steps. It first reads a cached
 * file named from a prefix, the MD5 of the account and .jpg, then reads the file whose path the
 * user manager's head-picture request returns. getLoacalBitmap decodes the file in both steps.
 */
package com.weldarix.xinsiji.modules.my;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWMD5Encoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class HWMyFramgmentAdapter extends HWBaseFragmentAdapter {

    public void getHeadPicUrl(final Context context, final ImageView imageView) {
        String MD5Account;
        try {
            // If encoding the account fails, nothing is shown and the request is not made.
            MD5Account = HWMD5Encoder.encode(HWUserManager.getInstance().getAccount()) + ".jpg";
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        final String path = HWConstant.USER_INFO_SAVE_LOCAL_PATH + File.separator + HWUserManager.getInstance().HEAR_PIC_PREFIX + MD5Account;

        File picFile = new File(path);
        HWLogUtils.e("obj.toString()" + HWConstant.USER_INFO_SAVE_LOCAL_PATH + File.separator + HWUserManager.getInstance().HEAR_PIC_PREFIX + MD5Account);
        // The cached picture is shown only if the file exists and decodes to a bitmap. Otherwise
        // the view keeps its current image until the request returns.
        if (picFile.exists()) {
            Bitmap bitmap = getLoacalBitmap(HWConstant.USER_INFO_SAVE_LOCAL_PATH + File.separator + HWUserManager.getInstance().HEAR_PIC_PREFIX + MD5Account);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }

        HWUserManager.getInstance().HwsdkMngGetHeadPic(new HWUserCallBack() {
            @Override
            public void finish(Object obj) {
                // The result's text is used as a local file path. A failed decode sets a null
                // bitmap and clears the view, and request errors are ignored.
                Bitmap bitmap = getLoacalBitmap(obj.toString());
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void error(Object obj) {

            }
        });
    }

    public Bitmap getLoacalBitmap(String url) {
        // try-with-resources closes the stream. A missing file throws FileNotFoundException, an
        // IOException, so null is returned.
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
