/*
 * Builds and then drives a modal dialog used around a download or update. Builder setters only
 * record values; create() inflates one layout into a themed dialog, binds its views into Builder
 * fields and fills the title, buttons and message from those values. After create(), the caller
 * uses the same Builder to move through three panels: a pre-download panel, a downloading panel
 * with a numbered seek bar, and a finished panel that plays a success tick or an error cross
 * animation. gotoDownload, VisibleClose, updateNumberSeekBar, updateSuccess and updateFail read
 * view fields that only create() assigns, so they must be called after it. The confirm button
 * stays hidden until the progress reaches 100 or a result animation finishes.
 */
package com.weldarix.xinsiji.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.widget.dialog.animation.OptAnimationLoader;
import com.weldarix.xinsiji.common.widget.dialog.animation.SuccessTickView;
import com.weldarix.xinsiji.common.widget.dialog.widget.HWMaxHeightScrollView;
import com.weldarix.xinsiji.common.widget.dialog.widget.HWNumberSeekBar;
import com.weldarix.xinsiji.utils.HWBitmapUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

/**
 * Adds only constructors to Dialog; all content setup happens in Builder.create().
 */
public class HWCustomSpecialDialog extends Dialog {

    public HWCustomSpecialDialog(Context context) {
        super(context);
    }

    /**
     * create() uses this constructor with R.style.Dialog as the theme.
     */
    public HWCustomSpecialDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters return this for chaining and are read once in create(), so a setter called after
     * create() does not change an existing dialog. The Builder also keeps the view references from
     * the last create(); calling create() again rebinds them to the new dialog's views.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String versionNumber = null;
        /**
         * Defaults to false, so create() makes the dialog non-cancelable unless
         * setIsCancelable(true) was called first.
         */
        private boolean isCancelable;
        private String positiveButtonText;//非必传项，如果是空，则只显示一个取消按钮
        private String negativeButtonText;//非必传项，如果是空，则只显示确定按钮
        private OnClickListener negativeButtonClickListener;
        private OnClickListener positiveButtonClickListener;
        /**
         * Serves both the corner close image and the confirm button, and create() gives the
         * confirm button a handler only if this is already set.
         */
        private OnClickListener closeImgClickListener;
        private View contentView;
        private TextView singleMessageText;
        private TextView sureBtn;
        private TextView titleText;
        /**
         * Header text for the numbered message list; when empty or null, create() falls back to
         * the hw_update_update_content string.
         */
        private String mListContentTitle;
        /**
         * When true, even a message with a single line is shown as a titled, numbered list instead
         * of plain text.
         */
        private boolean mShowSingleListNumber;
        private ImageView closeImg;
        private TextView versionText;
        //步骤1
        private LinearLayout hwCostomBialogDownloadBefor;//下载前对话框
        private RelativeLayout hwCostomBialogDownloading;//正在下载对话框
        private RelativeLayout hwCostomBialogDownloaded;//下载完成后对话框

        //步骤2
        private HWNumberSeekBar hwNumberSeekBar;

        //步骤3
        private TextView hwCostomBialogDownloadedText;
        private LinearLayout messageListLin;
        private TextView downloadPrompt;
        private TextView downloadPromptUp;

        //步骤4
        private AnimationSet mSuccessLayoutAnimSet;
        private Animation mSuccessBowAnim;
        private FrameLayout mErrorFrame;
        private FrameLayout mSuccessFrame;
        private View mSuccessLeftMask;
        private View mSuccessRightMask;
        private SuccessTickView mSuccessTick;
        private ImageView mErrorX;
        private Animation mErrorInAnim;
        private AnimationSet mErrorXInAnim;

        /**
         * 弹框构造函数
         *
         * @param context
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置弹框内容
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置弹框内容
         *
         * @param message：内容id
         * @return
         */
        public Builder setMessage(int message) {
            // The resource is resolved right away and flattened with toString(), so any styled
            // spans in the text are dropped.
            this.message = context.getText(message).toString();
            return this;
        }

        /**
         * 设置标题
         *
         * @param title：标题id
         * @return
         */
        public Builder setTitle(int title) {
            this.title = context.getText(title).toString();
            return this;
        }

        /**
         * 设置标题
         *
         * @param title：标题内容
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置版本号，非必传项
         *
         * @param version：版本号内容
         * @return
         */
        public Builder setVersion(String version) {
            this.versionNumber = version;
            return this;
        }

        /**
         * 设置版本列表内容标题
         *
         * @param listContentTitle
         * @return
         */
        public Builder setListContentTitle(int listContentTitle) {
            // Resolved through getString at call time, so the context must be set, which the
            // constructor does.
            this.mListContentTitle = context.getString(listContentTitle);
            return this;
        }

        /**
         * 设置显示列表的单数序号
         *
         * @param showSingleListNumber：boolean
         * @return
         */
        public Builder setShowSingleListNumber(boolean showSingleListNumber) {
            this.mShowSingleListNumber = showSingleListNumber;
            return this;
        }

        /**
         * 设置中间的内容视图
         *
         * @param v
         * @return
         */
        public Builder setContentView(View v) {
            // Used only when no message is set, because create() checks message first.
            this.contentView = v;
            return this;
        }

        /**
         * 设置dialog点击返回键是否能消失,dialog点击周围消失不能设置
         */

        public Builder setIsCancelable(boolean isTrue) {
            // Passed to Dialog.setCancelable in create().
            isCancelable = isTrue;
            return this;
        }

        /**
         * 设置确认按钮
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            // The String overload below stores the same two fields; whichever is called last wins.
            this.positiveButtonText = context.getText(positiveButtonText).toString();
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * 设置确认按钮
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * 设置取消按钮
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = context.getText(negativeButtonText).toString();
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 设置关闭按钮
         *
         * @param listener
         * @return
         */
        public Builder setCloseImg(OnClickListener listener) {
            // The listener receives the dialog and DialogInterface.BUTTON_NEGATIVE. This code does
            // not dismiss the dialog, so the listener must do that if needed.
            this.closeImgClickListener = listener;
            return this;
        }

        /**
         * 设置取消按钮
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 去下载
         */
        public void gotoDownload(String text, String downloadPromptText) {
            // Switches to the downloading panel and changes the title to the hw_update_prompt
            // string. The confirm button is hidden until updateNumberSeekBar reaches 100.
            hwCostomBialogDownloaded.setVisibility(View.GONE);
            hwCostomBialogDownloadBefor.setVisibility(View.GONE);
            hwCostomBialogDownloading.setVisibility(View.VISIBLE);
            titleText.setText(context.getResources().getString(R.string.hw_update_prompt));
            // downloadPromptText goes to the lower prompt and text to the upper one, the reverse
            // of the parameter order.
            downloadPrompt.setText(downloadPromptText);
            downloadPromptUp.setText(text);
            sureBtn.setVisibility(View.GONE);

        }

        /**
         * 显示右上角关闭按钮
         */
        public void VisibleClose() {
            // create() starts with the close image hidden; this makes it visible again.
            closeImg.setVisibility(View.VISIBLE);

        }

        /**
         * 改变进度条的值
         */
        public void updateNumberSeekBar(int number) {

            // The value read back from the seek bar decides the check. For example, 100 reveals
            // the confirm button, while 60 leaves its visibility as it was and does not hide it.
            hwNumberSeekBar.setProgress(number);
            if (hwNumberSeekBar.getProgress() == 100) {
                sureBtn.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 返回当前进度值
         *
         * @return
         */
        public int getSeekBarProgress() {
            // Returns 0 before create() has bound the seek bar.
            if (hwNumberSeekBar == null) {
                return 0;
            }
            return hwNumberSeekBar.getProgress();
        }

        /**
         * 下载成功
         */
        public void updateSuccess(String msg) {
            // Shows the finished panel with the success frame and the given message. The confirm
            // button only appears when the tick animation ends.
            hwCostomBialogDownloaded.setVisibility(View.VISIBLE);
            hwCostomBialogDownloadBefor.setVisibility(View.GONE);
            hwCostomBialogDownloading.setVisibility(View.GONE);

            mSuccessFrame.setVisibility(View.VISIBLE);
            hwCostomBialogDownloadedText.setVisibility(View.VISIBLE);
            hwCostomBialogDownloadedText.setText(msg);

            //  Animate the mask layouts
            mSuccessLeftMask.startAnimation(mSuccessLayoutAnimSet.getAnimations().get(0));
            mSuccessRightMask.startAnimation(mSuccessLayoutAnimSet.getAnimations().get(1));


            mSuccessTick.startTickAnim(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                sureBtn.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        }
            );
            // Started last on the right mask, so the bow rotation is the animation that view ends
            // up running in place of the mask-set one started above.
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }

        /**
         *
         * 失败
         */
        public void updateFail(String msg) {
            // Shows the finished panel with the error frame and cross animating. Any success frame
            // made visible by an earlier updateSuccess is left as it is.
            hwCostomBialogDownloaded.setVisibility(View.VISIBLE);
            hwCostomBialogDownloadBefor.setVisibility(View.GONE);
            hwCostomBialogDownloading.setVisibility(View.GONE);
            hwCostomBialogDownloadedText.setVisibility(View.VISIBLE);
            hwCostomBialogDownloadedText.setText(msg);
            mErrorFrame.setVisibility(View.VISIBLE);
            mErrorFrame.startAnimation(mErrorInAnim);
            mErrorX.startAnimation(mErrorXInAnim);

            // The listener is attached just after the animation starts. Animations only advance on
            // later frames, so onAnimationEnd still fires and reveals the confirm button.
            mErrorInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {


                    sureBtn.setVisibility(View.VISIBLE);           //动画执行完毕才显示按钮

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }

        /**
         * 创建对话框
         */

        public HWCustomSpecialDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final HWCustomSpecialDialog dialog = new HWCustomSpecialDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.hw_custom_dialog_special_layout, null);
            // The layout spans the width and wraps its height.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            //步骤1
            hwCostomBialogDownloadBefor = (LinearLayout) layout.findViewById(R.id.hw_costom_dialog_download_befor);
            hwCostomBialogDownloading = (RelativeLayout) layout.findViewById(R.id.hw_costom_dialog_downloading);
            hwCostomBialogDownloaded = (RelativeLayout) layout.findViewById(R.id.hw_costom_dialog_downloaded);
            closeImg = (ImageView) layout.findViewById(R.id.hw_custom_dialog_special_close_pic);
            // Hidden until VisibleClose() is called.
            closeImg.setVisibility(View.GONE);
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (closeImgClickListener != null) {
                        closeImgClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });

            // Initial state: only the pre-download panel is shown.
            hwCostomBialogDownloadBefor.setVisibility(View.VISIBLE);
            hwCostomBialogDownloading.setVisibility(View.GONE);
            hwCostomBialogDownloaded.setVisibility(View.GONE);

            //步骤2

            hwNumberSeekBar = (HWNumberSeekBar) layout.findViewById(R.id.hw_number_seekbar);

            // 13 dp is converted to pixels before being passed as the text size.
            hwNumberSeekBar.setTextSize(HWUIUtils.dip2px(13));
            hwNumberSeekBar.setTextColor(Color.WHITE);
            hwNumberSeekBar.setMyPadding(10, 10, 10, 20);
            hwNumberSeekBar.setImagePadding(0, 1);
            hwNumberSeekBar.setTextPadding(0, 0);

            sureBtn = ((TextView) layout.findViewById(R.id.hw_custom_dialog_ok_btn));
            // Hidden here; revealed by updateNumberSeekBar at 100 or by the end of a success or
            // failure animation.
            sureBtn.setVisibility(View.GONE);


            //步骤3
            hwCostomBialogDownloadedText = (TextView) layout.findViewById(R.id.hw_costom_dialog_downloaded_text);

            //步骤4
            mErrorFrame = (FrameLayout) layout.findViewById(R.id.hw_costom_dialog_error_frame);
            mSuccessFrame = (FrameLayout) layout.findViewById(R.id.hw_costom_dialog_success_frame);

            mSuccessTick = (SuccessTickView) mSuccessFrame.findViewById(R.id.hw_costom_dialog_success_tick);
            mErrorX = (ImageView) layout.findViewById(R.id.hw_costom_dialog_error_x);
            mSuccessLeftMask = mSuccessFrame.findViewById(R.id.hw_costom_dialog_mask_left);
            mSuccessRightMask = mSuccessFrame.findViewById(R.id.hw_costom_dialog_mask_right);


            mErrorInAnim = OptAnimationLoader.loadAnimation(context, R.anim.dialog_error_frame_in);
            mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(context, R.anim.dialog_error_x_in);
            //anim
            mSuccessBowAnim = OptAnimationLoader.loadAnimation(context, R.anim.dialog_success_bow_roate);
            mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(context, R.anim.dialog_success_mask_layout);


            //下载目前页面按钮
            if (closeImgClickListener != null) {


                sureBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Stops any tick, mask or cross animation still running before the
                        // listener is told. Any exception is printed and does not stop the
                        // listener call below.
                        try {
                            //步骤4
                            mErrorFrame.clearAnimation();
                            mErrorX.clearAnimation();

                            mSuccessTick.clearAnimation();
                            mSuccessLeftMask.clearAnimation();
                            mSuccessRightMask.clearAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        closeImgClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);

                    }
                });
            }


            // These two prompts are filled only by gotoDownload.
            downloadPrompt = (TextView) layout.findViewById(R.id.hw_custom_dialog_special_download_prompt);
            downloadPromptUp = (TextView) layout.findViewById(R.id.hw_custom_dialog_special_download_prompt_up);

            //设置标题
            titleText = (TextView) layout.findViewById(R.id.hw_custom_dialog_special_title_txt);
            titleText.setText(title);
            ImageView titleBg = (ImageView) layout.findViewById(R.id.hw_custom_dialog_special_pic_corner);
            // The drawable is turned into a bitmap and its corners are rounded with a radius of 5
            // dp converted to pixels.
            Bitmap bitmapBG = HWBitmapUtil.drawableToBitmap(context.getResources().getDrawable(R.mipmap.hw_custom_dialog_special_title_txt_bg));
            Bitmap roundedCornersBitmapBG = HWBitmapUtil.getRoundedCornerBitmap(bitmapBG, HWUIUtils.dip2px(5));
            titleBg.setImageBitmap(roundedCornersBitmapBG);
            //dialog是否能取消
            dialog.setCancelable(isCancelable);
            //初始化按钮
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.hw_custom_dialog_special_positive_button)).setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.hw_custom_dialog_special_positive_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

                        }
                    });
                }
            } else {
                layout.findViewById(R.id.hw_custom_dialog_special_positive_button).setVisibility(View.GONE);
                layout.findViewById(R.id.hw_custom_dialog_special_button_line).setVisibility(View.GONE);
                layout.findViewById(R.id.hw_custom_dialog_special_negative_button).setBackgroundResource(R.drawable.hw_white_bottom_circular_btn_click);

            }
            // Mirrors the positive case. If both texts are null, both buttons and the divider are
            // hidden.
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.hw_custom_dialog_special_negative_button)).setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.hw_custom_dialog_special_negative_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);

                        }
                    });
                }
            } else {
                layout.findViewById(R.id.hw_custom_dialog_special_negative_button).setVisibility(View.GONE);
                layout.findViewById(R.id.hw_custom_dialog_special_button_line).setVisibility(View.GONE);

                layout.findViewById(R.id.hw_custom_dialog_special_positive_button).setBackgroundResource(R.drawable.hw_white_bottom_circular_btn_click);
            }

            // set the content message
            if (message != null) {
                //设置字段类型（非列表）
                singleMessageText = (TextView) layout.findViewById(R.id.hw_custom_dialog_special_message_txt);
                // Splits only on the literal pair \r\n, so a lone \n stays inside one line.
                // Trailing empty pieces are dropped by String.split. For example, "A\r\n\r\nB"
                // gives ["A", "", "B"], which has length 3 and goes down the list branch.
                String[] messageList = message.split("\\r\\n");
                // Plain text is used only when there is exactly one piece and the list flag is
                // off. For example, "A" with the flag false is shown as plain text.
                if (messageList.length == 1 && !mShowSingleListNumber) {
                    singleMessageText.setText(messageList[0]);
                } else {
                    singleMessageText.setVisibility(View.GONE);
                    // Starts at -1 and is incremented before use, so the first shown item displays
                    // 0 + 1 = 1. For ["A", "", "B"], the rows read "1、A" and "2、B", because the
                    // empty piece is skipped without consuming a number.
                    int listNumber = -1;
                    messageListLin = (LinearLayout) layout.findViewById(R.id.hw_custom_dialog_special_content_message_list_layout);
                    // The header row reuses the list item layout with its number hidden, and its
                    // text is set in bold at 14 (sp, the TextView default unit).
                    View listItem = View.inflate(context, R.layout.hw_custom_special_dialog_content_messge_list_item, null);
                    ((TextView) listItem.findViewById(R.id.hw_custom_dialog_content_message_number)).setVisibility(View.GONE);
                    if (TextUtils.isEmpty(mListContentTitle)) {
                        ((TextView) listItem.findViewById(R.id.hw_custom_dialog_content_message_text)).setText(context.getResources().getString(R.string.hw_update_update_content));
                    } else {
                        ((TextView) listItem.findViewById(R.id.hw_custom_dialog_content_message_text)).setText(mListContentTitle);
                    }
                    ((TextView) listItem.findViewById(R.id.hw_custom_dialog_content_message_text)).setTextSize(14);
                    ((TextView) listItem.findViewById(R.id.hw_custom_dialog_content_message_text)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                    // The header is added before the loop, so it always sits above the numbered
                    // rows.
                    messageListLin.addView(listItem);
                    for (int i = 0; i < messageList.length; i++) {
                        if (!TextUtils.isEmpty(messageList[i])) { //过滤没有字符的列表选项
                            listNumber++;
                            View numberlist = View.inflate(context, R.layout.hw_custom_special_dialog_content_messge_list_item, null);
                            ((TextView) numberlist.findViewById(R.id.hw_custom_dialog_content_message_number)).setText((listNumber + 1) + "、");
                            ((TextView) numberlist.findViewById(R.id.hw_custom_dialog_content_message_text)).setText(messageList[i]);
                            messageListLin.addView(numberlist);
                        }

                    }

                }
            } else if (contentView != null) {
                // else, if a content view is set
                ((HWMaxHeightScrollView) layout.findViewById(R.id.hw_custom_dialog_special_content_layout)).removeAllViews();
                ((HWMaxHeightScrollView) layout.findViewById(R.id.hw_custom_dialog_special_content_layout)).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            }
            // The fully configured layout becomes the dialog content. The dialog is returned
            // without being shown, so the caller must call show().
            dialog.setContentView(layout);
            return dialog;
        }
    }


}
