package com.dou361.ijkplayer.listener;

import android.widget.ImageView;

/**
 * Stand-in for dou361 ijkplayer's thumbnail hook: the app fills the player's thumbnail view.
 */
public interface OnShowThumbnailListener {
    void onShowThumbnail(ImageView ivThumbnail);
}
