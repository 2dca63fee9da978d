/*
 * Sample screen that shows an image in a zoomable view. It inflates the layout, finds the
 * ImageView, and has its HWPhotoViewSampleActivityAdapter attach a PhotoViewAttacher, set the
 * bitmap and register listeners. That order matters because the later two calls use the attacher
 * the first creates.
 */
package com.weldarix.xinsiji.common.test;

import android.os.Bundle;
import android.widget.ImageView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;

/** 
* 功能：PhotoView的使用示例Activity
*/

public class HWPhotoViewSampleActivity extends HWBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hw_photoview_sample_activity);
		ImageView photoImageView = (ImageView) findViewById(R.id.photoview_sample_img);
		//获取适配器并且通过它调用对应的方法，注意，在setContentView后调用
		HWPhotoViewSampleActivityAdapter adapter = (HWPhotoViewSampleActivityAdapter) mAdapter;
		//初始化附着于ImageView的PhotoViewAttacher
		adapter.initData(photoImageView);
		//设置图片到ImageView中
		adapter.setBitmapToImageView(photoImageView);
		//设置PhotoView的监听器
		adapter.setPhotoViewListener();
		
	}

	@Override
	public HWBaseActivityAdapter getActivityAdapter() {
		return new HWPhotoViewSampleActivityAdapter();
	}

}
