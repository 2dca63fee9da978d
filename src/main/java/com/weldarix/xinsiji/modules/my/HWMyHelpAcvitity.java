/*
 * Shows a web page in this screen. With an "about" intent extra it shows a local h5.html file
 * under the app's APK save path; otherwise it shows a help address held by the user manager. When
 * no address is known yet, it requests client info from the user manager, then loads the about or
 * help address from the callback. Page progress drives the progress bar, a load error hides the
 * WebView, and tapping the failure layout retries. The back key steps through WebView history
 * before leaving the screen.
 */
package com.weldarix.xinsiji.modules.my;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;

import java.io.File;

public class HWMyHelpAcvitity extends HWBaseActivity implements View.OnClickListener {
    private WebView hwWebView;
    private String hwHelpUrl = "";
    private ProgressBar hwProgreaabar;
    private ImageView titleLeftImage;
    /**
     * Starts true and is cleared in onCreate only when the "about" extra is absent, so any
     * non-null value, even an empty one, selects the about page.
     */
    private boolean fromAbout = true;
    private RelativeLayout failRel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_my_help_activity);
        // Must be set before init, which reads it to choose both the title and the address.
        if (getIntent().getStringExtra("about") == null)
            fromAbout = false;

        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken by the WebView only while it has history; after that the base class
        // handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && hwWebView.canGoBack()) {
            hwWebView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void init() {

        if (fromAbout)
            ((TextView) findViewById(R.id.title_text))
                    .setText(getResources().getString(R.string.hw_user_about));
        else ((TextView) findViewById(R.id.title_text))
                .setText(getResources().getString(R.string.hw_user_help));
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        hwWebView = (WebView) findViewById(R.id.hw_my_help__activity_webview);
        hwProgreaabar = (ProgressBar) findViewById(R.id.hw_my_help__activity_progressbar);
        if (fromAbout) {
            // The about page is a file URI built from the APK save path plus "h5.html".
            String h5Path = HWFileUtil.getApkSavePath(this)
                    + "h5.html";
            Uri uri = Uri.fromFile(new File(h5Path));
            HWLogUtils.e("1111123=" + uri.toString());
            hwHelpUrl = uri.toString();
        } else {
            hwHelpUrl = HWUserManager.getInstance().getHelpUrl();
        }

        failRel = (RelativeLayout) findViewById(R.id.hw_my_help__activity_webview_fail_rel);
        failRel.setOnClickListener(this);
        // An empty address means none is stored yet. The request fills it asynchronously, while
        // SetWebView below still runs at once and the callback calls it again with the fetched
        // address.
        if (hwHelpUrl.equals("")) {
            gotoCheckUpdate();
        }
        SetWebView();
    }

    private void SetWebView() {
        hwWebView.getSettings().setBuiltInZoomControls(true);//支持缩放
        hwWebView.getSettings().setJavaScriptEnabled(true);
        hwWebView.getSettings().setSupportZoom(true);

        hwWebView.getSettings().setJavaScriptEnabled(true);
        hwWebView.setWebChromeClient(new WebChromeClient() {
            // 当WebView进度改变时更新窗口进度
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Progress runs from 0 to 100; the bar hides at 100 and also in onPageFinished.
                hwProgreaabar.setProgress(newProgress);
                if (newProgress == 100) {
                    hwProgreaabar.setVisibility(View.GONE);
                }
            }
        });

        hwWebView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                hwProgreaabar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hwProgreaabar.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the WebView's error page with empty HTML before the WebView and bar are
                // hidden.
                view.loadData("", "text/html", "utf-8");
                hwWebView.setVisibility(View.GONE);
                hwProgreaabar.setVisibility(View.GONE);

            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every followed link inside this WebView rather than
                // passing it to another app.
                return false;
            }
        });

        hwWebView.loadUrl(hwHelpUrl);

        // Keeps pinch zoom but hides the on-screen zoom buttons; setDisplayZoomControls exists
        // only from Honeycomb on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            hwWebView.getSettings().setBuiltInZoomControls(true);
            hwWebView.getSettings().setDisplayZoomControls(false);
        }
    }


    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_my_help__activity_webview_fail_rel:
                // Retry makes the hidden views visible and reloads the current address at once,
                // and the request's callback reloads again with the refreshed address.
                gotoCheckUpdate();
                hwProgreaabar.setVisibility(View.VISIBLE);
                hwWebView.setVisibility(View.VISIBLE);
                SetWebView();
                break;
            case R.id.title_left_image:
                finish();
                break;

        }

    }


    @Override
    protected void onDestroy() {
        hwWebView.freeMemory();
        hwWebView.destroy();
        // Nulling the field lets a client info callback that arrives after destroy see null and
        // return early.
        hwWebView = null;
        super.onDestroy();
    }

    private void gotoCheckUpdate() {
        // Both callbacks do the same thing: even after an error, they read whatever about or help
        // address the manager holds and reload with it.
        HWUserManager.getInstance().HwsdkMngGetClientInfo(new HWUserCallBack() {

            @Override
            public void finish(Object result) {
                // Guards against touching views after onDestroy has released the WebView.
                if (hwWebView == null)
                    return;
                if (fromAbout)
                    hwHelpUrl = HWUserManager.getInstance()
                            .getAboutUrl();
                else
                    hwHelpUrl = HWUserManager.getInstance().getHelpUrl();
                hwProgreaabar.setVisibility(View.VISIBLE);
                hwWebView.setVisibility(View.VISIBLE);
                SetWebView();
            }

            @Override
            public void error(Object error) {
                if (hwWebView == null)
                    return;
                if (fromAbout)
                    hwHelpUrl = HWUserManager.getInstance()
                            .getAboutUrl();
                else
                    hwHelpUrl = HWUserManager.getInstance().getHelpUrl();
                hwProgreaabar.setVisibility(View.VISIBLE);
                hwWebView.setVisibility(View.VISIBLE);
                SetWebView();
            }

        });
    }

}
