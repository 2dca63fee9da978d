/*
 * Vertical container that stacks time-range rows, each inflated elsewhere and passed in through
 * myAddView. myAddView fills a row's start and end text and wires its delete icon and time fields
 * to one OnLayoutItemClickListener. Each row reports the running count as it stood when the row
 * was added; delNumber only lowers that count and does not renumber rows already shown.
 * setItemClickListener has to be called before any row is tapped.
 */
package com.weldarix.xinsiji.modules.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;

public class HWMessageAddTimeItem extends LinearLayout {

	/**
	 * Index handed to the next added row; myAddView raises it by one and delNumber lowers it by
	 * one.
	 */
	private int count = 0;

	public HWMessageAddTimeItem(Context context) {
		this(context, null);
	}

	public HWMessageAddTimeItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HWMessageAddTimeItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	OnLayoutItemClickListener	itemClickListener;

	public void setItemClickListener(OnLayoutItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface OnLayoutItemClickListener {
		void onDeleteItemClick(View view, int count);
		void addStartTimeClick(View view, int count);
		void addEndTimeClick(View view, int count);
	}
	private void initView(Context context) {

		setOrientation(LinearLayout.VERTICAL);
	}
	public void myAddView(View view,String startTime,String endTime){
		this.addView(view);
		// Copying count into a final local makes each row's listeners report the index it had when
		// added. For example, rows added as 0, 1 and 2 keep those indices even after delNumber
		// lowers count to 2.
		final int position = count;
		// The added view must contain this id and the other three looked up below, or the listener
		// calls fail.
		ImageView mImageView = (ImageView) view.findViewById(R.id.hw_message_setting_add_time_del_3);
		mImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itemClickListener.onDeleteItemClick(v,position);
			}
		});
		TextView startTimeView  = (TextView) view.findViewById(R.id.time3_start_time);
		startTimeView.setText(startTime);
		// The text and the layout around it both report a start-time click, so either one works as
		// the tap target.
		startTimeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itemClickListener.addStartTimeClick(v, position);
			}
		});
		RelativeLayout startTimeLayout = (RelativeLayout) view.findViewById(R.id.hw_message_setting_receive_start_time_rel);
				startTimeLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						itemClickListener.addStartTimeClick(v, position);
					}
				});
		TextView endTimeView  = (TextView) view.findViewById(R.id.time3_end_time);
		endTimeView.setText(endTime);
		endTimeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itemClickListener.addEndTimeClick(v, position);
			}
		});
		RelativeLayout endTimeLayout = (RelativeLayout) view.findViewById(R.id.hw_message_setting_receive_end_time_rel);
		endTimeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itemClickListener.addEndTimeClick(v, position);
			}
		});

		count++;
	}

	/**
	 * 当更改开始时间时用来设置显示的文本
	 * @param view
	 */
	public void setStartTimeText(View view, String startTimeText) {
		((TextView)view.findViewById(R.id.time3_start_time)).setText(startTimeText);
	}
	/**
	 * 当更改结束时间时用来设置显示的文本
	 * @param view
	 */
	public void setEndTimeText(View view, String endTimeText) {
		((TextView)view.findViewById(R.id.time3_end_time)).setText(endTimeText);
	}
	/**
	 * Hides the delete icon of the given row; the click listener stays attached.
	 */
	public void delButtonIsGone(View view){
		ImageView mImageView = (ImageView) view.findViewById(R.id.hw_message_setting_add_time_del_3);
		mImageView.setVisibility(GONE);
	}
	/**
	 * Only the counter changes here; removing the row view is left to the caller.
	 */
	public void delNumber(){
		count--;
	}
	
}
