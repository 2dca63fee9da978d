/*
 * Drives a dropdown menu of device teams from a map of team to device list, showing at most ten
 * rows. On construction and on each RefreshData call, checkContainNotTeam scans the map and sets
 * two flags, and both getCount and getItem rely on them. When there is no non-empty team with id
 * 0, that team's slot is skipped: the count drops by one if the team is present but empty, and
 * positions shift up by one so row 0 looks up team number 1. Tapping a row asks HWDevicesManager
 * to open that team, then reports the position to the OnGroupMenuClick listener.
 */
package com.weldarix.xinsiji.modules.my.devicegroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWDeviceTeamItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HWDeviceGroupMenuListAdapter extends BaseAdapter {

    private Context mContext = null;
    private HWDeviceGroupExpandableListChildAdapter mAdapter;
    private HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> mDeviceTeamItems;
    private RecyclerView.LayoutManager mLayoutManager;
    private OnGroupMenuClick mOnItemClickListener;

    private LayoutInflater mLayoutInflater;

    /**
     * True only when a team with id 0 exists and holds at least one device.
     */
    private boolean isContainNotTeam;

    /**
     * True when a team with id 0 exists but has no devices.
     */
    private boolean isContainEmptyNotTeam;

    public final static int GROUP_MAX_COUNT = 10;

    public HWDeviceGroupMenuListAdapter(Context context, HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> mNewDeviceTeamItems) {
        mContext = context;
        mDeviceTeamItems = mNewDeviceTeamItems;
        mLayoutInflater = LayoutInflater.from(mContext);

        checkContainNotTeam(mDeviceTeamItems);
    }

    public void RefreshData(HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> mNewDeviceTeamItems) {
        mDeviceTeamItems = mNewDeviceTeamItems;
        checkContainNotTeam(mDeviceTeamItems);
        this.mDeviceTeamItems = mDeviceTeamItems;
        notifyDataSetChanged();
    }

    /**
     * Both flags are reset first, so stale results from an earlier map never carry over. The loop
     * stops at the first non-empty id-0 entry, and the map must not be null.
     */
    private void checkContainNotTeam(HashMap<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> mNewDeviceTeamItems) {
        isContainNotTeam = false;
        isContainEmptyNotTeam = false;
        Set<Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> map = mNewDeviceTeamItems.entrySet();
        Iterator<Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> entries = map.iterator();
        while (entries.hasNext()) {
            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = entries.next();
            HWDeviceTeamItem groupName = entry.getKey();
            if (groupName.getId() == 0 && entry.getValue().isEmpty()) {
                isContainEmptyNotTeam = true;
            }
            if (groupName.getId() == 0 && entry.getValue().size() > 0) {
                isContainNotTeam = true;
                break;
            }
        }
    }

    @Override
    public int getCount() {
        if (mDeviceTeamItems == null) return 0;
        int size = mDeviceTeamItems.size();
        // For example, a map holding an empty id-0 team plus teams A and B has size 3, and this
        // branch lowers it to 2.
        if (!isContainNotTeam && isContainEmptyNotTeam) {
            size--;
        }
        return Math.min(size, GROUP_MAX_COUNT);
    }

    @Override
    public Object getItem(int position) {
        // The shift happens whenever no non-empty id-0 team exists, including when there is no
        // id-0 team at all.
        if (!isContainNotTeam) {
            position++;//排除未分组的分组 所以直接+1
        }
        HWDeviceTeamItem item = null;
        Set<Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> map = mDeviceTeamItems.entrySet();
        Iterator<Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>>> entries = map.iterator();
        // Lookup is by the team's getNumber value, not by the order in which the map iterates. If
        // several teams share a number the last one seen wins, and null comes back if none match.
        while (entries.hasNext()) {
            Map.Entry<HWDeviceTeamItem, ArrayList<HWBaseDeviceItem>> entry = entries.next();
            HWDeviceTeamItem groupName = entry.getKey();
            if (groupName.getNumber()==position) {
                item = groupName;
            }
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(OnGroupMenuClick listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device_team_menu, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.tv_room_team_title_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getView assumes getItem finds a team for every position below getCount; a null result
        // would fail on getName.
        HWDeviceTeamItem deviceTeamItem = (HWDeviceTeamItem) getItem(position);
        viewHolder.title.setText(deviceTeamItem.getName());
        viewHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The team is looked up again at click time rather than captured, so the row
                // resolves against whatever map is current when it is tapped.
                HWDeviceTeamItem mCurrentTeamItem = (HWDeviceTeamItem) getItem(position);
                HWDevicesManager.getInstance().openDeviceTeamItem(mCurrentTeamItem);

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        public TextView title;
    }
}
