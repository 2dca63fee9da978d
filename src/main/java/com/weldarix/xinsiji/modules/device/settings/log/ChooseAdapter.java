/*
 * List adapter that shows a list of strings, one logcat_item_choose row per item, with a divider
 * line under every row except the last. The list comes from setData, and a null list counts as
 * zero rows.
 */
package com.weldarix.xinsiji.modules.device.settings.log;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldarix.xinsiji.R;

import java.util.List;

public final class ChooseAdapter extends BaseAdapter {

    private List<String> mDataSet;

    @Override
    public int getCount() {
        // getCount tolerates a null list, but getItem does not, so rows are only requested once
        // setData has supplied one.
        return mDataSet == null ? 0 : mDataSet.size();
    }

    @Override
    public String getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Each inflated row keeps its holder in the view tag, so recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.logcat_item_choose,
                    parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The last position passes true, which hides its divider; with three items, only position
        // 2 has no line.
        viewHolder.onBindView(getItem(position), position == getCount() - 1);
        return convertView;
    }

    /**
     * Keeps the caller's list reference and does not call notifyDataSetChanged.
     */
    void setData(List<String> dataSet) {
        mDataSet = dataSet;
    }

    private static class ViewHolder {

        private final TextView mContentView;
        private final View mLineView;

        private ViewHolder(View itemView) {
            mContentView = itemView.findViewById(R.id.tv_choose_content);
            mLineView = itemView.findViewById(R.id.v_choose_line);
        }

        private void onBindView(String item, boolean lined) {
            mContentView.setText(item);
            mLineView.setVisibility(lined ? View.GONE : View.VISIBLE);
        }
    }
}
