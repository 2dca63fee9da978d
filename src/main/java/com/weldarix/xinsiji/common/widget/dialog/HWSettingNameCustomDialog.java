/*
 * Builds a rename-style dialog whose content is a plain message, an editable text field with a
 * clear icon and a red length hint, or a caller-supplied view, with that order of precedence
 * applied inside create. Unlike the confirmation builder, this one inflates its layout only in
 * create, so mPositiveButton, mEditText and mRedHitTxtTv are null until create has run. In edit
 * mode a TextWatcher keeps the positive button enabled only while the text length lies between
 * mEditTextLimitMin and mEditTextLimitMax. The same watcher shows the red hint once the maximum is
 * passed and forwards each change to an optional OnEditTextChangeListener.
 */
package com.weldarix.xinsiji.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;

/**
 * Adds no behaviour to Dialog; the Builder below does all the setup.
 */
public class HWSettingNameCustomDialog extends Dialog {
    public HWSettingNameCustomDialog(Context context) {
        super(context);
    }

    public HWSettingNameCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * Used only when neither a message nor an edit hint is set; in that case it replaces
         * everything in the content container and the title is hidden.
         */
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * -1 means the positive button keeps the text color from the layout; this builder offers
         * no matching setting for the negative button.
         */
        private int positiveButtonTextColorRes = -1;
        private TextView mMessageTxt;
        private EditText mEditText;
        private int icon;
        /**
         * A non-null editStr is both the hint text and the switch that puts create into edit mode;
         * editContent is the initial text placed in the field.
         */
        private String editStr;
        private String editContent;
        private OnEditTextChangeListener onEditTextChangeListener;
        private RelativeLayout mEditTextRel;
        private ImageView mEditTextImg;
        private TextView mRedHitTxtTv;
        /**
         * String resource id for the over-length warning; it stays 0 until setRedHitText is
         * called.
         */
        private int mRedHitTxtRes;

        public Builder(Context context) {
            this.context = context;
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
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // toString drops any styling from the resource, since the message view receives a
            // plain String.
            this.message = context.getText(message).toString();
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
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

        public Builder setEditHint(String editStr) {
            this.editStr = editStr;
            return this;
        }

        /**
         * The text is only stored here. It reaches the field in create before the watcher is
         * attached, so filling it does not run the length checks.
         */
        public Builder setEditText(String editContent) {
            this.editContent = editContent;
            return this;
        }

        /**
         * Set a custom content view for the Dialog.
         * If a message is set, the contentView is not
         * added to the Dialog...
         *
         * @param v
         * @return
         */

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Defaults to false, so the built dialog cannot be cancelled with the back key or an
         * outside touch unless this is set to true.
         */
        private boolean isCancelable;

        public Builder setIsCancelable(boolean isCancelable) {

            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            // Only a null label hides a button in create; an empty label still shows it.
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


        public Builder setPositiveButtonTextColorRes(
                int positiveButtonTextColorRes) {
            this.positiveButtonTextColorRes = positiveButtonTextColorRes;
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

        /**
         * Returns null until create has run in edit mode, that is with no message and a non-null
         * edit hint.
         */
        public EditText getEditText() {
            if (mEditText != null) {
                return mEditText;
            }
            return null;
        }

        /**
         * Inclusive bounds on the field's length. Both default to 0, so without setter calls any
         * non-empty text exceeds the maximum and disables the positive button.
         */
        private int mEditTextLimitMin;
        private int mEditTextLimitMax;

        /**
         * Each call inflates a fresh layout and rebinds the view fields to it, so after a second
         * create the getters and setPositiveButtonEnable act on the newest dialog only.
         */
        public HWSettingNameCustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final HWSettingNameCustomDialog dialog = new HWSettingNameCustomDialog(
                    context, R.style.Dialog);
            // Inflated with a null parent; addContentView below supplies the layout params.
            View layout = inflater.inflate(R.layout.hw_custom_dialog_rename_layout, null);
            mPositiveButton = (Button) layout.findViewById(R.id.hw_custom_dialog_positive_button);
            dialog.addContentView(layout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.hw_custom_dialog_title_txt)).setText(title);
            dialog.setCancelable(isCancelable);
            // set the confirm button
            if (positiveButtonText != null) {
                mPositiveButton.setText(positiveButtonText);
                if (positiveButtonTextColorRes != -1) {
                    mPositiveButton.setTextColor(context.getResources()
                            .getColor(positiveButtonTextColorRes));
                }
                // The listener gets the dialog and BUTTON_POSITIVE; nothing here dismisses the
                // dialog, so the listener must call dismiss itself if the dialog should close.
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
                // button gets the bottom-rounded background, keeping the lower corners round.
                layout.findViewById(R.id.hw_custom_dialog_positive_button)
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.hw_custom_dialog_button_line)
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.hw_custom_dialog_negative_button).setBackgroundResource(
                        R.drawable.hw_white_bottom_circular_btn_click);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.hw_custom_dialog_negative_button)).setText(negativeButtonText);
                // As with the positive button, a click passes BUTTON_NEGATIVE to the listener and
                // does not dismiss the dialog.
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.hw_custom_dialog_negative_button)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // If both button texts are null, both buttons and the divider end up hidden.
                layout.findViewById(R.id.hw_custom_dialog_negative_button)
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.hw_custom_dialog_button_line)
                        .setVisibility(View.GONE);
                layout.findViewById(R.id.hw_custom_dialog_positive_button)
                        .setBackgroundResource(R.drawable.hw_white_bottom_circular_btn_click);
            }
            //set the red text
            mRedHitTxtTv = (TextView) layout.findViewById(R.id.tv_red_hit);
            // set the content message
            if (message != null) {
                // A message takes precedence over everything else. The edit field and contentView
                // are ignored, and mEditText stays null, so the final enable check leaves the
                // button enabled.
                mMessageTxt = (TextView) layout.findViewById(R.id.hw_custom_dialog_message_txt);
                mMessageTxt.setText(message);
            } else if (editStr != null) {
                // Edit mode: the message view is removed with GONE and the container around the
                // field is made visible.
                mMessageTxt = (TextView) layout.findViewById(R.id.hw_custom_dialog_message_txt);
                mMessageTxt.setVisibility(View.GONE);
                mEditText = (EditText) layout.findViewById(R.id.hw_custom_dialog_edit);
                mEditTextRel = (RelativeLayout) layout.findViewById(R.id.hw_custom_dialog_edit_Rel);
                mEditTextImg = (ImageView) layout.findViewById(R.id.hw_custom_dialog_edit_del);
                mEditTextImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clearing the field fires the TextWatcher, which hides this icon and
                        // disables the button whenever the minimum is above 0.
                        mEditText.setText("");
                    }
                });
                mEditTextRel.setVisibility(View.VISIBLE);
                mEditText.setHint(editStr);
                // setText runs before addTextChangedListener, so the watcher never sees the
                // initial text. The icon check just below and the enable check after the branches
                // set the starting state instead.
                mEditText.setText(editContent);
                mEditText.setTextColor(context.getResources().getColor(R.color.hw_black));
                mEditText.setHintTextColor(context.getResources().getColor(R.color.hw_text_color_ba));
                if (mEditText.getText().length() > 0) {
                    mEditTextImg.setVisibility(View.VISIBLE);
                } else {
                    mEditTextImg.setVisibility(View.GONE);
                }
                mEditText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        // The button is enabled only for min <= length <= max. With min 1 and max
                        // 10, for example, lengths 0 and 11 disable it, while any length from 1 to
                        // 10 enables it.
                        if (s.length() > mEditTextLimitMax || s.length() < mEditTextLimitMin) {
                            mPositiveButton.setEnabled(false);
                        } else {
                            mPositiveButton.setEnabled(true);
                        }
                        // Only going over the maximum shows the red hint; falling under the
                        // minimum disables the button without any hint.
                        if (s.length() > mEditTextLimitMax) {
                            mRedHitTxtTv.setVisibility(View.VISIBLE);
                            // mRedHitTxtRes must be a format string taking one integer, and it is
                            // filled with the maximum. If setRedHitText was never called, the id is 0 and
                            // getString throws as soon as the text passes the maximum.
                            mRedHitTxtTv.setText(context.getString(mRedHitTxtRes, mEditTextLimitMax));
                        } else {
                            // INVISIBLE keeps the hint's space reserved, so the layout does not
                            // shift as the hint toggles.
                            mRedHitTxtTv.setVisibility(View.INVISIBLE);
                        }
                        // The clear icon follows the trimmed text, so a field holding only spaces
                        // hides it.
                        if (!mEditText.getText().toString().trim().equals("")) {
                            mEditTextImg.setVisibility(View.VISIBLE);
                        } else {
                            mEditTextImg.setVisibility(View.GONE);
                        }
                        // Runs after the builder's own checks, so the listener already sees the
                        // button state for this change.
                        if (onEditTextChangeListener != null) {
                            onEditTextChangeListener.onEditTextChange(s, start, before, count);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((TextView) layout.findViewById(R.id.hw_custom_dialog_title_txt)).setVisibility(View.GONE);
                ((LinearLayout) layout.findViewById(R.id.hw_custom_dialog_content_layout)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.hw_custom_dialog_content_layout)).addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Sets the starting button state, since the watcher has not run yet. Only the minimum
            // is checked here, and outside edit mode the button starts enabled. For example, with
            // min 2 and a prefilled single character, the button starts disabled.
            if (mEditText != null && mEditText.getText().length() < mEditTextLimitMin) {
                mPositiveButton.setEnabled(false);
            } else {
                mPositiveButton.setEnabled(true);
            }
            // set the content
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Assigned in create and used by the watcher and setPositiveButtonEnable, so both depend
         * on create having run.
         */
        private Button mPositiveButton;

        /**
         * mMessageTxt is assigned only in the message and edit branches, so with a contentView the
         * gravity is not applied; in edit mode it lands on the hidden message view.
         */
        public HWSettingNameCustomDialog create(int gravity) {
            HWSettingNameCustomDialog instance = create();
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
            // Nothing is shown here; the hint text appears only from the watcher, once the field
            // passes the maximum.
            this.mRedHitTxtRes = redTxt;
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
         * Must be called after create, because mPositiveButton is assigned there; the next edit in
         * the field recomputes the state and replaces this value.
         */
        public void setPositiveButtonEnable(boolean isEnable) {
            mPositiveButton.setEnabled(isEnable);
        }
    }

}
