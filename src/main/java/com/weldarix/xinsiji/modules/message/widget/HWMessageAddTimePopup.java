/*
 * Shows a bottom popup with two wheel pickers, for hours and for half-hour minutes, and reports
 * the choice as "HH:mm" through SureBtnOnClickListener. The constructor only stores the starting
 * values. setClickListener stores the callback and then builds and shows the window, dimming the
 * host Activity until it closes. The wheel listeners keep the current choice in timeH and timeM,
 * the confirm button joins them, and the minute choices shrink to one entry at the hour bounds.
 */
package com.weldarix.xinsiji.modules.message.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.message.widget.HWSelsctDayPickerView.LoopView;
import com.weldarix.xinsiji.modules.message.widget.HWSelsctDayPickerView.OnItemSelectedListener;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.util.ArrayList;
import java.util.List;

public class HWMessageAddTimePopup {

	/**
	 * Stays true unless the position given to the constructor is above 10. When false, hour 24 is
	 * offered and different minute entries are kept at hours 0, 23 and 24.
	 */
	private boolean fromDay = true;

	private Context context;
	private PopupWindow mPopWindow;
	private int startPosition;
	private int startChangePositionHour;
	private int startChangePositionMinute;
	/**
	 * The confirmed "HH:mm" text must differ from this value.
	 */
	private String startTime;
	private SureBtnOnClickListener sureBtnOnClickListener;
	RelativeLayout minute_pv, hour_pv;

	/**
	 * Each call builds and shows a new window.
	 */
	public void setClickListener(SureBtnOnClickListener sureBtnOnClickListener) {
		this.sureBtnOnClickListener = sureBtnOnClickListener;
		showPopupWindow();
	}

	public HWMessageAddTimePopup(Context context, int fromDayPosition, int hour, int miute, String startTime) {

		this.context = context;
		startPosition = fromDayPosition;
		this.startTime = startTime;
		this.startChangePositionHour = hour;
		this.startChangePositionMinute = miute;

		HWLogUtils.e("startChangePositionHour=" + startChangePositionHour + "   startChangePositionMinute=" + startChangePositionMinute);

		if (fromDayPosition > 10) {
			fromDay = false;
		}
	}

	/**
	 * Needs the context to be an Activity, since the cast here fails otherwise.
	 */
	public void backgroundAlpha(float bgAlpha) {
		Activity mActivity = (Activity) context;

		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();

		lp.alpha = bgAlpha;
		mActivity.getWindow().setAttributes(lp);
	}

	private void showPopupWindow() {
		View view = LayoutInflater.from(context).inflate(R.layout.hw_message_add_time_popup, null);

		// Being focusable with a non-null background lets an outside tap or the back key close the
		// popup.
		mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setContentView(view);
		mPopWindow.setFocusable(true);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置背景灰色
		backgroundAlpha(0.5f);
		// 设置PopupWindow退出监听
		mPopWindow.setOnDismissListener(new poponDismissListener());

		minute_pv = (RelativeLayout)view.findViewById(R.id.minute_pv);
		hour_pv = (RelativeLayout)view.findViewById(R.id.hour_pv);
		final LoopView minutes_pv = new LoopView(context);
		final LoopView hours_pv = new LoopView(context);

		// minuteValues holds the values and mimute the display labels; the two lists must stay
		// index-aligned.
		final List<String> minuteValues = new ArrayList<String>();
		final List<String> mimute = new ArrayList<String>();
		minuteValues.add("00");
		minuteValues.add("30");
		mimute.add("   00     0");
		mimute.add("   30     0");

		minutes_pv.setItems(mimute);

		// At hour 24 only "00" is kept, and at hour 0 only "30", so a start hour of 0 leaves
		// minuteValues as ["30"].
		if (startChangePositionHour == 24) {
			mimute.remove(1);
			minuteValues.remove(1);
		}

		if (startChangePositionHour == 0) {
			mimute.remove(0);
			minuteValues.remove(0);
		}
		// The second entry is preselected only when the minute is above 10 and both entries
		// remain. Minute 30 at hour 8 selects "30" at index 1; minute 30 at hour 0 selects index
		// 0, because only "30" is left.
		if (startChangePositionMinute > 10 && mimute.size() > 1) {

			minutes_pv.setInitPosition(1);
		} else {
			minutes_pv.setInitPosition(0);
		}

		// The minute starts as the passed-in value, padded (e.g. 5 gives "05"), or as the only
		// offered entry, until the wheel reports a selection.
		timeM = minuteValues.size() == 1 ? minuteValues.get(0) : "" + HWStringUtils.twoNumber(startChangePositionMinute);
		minutes_pv.setTextSize(18);
		minutes_pv.itemsVisible = 5;
		minutes_pv.setNotLoop();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		minutes_pv.setListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {

				timeM = minuteValues.get(index);
			}
		});

		final List<String> hourLabels = new ArrayList<String>();

		final List<String> hourValues = new ArrayList<String>();

		// Gives hours "00" to "23", or up to "24" when startPosition is above 10; that same test
		// clears fromDay, so hour 24 appears only in that mode.
		int xMax = 24;

		if (startPosition > 10) {
			xMax = 25;
		}
		for (int x = 0; x < xMax; x++) {

			String str = "" + x;

			if (x < 10) {
				str = "0" + x;
			}
			hourValues.add(str);

			// hourLabels holds the display text and hourValues the stored value, and the two stay
			// aligned by index.
			hourLabels.add("   " + str + "     0");
		}
		// 设置原始数据
		hours_pv.setItems(hourLabels);
		// 初始化位置
		hours_pv.setInitPosition(startChangePositionHour);

		hours_pv.setTextSize(18);
		hours_pv.itemsVisible = 5;

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(0, 0);
		params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		minute_pv.addView(minutes_pv, params);
		hour_pv.addView(hours_pv, params2);

		// 滚动监听
		hours_pv.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {

				// Each hour change sets timeH, then may rebuild the minute list. When a single
				// entry is widened back to two, the remaining entry stays first and timeM is set
				// to it; for example, ["30"] becomes ["30","00"] with timeM "30".
				timeH = hourValues.get(index);
				// At hour 23 in the non-fromDay mode, a single minute entry is widened back to
				// two; in fromDay mode hour 23 changes nothing.
				if (index == 23) {

					if (!fromDay) {

						if (mimute.size() == 1) {
							if (minuteValues.get(0).equals("00")) {

								mimute.add("   30     0");
								minuteValues.add("30");
								minutes_pv.setItems(mimute);
								minutes_pv.setInitPosition(0);
								timeM = "00";
							} else {
								mimute.add("   00     0");
								minuteValues.add("00");
								minutes_pv.setItems(mimute);
								minutes_pv.setInitPosition(0);
								timeM = "30";
							}
						}
					}
				} else if (index == 24) {

					if (!fromDay) {
						mimute.clear();
						mimute.add("   00     0");
						minuteValues.clear();
						minuteValues.add("00");
						minutes_pv.setItems(mimute);
						minutes_pv.setInitPosition(0);
						timeM = "00";
					}

				} else if (index == 0) {
					if (!fromDay) {
						mimute.clear();
						mimute.add("   30     0");
						minuteValues.clear();
						minuteValues.add("30");
						minutes_pv.setItems(mimute);
						minutes_pv.setInitPosition(0);
						timeM = "30";
					} else {
						if (mimute.size() == 1) {
							mimute.add("   00     0");
							minuteValues.add("00");
							minutes_pv.setItems(mimute);
							minutes_pv.setInitPosition(0);
							timeM = "30";
						}
					}
				} else {
					// Hours 1 to 22, and hour 23 in fromDay mode, widen a single-entry list back
					// to two.
					if (mimute.size() == 1) {
						if (fromDay) {
							mimute.add("   00     0");
							minuteValues.add("00");
							minutes_pv.setItems(mimute);
							minutes_pv.setInitPosition(0);
							timeM = "30";
						} else {
							if (minuteValues.get(0).equals("30")) {
								mimute.add("   00     0");
								minuteValues.add("00");
								minutes_pv.setItems(mimute);
								minutes_pv.setInitPosition(0);
								timeM = "30";
							} else {
								mimute.add("   30     0");
								minuteValues.add("30");
								minutes_pv.setItems(mimute);
								minutes_pv.setInitPosition(0);
								timeM = "00";
							}
						}

					}

				}
			}
		});

		// Until the hour wheel moves, timeH is the padded start hour, for example 7 gives "07".
		timeH = "" + HWStringUtils.twoNumber(startChangePositionHour);
		// 处理数据更改
		TextView mSure = (TextView) view.findViewById(R.id.hw_message_add_time_popup_sure);
		mSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With timeH "08", timeM "00" and startTime "08:00", a toast is shown and the
				// popup stays open.
				String changeTimeStr = timeH + ":" + timeM;
				if (changeTimeStr.equals(startTime)) {

					HWUIUtils.showToast(context,context.getResources().getString(R.string.hw_message_receive_time_start_cannot_equal_end));
					return;
				}
				// The callback has always been set by the time this runs, because setClickListener
				// stores it before building the window.
				sureBtnOnClickListener.sureBtnEven(timeH + ":" + timeM);
				mPopWindow.dismiss();
			}
		});

		// 取消按钮 点击监听
		TextView mCancel = (TextView) view.findViewById(R.id.hw_message_add_time_popup_cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭popupWindow
				mPopWindow.dismiss();
			}
		});

		// The popup is anchored to the Activity's decor view at the bottom of the screen.
		mPopWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Restores full window alpha after every dismissal, whether by confirm, cancel, back key or an
	 * outside tap.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}

	public interface SureBtnOnClickListener {
		void sureBtnEven(String changeString);
	}

	/**
	 * showPopupWindow overwrites both fields before the popup appears, so these defaults never
	 * reach the callback.
	 */
	String timeH = "08";
	String timeM = "00";

}
