/*
 * Lays out drawable images as square tiles in a grid, positioning each child in this
 * RelativeLayout by its left and top margins. Each tile is a third of the screen width, and tiles
 * wrap after mColumnCount columns. The images come either from the array constructor or from
 * setImages. startItemAnimator fades one tile's mask out and then back in.
 */
package com.weldarix.xinsiji.modules.my.login.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWScreenUtil;

/**
 * 视觉闪现图片布局
 *
 */
public class HWTwinkleImageLayout extends RelativeLayout{

    /**
     * Drawable resource ids, one per tile, in grid order.
     */
    private int[] mImages;
    /**
     * 公共context
     */
    private Context mContext;

    /**
     * 列数
     */
    private int mColumnCount = 3;

	/**
	 * The XML constructor leaves mImages null, so initView lays out nothing and only logs when
	 * HWConstant.online is false. Images must be supplied through setImages.
	 */
	public HWTwinkleImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        initView(context);
	}

    public HWTwinkleImageLayout(Context context,int[] images) {
        super(context);
        mImages = images;
        initView(context);
    }

    /**
     * 设置列数
     * @param columnCount
     */
    public void setColumnCount(int columnCount){
        mColumnCount = columnCount;
    }

    /**
     * 获取列数
     * @return
     */
    public int getColumnCount(){
        return mColumnCount;
    }

    /**
     * 设置图片的引用
     * @param images
     */
    public void setImages(int[] images){
        // Each call appends a full set of tiles; children that already exist are not removed. The
        // array must not be null, since layoutTwinkleImageItemView reads its length.
        mImages = images;
        layoutTwinkleImageItemView();
    }

    public void initView(Context conext){
        this.mContext = conext;
        if(null != mImages && mImages.length > 0) {
            //页面布局
            layoutTwinkleImageItemView();
        }else {
            //服器版本不给出提示
            if(!HWConstant.online){
                HWLogUtils.e("HWTwinkleImageLayout(init): -----> images为空。");
            }
        }
    }

    /**
     * 布局闪现图片的所有item
     */
    public void layoutTwinkleImageItemView(){
        int screenWidth = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
        // Integer division runs first, then 0.5 is added and the result truncated: a 1000 px
        // screen gives 333, and 1080 gives 360. The tile size stays a third of the screen whatever
        // mColumnCount is.
        int widthMargin = (int) (screenWidth/3+ 0.5f);
        int heightMargin = (int) (screenWidth/3+ 0.5f);

        for(int i=0;i< mImages.length;i++){

            RelativeLayout layout = (RelativeLayout) View.inflate(mContext, R.layout.hw_login_twinkle_image_layout, null);
            ImageView img = (ImageView) layout.findViewById(R.id.login_index_activity_recycler_item_img);
            img.setImageResource(mImages[i]);

            LayoutParams param = new RelativeLayout.LayoutParams(widthMargin,
                    heightMargin);
            // On a 1080 px screen with 3 columns, index 4 falls in row 1, column 1, giving left
            // and top margins of 360 px each.
            int rows = i / mColumnCount;// 行数
            int columns = i % mColumnCount; // 列数

            param.leftMargin = columns * widthMargin;
            // widthMargin is used for the top offset as well; this matches the row height only
            // because both sizes are computed the same way.
            param.topMargin = rows * widthMargin;
            this.addView(layout, param);
        }
    }

    /**
     * 闪现item的遮罩动画
     */
    public void startItemAnimator(int index,long duration){
        // The index is a child index, so it matches the image index only when the tiles are the
        // only children. The child must contain the mask view.
        View maskView = getChildAt(index).findViewById(R.id.login_index_activity_recycler_item_mask);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator inAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 0.0f, 1.0f);
        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(maskView, "alpha", 1.0f, 0.0f);
        // after() makes the fade-out (1 to 0) play first and the fade-in (0 to 1) second. Each
        // takes duration/2, so a duration of 1000 ms gives two 500 ms halves.
        animatorSet.play(inAnimator).after(outAnimator);
        animatorSet.setDuration(duration/2);
        animatorSet.start();
    }
}
