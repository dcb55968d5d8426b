/*
 * Shows a notice page in a borderless, undimmed dialog with a close button, sized to a share of
 * the screen that depends on orientation. onCreateView reads the "url" argument, sets up the
 * dialog window and inflates the layout, then initView loads the page. setDefaultPosition runs
 * again on resume and on configuration change, so the size follows rotation. Links that do not
 * start with http: or https: are handed to other apps through ACTION_VIEW.
 */
package com.mironia.dialog.floats;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.hy.gametools.utils.HY_Log;
import com.mironia.activity.floats.ZalleRen_FloatView;
import com.mironia.utils.HY_Utils;

public class ZalleRen_DialogNoticeFragment extends DialogFragment {

	private View view;
	private Window dialogWindow;
	private WebView webView;
	private WebSettings webSettings;
	private Button mButton;
	private Activity mContext;
	private WindowManager.LayoutParams lp;

	/** The framework's constructor, used when it restores the dialog. */
	public ZalleRen_DialogNoticeFragment() {
	}

	/**
	 * The activity passed here is replaced by getActivity in onCreateView, so that activity is the
	 * one actually used.
	 */
	public ZalleRen_DialogNoticeFragment(Activity context) {
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		Bundle bundle = getArguments();
		// The arguments must be set with a "url" key; with no arguments bundle, getString is
		// called on null and throws.
		String url = bundle.getString("url");
		dialogWindow = getDialog().getWindow();
		lp = dialogWindow.getAttributes();
		// A dim amount of 0 leaves the screen behind undimmed; lp is kept and reused by
		// setDefaultPosition.
		lp.dimAmount = 0.0f;
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// requestWindowFeature has to run before content is added to the dialog, which is why it
		// comes before the view is returned.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touches outside are ignored, but the back key still cancels because setCancelable is
		// true.
		getDialog().setCanceledOnTouchOutside(false);
		setCancelable(true);
		view = inflater.inflate(HY_Utils.getLayoutId(mContext, "zalleren_login_notice"), null);
		webView = (WebView) view.findViewById(HY_Utils.getId(mContext, "hy_notice_webview"));
		mButton = (Button) view.findViewById(HY_Utils.getId(mContext, "hy_notice_btn"));
		initView(mContext, url);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	@Override
	public void onResume() {
		super.onResume();
		setDefaultPosition();
		HY_Log.d("ZalleRen_FloatDialogFragment---------onResume");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setDefaultPosition();
	}

	private void setDefaultPosition() {
		// Portrait takes 90% of the width and two thirds of the height, so 1080x1920 gives
		// 972x1280. Landscape takes two thirds of the width and 90% of the height, less the status
		// bar when one shows: 1920x1080 with a 60px bar gives 1280x918.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			dialogWindow.setGravity(Gravity.CENTER);
			lp.width = getResources().getDisplayMetrics().widthPixels * 9 / 10;
			lp.height = getResources().getDisplayMetrics().heightPixels * 2 / 3;
		} else {
			dialogWindow.setGravity(Gravity.CENTER);
			lp.width = getResources().getDisplayMetrics().widthPixels * 2 / 3;
			if (isStatusBarVisible()) {
				lp.height = (getResources().getDisplayMetrics().heightPixels - ZalleRen_FloatView.getStatusHeight(mContext)) * 9 / 10;
			} else {
				lp.height = (getResources().getDisplayMetrics().heightPixels * 9) / 10;
			}
		}
		dialogWindow.setAttributes(lp);
	}

	private boolean isStatusBarVisible() {
		// The status bar counts as visible when the host activity's window lacks FLAG_FULLSCREEN.
		return (getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
	}

	/**
	 * 
	 * 页面展示
	 */
	private void initView(Activity context, String mUrl) {
		try {
			HY_Log.d("url:" + mUrl);
			webView.requestFocus(View.FOCUS_DOWN);
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			webView.requestFocusFromTouch();
			webView.loadUrl(mUrl);
			webSettings = webView.getSettings();
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			// This overrides the earlier setSupportZoom(true), so zoom ends up off and no zoom
			// controls are shown.
			webSettings.setSupportZoom(false);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setDisplayZoomControls(false);
			webSettings.setDefaultTextEncodingName("utf-8");
			// LOAD_NO_CACHE fetches the notice from the network on each load instead of the cache.
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			
			webView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
					Uri mUri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
					context.startActivity(intent);
				}
			});

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Non-http(s) links launch an external app; if the launch throws, returning
					// false lets the WebView try the URL itself.
					if (!url.startsWith("http:") && !url.startsWith("https:")) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							HY_Log.e("error:" + e.toString());
							return false;
						}
						HY_Log.i("url:" + url);
						return true;
					} else {
						return false;
					}
				}
			});
			webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		} catch (Exception e) {
			HY_Log.d("公告展示异常");
			e.printStackTrace();
		}
	}
}
