/*
 * Binds one team's devices into tiles for the grid inside a group's child row. Each device becomes
 * a tile with its channel name and a camera icon. Unless the adapter was built for the ungrouped
 * team, one extra add tile follows the last device. Tapping that tile reports the group position
 * given at construction to the listener set through setOnItemClickListener.
 */
package com.weldarix.xinsiji.modules.my.devicegroup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;

import java.util.ArrayList;

/**
 * 扩展列表子项RecyclerView所关联的适配类
 * 
 */
public class  HWDeviceGroupExpandableListChildAdapter extends RecyclerView.Adapter<HWDeviceGroupExpandableListChildAdapter.ItemViewHolder> implements View.OnClickListener{
    
    private final LayoutInflater mLayoutInflater;
    
    /**
     * The parent adapter's list position for the group, not the team number; it is passed back
     * unchanged on add-tile clicks.
     */
    private int mGroupPosition;
    private ArrayList<HWBaseDeviceItem> hwBaseDeviceItemArrayList;
    private Context context;

    // 区分是否包含未分组
    private boolean notTeam;

    public HWDeviceGroupExpandableListChildAdapter(Context context, int groupPosition, ArrayList<HWBaseDeviceItem> deviceItems,
    		boolean notTeam){
    	
    	this.context = context;
    	
        mLayoutInflater = LayoutInflater.from(context);
        
        mGroupPosition = groupPosition;

        hwBaseDeviceItemArrayList = deviceItems;

        this.notTeam = notTeam;
    }
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View itemView = mLayoutInflater.inflate(R.layout.hw_device_group_ex_child_item, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
        // The index one past the last device is the add tile. It exists only when getItemCount
        // added it, so this branch is never reached for the ungrouped team.
        if (position == hwBaseDeviceItemArrayList.size()){
            viewHolder.mTextView.setText(R.string.hw_add);
            viewHolder.mImageView.setImageResource(R.mipmap.hw_device_live_preview_position_add);
            viewHolder.mImageView.setBackgroundResource(R.drawable.hw_device_split_team_manager_child_item_bg);
            viewHolder.mContainer.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null){
                        mOnItemClickListener.onChildItemFooterClickListener(view, mGroupPosition);
                    }

                }
            });
        }else{
            // Device tiles reset the container background, the image background and the click
            // listener, because all tiles share one view type and a holder last used for the add
            // tile may be reused here.
            String strChanName = hwBaseDeviceItemArrayList.get(position).getStrChanName();
            viewHolder.mTextView.setText(strChanName);
            viewHolder.mContainer.setBackgroundResource(R.drawable.bg_item_normal_state);
            viewHolder.mImageView.setImageResource(R.drawable.kt_camera_icon);
            viewHolder.mImageView.setBackgroundResource(0);
            viewHolder.mContainer.setOnClickListener(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default type, so every tile shares one view type and one layout.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
    	// Example: three devices give three tiles for the ungrouped team and four otherwise.
    	// Outside the ungrouped case, a null list is replaced by an empty one, leaving only the
    	// add tile.
    	if (notTeam){
            return hwBaseDeviceItemArrayList.size();
        }else{
            if (hwBaseDeviceItemArrayList == null){
                hwBaseDeviceItemArrayList = new ArrayList<HWBaseDeviceItem>();
            }
            return hwBaseDeviceItemArrayList.size() + 1;
        }

    }
    
    public class ItemViewHolder extends RecyclerView.ViewHolder{
        
        public TextView mTextView;
        
        public ImageView mImageView;

        public FrameLayout mContainer;
        
        public ItemViewHolder(View view) {
            super(view);
            mContainer = (FrameLayout)view.findViewById(R.id.device_split_team_manager_recycler_child_recycler_container);
            mTextView = (TextView)view.findViewById(R.id.device_split_team_manager_recycler_child_recycler_txt);
            mImageView = (ImageView)view.findViewById(R.id.device_split_team_manager_recycler_child_recycler_img);
        }
    }

    @Override
    public void onClick(View view) {
    	// Forwards a click on any view that uses this adapter as its listener as an add-tile click
    	// for this group.
    	if (mOnItemClickListener != null) {
    		
			mOnItemClickListener.onChildItemFooterClickListener(view, mGroupPosition);
		}
    }
    
    /**
     * 定义并设置RecycleView的监听器，用于实现分组列表的添加设备事件
     * @param listener
     */
    public void setOnItemClickListener(HWDeviceGroupExpandableListChildItemClickListener listener){
    	
    	mOnItemClickListener = listener;
    }
    
    /**
     * Null until set; add-tile clicks are ignored while it is null.
     */
    private HWDeviceGroupExpandableListChildItemClickListener mOnItemClickListener = null;
    
    public interface HWDeviceGroupExpandableListChildItemClickListener {
    	
        void onChildItemFooterClickListener(View view, int groupPosition);
        
    }
}
