/*
 * Builds a two-button confirmation dialog whose layout is inflated once, in the Builder
 * constructor, so the message view, the positive button and the red hint view exist before create
 * is called. Most setters only record values, but setRedHitText, setRedTextVisiable and
 * setPositiveButtonEnable change the inflated views directly. create then copies the recorded
 * title, button texts, colors, listeners and message into those views and wraps them in a dialog
 * with the Dialog style. Because the layout is shared, each Builder should produce one dialog; a
 * second create would try to attach a layout that already has a parent.
 */
package com.weldarix.xinsiji.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;

/**
 * Adds no behaviour of its own to Dialog; all setup of the content happens in the Builder below.
 */
public class HWFirstInCustomDialog extends Dialog {
    public HWFirstInCustomDialog(Context context) {
        super(context);
    }

    /**
     * theme is a style resource id; create in the Builder always passes R.style.Dialog.
     */
    public HWFirstInCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context context;
        private String title;
        private SpannableString message2;
        private String positiveButtonText;
        private String negativeButtonText;

        private int mEditTextLimitMin;
        private int mEditTextLimitMax;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * -1 means no color was set, so the button keeps the text color from the layout; any other
         * value is read as a color resource id when create runs.
         */
        private int positiveButtonTextColorRes = -1;
        private int negativeButtonTextColorRes = -1;
        private LayoutInflater inflater;
        private View layout;
        private TextView mRedHitTxtTv;
        private int mRedHitTxtRes;
        private TextView mMessageTxt;
        private OnEditTextChangeListener onEditTextChangeListener;
        private EditText mEditText;
        private Button mPositiveButton;
        private int icon;
        private boolean contentHide;

        /**
         * Defaults to false, so unless setIsCancelable(true) is called the built dialog cannot be
         * cancelled by the back key or by a touch outside it.
         */
        private boolean isCancelable = false;
        private boolean isAlertText = true;


        public void setAlertText(boolean alertText) {
            isAlertText = alertText;
        }

        /**
         * The layout is inflated here with a null parent, so its root layout params are ignored
         * and are supplied later by addContentView in create. The looked-up views are kept in
         * fields so that setters and getters can reach them before create runs.
         */
        public Builder(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.hw_custom_dialog_first_in_normal_layout, null);
            mPositiveButton = (Button) layout.findViewById(R.id.hw_custom_dialog_positive_button);
            mMessageTxt = (TextView) layout.findViewById(R.id.hw_custom_dialog_message_txt);
            mRedHitTxtTv = (TextView) layout.findViewById(R.id.tv_red_hit);
        }

        /**
         * Set the Dialog icon from resource
         *
         * @return
         */
        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        /**
         * Returns the live message view from the inflated layout, so callers can style it at any
         * time; if a message was set, create replaces its text, movement method and highlight
         * color.
         */
        public TextView getmMessageTxt() {
            return mMessageTxt;
        }

        /**
         * Set the Dialog message from SpannableString
         *
         * @param message
         * @return
         */
        public Builder setMessage(SpannableString message) {
            this.message2 = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // context.getText keeps any styling spans from the string resource, and wrapping the
            // result in a SpannableString carries them through to the message view.
            this.message2 = new SpannableString(context.getText(message));
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            // getText returns a styled Spanned for marked-up strings; toString keeps only the
            // plain text.
            this.title = context.getText(title).toString();
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * When true, create hides the whole content container with GONE; when false, create forces
         * it visible.
         */
        public Builder setContentHide(boolean contentHide) {
            this.contentHide = contentHide;
            return this;
        }

        /**
         * 设置dialog是否可以点击外部区域取消
         *
         * @param isCancelable
         * @return
         */
        public Builder setIsCancelable(boolean isCancelable) {

            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            // The resource text is flattened to a plain String, so styling in the resource is
            // lost. Only a null text hides a button in create, so a button with an empty label is
            // still shown.
            this.positiveButtonText = context
                    .getText(positiveButtonText).toString();
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * 设置确认按钮字体颜色
         *
         * @param positiveButtonTextColorRes
         * @return
         */

        public Builder setPositiveButtonTextColorRes(
                int positiveButtonTextColorRes) {
            this.positiveButtonTextColorRes = positiveButtonTextColorRes;
            return this;
        }

        /**
         * 取消按钮字体颜色
         *
         * @param negativeButtonTextColorRes
         * @return
         */

        public Builder setNegativeButtonTextColorRes(
                int negativeButtonTextColorRes) {
            this.negativeButtonTextColorRes = negativeButtonTextColorRes;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = context
                    .getText(negativeButtonText).toString();
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setOnTextChangeListener(OnEditTextChangeListener listener) {
            this.onEditTextChangeListener = listener;
            return this;
        }

        public EditText getEditText() {
            if (mEditText != null) {
                return mEditText;
            }
            return null;
        }

        /**
         * Writes every recorded setting into the views of the layout inflated by the constructor
         * and returns the dialog without showing it; the caller must call show.
         */
        public HWFirstInCustomDialog create() {
            // instantiate the dialog with the custom Theme
            final HWFirstInCustomDialog dialog = new HWFirstInCustomDialog(context, R.style.Dialog);

            // MATCH_PARENT makes the layout fill the width the window gives it under the Dialog
            // style, while the height follows the content.
            dialog.addContentView(layout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView mTitleTxt = (TextView) layout.findViewById(R.id.hw_custom_dialog_title_txt);
            mTitleTxt.setText(title);
            // A null or empty title removes the title view with GONE, so no blank space is left
            // where it would be.
            mTitleTxt.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            dialog.setCancelable(isCancelable);
            // set the confirm button
            if (positiveButtonText != null) {
                mPositiveButton.setText(positiveButtonText);

                if (positiveButtonTextColorRes != -1) {
                    // Resources.getColor resolves the stored id to an ARGB value; an id that is
                    // not a color resource makes this throw.
                    mPositiveButton.setTextColor(context.getResources()
                            .getColor(positiveButtonTextColorRes));
                }
                // The listener receives the dialog and BUTTON_POSITIVE. Nothing here dismisses the
                // dialog, so a listener that wants it closed must call dismiss itself; with no
                // listener, the builder attaches no click handler.
                if (positiveButtonClickListener != null) {
                    mPositiveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // With no positive text, the button and the divider are hidden and the negative
                // button takes the bottom-rounded background, so the lower corners of the dialog
                // stay round.
                layout.findViewById(R.id.hw_custom_dialog_positive_button)
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.hw_custom_dialog_button_line)
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.hw_custom_dialog_negative_button).setBackgroundResource(
                        R.drawable.hw_white_bottom_circular_btn_click);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                Button mNegativeButton = (Button) layout.findViewById(R.id.hw_custom_dialog_negative_button);
                mNegativeButton.setText(negativeButtonText);
                if (negativeButtonTextColorRes != -1) {
                    mNegativeButton.setTextColor(context.getResources()
                            .getColor(negativeButtonTextColorRes));
                }
                if (negativeButtonClickListener != null) {
                    mNegativeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.hw_custom_dialog_negative_button)
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.hw_custom_dialog_button_line)
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.hw_custom_dialog_positive_button)
                        .setBackgroundResource(R.drawable.hw_white_bottom_circular_btn_click);
            }
            // Finds the same view the constructor already stored, since the layout is the one
            // inflated there.
            mRedHitTxtTv = (TextView) layout.findViewById(R.id.tv_red_hit);
            if (contentHide) {
                LinearLayout mContainer = (LinearLayout) layout.findViewById(R.id.hw_custom_dialog_content_layout);
                mContainer.setVisibility(View.GONE);
            } else {
                LinearLayout mCon = (LinearLayout) layout.findViewById(R.id.hw_custom_dialog_content_layout);
                mCon.setVisibility(View.VISIBLE);
            }
            // A null message leaves whatever text the layout itself defines.
            if (message2 != null) {
                mMessageTxt.setText(message2);
                // LinkMovementMethod makes ClickableSpans in the message respond to taps; a
                // highlight color of 0 is fully transparent, so a tapped link shows no highlight
                // box.
                mMessageTxt.setMovementMethod(LinkMovementMethod.getInstance());
                mMessageTxt.setHighlightColor(0);
            }
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Gravity is applied after create, so it overrides any gravity the layout sets on the
         * message view, for example Gravity.CENTER to center the text.
         */
        public HWFirstInCustomDialog create(int gravity) {
            HWFirstInCustomDialog instance = create();
            if (mMessageTxt != null) {
                mMessageTxt.setGravity(gravity);
            }
            return instance;
        }

        /**
         * 设置红色编辑输入提示文案
         *
         * @param redTxt
         * @return
         */
        public Builder setRedHitText(int redTxt) {
            // Because the hint view already exists, the text shows at once, whether this is called
            // before or after create.
            this.mRedHitTxtRes = redTxt;
            if (mRedHitTxtTv != null) {
                mRedHitTxtTv.setText(mRedHitTxtRes);
            }
            return this;
        }

        /**
         * 设置红色编辑输入提示文案是否显示
         *
         * @param b
         * @return
         */
        public Builder setRedTextVisiable(boolean b) {
            // INVISIBLE, unlike GONE, keeps the hint's space reserved, so toggling it does not
            // shift the rest of the layout.
            if (b) {
                mRedHitTxtTv.setVisibility(View.VISIBLE);
            } else {
                mRedHitTxtTv.setVisibility(View.INVISIBLE);
            }
            return this;
        }

        public Builder setEditTextLimitMax(int EditTextLimitMax) {
            this.mEditTextLimitMax = EditTextLimitMax;
            return this;
        }

        public Builder setEditTextLimitMin(int EditTextLimitMin) {
            this.mEditTextLimitMin = EditTextLimitMin;
            return this;
        }


        /**
         * Acts directly on the button inflated in the constructor, so it works before or after
         * create.
         */
        public void setPositiveButtonEnable(boolean isEnable) {
            mPositiveButton.setEnabled(isEnable);
        }


    }

}
