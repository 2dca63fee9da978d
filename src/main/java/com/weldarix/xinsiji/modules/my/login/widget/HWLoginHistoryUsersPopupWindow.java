/*
 * Shows the stored history of logged-in users in a popup below an anchor view. The popup's height
 * fits up to four rows, and longer lists scroll. Tapping a row reports the user through the
 * listener. Tapping a row's delete icon removes that user from storage, reports the deletion and
 * closes the popup. The user list is read from the user manager at construction, again before each
 * show, and after each delete.
 */
package com.weldarix.xinsiji.modules.my.login.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.manager.user.model.User;
import com.weldarix.xinsiji.modules.my.widget.CircleImageView;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWScreenUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HWLoginHistoryUsersPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener{

    /**
     * With more users than this, the popup stays four rows tall and the list scrolls.
     */
    private static final int MAX_ITEM_COUNT_IN_ONE_PAGE = 4;
    private static final int LIST_ITEM_HEIGHT = 60;
    /**
     * Applied on both sides of the popup. If dip2px turned 30 into 60 px, a 1080 px wide screen
     * would give a 960 px popup.
     */
    private static final int MARGIN = 30;

    private ListView mListView;
    private ArrayList<User> mUserList;
    private HistoryUsersListAdapter mAdapter;
    private OnUserStateChangedListener mOnUserStateChangedListener;

    public HWLoginHistoryUsersPopupWindow(Context context) {
        super();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.hw_login_history_users_list_layout, null);
        setContentView(v);
        mListView = (ListView) v.findViewById(R.id.list_users);

        int screenWidth = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());

        setWidth(screenWidth - HWUIUtils.dip2px(MARGIN) * 2);

        mUserList = HWUserManager.getInstance().getHistoryUserList();

        int popupHeight = 0;
        // A null list gives a height of 0. For example, 2 users give two rows' height, and 6 users
        // are capped at four rows.
        if (mUserList != null) {

            if (mUserList.size() < MAX_ITEM_COUNT_IN_ONE_PAGE) {
                popupHeight = mUserList.size() * HWUIUtils.dip2px(LIST_ITEM_HEIGHT);
            } else {
                popupHeight = HWUIUtils.dip2px(LIST_ITEM_HEIGHT) * MAX_ITEM_COUNT_IN_ONE_PAGE;
            }
        }

        setHeight(popupHeight);
        setFocusable(true);
        setOutsideTouchable(false);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mListView != null) {
            mListView.setOnItemClickListener(this);
            // The adapter holds the list passed here. Later reloads replace mUserList but not this
            // reference.
            mAdapter = new HistoryUsersListAdapter(context, mUserList);
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * The height is recomputed before each show so it matches the current number of stored users.
     */
    public void showPopupWindow(View anchor) {
        resetHeight();
        showAsDropDown(anchor);
    }
    
    private class HistoryUsersListAdapter extends BaseAdapter {

        private List<User> mUsers;
        private LayoutInflater mInflater;

        HistoryUsersListAdapter(Context context, ArrayList<User> data) {
            mUsers = data;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mUsers == null ? 0 : mUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return mUsers == null ? null : mUsers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates and caches the child views only for a new row. A recycled row reuses the
            // ViewHolder stored in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.hw_login_history_users_list_item_layout, null);
                viewHolder.mAvatarImg = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
                viewHolder.mNameTxt = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.mDeleteImg = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final User user = mUsers.get(position);
            if (user != null) {
                // A user whose avatar is empty is passed to saveHistoryUser each time its row is
                // bound.
                if (TextUtils.isEmpty(user.getAvatar())){
                    HWUserManager.getInstance().saveHistoryUser(user);
                }


                if (TextUtils.isEmpty(user.getAvatar())) {
                    viewHolder.mAvatarImg.setImageResource(R.mipmap.hw_my_info_head);
                } else {
                    // The avatar is treated as a local file path. If no file exists there, the
                    // default head image is shown.
                    File file = new File(user.getAvatar());
                    if(file.exists()){
                        Bitmap bm = getLocalBitmap(user.getAvatar());
                        viewHolder.mAvatarImg.setImageBitmap(bm);
                    }else{
                        viewHolder.mAvatarImg.setImageResource(R.mipmap.hw_my_info_head);
                    }
                }

                viewHolder.mNameTxt.setText(user.getName());
                // The listener is set again on every bind, so a recycled row deletes the user it
                // now shows, not the one it was first built for.
                viewHolder.mDeleteImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes the user from the adapter's list and from storage, then reloads
                        // mUserList so onItemClick positions use the updated list. It notifies the
                        // listener last and then closes the popup.
                        if (mUsers != null) {
                            mUsers.remove(user);
                            notifyDataSetChanged();
                            HWUserManager.getInstance().deleteHistoryUser(user);
                            mUserList = HWUserManager.getInstance().getHistoryUserList();
                            if (mOnUserStateChangedListener != null) {
                                mOnUserStateChangedListener.onUserDeleted(user);
                            }
                            dismiss();
                        }
                    }
                });
            }

            return convertView;
        }

        private class ViewHolder {
            private CircleImageView mAvatarImg;
            private TextView mNameTxt;
            private ImageView mDeleteImg;
        }

        /**
         * Reads the file at the given path. It returns null if the stream fails, and decodeStream
         * can also return null for data it cannot decode.
         */
        private Bitmap getLocalBitmap(String url) {
            try (FileInputStream fis = new FileInputStream(url)) {
                return BitmapFactory.decodeStream(fis);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * The position indexes mUserList, which was reloaded at the last show or delete. The popup
     * closes even when there is no list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mUserList != null) {
            User user = mUserList.get(position);
            if (mOnUserStateChangedListener != null) {
                mOnUserStateChangedListener.onUserSelected(user);
            }
        }
        dismiss();
    }

    public interface OnUserStateChangedListener {
        void onUserSelected(User user);
        void onUserDeleted(User user);
    }

    /**
     * Registers one listener for both selection and deletion events.
     */
    public void setOnUserSelectedListener(OnUserStateChangedListener listener) {
        mOnUserStateChangedListener = listener;
    }

    /**
     * Reloads the history list and applies the same sizing rule as the constructor.
     */
    private void resetHeight() {
        int popupHeight = 0;
        mUserList = HWUserManager.getInstance().getHistoryUserList();
        if (mUserList != null) {
            if (mUserList.size() < MAX_ITEM_COUNT_IN_ONE_PAGE) {
                popupHeight = mUserList.size() * HWUIUtils.dip2px(LIST_ITEM_HEIGHT);
            } else {
                popupHeight = HWUIUtils.dip2px(LIST_ITEM_HEIGHT) * MAX_ITEM_COUNT_IN_ONE_PAGE;
            }
        }
        setHeight(popupHeight);
    }
}
