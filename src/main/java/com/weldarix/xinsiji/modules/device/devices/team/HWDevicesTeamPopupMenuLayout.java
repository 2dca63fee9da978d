/*
 * Shows a vertical popup panel that lists device team names and reports which one the user taps.
 * setTeamData rebuilds the panel's only child, a ListView, every time it is called. The inner
 * adapter and the row click handler both index the same list object passed in, so a tapped
 * position maps straight to its HWDeviceTeamItem. That item goes to the listener registered
 * through setDeviceTeamOnItemClickListener.
 */
package com.weldarix.xinsiji.modules.device.devices.team;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.model.HWDeviceTeamItem;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.util.ArrayList;

public class HWDevicesTeamPopupMenuLayout extends LinearLayout
{

	private Context mContext;

	private HWDeviceTeamOnItemClickListener mDeviceTeamOnItemClickListener;

	public HWDevicesTeamPopupMenuLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	/**
	 * initView has to run before setTeamData, because setTeamData builds the ListView with
	 * mContext.
	 */
	public HWDevicesTeamPopupMenuLayout(Context context, ArrayList<HWDeviceTeamItem> mTeamDatas)
	{
		super(context);
		initView(context);
		setTeamData(mTeamDatas);
	}

	public void initView(Context context)
	{
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.mipmap.hw_device_team_bg);
	}

	public void setDeviceTeamOnItemClickListener(HWDeviceTeamOnItemClickListener l)
	{
		mDeviceTeamOnItemClickListener = l;
	}

	/**
	 * Every call throws away the previous list view and builds a fresh adapter and ListView, so
	 * calling it again replaces the old data rather than adding to it. mTeamDatas must not be
	 * null, since size() is called on it right away.
	 */
	public void setTeamData(final ArrayList<HWDeviceTeamItem> mTeamDatas)
	{
		removeAllViewsInLayout();
		removeAllViews();
		TeamMenuListAdapter mTeamMenuListAdapter = new TeamMenuListAdapter(mTeamDatas);
		ListView lsit = new ListView(mContext);
		LayoutParams layoutPaparms = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The list is always dip2px(150) wide. With fewer than five teams it wraps its height;
		// with five or more the height is capped at dip2px(210). For example, 4 teams get a
		// wrap-content height, while 7 teams get the fixed height.
		if (mTeamDatas.size() < 5)
		{
			layoutPaparms.width = HWUIUtils.dip2px(150);
			layoutPaparms.height = LayoutParams.WRAP_CONTENT;
		}
		else
		{
			layoutPaparms.width = HWUIUtils.dip2px(150);
			layoutPaparms.height = HWUIUtils.dip2px(210);
		}

		lsit.setDivider(null);
		lsit.setAdapter(mTeamMenuListAdapter);
		lsit.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The listener is read at tap time, so it may be set before or after setTeamData.
				if (mDeviceTeamOnItemClickListener != null)
				{
					// No header views are added, so the click position indexes mTeamDatas
					// directly.
					mDeviceTeamOnItemClickListener.onClick(mTeamDatas.get(position));
				}
			}
		});
		addView(lsit, layoutPaparms);
	}

	public interface HWDeviceTeamOnItemClickListener
	{
		void onClick(HWDeviceTeamItem item);
	}

	class TeamMenuListAdapter extends BaseAdapter
	{
		private ArrayList<HWDeviceTeamItem> mTeamDatas;

		public TeamMenuListAdapter(ArrayList<HWDeviceTeamItem> mTeamDatas)
		{
			this.mTeamDatas = mTeamDatas;
		}

		@Override
		public int getCount()
		{
			return mTeamDatas.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mTeamDatas.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TeamListViewHodler mTeamListViewHodler = null;
			// A row is inflated only when no recycled view is offered. Its holder is kept in the
			// view's tag so reused rows skip the findViewById lookups.
			if (convertView == null)
			{
				mTeamListViewHodler = new TeamListViewHodler();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.hw_devices_team_popup_menu_item, null, false);
				mTeamListViewHodler.textView = (TextView) convertView.findViewById(R.id.devices_team_popup_menu_item_txt);
				mTeamListViewHodler.hintView = convertView.findViewById(R.id.devices_team_popup_menu_item_line);
				convertView.setTag(mTeamListViewHodler);
			}
			else
			{
				mTeamListViewHodler = (TeamListViewHodler) convertView.getTag();
			}
			mTeamListViewHodler.textView.setText(mTeamDatas.get(position).getName());
			// Only the last row hides its separator line. For example, with 3 teams, position 2
			// hides it while positions 0 and 1 show it. VISIBLE is set explicitly because a
			// recycled view may have been a last row before.
			if (position == mTeamDatas.size() - 1)
			{
				mTeamListViewHodler.hintView.setVisibility(View.GONE);
			}
			else
			{
				mTeamListViewHodler.hintView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	class TeamListViewHodler
	{
		TextView textView;
		View hintView;
	}
}
