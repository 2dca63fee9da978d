/*
 * Shows a dialog listing reasons a doorbell may be offline, each as a numbered title with a
 * picture, and closes it with a confirm button. The constructor inflates the layout, attaches an
 * adapter over an empty list, creates a handler and then starts loading. Loading runs on a new
 * worker thread that builds the reason list and passes it to a callback. The callback stores the
 * list in mReasonList and sends a message. The handler runs on the looper of the thread that built
 * the dialog, hands that list to the adapter and refreshes the rows.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWSimpleResponse;
import com.weldarix.xinsiji.common.callback.HWSimpleCallback;
import com.weldarix.xinsiji.modules.device.doorbell.bean.HWDoorBellOfflineReasonBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HWDoorBellOfflineHelpDialog extends Dialog implements View.OnClickListener {
    /**
     * Message code that the handler treats as "push mReasonList into the adapter and redraw"; it
     * is the only code handled.
     */
    private static final int MSG_REFRESH_REASONS_LIST = 0;

    private Context mContext;

    private ListView lv_reasons;
    private TextView tv_confirm;

    private OfflineReasonsAdapter mAdapter;
    /**
     * Replaced rather than filled when loading succeeds: the worker thread assigns a new list
     * here, and the adapter only sees it once the handler calls setData.
     */
    private ArrayList<HWDoorBellOfflineReasonBean> mReasonList;
    /**
     * Built with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that calls the dialog's constructor.
     */
    private MyHandler myHandler;

    public HWDoorBellOfflineHelpDialog(Context context) {
        super(context, R.style.HWPopupDialogStyle);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.hw_door_bell_offline_help_layout, null);
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
        }

        lv_reasons = root.findViewById(R.id.list_reasons);
        lv_reasons.setBackgroundResource(R.drawable.bg_item_normal_state);

        mReasonList = new ArrayList<>();
        // Starts on the empty list, so the list view shows zero rows until the first refresh
        // message arrives.
        mAdapter = new OfflineReasonsAdapter(context, mReasonList);
        lv_reasons.setAdapter(mAdapter);

        // Looked up through the dialog rather than through root, which works only because
        // setContentView has already run.
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);

        // Created before initData so the worker's callback normally finds it; onSuccess still
        // recreates it if it is null.
        myHandler = new MyHandler(this);

        initData();
    }

    private void initData() {
        // Both callback methods run on the worker thread started by getOfflineReasons, so
        // onSuccess does not touch views and leaves the refresh to the handler. A failure only
        // calls the base method, which leaves the list empty.
        getOfflineReasons(new HWSimpleCallback<ArrayList<HWDoorBellOfflineReasonBean>, HWSimpleResponse<Integer>>() {
            @Override
            public void onSuccess(ArrayList<HWDoorBellOfflineReasonBean> data) {
                super.onSuccess(data);
                mReasonList = data;

                if (myHandler == null) {
                    myHandler = new MyHandler(HWDoorBellOfflineHelpDialog.this);
                }
                myHandler.sendEmptyMessage(MSG_REFRESH_REASONS_LIST);
            }

            @Override
            public void onFailure(HWSimpleResponse<Integer> errorResp) {
                super.onFailure(errorResp);
            }
        });
    }

    /**
     * Always yields the same two entries, with ids 1 and 2, each with a title from a string
     * resource and a mipmap picture. It reports them through onSuccess on the new thread; nothing
     * here calls onFailure.
     */
    private void getOfflineReasons(final HWSimpleCallback<ArrayList<HWDoorBellOfflineReasonBean>, HWSimpleResponse<Integer>> callback) {
        Thread getReasonsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<HWDoorBellOfflineReasonBean> list = new ArrayList<>();
                HWDoorBellOfflineReasonBean bean = new HWDoorBellOfflineReasonBean();
                bean.setId(1);
                bean.setTitle(mContext.getString(R.string.check_whether_door_bell_network_is_ok));
                bean.setPicRes(R.mipmap.hw_door_bell_offline_reason_one);
                list.add(bean);

                bean = new HWDoorBellOfflineReasonBean();
                bean.setId(2);
                bean.setTitle(mContext.getString(R.string.check_whether_door_bell_power));
                bean.setPicRes(R.mipmap.hw_door_bell_offline_reason_two);
                list.add(bean);

                callback.onSuccess(list);
            }
        });
        getReasonsThread.start();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_confirm) {
            dismiss();
        }
    }

    /**
     * Static, so it keeps no hidden reference to the dialog. It reads whatever list reference it
     * was last given, so after setData the caller must call notifyDataSetChanged for the list view
     * to redraw.
     */
    private static class OfflineReasonsAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<HWDoorBellOfflineReasonBean> mReasons;

        OfflineReasonsAdapter(Context context, ArrayList<HWDoorBellOfflineReasonBean> reasons) {
            mReasons = reasons;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        void setData(ArrayList<HWDoorBellOfflineReasonBean> reasons) {
            mReasons = reasons;
        }

        @Override
        public int getCount() {
            return mReasons == null ? 0 : mReasons.size();
        }

        @Override
        public Object getItem(int position) {
            return mReasons == null ? null : mReasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row and caches its two views in a ViewHolder the first time, then reuses them
         * on recycled rows. The title is the id, the "、" separator and then the title text, so id
         * 2 gives "2、" followed by the power check string. A null entry leaves a recycled row
         * showing its previous content.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.hw_door_bell_offline_reason_item_view, null);
                holder.mTitle = convertView.findViewById(R.id.tv_title);
                holder.mPicture = convertView.findViewById(R.id.iv_picture);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HWDoorBellOfflineReasonBean reason = mReasons.get(position);
            if (reason != null) {
                holder.mTitle.setText(reason.getId() + "、" + reason.getTitle());
                holder.mPicture.setImageResource(reason.getPicRes());
            }

            return convertView;
        }

        private class ViewHolder {
            private TextView mTitle;
            private ImageView mPicture;
        }
    }

    /**
     * Holds the dialog only weakly, so a queued message does not keep it reachable; once the
     * dialog has been collected, messages are dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<HWDoorBellOfflineHelpDialog> mWeakReference;

        MyHandler(HWDoorBellOfflineHelpDialog dialog) {
            mWeakReference = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HWDoorBellOfflineHelpDialog dialog = mWeakReference.get();
            if (dialog == null) {
                return;
            }

            switch (msg.what) {
                case MSG_REFRESH_REASONS_LIST:
                    // The constructor always sets mAdapter, so the else branch runs unless
                    // mAdapter has been cleared; both branches end with notifyDataSetChanged.
                    if (dialog.mAdapter == null) {
                        dialog.mAdapter = new OfflineReasonsAdapter(dialog.mContext, dialog.mReasonList);
                        dialog.lv_reasons.setAdapter(dialog.mAdapter);
                    } else {
                        dialog.mAdapter.setData(dialog.mReasonList);
                    }
                    dialog.mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
