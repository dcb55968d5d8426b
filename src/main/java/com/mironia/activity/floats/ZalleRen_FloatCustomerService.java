/*
 * Shows the customer-service web page from the "url" extra in a WebView inside a window sized to
 * part of the screen. onCreate sets the soft-input mode and the window size before initView finds
 * the views, loads the address when isWebUrl accepts it, applies the WebView settings and attaches
 * the progress, download and navigation handlers. Every link the page follows is loaded inside the
 * same WebView, and the back button drops the WebView reference and finishes the activity.
 */
package com.mironia.activity.floats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

/**
 *	游戏客服 
 */
public class ZalleRen_FloatCustomerService extends Activity implements View.OnClickListener {
	private Activity mActivity;
	private ImageView mBackBtn;
	private TextView mCSTitle;
	private WebView mCSWebView;
	private ProgressBar mProgressBar;
	private String mCSUrl;
	
	private static final int REQ_CHOOSE = 2;
	private static final int REQ_CAMERA = 1;
	private String imageName;
	private static final String PATH = Environment.getExternalStorageDirectory() + "/DCIM";
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无标题内容
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		mActivity = this;
		//解决Android软键盘弹出布局问题
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				
		setContentView(HY_Utils.getLayoutId(mActivity, "zalleren_customer_service_layout"));
		
		setDefaultPosition();
		
		mCSUrl = mActivity.getIntent().getStringExtra("url");
		initView(mCSUrl);
		
	}
	
	/**
	 * @Description 初始化显示框数据
	 * 
	 */
	private void setDefaultPosition() {
		WindowManager.LayoutParams lParams = getWindow().getAttributes();
		
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Multiplying before dividing keeps integer precision: a 1080-pixel-wide portrait
			// screen gives 1080*9/10 = 972, whereas 9/10 alone would be 0. In landscape only the
			// width changes, e.g. 2400*2/3 = 1600, and it is written back with setAttributes.
			lParams.width = getResources().getDisplayMetrics().widthPixels * 9/10;
			lParams.height = getResources().getDisplayMetrics().heightPixels * 2/3;
        } else {
        	lParams.width = getResources().getDisplayMetrics().widthPixels * 2/3;
			getWindow().setAttributes(lParams);
        }
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(String url) {
		// 返回按钮
		mBackBtn = (ImageView) findViewById(HY_Utils.getId(mActivity, "zalleren_cs_back_btn"));
		// 客服页面
		mCSWebView = (WebView) mActivity.findViewById(HY_Utils.getId(mActivity, "zalleren_cs_webview"));
		// 进度条
		mProgressBar = (ProgressBar) mActivity.findViewById(HY_Utils.getId(mActivity, "zalleren_cs_pro"));
		mBackBtn.setOnClickListener(this);
		if (isWebUrl(url)) {
			mCSWebView.loadUrl(url);
		}
		// Wide viewport with overview mode lays the page out at its own width and starts it zoomed
		// out to fit, and the zoom settings let the user scale it.
		mCSWebView.getSettings().setUseWideViewPort(true);
		mCSWebView.getSettings().setLoadWithOverviewMode(true);
		mCSWebView.getSettings().setJavaScriptEnabled(true);
		mCSWebView.getSettings().setAllowContentAccess(true);
		mCSWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mCSWebView.getSettings().setDomStorageEnabled(true);
		mCSWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mCSWebView.getSettings().setSupportZoom(true);
		mCSWebView.getSettings().setBuiltInZoomControls(true);
		
		//显示加载进度
		mCSWebView.setWebChromeClient(new WebChromeClient(){	
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// Any value below 100 shows the bar at that value; reaching 100 hides it.
						if (newProgress == 100) {
							mProgressBar.setVisibility(View.GONE);
						} else {
							mProgressBar.setVisibility(View.VISIBLE);
							mProgressBar.setProgress(newProgress);
						}
						super.onProgressChanged(view, newProgress);
					}
		});
		
		//下载监听
		mCSWebView.setDownloadListener(new DownloadListener() {
				//参数中 url设置下载的链接
	            @Override
	            public void onDownloadStart(String url, String userAgent,
	                                        String contentDisposition, String mimetype,
	                                        long contentLength) {
	            	// Download links leave the WebView and go to whichever app handles ACTION_VIEW
	            	// for them.
	            	Uri uri = Uri.parse(url);
	                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
	                startActivity(intent);
	            }
	        });
		
		//请求地址交给WebView默认处理
		mCSWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				HY_Log.d("webView", "请求地址不拦截");
				// The default WebViewClient returns false, so every address, whatever its scheme,
				// is loaded by this WebView.
				return super.shouldOverrideUrlLoading(view,url);
			}
		});
	
	}
	
	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		// A null url, or one whose scheme is not http or https compared without case, is rejected
		// and the WebView stays empty.
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	@Override
	public void onClick(View v) {
		// Taps that HY_Utils.isFastDoubleClick flags are ignored.
		if (!HY_Utils.isFastDoubleClick()) {
			// 返回按钮
			if (v == mBackBtn) {
				mCSWebView=null;
				mActivity.finish();
			}
		}
	}
	
}
