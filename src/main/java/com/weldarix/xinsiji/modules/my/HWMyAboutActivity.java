/*
 * Displays the about page in a WebView, loading the URL that HWUserManager.getAboutUrl returns. A
 * progress bar follows the load and hides when the page finishes or progress reaches 100. On a
 * reported load error the web content is blanked and a failure panel is shown. Tapping that panel
 * hides it and runs SetWebView again, which reinstalls the clients and reloads the same URL.
 */
package com.weldarix.xinsiji.modules.my;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.manager.user.HWUserManager;

/***
 * 
 * 关于Activity
 * 
 * 
 */
public class HWMyAboutActivity extends HWBaseActivity implements View.OnClickListener {
	private ImageView titleLeftImage;
	private RelativeLayout failRel;
	private WebView hwWebView;
	private ProgressBar hwProgreaabar;
	private LinearLayout webviewLin;
	/**
	 * Empty until init fills it from HWUserManager; SetWebView loads whatever it holds at the
	 * time.
	 */
	private String hwHelpUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hw_my_about_activity);
		init();
	}

	private void init() {
		failRel = (RelativeLayout) findViewById(R.id.hw_my_about_activity_webview_fail_rel);
		failRel.setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getResources().getString(R.string.hw_user_about));
		titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
		titleLeftImage.setOnClickListener(this);

		hwWebView = (WebView) findViewById(R.id.hw_my_help__activity_webview);
		// 0 is a fully transparent colour, letting the layout behind the WebView show through.
		hwWebView.setBackgroundColor(0);
		hwProgreaabar = (ProgressBar) findViewById(R.id.hw_my_about__activity_progressbar);
		webviewLin = (LinearLayout) findViewById(R.id.webview_lin);
		hwHelpUrl = HWUserManager.getInstance().getAboutUrl();
		SetWebView();
	}

	/**
	 * Can run more than once: each call replaces the WebChromeClient and WebViewClient and starts
	 * a new load of hwHelpUrl.
	 */
	private void SetWebView(){
		WebSettings webSettings = hwWebView.getSettings();
		hwWebView.getSettings().setBuiltInZoomControls(true);//设置支持缩放
		webSettings.setJavaScriptEnabled(true);  //启用JS脚本
		hwWebView.getSettings().setSupportZoom(true);
		hwWebView.getSettings().setJavaScriptEnabled(true);
		hwWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				hwProgreaabar.setProgress(newProgress);
				// onPageFinished also hides the bar, so either signal ends the visible progress.
				if (newProgress == 100) {
					hwProgreaabar.setVisibility(View.GONE);

				}
			}
		});
		hwWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				hwProgreaabar.setVisibility(View.VISIBLE);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				hwProgreaabar.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView open the clicked link itself instead of
				// handing it to another app.
				return false;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Replacing the content with an empty HTML page keeps the WebView's own error page
				// from showing beneath the failure panel.
				view.loadData("", "text/html", "utf-8");
				failRel.setVisibility(View.VISIBLE);
				hwProgreaabar.setVisibility(View.GONE);
			}

		});
		hwWebView.loadUrl(hwHelpUrl);
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// API 11 and above: pinch zoom stays on while the on-screen zoom buttons are hidden.
		if (currentapiVersion >= 11) {
			// 支持缩放但不显示缩放按钮
			hwWebView.getSettings().setBuiltInZoomControls(true);
			hwWebView.getSettings().setDisplayZoomControls(false);
		}
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_left_image) {
			this.finish();
		} else if (id == R.id.hw_my_about_activity_webview_fail_rel) {
			failRel.setVisibility(View.GONE);
			hwProgreaabar.setVisibility(View.VISIBLE);
			hwWebView.setVisibility(View.VISIBLE);
			// Reuses the full setup, so the retry reloads the URL already stored in hwHelpUrl
			// rather than reading it again from HWUserManager.
			SetWebView();
		}
	}

	@Override
	public HWBaseActivityAdapter getActivityAdapter() {
		return null;
	}

}
