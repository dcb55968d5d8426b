/*
 * Shows one web page of the floating menu inside a parent dialog fragment, and sends back presses
 * to the page history before closing the dialog. onCreateView casts the parent to
 * ZalleRen_FloatDialogFragment and hooks its back icon and key listener. onActivityCreated then
 * picks a menu entry from the parent's list using the arguments. loadWebViewData adds account,
 * role and token parameters to that entry's address, and initView posts them to the page. The
 * needClearHistory flag is raised before a load and cleared by the web client once the new page is
 * recorded, so back never returns to an earlier entry's page.
 */
package com.mironia.dialog.floats;

import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.hy.gametools.utils.HY_ToastUtils;
import com.hy.gametools.utils.ToastUtils;
import com.mironia.manager.ZalleRen_RoleInfo;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class ZalleRen_DialogCommonFragment extends Fragment {

	private ProgressBar mProgressBar;
	public WebView mWebView;
	private WebSettings webSettings;
	private String copyText;
	/**
	 * Raised by loadWebViewData when a web view exists, and consumed once by
	 * doUpdateVisitedHistory, which clears the history and lowers it.
	 */
	private boolean needClearHistory;
	private ArrayList<MenuInfo> mList;
	private ZalleRen_FloatDialogFragment dialogFragment;
	/**
	 * Argument key; the value "box" selects the entry titled 礼包, and any other value falls back to
	 * the index passed under "id".
	 */
	private String CUN_HAO_XIANG = "cunhaoxiang";
	/**
	 * Read from the saved account JSON under the current user name; keeps its previous value (null
	 * at first) when the lookup finds nothing or fails.
	 */
	private String pass_word;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(HY_Utils.getLayoutId(getActivity(), "zalleren_float_dialog_fragment"), null);
		mWebView = (WebView) view.findViewById(HY_Utils.getId(getActivity(), "hy_dialog_web"));
		mProgressBar = (ProgressBar) view.findViewById(HY_Utils.getId(getActivity(), "hy_dialog_loading"));
		
		// getParentFragment must return a ZalleRen_FloatDialogFragment: any other parent makes
		// this cast throw, and a null parent fails on the next line.
		dialogFragment = (ZalleRen_FloatDialogFragment) getParentFragment();
		//点击返回
		if (dialogFragment.mCallBackIv != null) {
			dialogFragment.mCallBackIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The on-screen back icon only steps through page history; unlike the hardware
					// key it never dismisses the dialog.
					if (mWebView != null && mWebView.canGoBack()) {
						mWebView.goBack();
					}
				}
			});
		}
		//实体返回键
		if (dialogFragment.getDialog() != null) {
			dialogFragment.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only ACTION_DOWN acts, so one press steps back once; with no history left,
					// the press closes the whole dialog, and the key-up of the same press returns
					// false.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
						if (mWebView != null && mWebView.canGoBack()) {
							mWebView.goBack(); // goBack()表示返回WebView的上一页面
						} else {
							dialogFragment.dismiss();
						}
						return true;
					}
					return false;
				}
			});
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle mBundle = getArguments();
		// getInt gives 0 when "id" is absent, so the first menu entry is the default.
		int id = mBundle.getInt("id");
		String url = mBundle.getString(CUN_HAO_XIANG);
		mList = dialogFragment.getList();
		// Every entry titled 礼包 is loaded in turn with the box flag, so the last match wins; if
		// none matches, nothing loads.
		if ("box".equals(url)) {
			for (int i = 0; i < mList.size(); i++) {
				if ("礼包".equals(mList.get(i).getTitle())) {
					loadWebViewData(mList.get(i).getRedirect_url(), true);
				}
			}
		} else {
			// id indexes the parent's list directly; a value outside the list throws
			// IndexOutOfBoundsException.
			loadWebViewData(mList.get(id).getRedirect_url(), false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mWebView != null) {
			mWebView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After destroy the field is nulled, so the null checks in the lifecycle and back handlers
		// skip it from then on.
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}

	}

	/**
	 * 
	 * 设置URL地址
	 */
	public void loadWebViewData(String redirect_url,Boolean isBox) {
		if (mWebView != null) {
			needClearHistory = true;
		}
		// AccountInfo is a JSON object that maps user names to passwords; getString throws when
		// the current name is absent, and the catch leaves pass_word unchanged.
		String accountInfo = HY_Utils.getData(getActivity(), "AccountInfo", "");
		if(!TextUtils.isEmpty(accountInfo)){
			try {
				JSONObject mjson = new JSONObject(accountInfo);
				pass_word = mjson.getString(ZalleRen_SDK.mUser.getUserName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		StringBuffer mUrl = new StringBuffer();
		mUrl.append(redirect_url);
		// "?" is appended straight onto redirect_url, and values are not encoded except the zone
		// and role names, which go through Uri.encode.
		mUrl.append("?app_id="+ HY_Constants.APPID);
		mUrl.append("&channel_id=" + HY_Constants.CHANNEL_CODE);
		mUrl.append("&user_name=" + ZalleRen_SDK.mUser.getUserName());
		mUrl.append("&pass_word=" + pass_word);
		mUrl.append("&guid=" + ZalleRen_SDK.mUser.getUserId());
		mUrl.append("&zone_id=" + ZalleRen_RoleInfo.zoneId);
		mUrl.append("&zone_name=" + Uri.encode(ZalleRen_RoleInfo.zoneName));
		mUrl.append("&role_id=" + ZalleRen_RoleInfo.roleId);
		mUrl.append("&role_name=" + Uri.encode(ZalleRen_RoleInfo.roleName));
		mUrl.append("&token=" + ZalleRen_SDK.mUser.getToken());
		// v is the current time as a 17-digit yyyyMMddHHmmssSSS stamp, so each load sends a
		// different value.
		SimpleDateFormat mSdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		mUrl.append("&v=" + mSdf.format(new Date()));
		// bbs_refere is added only when the user has a non-empty referer.
		if (!TextUtils.isEmpty(ZalleRen_SDK.mUser.getBBSReferer())) {
			mUrl.append("&bbs_refere=" + ZalleRen_SDK.mUser.getBBSReferer());
		}
		if (isBox) {
			initView(mUrl.toString() + "&type=box");
		} else {
			initView(mUrl.toString());
		}
	}

	/**
	 * 
	 * 页面展示
	 */
	private void initView(String mUrl) {
		try {
			// 查询参数含密码和token，不写入日志，也不放进地址：以POST表单提交
			int query = mUrl.indexOf('?');
			HY_Log.d("url:" + (query < 0 ? mUrl : mUrl.substring(0, query)));
			mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			mWebView.requestFocusFromTouch();
			mWebView.postUrl(mUrl.substring(0, query), mUrl.substring(query + 1).getBytes());
			webSettings = mWebView.getSettings();
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setDefaultTextEncodingName("utf-8");
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

			mWebView.setDownloadListener(new DownloadListener() {
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
					// Downloads go to whichever app handles ACTION_VIEW for that URL; if no app
					// handles it, startActivity throws here.
					Uri mUri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
					startActivity(intent);
				}
			});

			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					// The bar is hidden at 100 and otherwise shown with the current percentage.
					if (newProgress == 100) {
						mProgressBar.setVisibility(View.GONE);
					} else {
						mProgressBar.setVisibility(View.VISIBLE);
						mProgressBar.setProgress(newProgress);
					}
				}
			});

			// 监听WebView历史记录
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
					super.doUpdateVisitedHistory(view, url, isReload);
					// Clearing here runs after the new page's entry is recorded, so that entry is
					// the only one left.
					if (needClearHistory) {
						needClearHistory = false;
						view.clearHistory();
					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Uri mUri = Uri.parse(url);
					if (mUri.getScheme().equals("api")) {
						if (mUri.getAuthority().equals("copy")) {
							// 拷贝
							copyText = mUri.getQueryParameter("text");
							ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
							cmb.setText(copyText);
							HY_ToastUtils.show(getActivity(), HY_Utils.getStringId(getActivity(), "u9pay_copied_clipboard"));// 拷贝成功
						}
						if (mUri.getAuthority().equals("toast")) {
							// 提示
							String mToast = mUri.getQueryParameter("text");
							if (!TextUtils.isEmpty(mToast)) {
								HY_ToastUtils.show(getActivity(), mToast);
							}
						}
						HY_Log.i("url:" + url);
						return true;
					}
					return super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					HY_Log.d("onReceivedError");
					ToastUtils.show(getActivity(), HY_Utils.getStringId(getActivity(), "zalleren_toast_net_error"));
				}
			});
			mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		} catch (Exception e) {
			HY_Log.d("页面展示异常");
			e.printStackTrace();
		}
	}
}
