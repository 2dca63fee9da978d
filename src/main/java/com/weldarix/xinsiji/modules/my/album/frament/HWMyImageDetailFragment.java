/*
 * Shows one picture full screen with pinch zoom, taking its path and list position from the
 * fragment arguments. onCreateView wires the zoomable view and its tap handler, then calls
 * getData. If the local file already exists, getData loads it straight away. Otherwise it shows a
 * spinning loader, locks zoom and, when hosted by HWMessageDetailActivity, asks HWMessageManager
 * to fetch the picture at that position. updateImg, updateImgError and updateImgNull end that
 * loading state by showing the picture, a load-failure image or a missing-picture image.
 */
package com.weldarix.xinsiji.modules.my.album.frament;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.widget.photoview.PhotoView;
import com.weldarix.xinsiji.common.widget.photoview.PhotoViewAttacher;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.modules.message.HWMessageDetailActivity;
import com.weldarix.xinsiji.modules.my.album.HWMyAlbumShowPicActivity;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;

public class HWMyImageDetailFragment extends Fragment {

    /**
     * Local file path of the picture, null when no arguments were supplied; it is both the file
     * tested for existence and the Glide source once the file is there.
     */
    private String mImageUrl;
    private ImageView loadingImg;
    private LinearLayout loadingLin;
    private PhotoViewAttacher mAttacher;
    private PhotoView mImageView;
    private Bitmap mp = null;
    /**
     * Index into the host message's picture array; it defaults to 0 without arguments.
     */
    private int listPosition;
    private TextView errorText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
        listPosition = getArguments() != null ? getArguments().getInt("position") : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.hw_image_detail_fragment, container, false);
        mImageView = (PhotoView) v.findViewById(R.id.hw_image_detail_image);
        loadingLin = (LinearLayout) v.findViewById(R.id.hw_img_detail_loading_lin);
        loadingImg = (ImageView) v.findViewById(R.id.hw_img_detail_spinnerImageView);
        errorText = (TextView) v.findViewById(R.id.hw_message_detail_new_load_error);
        errorText.setVisibility(View.GONE);
        // The attacher adds zoom and tap handling to the PhotoView; later methods change its scale
        // type and zoomability to match the loading state.
        mAttacher = new PhotoViewAttacher(mImageView);
        mAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);

        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A tap only has an effect in the album viewer, where it hides that activity's
                    // title bar; other hosts ignore it.
                    if(getActivity() instanceof HWMyAlbumShowPicActivity){
                        ((HWMyAlbumShowPicActivity) getActivity()).hideTitleView();
                    }

                }
            });
        // Must run after the views and attacher above are assigned, because getData uses all of
        // them.
        getData();
        return v;
    }

    public void getData() {
        HWLogUtils.e("uriToImage9999999="+mImageUrl);

        // The file already exists, so it is shown directly and the loader is skipped; the
        // FIT_CENTER scale and the zoom set in onCreateView stay in effect.
        if(HWFileUtil.isFileExist(mImageUrl)){
            Glide.with(getActivity())
                    .load(mImageUrl)
                    .error(getActivity().getResources().getDrawable(R.mipmap.hw_message_detail_preview_fail))
                    .into(mImageView);

            return;
        }
        HWLogUtils.e("111111111111111119999999="+mImageUrl);
            loadingLin.setVisibility(View.VISIBLE);
            mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mAttacher.setZoomable(false);
            // The layout must give the spinner an AnimationDrawable background, otherwise this
            // cast throws.
            AnimationDrawable spinner = (AnimationDrawable) loadingImg.getBackground();
            spinner.start();

        // Local file missing: ask the message manager to download the picture
                if(getActivity() instanceof  HWMessageDetailActivity){
                    // Sends the message item and its picture array entry at listPosition; under
                    // any other host no request is made, and the loader stays visible until an
                    // update method is called.
                    HWMessageManager.getInstance().requestAlertorImg(((HWMessageDetailActivity)getActivity()).hwMessageAlertorInfoItem, ((HWMessageDetailActivity)getActivity()).hwMessageAlertorInfoItem.getPictureArray().get(listPosition),-1);
                }
    }

    /**
     * Ends the loading state by loading mImageUrl and turning zoom back on, unlike the two error
     * variants; Glide shows the failure image if the file still cannot be loaded.
     */
    public void updateImg() {
        HWLogUtils.e("这里更新界面的数据这里做刷新当前界面");
        loadingLin.setVisibility(View.GONE);
        Glide.with(this)
                .load(mImageUrl)
                .error(getActivity().getResources().getDrawable(R.mipmap.hw_message_detail_preview_fail))
                .into(mImageView);
        mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mAttacher.setZoomable(true);
    }

    /**
     * Failed-download ending: shows the load-failure text and image and keeps zoom disabled.
     */
    public void updateImgError(){
        HWLogUtils.e("这里更新界面的数据这里做刷新当前界面error");
        loadingLin.setVisibility(View.GONE);
        errorText.setText(getResources().getString(R.string.hw_message_picture_load_fail));
        errorText.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(R.mipmap.hw_message_detail_preview_fail)
                .error(getActivity().getResources().getDrawable(R.mipmap.hw_message_detail_preview_fail))
                .into(mImageView);
        mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mAttacher.setZoomable(false);
    }

    /**
     * Same as updateImgError, but with the picture-does-not-exist text and image.
     */
    public void updateImgNull(){
        HWLogUtils.e("这里更新界面的数据这里做刷新当前界面图片null");
        loadingLin.setVisibility(View.GONE);
        errorText.setText(getResources().getString(R.string.hw_message_picture_un_exist));
        errorText.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(R.mipmap.hw_message_detail_preview_fail_null)
                .error(getActivity().getResources().getDrawable(R.mipmap.hw_message_detail_preview_fail_null))
                .into(mImageView);
        mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mAttacher.setZoomable(false);
    }


    public void resetPhotoView(){
        // Null until onCreateView has run, so calls made before the view exists do nothing;
        // otherwise the picture animates back to its minimum zoom.
        if(mAttacher != null){
            mAttacher.setScale(mAttacher.getMinimumScale(),true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
