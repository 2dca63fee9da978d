/*
 * Formats a string resource around the user agreement and/or privacy policy titles, then turns
 * each title into a colored clickable span that reports to an OnClickListener. Callers set which
 * titles to include (both by default) and then call create. create finds each title in the
 * formatted text with indexOf. In a Chinese default locale, titles are wrapped in 《》, joined
 * without spaces and drawn without underline; other locales get spaces and underlines.
 */
package com.weldarix.xinsiji.utils;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.weldarix.xinsiji.R;

import java.util.Locale;

public class PolicyAgreementStringBuilder {

    /**
     * At least one of these two flags must be true when create runs, or create throws.
     */
    private boolean mUserAgreement = true;
    private boolean mPrivacyPolicy = true;
    private Context mContext;
    private OnClickListener mOnClickListener;

    public PolicyAgreementStringBuilder(Context context, OnClickListener listener) {
        mContext = context;
        mOnClickListener = listener;
    }

    public PolicyAgreementStringBuilder setUserAgreement(boolean userAgreement) {
        mUserAgreement = userAgreement;
        return this;
    }

    public PolicyAgreementStringBuilder setPrivacyPolicy(boolean privacyPolicy) {
        mPrivacyPolicy = privacyPolicy;
        return this;
    }

    // 中文环境下的书名号处理
    private static boolean isZh() {
        // Reads the runtime default locale, not the resources configuration.
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    private String addBookTitleMarkIfNeed(String clause) {
        return isZh() ? ("《" + clause + "》") : clause;
    }

    /**
     * For titles A and B with kt_and as the joiner, a Chinese locale gives "A" + and + "B", and
     * any other locale gives "A " + and + " B".
     */
    private String combinePrivacyPolicyAndUserAgreement(String agreement, String policy) {
        if (isZh()) {
            return agreement + mContext.getResources().getString(R.string.kt_and) + policy;
        }
        return agreement + " " + mContext.getResources().getString(R.string.kt_and) + " " + policy;
    }


    /**
     * 创建隐私和用户协议相关的文字
     *
     * @param resId string.xml里的format类型字符串id
     */

    public SpannableString create(@StringRes int resId) {
        // Both checks run before any resources are read.
        if (mOnClickListener == null) {
            throw new IllegalStateException("mOnClickListener can't be null");
        }
        if (!mPrivacyPolicy && !mUserAgreement) {
            throw new IllegalStateException("mPrivacyPolicy and mUserAgreement can't be false at the same time");
        }
        String userAgreement = mUserAgreement ?
                addBookTitleMarkIfNeed(mContext.getResources().getString(R.string.kt_user_agreement)) : null;
        String privacyPolicy = mPrivacyPolicy ?
                addBookTitleMarkIfNeed(mContext.getResources().getString(R.string.kt_privacy_policy)) : null;

        String formatText;
        // resId must take one format argument, which receives either the joined clause or the
        // single title.
        if (mUserAgreement && mPrivacyPolicy) {
            String clause = combinePrivacyPolicyAndUserAgreement(userAgreement, privacyPolicy);
            formatText = mContext.getResources().getString(resId, clause);
        } else if (mPrivacyPolicy) {
            formatText = mContext.getResources().getString(resId, privacyPolicy);
        } else {
            formatText = mContext.getResources().getString(resId, userAgreement);
        }
        SpannableString spannableString = new SpannableString(formatText);
        int color = mContext.getResources().getColor(R.color.kt_main_color);
        if (!TextUtils.isEmpty(userAgreement)) {
            // Only the first occurrence is found. If the template text already contains the title
            // earlier, that earlier copy gets the span. If the title is absent, indexOf gives -1
            // and setSpan throws.
            int startIndex = formatText.indexOf(userAgreement);
            int endIndex = startIndex + userAgreement.length();
            spannableString.setSpan(new PermissionClickableSpan(color) {
                @Override
                public void onClick(@NonNull View view) {
                    super.onClick(view);
                    mOnClickListener.onUserAgreementClick(view.getContext());
                }
            }, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (!TextUtils.isEmpty(privacyPolicy)) {
            int startIndex = formatText.indexOf(privacyPolicy);
            int endIndex = startIndex + privacyPolicy.length();
            spannableString.setSpan(new PermissionClickableSpan(color) {
                @Override
                public void onClick(@NonNull View view) {
                    super.onClick(view);
                    mOnClickListener.onPrivacyPolicyClick(view.getContext());
                }
            }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    static class PermissionClickableSpan extends ClickableSpan {

        @ColorInt
        private int color;

        PermissionClickableSpan(@ColorInt int color) {
            this.color = color;
        }

        @Override
        @CallSuper
        public void onClick(@NonNull View view) {
            // 清理可能已经缓存的库存输入事件，特别是长按屏幕产生的事件
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view.cancelPendingInputEvents();
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // super applies the default link color and underline, and both are overwritten on the
            // lines below.
            super.updateDrawState(ds);
            // 中文环境下无下划线
            ds.setUnderlineText(!isZh());
            ds.setColor(color);
        }
    }

    /**
     * Both callbacks receive the context of the view that was clicked.
     */
    public interface OnClickListener {
        void onPrivacyPolicyClick(Context context);

        void onUserAgreementClick(Context context);
    }
}
