/*
 * Test screen whose buttons call demo methods on its HWCustomViewTestActivityAdapter. The activity
 * is itself the click listener and switches on the view id. It also hands itself to the bottom
 * menu popup, so clicks the popup forwards come back to the same onClick.
 */
package com.weldarix.xinsiji.common.test;

import android.os.Bundle;
import android.view.View;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.manager.message.model.HWMessagePushTimeBean;

/** 
* 功能：自定义View测试Activity
*/

public class HWCustomViewTestActivity extends HWBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hw_custom_view_test_activity);
		findViewById(R.id.hw_custom_view_test_dialog1).setOnClickListener(this);
	}

	@Override
	public HWBaseActivityAdapter getActivityAdapter() {
		return new HWCustomViewTestActivityAdapter();
	}

	@Override
	public void setTransparencyStateBar() {

	}

	@Override
	public void onClick(View v) {
		// The cast throws ClassCastException unless mAdapter is an
		// HWCustomViewTestActivityAdapter.
		HWCustomViewTestActivityAdapter adapter = ((HWCustomViewTestActivityAdapter)mAdapter);
		switch (v.getId()) {
		case R.id.hw_custom_view_test_dialog:
			adapter.showDialog(this);
			break;
		case R.id.hw_custom_view_test_dialog1:
			adapter.showDwonloadDialog(this);
			break;
		case R.id.hw_custom_view_test_edit_dialog_btn:
			adapter.showEditDialog(this);
			break;
		case R.id.hw_custom_view_test_edit_bottom_menu_btn:
			adapter.showBottomMenuPopupWindow(this, this);
			break;
		// The cancel id belongs to the bottom menu layout, and its click dismisses the popup,
		// which must have been shown first.
		case R.id.hw_device_split_team_bottom_menu_canel_btn:
			adapter.dismissBottomMenuPopupWindow();
			break;

		}
	}
	/**
	 * Builds a one-entry array holding a push time from 3:30 to 3:00.
	 */
	public void testData(){
		HWMessagePushTimeBean[] pushTimes = new HWMessagePushTimeBean[1];
		HWMessagePushTimeBean pushTime = new HWMessagePushTimeBean();
		pushTime.setFromHour(3);
		pushTime.setToHour(3);
		pushTime.setFromMinute(30);
		pushTime.setToMinute(0);
		pushTimes[0]=pushTime;
	}
}
