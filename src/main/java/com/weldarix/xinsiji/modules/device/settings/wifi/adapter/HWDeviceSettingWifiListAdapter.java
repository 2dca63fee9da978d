/*
 * Adapts a list of HWWifiInfo entries to rows that show each SSID, with a marker visible only on
 * the row whose SSID equals the selected name. setData replaces the whole list and refreshes.
 */
package com.weldarix.xinsiji.modules.device.settings.wifi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.fivesmart.hwsdk.HWWifiInfo;
import com.weldarix.xinsiji.R;

import java.util.ArrayList;

/**
 * Wi-Fi network list for the device Wi-Fi screens. The row whose SSID equals the selected name is
 * marked.
 */
public class HWDeviceSettingWifiListAdapter extends BaseAdapter {
    private ArrayList<HWWifiInfo> mWifiList = new ArrayList<>();
    private String mSelectedSsid;

    public void setData(ArrayList<HWWifiInfo> wifiList, String selectedSsid) {
        // Null becomes an empty list so getCount never fails; a non-null list is kept as given,
        // not copied.
        mWifiList = wifiList == null ? new ArrayList<HWWifiInfo>() : wifiList;
        mSelectedSsid = selectedSsid;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mWifiList.size();
    }

    @Override
    public HWWifiInfo getItem(int position) {
        return mWifiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; the adapter does not report stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse their ViewHolder from the tag, skipping the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hw_device_setting_wifi_list_item, parent, false);
            holder = new ViewHolder();
            holder.nameTxt = convertView.findViewById(R.id.hw_device_setting_wifi_list_item_name_txt);
            holder.selectedTxt = convertView.findViewById(R.id.hw_device_setting_wifi_list_item_selected_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HWWifiInfo info = getItem(position);
        holder.nameTxt.setText(info.apEssid);
        // A null SSID is never marked, and a null selected name marks no row; INVISIBLE rather
        // than GONE keeps the marker's space in the row.
        holder.selectedTxt.setVisibility(info.apEssid != null && info.apEssid.equals(mSelectedSsid) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        private TextView nameTxt;
        private TextView selectedTxt;
    }
}
