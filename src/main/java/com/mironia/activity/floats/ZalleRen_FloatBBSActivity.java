/*
 * Shows a full-screen forum page in a WebView, loading the address from the "url" extra only when
 * it is http or https; any other or missing value leaves the view blank. initView finds the views,
 * turns on JavaScript and DOM storage, and attaches a progress bar, a download hand-off and a
 * handler that sends non-web schemes to other apps. The back key steps back through the WebView
 * history and closes the screen only when none is left, while the title-bar button closes it at
 * once.
 */
package com.mironia.activity.floats;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

/**
 * 游戏论坛
 */
public class ZalleRen_FloatBBSActivity extends Activity implements View.OnClickListener {
	private String url;
	private WebView bbsWebView;
	private ImageView backBtn;
	private ProgressBar pro;
	private TextView bbs_title;
	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this request and the
		// fullscreen flag come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		
		mActivity = this;
		
		setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_bbs_layout"));
		// getStringExtra returns null when the caller set no "url"; isWebUrl then keeps the
		// WebView from loading anything.
		url = mActivity.getIntent().getStringExtra("url");
		initView(url);
	}

	private void initView(String url) {
		bbs_title = (TextView) findViewById(HY_Utils.getId(mActivity, "zalleren_bbs_title_text"));
		bbs_title.setText("论坛");
		backBtn = (ImageView) findViewById(HY_Utils.getId(mActivity, "zalleren_bbs_back_btn"));
		bbsWebView = (WebView) mActivity.findViewById(HY_Utils.getId(mActivity, "zalleren_bss_webview"));
		pro = (ProgressBar) mActivity.findViewById(HY_Utils.getId(mActivity, "zalleren_bbs_pro"));

		if (isWebUrl(url)) {
			bbsWebView.loadUrl(url);
		}
		bbsWebView.getSettings().setJavaScriptEnabled(true);
		bbsWebView.getSettings().setDomStorageEnabled(true);
		
		//下载监听
		bbsWebView.setDownloadListener(new DownloadListener() {
				//参数中 url设置下载的链接
	            @Override
	            public void onDownloadStart(String url, String userAgent,
	                                        String contentDisposition, String mimetype,
	                                        long contentLength) {
	            	// Downloads are not saved here; the link is handed to whichever app handles
	            	// ACTION_VIEW for it.
	            	Uri uri = Uri.parse(url);
	                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
	                startActivity(intent);
	            }
	        });
		//显示加载进度
		bbsWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only 100 hides the bar; any lower value, e.g. 40, shows it and moves it to that
				// value, so each new navigation brings it back.
				if (newProgress == 100) {
					pro.setVisibility(View.GONE);
				} else {
					pro.setVisibility(View.VISIBLE);
					pro.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		//处理scheme在webView内部的转跳，不产生异常
		bbsWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The check is case-sensitive on the raw string: "tel:123" goes out as an
				// ACTION_VIEW intent and returns true so the WebView does not load it; if no app
				// can take it, the exception path returns false and the WebView handles the URL
				// itself.
				if(!url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    // 以下固定写法
                    final Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    //防止没有安装的情况
                    HY_Log.e( "error:" +e.toString());
                    return false;
                }
                HY_Log.i("url:"+url);
                return true;
				}else {
					return false;
				}
			}
		});

		HY_Log.d("url:" + bbsWebView.getUrl());
		backBtn.setOnClickListener(this);
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	@Override
	public void onClick(View v) {
		// Taps that HY_Utils.isFastDoubleClick flags are dropped before the back button is
		// checked.
		if (!HY_Utils.isFastDoubleClick()) {
			if (v == backBtn) {
				mActivity.finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (bbsWebView.canGoBack()) {
			bbsWebView.goBack();
		} else {
			mActivity.finish();
		}
	}
}
