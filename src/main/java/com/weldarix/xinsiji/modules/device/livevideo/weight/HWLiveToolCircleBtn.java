/*
 * A round tool button for the live video screen: an outlined circle with an inner filled disc
 * whose radius follows circleScale, and a centred ImageView icon. check() flips the checked state
 * and starts an animation chosen by btnType, and that animation drives circleScale and the icon's
 * scale. The animation in progress is kept in animator and cancelled before a new one starts. In
 * talkback mode each touch-down toggles talking, tells the listener, and on the first press calls
 * check(). When a ViewPager is set, every touch asks it not to intercept.
 */
package com.weldarix.xinsiji.modules.device.livevideo.weight;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWLiveToolCircleBtn extends RelativeLayout {

  /**
   * Icon shown in the unchecked state (restored by the video shrink animation); fillImgRes is
   * swapped in by the video expand animation.
   */
  private int defalutImgRes;
  private int fillImgRes;
  protected int defalutColor;
  protected int fillColor;
  protected int imgWidth;
  protected int imgHeight;

  /**
   * Fraction of the circle radius covered by the fillColor disc, 0 to 1. ObjectAnimator reaches it
   * by the property name "circleScale" through setCircleScale/getCircleScale, so those names must
   * stay matched.
   */
  protected float circleScale = 0.0f;
  protected float waveScale = 0.0f;

  protected int outlineColor = Color.CYAN;

  protected int outlineWight = HWUIUtils.dip2px(1);

  /**
   * Preferred size used when the parent does not fix the size: the larger of the two plus
   * getPadding().
   */
  protected int viewWight = 0;
  protected int viewHeight = 0;

  private Paint paint;

  ImageView imageView;
  /**
   * The most recently started toggle animation; it is cancelled first so two animations do not
   * drive circleScale and the icon scale at once.
   */
  Animator animator;

  public static final int TOOL_TYPE_VIDEO = 1;
  public static final int TOOL_TYPE_TALKBACK = 2;
  public static final int TOOL_TYPE_PHOTO = 3;

  /**
   * Chooses the animation in check() and whether touch-down is handled as a talkback toggle.
   */
  private int btnType = TOOL_TYPE_VIDEO;

  private ViewPager groupViewPager;
  private boolean useAlpha;
  private int waveColor;
  protected boolean isChecked;
  protected boolean isTalkback;
  HWToolCircleBtnTalkBackListener mTalkBackListener;

  public HWLiveToolCircleBtn(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    defalutImgRes = R.mipmap.hw_device_live_tools_video;
    fillImgRes = R.mipmap.hw_device_live_tools_video_fill;

    // Attributes are read by their position in R.styleable.HWLiveToolCircleBtn. A missing image or
    // outline colour attribute keeps the default set above; other missing attributes read as 0.
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HWLiveToolCircleBtn);
    defalutImgRes = array.getResourceId(1, defalutImgRes);
    fillImgRes = array.getResourceId(3, fillImgRes);
    defalutColor = array.getColor(0, 0);
    fillColor = array.getColor(2, 0);
    outlineColor = array.getColor(6, outlineColor);

    outlineWight = array.getDimensionPixelSize(7,
      HWUIUtils.dip2px(1));

    imgWidth = array.getDimensionPixelSize(5, 0);
    imgHeight = array.getDimensionPixelSize(4, 0);
    viewWight = array.getDimensionPixelSize(10, 0);
    viewHeight = array.getDimensionPixelSize(9, 0);
    waveColor = array.getColor(11, 0);
    useAlpha = array.getBoolean(8, false);
    array.recycle();
    initView(context);
  }

  public HWLiveToolCircleBtn(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HWLiveToolCircleBtn(Context context) {
    this(context, null);
  }

  /**
   * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, and the circle is
   * drawn there.
   */
  public void initView(Context context) {
    setWillNotDraw(false);
    paint = new Paint();
    paint.setAntiAlias(true);

    imageView = new ImageView(context);
    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    imageView.setImageResource(defalutImgRes);
    RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(imgWidth,
      imgHeight);

    l.addRule(RelativeLayout.CENTER_IN_PARENT);
    addView(imageView, l);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int mWidth = measureWidth(widthMeasureSpec);
    int mHeight = measureHeight(heightMeasureSpec);
    setMeasuredDimension(mWidth, mHeight);

    // Force a square layout based on the measured width
    widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
      MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }

  /**
   * Example: viewWight 40, viewHeight 60, padding 4 gives 64 when UNSPECIFIED; with AT_MOST 50 it
   * is capped to 50; with EXACTLY the spec size is returned unchanged.
   */
  private int measureWidth(int measureSpec) {
    int result = 0;
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    if (specMode == MeasureSpec.EXACTLY) {
      result = specSize;
    } else {
      result = (viewWight > viewHeight ? viewWight : viewHeight)
        + getPadding();

      if (specMode == MeasureSpec.AT_MOST) {

        result = Math.min(result, specSize);
      }
    }
    return result;
  }

  /**
   * Same rule as measureWidth; onMeasure then passes the width spec for both axes to the
   * superclass, which sets the final measured size.
   */
  private int measureHeight(int measureSpec) {
    int result = 0;
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    if (specMode == MeasureSpec.EXACTLY) {
      result = specSize;
    } else {
      result = (viewWight > viewHeight ? viewWight : viewHeight)
        + getPadding();
      if (specMode == MeasureSpec.AT_MOST) {
        result = Math.min(result, specSize);
      }
    }
    return result;
  }

  /**
   * Optional; when set, touches on this button are not taken over by the pager as swipes.
   */
  public void setGroupViewPager(ViewPager groupViewPager) {
    this.groupViewPager = groupViewPager;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (groupViewPager != null) {
      groupViewPager.requestDisallowInterceptTouchEvent(true);
    }
    // Each touch-down toggles talkback: the first calls talkBackBtnDown and check(), the second
    // calls only talkBackBtnUp, so isChecked is not flipped back here. Returning true consumes the
    // down; later events and other button types go to the superclass.
    if (event.getAction() == MotionEvent.ACTION_DOWN
      && btnType == TOOL_TYPE_TALKBACK) {
      if (!isTalkback) {
        isTalkback = true;
        if (mTalkBackListener != null) {
          mTalkBackListener.talkBackBtnDown();
        }

        check();
      } else {
        isTalkback = false;
        if (mTalkBackListener != null) {
          mTalkBackListener.talkBackBtnUp();
        }
      }
      return true;
    }

    return super.onTouchEvent(event);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Radius example: viewWight 40 and viewHeight 60 give r = 20, and padding 4 then gives radius
    // 16. r is always half of viewWight. If it ends up 0 or less, half the
    // measured width is used instead.
    int realWeight = getPadding();
    int centerX = (getMeasuredWidth() / 2);
    int centerY = (getMeasuredHeight() / 2);
    int r = viewWight / 2;
    if (r <= 0) {
      r = getMeasuredWidth() / 2;
    }
    // Example: radius 16 with circleScale 0.5 gives an inner disc of radius 8.
    float radius = r - realWeight;

    float h = circleScale * radius;

    // The stroke is centred on the circle edge, so the default-colour fill drawn next covers its
    // inner half; the fillColor disc is drawn last, on top.
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(outlineWight);
    paint.setColor(outlineColor);
    canvas.drawCircle(centerX, centerY, radius, paint);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(defalutColor);
    canvas.drawCircle(centerX, centerY, radius, paint);

    paint.setStyle(Paint.Style.FILL);
    paint.setColor(fillColor);

    canvas.drawCircle(centerX, centerY, h, paint);
  }

  /**
   * Smaller of the vertical and horizontal padding sums. Example: top 2, bottom 2, left 5, right 5
   * gives 4; if the smaller sum is 0, 2dp is used.
   */
  private int getPadding() {
    int realWeight = getPaddingTop() + getPaddingBottom();
    if (getPaddingLeft() + getPaddingRight() < realWeight) {
      realWeight = getPaddingLeft() + getPaddingRight();
    }

    return realWeight == 0 ? HWUIUtils.dip2px(2) : realWeight;

  }

  /**
   * Chooses the animation from the current state, then flips it, so afterwards isChecked is the
   * state being animated to.
   */
  public void check() {
    if (isChecked) {
      shrinkCircleAnimator();
    } else {
      expandCircleAnimator();
    }

    isChecked = !isChecked;
  }

  public void shrinkCircleAnimator() {
    if (animator != null) {
      animator.cancel();
    }
    // Photo buttons use the same pulse animation here as in expandCircleAnimator, and it does not
    // change the icon image.
    if(btnType == TOOL_TYPE_PHOTO){
      animator = getToolPhotoBtnShrinkAnimator();
    }else {
      animator = getToolVideoBtnShrinkAnimator();

    }
    animator.start();

  }

  public void expandCircleAnimator() {

    if (animator != null) {
      animator.cancel();
    }



    if(btnType == TOOL_TYPE_PHOTO){
      animator = getToolPhotoBtnShrinkAnimator();
    }else {
      animator = getToolVideoBtnExpandAnimator();
    }

    if(btnType == TOOL_TYPE_TALKBACK){
      animator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      });
    }
    animator.start();

  }

  /**
   * All parts have zero duration, so the change is immediate: circleScale goes to 1 while the icon
   * scales to 0, then on end is swapped to fillImgRes and scaled back to 1.
   */
  public Animator getToolVideoBtnExpandAnimator() {
    Animator circleScaleAnimator = ObjectAnimator.ofFloat(this, "circleScale", 0f, 1.0f).setDuration(0);

    AnimatorSet animatorSet = new AnimatorSet();
    Animator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 0.0f).setDuration(0);
    Animator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 0.0f).setDuration(0);

    animatorSet.play(scaleX).with(scaleY);
    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Android calls onAnimationEnd after a cancel too, so a cancelled animation still swaps
        // the icon. The inner set started here is not stored in animator and so is not cancelled
        // by a later toggle.
        imageView.setImageResource(fillImgRes);

        AnimatorSet animatorSet = new AnimatorSet();
        Animator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.0f, 1.0f).setDuration(0);
        Animator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.0f, 1.0f).setDuration(0);

        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();

      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });

    AnimatorSet animatorSet2 = new AnimatorSet();
    animatorSet2.play(circleScaleAnimator).with(animatorSet);

    return animatorSet2;
  }

  /**
   * Over 300 ms circleScale falls from 1 to 0 while the icon scales out; on end the icon is set
   * back to defalutImgRes and scales in over another 300 ms, about 600 ms in all.
   */
  private Animator getToolVideoBtnShrinkAnimator() {
    Animator circleScaleAnimator = ObjectAnimator.ofFloat(this, "circleScale", 1.0f, 0.0f).setDuration(300);

    AnimatorSet animatorSet = new AnimatorSet();
    Animator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 0.0f).setDuration(300);
    Animator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 0.0f).setDuration(300);

    animatorSet.play(scaleX).with(scaleY);

    animatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {
        imageView.setImageResource(defalutImgRes);
        AnimatorSet animatorSet = new AnimatorSet();
        Animator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.0f, 1.0f).setDuration(300);
        Animator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.0f, 1.0f).setDuration(300);

        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    AnimatorSet animatorSet2 = new AnimatorSet();
    animatorSet2.play(circleScaleAnimator).with(animatorSet);

    return animatorSet2;
  }

  /**
   * Three stages in sequence: the icon scales out (100 ms), circleScale runs its pulse (450 ms),
   * then the icon scales back in (100 ms), about 650 ms in all.
   */
  private Animator getToolPhotoBtnShrinkAnimator() {

    AnimatorSet animatorSet = new AnimatorSet();

    AnimatorSet animatorSet1 = new AnimatorSet();
    Animator scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 0.0f).setDuration(100);
    Animator scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 0.0f).setDuration(100);
    animatorSet1.play(scaleX).with(scaleY);


    AnimatorSet animatorSet2 = new AnimatorSet();

    Animator animator1;
    Animator animator2;
    Animator animator3;
    // animator4 takes circleScale from 0 to 0.88. animator1's CycleInterpolator(1) follows one
    // sine cycle, so its value goes from 0.75 up to 0.83, down to 0.67 and back to 0.75. animator3
    // takes it from 0.80 to 0.
    Animator animator4 = ObjectAnimator.ofFloat(this, "circleScale", .0f, .88f).setDuration(150);
    animator1 = ObjectAnimator.ofFloat(this, "circleScale", .75f, .83f).setDuration(150);
    animator1.setInterpolator(new CycleInterpolator(1));

    animator2 = ObjectAnimator.ofFloat(this, "circleScale", .75f, .80f).setDuration(150);
    animator2.setInterpolator(new CycleInterpolator(1));
    animator3 = ObjectAnimator.ofFloat(this, "circleScale", .80f, .0f).setDuration(150);

    animatorSet2.playSequentially(animator4, animator1, animator3);


    AnimatorSet animatorSet3 = new AnimatorSet();

    Animator scaleX2 = ObjectAnimator.ofFloat(imageView, "scaleX", .0f, 1.0f).setDuration(100);
    Animator scaleY2 = ObjectAnimator.ofFloat(imageView, "scaleY", .0f, 1.0f).setDuration(100);

    animatorSet3.play(scaleX2).with(scaleY2);

    // before() chains the stages so each set starts only when the one before it ends.
    animatorSet.play(animatorSet1).before(animatorSet2);
    animatorSet.play(animatorSet2).before(animatorSet3);

    return animatorSet;
  }

  /**
   * Sets only the flag, with no animation or redraw; the next check() picks its animation from
   * this value.
   */
  public void setIsChecked(boolean isChecked) {
    this.isChecked = isChecked;
  }

  public boolean isChecked() {
    return isChecked;
  }

  public void setBtnType(int btnType) {
    this.btnType = btnType;
  }

  /**
   * invalidate() redraws the circle, but the ImageView keeps its current image until an animation
   * sets it.
   */
  public void setDefalutImgRes(int defalutImgRes) {
    this.defalutImgRes = defalutImgRes;
    invalidate();
  }

  public void setFillImgRes(int fillImgRes) {
    this.fillImgRes = fillImgRes;
    invalidate();
  }

  public void setDefalutColor(int defalutColor) {
    this.defalutColor = defalutColor;
    invalidate();
  }

  public void setFillColor(int fillColor) {
    this.fillColor = fillColor;
    invalidate();
  }

  public void setOutlineColor(int outlineColor) {
    this.outlineColor = outlineColor;
    invalidate();
  }

  public void setOutlineWight(int outlineWight) {
    this.outlineWight = outlineWight;
    invalidate();
  }

  /**
   * Called by ObjectAnimator on every frame; invalidate() makes onDraw repaint the inner disc at
   * the new scale.
   */
  public void setCircleScale(float circleScale) {
    this.circleScale = circleScale;
    invalidate();
  }

  /**
   * Only stores the value; the icon's layout params were built in initView and are not changed
   * here.
   */
  public void setImgWidth(int imgWidth) {
    this.imgWidth = imgWidth;
    invalidate();
  }

  public void setImgHeight(int imgHeight) {
    this.imgHeight = imgHeight;
    invalidate();
  }

  public float getCircleScale() {
    return circleScale;
  }

  public void setWaveScale(float waveScale) {
    this.waveScale = waveScale;
    invalidate();
  }

  /**
   * Read by onDraw for the radius and by measuring; invalidate() only redraws and does not request
   * a new layout.
   */
  public void setViewWight(int viewWight) {
    this.viewWight = viewWight;
    invalidate();
  }

  public ImageView getImageView() {
    return imageView;
  }

  public void setViewHeight(int viewHeight) {
    this.viewHeight = viewHeight;
    invalidate();
  }

  public int getFillColor() {
    return fillColor;
  }

  /**
   * Both callbacks fire on touch-down: talkBackBtnDown on the first press, talkBackBtnUp on the
   * next.
   */
  public interface HWToolCircleBtnTalkBackListener {
    void talkBackBtnDown();

    void talkBackBtnUp();
  }

  public void setTalkBackListener(HWToolCircleBtnTalkBackListener l) {
    mTalkBackListener = l;
  }
}
