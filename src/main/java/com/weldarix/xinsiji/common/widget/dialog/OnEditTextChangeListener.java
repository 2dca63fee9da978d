/*
 * Receives each edit-field text change forwarded by the rename dialog builder.
 */
package com.weldarix.xinsiji.common.widget.dialog;

public interface OnEditTextChangeListener {
    public void onEditTextChange(CharSequence s, int start, int before,
                                 int count);

}
