/*
 * Glide transformation that redraws the source bitmap as a rounded rectangle inset by the stroke
 * width. It then draws a translucent white rounded border in the margin around it. The output has
 * the source's width and height.
 */
package com.weldarix.xinsiji.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class KtPictureShotCornersTransform extends BitmapTransformation {

    private float radius;
    private float strokeWidth;

    public KtPictureShotCornersTransform(Context context, int radius , int strokeWidth){
        super(context);
        this.radius = radius;
        this.strokeWidth = strokeWidth;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cornersCrop(pool,toTransform);
    }

    /**
     * 圆角裁剪方法
     */
    private Bitmap cornersCrop(BitmapPool pool ,Bitmap source){
        if (source==null)return null;
        // Reuses a pooled ARGB_8888 bitmap of the source's size when one is available, and
        // otherwise allocates a new one.
        Bitmap result=pool.get(source.getWidth(),source.getHeight(),Bitmap.Config.ARGB_8888);
        if (result==null){
            result=Bitmap.createBitmap(source.getWidth(), source.getHeight(),Bitmap.Config.ARGB_8888);
        }

        float halfStrokeWidth=strokeWidth/2;
        Canvas canvas=new Canvas(result);
        Paint paint=new Paint();
        BitmapShader shader=new BitmapShader(source,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The image is inset by the full stroke width on each side. For example, with stroke 4 on
        // a 100×100 source it fills 4..96.
        RectF rectF=new RectF(strokeWidth,strokeWidth,source.getWidth()-strokeWidth,source.getHeight()-strokeWidth);
        canvas.drawRoundRect(rectF,radius,radius,paint);
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        // 115/255 is about 45% opacity. It is set after setColor because setColor also sets the
        // alpha.
        paint.setAlpha(115);//45%
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        // A stroke is centered on its path, so an inset of half the width puts the border band at
        // 0..strokeWidth. With stroke 4 the path lies at 2, and the band covers 0..4, meeting the
        // image at 4.
        RectF rectF2=new RectF(halfStrokeWidth,halfStrokeWidth,source.getWidth()-halfStrokeWidth,source.getHeight()-halfStrokeWidth);
        canvas.drawRoundRect(rectF2,radius,radius,paint);

        return result;
    }

    @Override
    public String getId() {
        // Glide uses this id to identify the transformation, and here it depends only on the class
        // name.
        return getClass().getName();
    }
}
