/*
 * Shows one web page in a WebView: onCreate wires the back arrow, a progress bar and title
 * updates, then loads the URL taken from the launching intent. The chrome client moves the
 * progress bar and copies the page title into the title bar, the view client shows the bar when a
 * page starts and hides it when it finishes, and onKeyDown walks the page history before leaving.
 */
package com.weldarix.xinsiji;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;

/**
 * Web page screen (user agreement, privacy policy): shows the URL handed over under EXTRA_URL
 * and takes the page title as screen title.
 */
public class KtH5Activity extends HWBaseActivity {
    /** The login screen puts the URL under the empty key. */
    public static final String EXTRA_URL = "";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mTitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_my_help_activity);
        mTitleText = (TextView) findViewById(R.id.title_text);
        // Blank until onReceivedTitle supplies the page's own title.
        mTitleText.setText("");
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mProgressBar = (ProgressBar) findViewById(R.id.hw_my_help__activity_progressbar);
        mWebView = (WebView) findViewById(R.id.hw_my_help__activity_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Hidden at 100 here and again in onPageFinished, whichever comes first.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitleText.setText(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown again for each new page, including links followed inside the view.
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // False keeps link navigation inside this WebView instead of handing the URL to
                // another app.
                return false;
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL extra nothing loads and the screen stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history before leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
