package com.weldarix.xinsiji.common.widget;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.constant.LoadState;

/**
 * Footer row of a paged list (layout hw_load_more_foot): blank while idle, a spinner while the
 * next page loads, "no more" at the end of the list.
 */
public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    private final ProgressBar mProgressBar;
    private final TextView mTextView;

    public LoadMoreViewHolder(View itemView) {
        super(itemView);
        mProgressBar = (ProgressBar) itemView.findViewById(R.id.hw_load_more_progress);
        mTextView = (TextView) itemView.findViewById(R.id.hw_load_more_text);
    }

    /**
     * @param state one of {@link LoadState}
     * @param hint  text shown instead of the state's own text, or null
     */
    public void setState(@LoadState int state, Object hint) {
        switch (state) {
            case LoadState.LOADING_STATE:
                mProgressBar.setVisibility(View.VISIBLE);
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText(R.string.hw_load_more_loading);
                break;
            case LoadState.NOMORE_STATE:
                mProgressBar.setVisibility(View.GONE);
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText(R.string.hw_load_more_no_more);
                break;
            default:
                mProgressBar.setVisibility(View.GONE);
                mTextView.setVisibility(View.INVISIBLE);
                break;
        }
        if (hint != null) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(hint.toString());
        }
    }
}
