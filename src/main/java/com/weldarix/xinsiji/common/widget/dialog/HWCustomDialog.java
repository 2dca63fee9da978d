/*
 * Builds a modal dialog with a title, up to two buttons and one content mode, which is a plain
 * message, a single-line edit box with length checks, or a caller-supplied view. Callers chain
 * Builder setters and then call create(), which inflates the layout and applies the stored values.
 * create() also keeps references to the views it finds, such as the positive button, edit box and
 * red hint, so the few Builder methods that touch views work only after create() has run. In edit
 * mode a TextWatcher keeps the positive button's enabled state, the red hint and the clear icon in
 * step with the text.
 */
package com.weldarix.xinsiji.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.widget.edittext.HWLimitEditText;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWCustomDialog extends Dialog {


    public HWCustomDialog(Context context) {
        super(context);
    }

    public HWCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds every setting until create() and afterwards the views that create() looked up, so one
     * Builder backs one built dialog.
     */
    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private String editStr;
        private String editContent;
        private boolean contentHide;
        private boolean isCancelable = false;
        private boolean isAlertText = true;
        private int icon;
        private EditText mEditText;
        private ImageView mEditTextImg;
        private RelativeLayout mEditTextRel;
        private TextView mRedHitTxtTv;
        /**
         * String resource shown in the red hint, formatted with mEditTextLimitMax as its argument,
         * and 0 means no text is set.
         */
        private int mRedHitTxtRes;
        /**
         * Length bounds checked by the edit-box watcher, both 0 unless set before create().
         */
        private int mEditTextLimitMax;
        private int mEditTextLimitMin;

        private Button mPositiveButton;
        /**
         * -1 means keep the layout's own button text color, and any other value is used as a color
         * resource id.
         */
        private int positiveButtonTextColorRes = -1;
        private int negativeButtonTextColorRes = -1;
        private TextView mMessageTxt;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;

        private OnEditTextChangeListener onEditTextChangeListener;

        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public void setAlertText(boolean alertText) {
            isAlertText = alertText;
        }

        /**
         * Set the Dialog icon from a resource
         *
         * @return This Builder object to allow for chaining of calls to set
         * methods
         */
        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // getText returns a CharSequence. It is converted to a plain String, so any styling
            // of the resource is dropped.
            this.message = context.getText(message).toString();
            return this;
        }

        /**
         * Set the Dialog  title from resource
         */
        public Builder setTitle(int title) {
            this.title = context.getText(title).toString();
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set whether the content area is hidden
         */
        public Builder setContentHide(boolean contentHide) {
            this.contentHide = contentHide;
            return this;
        }

        public Builder setEditHint(String editStr) {
            this.editStr = editStr;
            return this;
        }

        public Builder setEditText(String editContent) {
            this.editContent = editContent;
            return this;
        }

        /**
         * Set a custom content view for the Dialog.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setIsCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = context.getText(positiveButtonText).toString();
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButtonTextColorRes(int positiveButtonTextColorRes) {
            this.positiveButtonTextColorRes = positiveButtonTextColorRes;
            return this;
        }

        public Builder setNegativeButtonTextColorRes(int negativeButtonTextColorRes) {
            this.negativeButtonTextColorRes = negativeButtonTextColorRes;
            return this;
        }


        /**
         * Set the negative button resource and it's listener
         */
        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = context.getText(negativeButtonText).toString();
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }


        public Builder setOnTextChangeListener(OnEditTextChangeListener listener) {
            this.onEditTextChangeListener = listener;
            return this;
        }


        /**
         * Returns null until create() has run in edit mode, because only that branch assigns
         * mEditText.
         */
        public EditText getEditText() {
            if (mEditText != null) {
                return mEditText;
            }
            return null;
        }

        public HWCustomDialog create() {
            // Order of setters does not matter, since everything is read here, but setters called
            // after this point are not reflected in the returned dialog.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final HWCustomDialog dialog = new HWCustomDialog(context, R.style.Dialog);
            // Inflating with a null parent drops the root's XML layout params, so explicit
            // MATCH_PARENT by WRAP_CONTENT params are given when adding the view.
            View layout = inflater.inflate(R.layout.hw_custom_dialog_normal_layout, null);
            TextView tv;
            mPositiveButton = (Button) layout.findViewById(R.id.hw_custom_dialog_positive_button);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            tv = (TextView) layout.findViewById(R.id.hw_custom_dialog_title_txt);
            tv.setText(title);
            tv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

            dialog.setCancelable(isCancelable);

            // A null button text hides that button and the divider, and gives the other button the
            // rounded bottom background so it spans the button row alone.
            if (positiveButtonText != null) {
                mPositiveButton.setText(positiveButtonText);
                if (positiveButtonTextColorRes != -1) {
                    int color = context.getResources().getColor(positiveButtonTextColorRes);
                    mPositiveButton.setTextColor(color);
                }

                // Without a listener the button keeps the layout's own click behaviour. With one,
                // the click is passed to the listener with the dialog and BUTTON_POSITIVE, and the
                // dialog is not dismissed here.
                if (positiveButtonClickListener != null) {
                    mPositiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.hw_custom_dialog_positive_button).setVisibility(View.GONE);
                layout.findViewById(R.id.hw_custom_dialog_button_line).setVisibility(View.GONE);
                layout.findViewById(R.id.hw_custom_dialog_negative_button).setBackgroundResource(R.drawable.hw_white_bottom_circular_btn_click);
            }

            if (negativeButtonText != null) {
                Button negativeButton = (Button) layout.findViewById(R.id.hw_custom_dialog_negative_button);
                negativeButton.setText(negativeButtonText);
                if (negativeButtonTextColorRes != -1) {
                    int color = context.getResources().getColor(negativeButtonTextColorRes);
                    negativeButton.setTextColor(color);
                }
                if (negativeButtonClickListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.hw_custom_dialog_negative_button).setVisibility(View.GONE);
                layout.findViewById(R.id.hw_custom_dialog_button_line).setVisibility(View.GONE);
                layout.findViewById(R.id.hw_custom_dialog_positive_button).setBackgroundResource(R.drawable.hw_white_bottom_circular_btn_click);
            }

            // Looked up before the branches because the edit watcher and
            // setRedHitText/setRedTextVisiable all rely on it.
            mRedHitTxtTv = (TextView) layout.findViewById(R.id.tv_red_hit);

            if (contentHide) {
                ((LinearLayout) layout.findViewById(R.id.hw_custom_dialog_content_layout)).setVisibility(View.GONE);
            } else {
                ((LinearLayout) layout.findViewById(R.id.hw_custom_dialog_content_layout)).setVisibility(View.VISIBLE);
            }
            // Content modes are exclusive in priority order: message first, then the edit box when
            // a hint or initial text is set, then the custom view. Only the edit branch assigns
            // mEditText.
            if (message != null) {
                mMessageTxt = (TextView) layout.findViewById(R.id.hw_custom_dialog_message_txt);
                mMessageTxt.setText(message);
            } else if (editStr != null || editContent != null) {
                mMessageTxt = (TextView) layout.findViewById(R.id.hw_custom_dialog_message_txt);
                mMessageTxt.setVisibility(View.GONE);
                // mMessageTxt is still assigned although hidden, so create(int) applies its
                // gravity in edit mode too, without visible effect.
                mEditText = (EditText) layout.findViewById(R.id.hw_custom_dialog_edit);
                mEditTextRel = (RelativeLayout) layout.findViewById(R.id.hw_custom_dialog_edit_Rel);
                mEditTextImg = (ImageView) layout.findViewById(R.id.hw_custom_dialog_edit_del);
                mEditTextImg.setVisibility(View.INVISIBLE);

                mEditTextImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing fires the watcher with length 0, which hides this icon and
                        // disables the positive button, because 0 > 0 is false.
                        mEditText.setText("");
                    }
                });
                mEditTextRel.setVisibility(View.VISIBLE);
                mRedHitTxtTv.setVisibility(View.VISIBLE);
                mEditText.setHint(editStr);
                mEditText.setText(editContent);

                // Puts the cursor after prefilled text, so for "abc" the selection is at 3.
                if (!TextUtils.isEmpty(editContent)) {
                    mEditText.setSelection(editContent.length());
                }

                mEditText.setTextColor(context.getResources().getColor(R.color.hw_black));
                mEditText.setHintTextColor(context.getResources().getColor(R.color.hw_text_color_ba));
                // Sets the initial clear-icon state, because the watcher only reacts to later
                // edits.
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    if (mEditText.getText().length() > 0) {
                        mEditTextImg.setVisibility(View.VISIBLE);
                    } else {
                        mEditTextImg.setVisibility(View.INVISIBLE);
                    }
                    if (mEditText.getText().length() < mEditTextLimitMin) {
                        mPositiveButton.setEnabled(false);
                    } else {
                        mPositiveButton.setEnabled(true);
                    }
                }
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();

                // Keyboard opening is requested both here and after setContentView further down,
                // and only when isAlertText is true, which is the default.
                if (isAlertText) {
                    /**
                     * 设置dialog 软键盘自动弹出来
                     */
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                HWUIUtils.showSoftInput(mEditText);
                mEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Reads as (max > min and length > max) or length < min, so the max only
                        // counts when it exceeds the min. With min 2 and max 10, lengths 1 and 11
                        // disable the button and 5 enables it. With both left at 0, the button is
                        // enabled for any non-empty text.
                        if (mEditTextLimitMax > mEditTextLimitMin && s.length() > mEditTextLimitMax || s.length() < mEditTextLimitMin) {
                            mPositiveButton.setEnabled(false);
                        } else {
                            mPositiveButton.setEnabled(s.length() > 0);
                        }

                        // The hint check uses the max alone. With max 10, an 11th character shows
                        // the hint, whose text comes from mRedHitTxtRes formatted with 10 when a
                        // resource is set.
                        if (s.length() > mEditTextLimitMax) {
                            mRedHitTxtTv.setVisibility(View.VISIBLE);
                            if (mRedHitTxtRes > 0) {
                                mRedHitTxtTv.setText(context.getString(mRedHitTxtRes, mEditTextLimitMax));
                            }
                        } else {
                            mRedHitTxtTv.setVisibility(View.INVISIBLE);
                        }

                        // Uses trimmed text, so whitespace-only input hides the clear icon while
                        // the length checks above still count those spaces.
                        if (!mEditText.getText().toString().trim().equals("")) {
                            mEditTextImg.setVisibility(View.VISIBLE);
                        } else {
                            mEditTextImg.setVisibility(View.INVISIBLE);
                        }

                        // The external listener runs after the built-in updates, so it sees the
                        // button and hint already adjusted for this change.
                        if (onEditTextChangeListener != null) {
                            onEditTextChangeListener.onEditTextChange(s, start, before, count);
                        }

                        // All inserted characters are checked, including single-char inserts and
                        // text that replaces a selection. A match only shows a toast and leaves
                        // the text in place.
                        if (count > 0) {
                            if (start < start + count) {
                                // Takes only the characters inserted by this change, so earlier
                                // text is never rechecked. A paste of "ab" plus an emoji at start
                                // 3 checks just those three characters.
                                String lastEmoji = s.subSequence(start, start + count).toString();
                                if (HWLimitEditText.containsEmoji(lastEmoji)) {
                                    HWUIUtils.showToast(context, R.string.hw_nonsupport_emoji);
                                }
                            }


                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                // Re-applies the min check whether or not there is initial text. With empty text
                // and min 0 the button starts enabled, until the first edit runs the watcher.
                if (mEditText.getText().length() < mEditTextLimitMin) {
                    mPositiveButton.setEnabled(false);
                } else {
                    mPositiveButton.setEnabled(true);
                }
            } else if (contentView != null) {
                ((TextView) layout.findViewById(R.id.hw_custom_dialog_title_txt)).setVisibility(View.GONE);
                ((LinearLayout) layout.findViewById(R.id.hw_custom_dialog_content_layout)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.hw_custom_dialog_content_layout))
                        .addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Sets the layout that was configured above as the dialog's content.
            dialog.setContentView(layout);
            // Repeats the focus request on the edit box, after the layout has been set as content.
            if (mEditText != null) {
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
            }
            if (isAlertText) {
                /**
                 * 设置dialog 软键盘自动弹出来
                 */
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
            return dialog;
        }

        /**
         * The gravity reaches only the message text and only when create() assigned mMessageTxt,
         * that is, in message or edit mode. The parameter name shadows android.view.Gravity inside
         * this method.
         */
        public HWCustomDialog create(int Gravity) {
            final HWCustomDialog dialog = create();
            if (mMessageTxt != null) {
                mMessageTxt.setGravity(Gravity);
            }
            return dialog;
        }

        /**
         * Before create() this only stores the resource. After it, the hint text is also updated
         * at once, unformatted.
         */
        public Builder setRedHitText(int mRedHitTxtRes) {
            this.mRedHitTxtRes = mRedHitTxtRes;
            if (mRedHitTxtTv != null) {
                mRedHitTxtTv.setText(this.mRedHitTxtRes);
            }
            return this;
        }

        /**
         * Needs create() to have run first, since mRedHitTxtTv is assigned only there.
         */
        public Builder setRedTextVisiable(boolean bl) {
            if (bl) {
                mRedHitTxtTv.setVisibility(View.VISIBLE);
            } else {
                mRedHitTxtTv.setVisibility(View.INVISIBLE);
            }
            return this;
        }

        public Builder setEditTextLimitMax(int mEditTextLimitMax) {
            this.mEditTextLimitMax = mEditTextLimitMax;
            return this;
        }

        public Builder setEditTextLimitMin(int mEditTextLimitMin) {
            this.mEditTextLimitMin = mEditTextLimitMin;
            return this;
        }


        /**
         * Needs create() to have run first. The next text change in edit mode recomputes the
         * enabled state and overrides this value.
         */
        public void setPositiveButtonEnable(boolean enabled) {
            mPositiveButton.setEnabled(enabled);
        }
    }

}
