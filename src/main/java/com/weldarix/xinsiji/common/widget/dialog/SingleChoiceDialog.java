/*
 * Builds a dialog with an optional title and message, a cancel control that dismisses it, and a
 * list of selectable rows built from the items array. Each row is tagged with its index, and one
 * shared click handler moves the selection, writes the new index back into the builder's
 * checkedItem and reports it to the caller's listener, leaving the dialog open. Because the index
 * lives in the builder, a later create or show starts from the last row picked.
 */
package com.weldarix.xinsiji.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weldarix.xinsiji.R;

public class SingleChoiceDialog extends Dialog {

    public SingleChoiceDialog(@NonNull Context context) {
        // A theme id of 0 makes Dialog fall back to the default dialog theme of the context.
        this(context, 0);
    }

    public SingleChoiceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context context;
        private String title;
        private String message;
        private int checkedItem;
        private CharSequence[] items;
        private CharSequence[] subItems;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Without sub-items, every row shows only its main text.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            setSingleChoiceItems(items, null, checkedItem, listener);
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, CharSequence[] subItems, int checkedItem, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.subItems = subItems;
            this.checkedItem = checkedItem;
            this.listener = listener;
            return this;
        }

        /**
         * Inflates new views on every call, so one builder can create several dialogs that share
         * only the builder's fields.
         */
        public SingleChoiceDialog create() {
            final SingleChoiceDialog dialog = new SingleChoiceDialog(context, R.style.Dialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.single_choice_dialog, null);
            TextView titleView = layout.findViewById(R.id.title);
            // A null or empty title or message is hidden with GONE, so no blank line is left in
            // its place.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            TextView messageView = layout.findViewById(R.id.message);
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(message);
            }
            layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // With a null or empty items array, no rows are added and the dialog shows only its
            // title, message and cancel control.
            if (items != null && items.length > 0) {
                ViewGroup list = layout.findViewById(R.id.list_container);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the row that is already selected does nothing and does not call
                        // the listener.
                        if (checkedItem == (int) view.getTag()) return;
                        checkedItem = (int) view.getTag();
                        // Child position i is matched to item index i, which holds because rows
                        // are added in order; this depends on list_container having no other
                        // children.
                        for (int i = 0; i < list.getChildCount(); i++) {
                            list.getChildAt(i).setSelected(i == checkedItem);
                        }
                        if (SingleChoiceDialog.Builder.this.listener != null) {
                            // The listener gets the dialog and the new index, for example 2 for
                            // the third row; the dialog stays open.
                            SingleChoiceDialog.Builder.this.listener.onClick(dialog, checkedItem);
                        }
                    }
                };
                for (int i = 0; i < items.length; i++) {
                    View item = inflater.inflate(R.layout.single_choice_item, list, false);
                    TextView choiceView = item.findViewById(R.id.title);
                    if (choiceView != null) {
                        choiceView.setText(items[i]);
                    }
                    // Sub-texts pair with items by index. For example, 3 items with 2 sub-items
                    // leave the third row's sub-title view untouched.
                    if (subItems != null && i < subItems.length) {
                        choiceView = item.findViewById(R.id.sub_title);
                        if (choiceView != null) {
                            choiceView.setVisibility(View.VISIBLE);
                            choiceView.setText(subItems[i]);
                        }
                    }
                    // A checkedItem outside 0 to items.length - 1, such as -1, leaves every row
                    // unselected at first.
                    item.setSelected(i == checkedItem);
                    item.setTag(i);
                    item.setOnClickListener(listener);
                    list.addView(item);
                }
            }
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * Builds a new dialog on every call and shows it without returning it, so the caller gets
         * no reference through which to dismiss it.
         */
        public void show() {
            create().show();
        }

    }

}
