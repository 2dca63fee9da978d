/*
 * Base callback with empty hooks; callers override only what they need, and HWImageLoader calls
 * getSize before onSuccess.
 */
package com.weldarix.xinsiji.utils.imageloader;

import android.graphics.Bitmap;

public class ImageLoaderCallback {
    /**
     * 显示成功
     */
    public void onSuccess(Bitmap bitmap) {

    }

    /**
     * 显示失败
     */
    public void onError() {

    }

    public void getSize(int width, int height) {

    }
}
