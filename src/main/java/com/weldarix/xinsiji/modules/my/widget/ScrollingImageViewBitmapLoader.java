package com.weldarix.xinsiji.modules.my.widget;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;

/**
 * Turns a drawable resource id into the bitmap ScrollingImageView draws.
 */
public interface ScrollingImageViewBitmapLoader {

    /**
     * 根据id图像创建一个位图。
     *
     * @param context a context 上下文
     * @param resId   a resource 资源的id
     * @return a bitmap 位图
     */
    Bitmap loadBitmap(Context context, @DrawableRes int resId);

}
