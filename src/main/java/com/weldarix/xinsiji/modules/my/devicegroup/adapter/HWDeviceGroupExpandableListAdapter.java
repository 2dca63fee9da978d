/*
 * Adapts a map from team to device list for an ExpandableListView. Each shown team is one group
 * row, and its single child row holds a three-column RecyclerView driven by
 * HWDeviceGroupExpandableListChildAdapter. Group positions are turned into team numbers by sorting
 * the numbers of the shown teams. The team with id 0 is shown only when it has devices;
 * checkContainNotTeam decides this, and the group cap, on construction and on each RefreshData.
 * Tapping a group's more button reports the team number and device count to the registered
 * GroupMoreBtnOnClick, and tapping a grid's add tile starts
 * HWDeviceSplitTeamManagerAddDeviceActivity.
 */
package com.weldarix.xinsiji.modules.my.devicegroup.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWDeviceTeamItem;
import com.weldarix.xinsiji.modules.my.devicegroup.HWDeviceSplitTeamManagerAddDeviceActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HWDeviceGroupExpandableListAdapter extends BaseExpandableListAdapter{

	private Context mContext = null;
	private HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> mDeviceTeamItems;
	private LayoutInflater mLayoutInflater = null;
	private RecyclerView.LayoutManager mLayoutManager;

    /**
     * True only when the team with id 0 holds at least one device; that team is then shown and
     * counted as a group.
     */
    private boolean isContainNotTeam ;

	private HWDeviceGroupExpandableListChildAdapter mAdapter;

	/**
	 * Static, so all instances share it and the most recent checkContainNotTeam call on any
	 * instance sets it; getGroupCount caps the row count at this value.
	 */
	public static int GROUP_MAX_COUNT = 10;

	public boolean isContainNotTeam(){
	    return isContainNotTeam;
    }

    /**
     * 检测是否包含未分组
     * @param teamItems
     * 如果包含
     *  1. 存在未分组属性
     *  2. 最大分组个数为11
     */
    private void checkContainNotTeam(HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> teamItems){
        // Both values are reset before the scan, so a map without a non-empty id-0 team always
        // yields false and a cap of 10, even if an earlier map set 11.
        Iterator<Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> iterator = teamItems.entrySet().iterator();
        isContainNotTeam = false;
        GROUP_MAX_COUNT = 10;
        while (iterator.hasNext()) {
            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = iterator.next();
            HWDeviceTeamItem group = entry.getKey();
            //未分组
            if (group.getId() == 0 && entry.getValue().size() > 0) {
                isContainNotTeam = true;
                GROUP_MAX_COUNT = 11;
                break;
            }
        }
    }

	public HWDeviceGroupExpandableListAdapter(Context context, HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> deviceTeamItems){
		
		if (context != null) {
			
			mContext = context;
		}
		
		mDeviceTeamItems = deviceTeamItems;
		
		mLayoutInflater = LayoutInflater.from(mContext);

        checkContainNotTeam(mDeviceTeamItems);
		
	}
	
	public void RefreshData(HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> deviceTeamItems){
		
			mDeviceTeamItems = deviceTeamItems;
            checkContainNotTeam(mDeviceTeamItems);
			// Tells the list its old data is invalid, so it rebuilds its rows from the new map.
			notifyDataSetInvalidated();
	}
	
	@Override
	public int getGroupCount() {
		if (mDeviceTeamItems == null) {
			return 0;
		}
        // Example: five teams including an empty id-0 team count as four, while twelve teams
        // including a non-empty id-0 team are capped at 11.
        int size = mDeviceTeamItems.size();
        if (!isContainNotTeam){
            // An empty ungrouped team is not shown, so it is not counted.
            for (HWDeviceTeamItem key : mDeviceTeamItems.keySet()) {
                if (key.getId() == 0) {
                    size--;
                }
            }
        }
        if (size >= GROUP_MAX_COUNT){
            return GROUP_MAX_COUNT;
        }

        return size;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each team has exactly one child row, the grid holding all of its devices, so getChild
		// ignores childPosition.
		return 1;
	}

	private int getTeamNumber(int groupPosition) {
		// Uses the same filter as getGroupCount, so positions below the group count index into
		// this sorted list. Example: shown numbers 3, 0 and 1 sort to 0, 1, 3, and position 2
		// returns 3.
		ArrayList<Integer> numbers = new ArrayList<>();
		for (HWDeviceTeamItem key : mDeviceTeamItems.keySet()) {
			if (isContainNotTeam || key.getId() != 0) {
				numbers.add(key.getNumber());
			}
		}
		Collections.sort(numbers);
		return numbers.get(groupPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
			// Positions map to team numbers in ascending order, so the ungrouped team (number 0)
			// comes first when shown and numbers left free by a deleted group are skipped.
			groupPosition = getTeamNumber(groupPosition);
            // Stays null when no team has the number; if several teams share it, the last one
            // iterated wins.
            HWDeviceTeamItem deviceTeamItem = null;
            Set<Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> mSet = mDeviceTeamItems.entrySet();
            for (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry : mSet) {
				HWDeviceTeamItem key = entry.getKey();
				if (key.getNumber() == groupPosition) {
                    deviceTeamItem = key;
				}
			}
		return deviceTeamItem;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		groupPosition = getTeamNumber(groupPosition);
            // Same lookup as getGroup, but it yields the matching team's device list, or null when
            // no team matches.
            ArrayList<HWBaseDeviceItem> hwBaseDeviceItemArrayList = null;
            Set<Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> mSet = mDeviceTeamItems.entrySet();
            for (Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry : mSet) {
				HWDeviceTeamItem key = entry.getKey();
				if (key.getNumber() == groupPosition) {
					hwBaseDeviceItemArrayList = entry.getValue();
				}
			}
		return hwBaseDeviceItemArrayList;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are list positions rather than team identities.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Reuses the holder stored in the view tag when the list passes back a recycled row.
		GroupViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new GroupViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.hw_device_group_ex_group, null);
			viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.device_split_team_manager_recycler_group_txt);
			viewHolder.numberTxt = (TextView) convertView.findViewById(R.id.device_split_team_manager_recycler_group_hint_txt);
			viewHolder.moreBtn = (ImageView) convertView.findViewById(R.id.device_split_team_manager_recycler_group_menu_img);
			viewHolder.expandImg = (ImageView) convertView.findViewById(R.id.device_split_team_manager_recycler_group_arrow);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}

		// 图标的变更
		if (isExpanded) {
			viewHolder.expandImg.setImageResource(R.mipmap.hw_device_splitteam_arrows_down);
		} else {
			viewHolder.expandImg.setImageResource(R.mipmap.hw_device_splitteam_arrows_right);
		}
		
		// 如果是未分组，隐藏更多按钮
		if (((HWDeviceTeamItem)getGroup(groupPosition)).getNumber() == 0) {
			viewHolder.moreBtn.setVisibility(View.GONE);
		} else {
			viewHolder.moreBtn.setVisibility(View.VISIBLE);
		}

		// The count shown in the header is the size of the team's single child list.
		int m_iGroupNum = ((ArrayList<HWBaseDeviceItem>)getChild(groupPosition, 0)).size();
		viewHolder.numberTxt.setText(mContext.getString(R.string.kt_device_group_num, m_iGroupNum));
		viewHolder.nameTxt.setText(((HWDeviceTeamItem)getGroup(groupPosition)).getName());

		//更多按钮点击事件
		MoreBtnOnClickListener moreBtnOnClick = new MoreBtnOnClickListener();
		viewHolder.moreBtn.setOnClickListener(moreBtnOnClick);
		moreBtnOnClick.setPosition(((HWDeviceTeamItem)getGroup(groupPosition)).getNumber(), m_iGroupNum);
		
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			
			viewHolder = new ChildViewHolder();
        convertView = mLayoutInflater.inflate(R.layout.hw_device_group_ex_child, null);
        viewHolder.itemRecyclerView = (RecyclerView) convertView.findViewById(R.id.device_split_team_manager_child_item_recycler);
        convertView.setTag(viewHolder);
		}else {
			
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
        // A new three-column layout manager and a new child adapter are attached on every bind,
        // and mAdapter ends up holding only the most recently bound adapter.
        mLayoutManager = new GridLayoutManager(mContext, 3);
        viewHolder.itemRecyclerView.setLayoutManager(mLayoutManager);
        viewHolder.itemRecyclerView.setHasFixedSize(true);
        ArrayList<HWBaseDeviceItem> data = (ArrayList<HWBaseDeviceItem>)getChild(groupPosition, childPosition);
        // The add tile is hidden only for position 0 and only when isContainNotTeam is true, which
        // treats the first sorted row as the ungrouped team.
        if (isContainNotTeam && groupPosition == 0){
            //隐藏添加按钮
            mAdapter = new HWDeviceGroupExpandableListChildAdapter(mContext, groupPosition, data, true);

        }else{
            // Every other grid gets a trailing add tile that reports this list position back
            // through AddOnItemClickListener.
            mAdapter = new HWDeviceGroupExpandableListChildAdapter(mContext, groupPosition, data, false);
        }
        viewHolder.itemRecyclerView.setAdapter(mAdapter);
        AddOnItemClickListener addOnItemClickListener = new AddOnItemClickListener();
        mAdapter.setOnItemClickListener(addOnItemClickListener);
        return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	class GroupViewHolder {
		
		TextView nameTxt;
		
		TextView numberTxt;
		
		ImageView moreBtn;
		
		ImageView expandImg;
	}
	
	class ChildViewHolder {
		
		// 列表展示项对应的RecycleView
		RecyclerView itemRecyclerView;
		
	}
	
	class AddOnItemClickListener implements HWDeviceGroupExpandableListChildAdapter.HWDeviceGroupExpandableListChildItemClickListener{

		@Override
		public void onChildItemFooterClickListener(View view,
				int groupPosition) {
			// mContext must be an Activity here, because it is cast before the add screen is
			// started.
			Activity activity = (Activity)mContext;
			Intent intent = new Intent(activity, HWDeviceSplitTeamManagerAddDeviceActivity.class);
            // Converts the list position into the index the add screen expects, in which the
            // ungrouped team is slot 0. Example: with the ungrouped team hidden, the first shown
            // group (position 0) is sent as 1; with it shown, positions pass through unchanged.
            if(!isContainNotTeam){
                //不包含未分组选项
                ++groupPosition;
            }
			intent.putExtra("groupPosition", groupPosition);
			activity.startActivity(intent);
		}
		
	}
	
	public interface GroupMoreBtnOnClick {
		void GroupItemMoreBtnClick(View view, int postion, int deviceNum);
	}
	
	/**
	 * Receives more-button taps; while it is null, MoreBtnOnClickListener ignores them.
	 */
	private GroupMoreBtnOnClick groupMoreBtnOnClick;
	
	public void setGroupMoreBtnOnClickListener(GroupMoreBtnOnClick onClick) {
		this.groupMoreBtnOnClick = onClick;
	}
	
	class MoreBtnOnClickListener implements View.OnClickListener{

		/**
		 * Set by getGroupView to the team number, not the list position, alongside the team's
		 * device count.
		 */
		private int m_iPostion;
		private int m_DeviceNum;
		
		private void setPosition(int position, int deviceNum) {
			m_iPostion = position;
			m_DeviceNum = deviceNum;
		}
		
		@Override
		public void onClick(View v) {
			if (groupMoreBtnOnClick != null) {
				groupMoreBtnOnClick.GroupItemMoreBtnClick(v, m_iPostion, m_DeviceNum);
			}
		}
		
	}
	
}
