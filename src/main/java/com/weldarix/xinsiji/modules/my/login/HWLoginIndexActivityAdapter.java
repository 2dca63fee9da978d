/*
 * Supplies the welcome grid with its images and drives a loop that animates one random cell every
 * two seconds. init stores the layout, builds the image list, and starts the loop, and this order
 * matters because trimming the list reads the layout's column count. The loop runs as a Handler
 * that reposts itself, and each message carries the last index in arg1 so that the next pick
 * differs from it. stopAnimator sets a flag that ends the loop at its next message.
 */
package com.weldarix.xinsiji.modules.my.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.modules.my.login.widget.HWTwinkleImageLayout;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWScreenUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWLoginIndexActivityAdapter extends HWBaseActivityAdapter{
    private int[] mImages;
    private boolean isStopAnimator;
    AnimatorHandler mAnimatorHandler;
    HWTwinkleImageLayout mTwinkleImageLayout;

    public void init(HWTwinkleImageLayout twinkleImageLayout){
        this.mTwinkleImageLayout=twinkleImageLayout;
        mImages=getImages();
        mTwinkleImageLayout.setImages(mImages);
        startAnimator();
    }


    public int[] getImages(){
        TypedArray ta = HWAppUtils.getContext().getResources().obtainTypedArray(R.array.hw_welcome_long_images);
        int[] images = new int[ta.length()];
        for (int i = 0; i < images.length; i++) {
            images[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
        // The resource array is cut down to just the images needed to fill the screen.
        return resetImages(images);
    }

    public int[] resetImages(int[] allImages){
        // For example, with a 1080 by 1920 screen, 3 columns and 50 dp equal to 150 px, the width
        // is 360 and the height is 1770. That gives 1770 / 360 + 1 = 5 rows, so 15 images.
        int imageWidth = HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) / mTwinkleImageLayout.getColumnCount();
        int recyclerHeight = HWScreenUtil.getScreenHeight(HWAppUtils.getContext()) - HWUIUtils.dip2px(50);
        int rowCount = recyclerHeight / imageWidth + 1;
        if (rowCount <= 0) {
            return allImages;
        }
        int[] imagess = new int[rowCount * mTwinkleImageLayout.getColumnCount()];
        // When the array has fewer images than the grid needs, it is returned whole instead of
        // being cut.
        if (imagess.length > allImages.length) {
            return allImages;
        }
        for (int i = 0; i < imagess.length; i++) {
            imagess[i] = allImages[i];
        }
        return imagess;
    }

    public void startAnimator() {
        // The handler is bound to the looper of the thread calling startAnimator, which is the
        // main thread when init is called from onCreate.
        mAnimatorHandler = new AnimatorHandler();
        // The first message has arg1 set to 0, so the first pick is never index 0.
        mAnimatorHandler.sendMessage(mAnimatorHandler.obtainMessage());
    }

    public int getRandomForImages(int itemCount, int afterRandom) {
        int random = (int) (itemCount * Math.random());
        // Picks again, recursing, until the index differs from the previous one, so the same cell
        // never twinkles twice in a row.
        if (afterRandom == random) {
            random = getRandomForImages(itemCount, random);
        }
        return random;
    }

    public void stopAnimator() {
        isStopAnimator = true;
    }

    @Override
    public void startActivity(Activity from, Class to) {
        Intent loginActivity=new Intent(from,to);
        from.startActivity(loginActivity);
    }

    class AnimatorHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The stop flag is checked before anything else, so after stopAnimator no further
            // animation starts and no further message is posted.
            if (isStopAnimator || mImages == null || mImages.length <= 0) {
                return;
            }
            int randomForImages = getRandomForImages(mImages.length, msg.arg1);
            mTwinkleImageLayout.startItemAnimator(randomForImages, 2000);
            Message message = mAnimatorHandler.obtainMessage();
            // The chosen index is passed to the next message so that it can avoid repeating it two
            // seconds later.
            message.arg1 = randomForImages;
            mAnimatorHandler.sendMessageDelayed(message, 2000);
        }
    }
}
