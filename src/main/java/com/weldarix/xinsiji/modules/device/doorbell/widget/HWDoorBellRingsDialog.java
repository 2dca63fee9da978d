/*
 * Shows a ring list in a dialog pinned to the bottom of the screen, one row per ring showing its
 * name. The constructor inflates the list layout and binds an adapter over an empty list.
 * setRingList swaps in a new list and refreshes the rows, and showDialog sizes and positions the
 * window before showing it. Row taps reach onItemClick through the list's item click listener.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.modules.device.doorbell.bean.HWDoorBellRingBean;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class HWDoorBellRingsDialog extends Dialog implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private RingsListAdapter mAdapter;

    /**
     * Shares its reference with the adapter; setRingList updates both so they stay on the same
     * list.
     */
    private ArrayList<HWDoorBellRingBean> mRingList;

    @SuppressLint("InflateParams")
    public HWDoorBellRingsDialog(Activity activity) {
        super(activity, R.style.HWPopupDialogStyle);
        mRingList = new ArrayList<>();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.hw_door_bell_settings_rings_list_layout, null);
        setContentView(view);

        mListView = view.findViewById(R.id.list_rings);
        mListView.setBackgroundResource(R.drawable.bg_item_normal_state);

        // The dialog itself is the item click listener.
        mListView.setOnItemClickListener(this);

        // Starts on the empty mRingList, so the list shows no rows until setRingList is called.
        mAdapter = new RingsListAdapter(activity, mRingList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Replaces the list reference rather than copying the items, then redraws. A null list gives
     * zero rows, since getCount returns 0 for null.
     */
    public void setRingList(ArrayList<HWDoorBellRingBean> ringList) {
        mRingList = ringList;

        if (mAdapter != null) {
            // the adapter holds its own list reference
            mAdapter.mRings = ringList;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Window sizing, bottom gravity and the animation are applied only here, just before show.
     * Width is the full screen width, and height is a third of the screen height cut down by
     * integer division: a screen 2340 px high gives 780, and one 1000 px high gives 333.
     */
    public void showDialog() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
        layoutParams.height = HWScreenUtil.getScreenHeight(HWAppUtils.getContext()) / 3;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.HWBottomMenuPopupAnimation);
        show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Non-static inner class, so the dialog can reach its mRings field directly.
     */
    private class RingsListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<HWDoorBellRingBean> mRings;

        RingsListAdapter(Context context, ArrayList<HWDoorBellRingBean> ringList) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRings = ringList;
        }

        @Override
        public int getCount() {
            if (mRings == null) {
                return 0;
            }

            return mRings.size();
        }

        @Override
        public Object getItem(int position) {
            if (mRings == null) {
                return null;
            }

            return mRings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row and caches its four views in a ViewHolder on first use, then reuses them
         * for recycled rows. Only the name text is bound for each position; a null ring leaves a
         * recycled row showing the previous name.
         */
        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.hw_door_bell_settings_rings_list_item, null);
                holder.mMusicImg = convertView.findViewById(R.id.music_img);
                holder.mNameTxt = convertView.findViewById(R.id.name_txt);
                holder.mSelectedImg = convertView.findViewById(R.id.selected_img);
                holder.mDivider = convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HWDoorBellRingBean ring = mRings.get(position);
            if (ring != null) {
                holder.mNameTxt.setText(ring.getName());
            }

            return convertView;
        }

        private class ViewHolder {
            private ImageView mMusicImg;
            private TextView mNameTxt;
            private ImageView mSelectedImg;
            private View mDivider;
        }
    }
}
