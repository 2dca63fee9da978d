/*
 * Sets its own layout, then at once calls HWIntentUtil.startGuideActivity with this activity, 1
 * and the hw_device_record_guide_layout layout, so the guide starts as soon as the screen is
 * created.
 */
package com.weldarix.xinsiji.modules.my;

import android.os.Bundle;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.utils.HWIntentUtil;

public class HWGuideActivity extends HWBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hw_guide_activity_layout);
		HWIntentUtil.startGuideActivity(HWGuideActivity.this, 1, R.layout.hw_device_record_guide_layout);
	}

	@Override
	public HWBaseActivityAdapter getActivityAdapter() {
		return null;
	}

}
