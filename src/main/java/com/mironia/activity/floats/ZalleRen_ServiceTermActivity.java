/*
 * Shows a web page whose address comes from the "url" intent extra, in a WebView with JavaScript
 * and DOM storage on and caching off. A progress bar tracks the load, and a close image or the
 * back key finishes the activity. http and https links stay in the WebView, while other schemes
 * and downloads go to other apps through ACTION_VIEW intents. If an exception occurs during setup,
 * the activity finishes.
 */
package com.mironia.activity.floats;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.hy.gametools.utils.HY_Log;
import com.mironia.utils.HY_Utils;

public class ZalleRen_ServiceTermActivity  extends Activity{

	private WebView webView;
	private ProgressBar pro;
	private Activity mActivity;
	/**
	 * Close button: ends the activity.
	 */
	private View.OnClickListener quite_onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mActivity.finish();
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mActivity = this;
		// Must run before setContentView, which happens in initView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without the extra, url is null and it is still passed to loadUrl.
		final String url = intent.getStringExtra("url");

		initView(url);
	}
	/**
	 * All views are looked up by resource name through HY_Utils; a failed lookup or setup step
	 * lands in the catch, which finishes the activity.
	 */
	private void initView(final String url){
		try{
			mActivity.setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_activity_service_term"));
			webView = (WebView) findViewById(HY_Utils.getId(mActivity, "u9game_term_webview"));
			ImageView quite = (ImageView) findViewById(HY_Utils.getId(mActivity, "u9game_term_quite"));
			pro = (ProgressBar) findViewById(HY_Utils.getId(mActivity, "u9game_term_loading"));

			quite.setOnClickListener(quite_onclick);
			HY_Log.d("url:"+url);
			webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.requestFocusFromTouch();
			webView.loadUrl(url);
			WebSettings webSettings = webView.getSettings();
			/**
			 * 自动加载图片
			 */
			webSettings.setLoadsImagesAutomatically(true);

			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);

			/**
			 * 设置WebView是否支持缩放
			 */

			webSettings.setSupportZoom(true);

			/**
			 * 设置WebView是否使用viewport
			 */
			webSettings.setUseWideViewPort(true);

			webSettings.setLoadWithOverviewMode(true);

			/**
			 * 设置WebView默认的文本的编码
			 * <li>utf-8
			 */
			webSettings.setDefaultTextEncodingName("utf-8");

			/**
			 * <li>不加载缓存内容，那就是页面的内容都需要重新获取
			 */
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			// Downloads are not handled in the page: the link is opened with ACTION_VIEW so the
			// system picks an app.
			webView.setDownloadListener(new DownloadListener() {  
	            @Override  
	            public void onDownloadStart(String url, String userAgent,  
	                    String contentDisposition, String mimetype, long contentLength) {  
	                Uri uri = Uri.parse(url);  
	                Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	                startActivity(intent);  
	            }  
	        });  
	  
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// The bar is hidden only at 100 and shown again for any lower value, such as
					// when a new page starts loading.
					if (newProgress == 100) {
						pro.setVisibility(View.GONE);
					} else {
						pro.setVisibility(View.VISIBLE);
						pro.setProgress(newProgress);
					}
				}

			});

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView webView,
						String url) {
					// Returning false lets the WebView load http and https itself.
					if (url.startsWith("http:") || url.startsWith("https:")) {
						return false;
					}
					// Otherwise allow the OS to handle it
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						mActivity.startActivity(intent);
					}catch (Exception e){
						e.printStackTrace();
						HY_Log.e("error:"+e.toString());
						// If no app takes the link, returning false leaves the WebView to try
						// loading it.
						return false;
					}
					HY_Log.i("url:" + url);
					return true;
				}
			});
			webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}catch(Exception e){
			HY_Log.d("服务条款展示异常");
			mActivity.finish();
			e.printStackTrace();
		}

	}
	/**
	 * Back closes the screen instead of stepping back through the WebView's history.
	 */
	@Override
	public void onBackPressed() {
		mActivity.finish();
	}

}
