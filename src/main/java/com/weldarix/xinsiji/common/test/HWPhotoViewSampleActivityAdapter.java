/*
 * Owns the PhotoViewAttacher for the sample image and receives its callbacks. initData must run
 * before setBitmapToImageView and setPhotoViewListener, since both use mAttacher. The callbacks
 * take no action.
 */
package com.weldarix.xinsiji.common.test;

import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.photoview.PhotoViewAttacher;
import com.weldarix.xinsiji.utils.HWAppUtils;

/** 
* 功能：PhotoView的示例适配器
 */

public class HWPhotoViewSampleActivityAdapter extends HWBaseActivityAdapter implements PhotoViewAttacher.OnMatrixChangedListener,
												View.OnLongClickListener, PhotoViewAttacher.OnTouchDwonListener
{
	/**
	 * Null until initData runs.
	 */
	PhotoViewAttacher mAttacher;
	
	public void initData(ImageView imageView){
		mAttacher = new PhotoViewAttacher(imageView);
	}
	public void setBitmapToImageView(ImageView imageView){
		// Decodes the launcher icon from mipmap resources and fits it centered in the view.
		imageView.setImageBitmap(BitmapFactory.decodeResource(HWAppUtils.getContext().getResources(), R.mipmap.hw_ic_launcher));
		mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
	}
	public void setPhotoViewListener(){
		mAttacher.setOnMatrixChangeListener(this);
		mAttacher.setOnLongClickListener(this);
		mAttacher.setOnTouchDwon(this);
	}
	@Override
	public void onMatrixChanged(RectF rect) {
		
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onTouchDwon() {
		
	}
	@Override
	public void onTouchUp(PhotoViewAttacher attacher) {
		
	}
}
