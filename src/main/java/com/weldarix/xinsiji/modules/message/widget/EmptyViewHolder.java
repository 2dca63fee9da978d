/*
 * Holds the row shown when a RecyclerView list is empty, keeping the whole row view and its
 * textView4 text view for the adapter to fill.
 */
package com.weldarix.xinsiji.modules.message.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarix.xinsiji.R;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public TextView mTextView;
    public View emptyView;

    public EmptyViewHolder(View itemView) {
        super(itemView);
        //获取自定义的view实例
        mTextView = (TextView) itemView.findViewById(R.id.textView4);
        // emptyView is the same object as itemView.
        emptyView = itemView;
    }
}
