/*
 * Builds a dialog from a message and up to two buttons, and the dialog cannot be cancelled.
 * Builder collects the texts and listeners; create() inflates the layout, sets the message and
 * passes each button to bindButton, which hides a button whose text was never set. The divider
 * line between the buttons stays only when both buttons have text. A click reaches the listener
 * with the dialog and DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE as its which argument.
 */
package com.weldarix.xinsiji.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldarix.xinsiji.R;

/**
 * Plain confirm dialog: a message and up to two buttons. Build it through Builder; like
 * HWCustomDialog, a button click only calls its listener and leaves dismissing to it.
 */
public class NewCustomDialog extends Dialog {

    public NewCustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private final Context context;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Takes a string resource id and resolves it here through the builder's context, unlike
         * setNegativeButton, which takes the text as given.
         */
        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = context.getString(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public NewCustomDialog create() {
            // Each call to create() inflates a new layout and builds a new dialog, so one builder
            // can produce several separate dialogs from the same settings.
            final NewCustomDialog dialog = new NewCustomDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.hw_new_custom_dialog_layout, null);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The back key and outside touches cannot close the dialog, so a button listener or
            // the caller has to call dismiss.
            dialog.setCancelable(false);

            TextView messageTv = (TextView) layout.findViewById(R.id.hw_new_custom_dialog_message);
            messageTv.setText(message);
            bindButton(dialog, (TextView) layout.findViewById(R.id.hw_new_custom_dialog_positive),
                    positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (TextView) layout.findViewById(R.id.hw_new_custom_dialog_negative),
                    negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            // With one button there is nothing to separate, so the divider is removed from layout;
            // with no buttons it is removed too.
            if (positiveButtonText == null || negativeButtonText == null) {
                layout.findViewById(R.id.hw_new_custom_dialog_button_line).setVisibility(View.GONE);
            }
            return dialog;
        }

        /**
         * A null text hides the button with GONE, so it takes no room. A button that has text but
         * no listener is still shown, but a click on it does nothing.
         */
        private static void bindButton(final Dialog dialog, TextView button, String text,
                                       final OnClickListener listener, final int which) {
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            if (listener != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(dialog, which);
                    }
                });
            }
        }
    }
}
