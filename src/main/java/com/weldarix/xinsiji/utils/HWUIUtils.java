/*
 * Static UI helpers: one shared Toast that is reused and restyled on every show, dp/px/sp
 * conversions using display metrics from HWAppUtils.getContext(), a status bar height lookup, an
 * image-plus-text Spanned, a delayed soft keyboard request, and a check of a framework brand
 * string. All showToast overloads end in setToastStyle. setToastStyle casts the toast's view to a
 * LinearLayout and looks up its android.R.id.message TextView.
 */
package com.weldarix.xinsiji.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseApplication;

public class HWUIUtils {
    /**
     * Created lazily on the first show and then reused, so later calls only swap the text. The
     * context and duration from that first creation stay in effect.
     */
    private static Toast toast;

    public static void showToast(Context context, String text) {
       // Only this String overload checks that HWBaseApplication reports the app as active; the
       // resource-id overloads always show.
       if(HWBaseApplication.getApplication().isActive()){
           if (toast == null) {
               toast = Toast.makeText(context, null, Toast.LENGTH_LONG);
           }
           toast.setText(text);
           setToastStyle(context);
           toast.show();
       }
    }

    public static void showToast(Context context, @StringRes int message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, @StringRes int message, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, message, duration);
        }
        toast.setText(message);
        setToastStyle(context);
        toast.show();
    }


    static void setToastStyle(Context context) {
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout toastView = (LinearLayout) toast.getView();
        toastView.setBackgroundResource(R.drawable.toast_linearlayout_line);
        TextView v = toast.getView().findViewById(android.R.id.message);
        v.setTextColor(Color.WHITE);
        v.setTextSize(14);
        v.setGravity(Gravity.CENTER);
        // Every ancestor of the message view loses its padding and margins. The only spacing left
        // around the text is this 20dp horizontal and 10dp vertical padding on the message view
        // itself.
        clearParentMargins(v);
        v.setPadding(dip2px(20), dip2px(10), dip2px(20), dip2px(10));
    }


    /**
     * 逐级清除父布局的padding和margin
     */
    private static void clearParentMargins(View v) {
        // Walks up through each ViewGroup parent until it reaches a non-ViewGroup parent or null.
        // It zeroes padding and any MarginLayoutParams, including the start and end margins used
        // for right-to-left layouts.
        ViewParent parent = v.getParent();
        while (parent != null && parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            group.setPadding(0,0,0,0);
            ViewGroup.LayoutParams params = group.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                marginParams.setMargins(0, 0, 0, 0);
                marginParams.setMarginStart(0);
                marginParams.setMarginEnd(0);
            }
            parent = parent.getParent();
        }
    }

    public static boolean isHarmony(Context context) {
        try {
            // If the framework has no config_os_brand string, getIdentifier returns 0, getString
            // throws, and the catch returns false.
            String value = context.getString(
                    Resources.getSystem().getIdentifier("config_os_brand", "string", "android"));
            return value.equals("harmony");
        } catch (Exception e) {
            return false;
        }
    }


    public static int dip2px(int dpValue) {
        float scale = HWAppUtils.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value for positive input: 10dp at
        // density 2.75 is 27.5 + 0.5, giving 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(float dpValue) {
        float scale = HWAppUtils.getContext().getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }


    public static int px2dip(int px) {
        float scale = HWAppUtils.getContext().getResources().getDisplayMetrics().density;
        // Inverse of dip2px: 28px at density 2.75 is 10.18 + 0.5, giving 10dp.
        return (int) (px / scale + 0.5f);
    }


    public static int getStatusBarHeight() {
        int result = 0;
        // Returns 0 when the framework dimension cannot be found, because the id is then 0.
        int resourceId = HWAppUtils.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = HWAppUtils.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    public static int px2sp(float pxValue) {
        // scaledDensity includes the user's font scale, so sp results differ from dp results once
        // the system font size is changed.
        float fontScale = HWAppUtils.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }


    public static int sp2px(float spValue) {
        float fontScale = HWAppUtils.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }


    public static Spanned getSpan(final Context context, final int drawableId, String text) {
        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // The img src carries the resource id as a decimal string, which is parsed back
                // here. The drawable needs bounds to be drawn, so they are set to its intrinsic
                // size.
                Drawable drawable = context.getResources().getDrawable(Integer.parseInt(source));
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };
        // Seven spaces separate the image from the text. The text goes into the HTML unescaped, so
        // any markup in it is interpreted.
        String html = "<img src=\"" + drawableId + "\"/>" + "       " + "<font>" + text + "</font>";
        return Html.fromHtml(html, imgGetter, null);
    }

    public static void showSoftInput(@NonNull final EditText editText) {
        // Runs 100 ms later on the view's message queue. Focus is requested first because
        // showSoftInput acts on the focused view.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                //调用系统输入法
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 100);
    }
}
