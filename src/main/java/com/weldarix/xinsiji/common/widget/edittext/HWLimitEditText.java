package com.weldarix.xinsiji.common.widget.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.utils.HWUIUtils;

/**
 * EditText that refuses emoji: typed or pasted emoji are dropped and a toast says so. The
 * filter stays in place when callers replace the filters (e.g. with a length limit).
 */
public class HWLimitEditText extends EditText {

    private final InputFilter mEmojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String inserted = source.subSequence(start, end).toString();
            if (!containsEmoji(inserted)) {
                return null;
            }
            HWUIUtils.showToast(getContext(), R.string.hw_nonsupport_emoji);
            StringBuilder kept = new StringBuilder();
            int i = 0;
            while (i < inserted.length()) {
                int cp = inserted.codePointAt(i);
                if (!isEmoji(cp)) {
                    kept.appendCodePoint(cp);
                }
                i += Character.charCount(cp);
            }
            return kept.toString();
        }
    };

    public HWLimitEditText(Context context) {
        this(context, null);
    }

    public HWLimitEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public HWLimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFilters(getFilters());
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        if (mEmojiFilter == null) {
            // Called from the TextView constructor, before this class's fields are set.
            super.setFilters(filters);
            return;
        }
        for (InputFilter filter : filters) {
            if (filter == mEmojiFilter) {
                super.setFilters(filters);
                return;
            }
        }
        InputFilter[] all = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, all, 0, filters.length);
        all[filters.length] = mEmojiFilter;
        super.setFilters(all);
    }

    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        int i = 0;
        while (i < source.length()) {
            int cp = source.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)     // pictographs, emoticons, flags, symbols
                || (cp >= 0x2600 && cp <= 0x27BF)   // misc symbols and dingbats
                || (cp >= 0x2300 && cp <= 0x23FF)   // technical symbols (watch, hourglass)
                || (cp >= 0x2B00 && cp <= 0x2BFF)   // arrows and stars
                || (cp >= 0xFE00 && cp <= 0xFE0F)   // variation selectors
                || cp == 0x200D || cp == 0x20E3     // zero width joiner, keycap
                || (cp >= 0xD800 && cp <= 0xDFFF);  // lone surrogate halves
    }

    /**
     * Base watcher for this field; subclasses override what they need and call super.
     */
    public class HWLimitTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
