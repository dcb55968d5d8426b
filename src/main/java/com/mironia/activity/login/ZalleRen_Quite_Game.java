/*
 * Runs the exit dialog shown when the player leaves the game. init() binds the buttons and reads
 * the quit image URL and the forum URL from ZalleRen_SDK.mUser. It hides the forum button and its
 * divider when there is no forum URL, and loads the image into the logo. onClick() ends the game
 * through the SDK exit callback, opens the forum screen, or just closes the dialog so play
 * continues.
 */
package com.mironia.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mironia.activity.floats.ZalleRen_FloatBBSActivity;
import com.mironia.manager.ZalleRen_SDK;
import com.mironia.utils.HY_BitmapUtils;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

/**
 * 游戏退出界面
 */
public class ZalleRen_Quite_Game implements View.OnClickListener {

	private Activity mActivity;

	private Button quite;
	private Button bbs;
	private ImageView logo;
	private ImageView close;
	private String picture_url;
	private String bbs_url;
	private View lines;

	public ZalleRen_Quite_Game(Activity activity) {
		this.mActivity = activity;
	}

	public void init() {
		mActivity.setContentView(HY_Utils.getLayoutId(mActivity,
				"zalleren_quite_game_layout"));
		quite = (Button) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_quite_btn"));
		bbs = (Button) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_go_bbs_btn"));
		logo = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_quite_game_imgview"));
		close = (ImageView) mActivity.findViewById(HY_Utils.getId(mActivity,
				"hy_quite_game_close"));
		lines=mActivity.findViewById(HY_Utils.getId(mActivity,"hy_quite_lines"));
		quite.setOnClickListener(this);
		bbs.setOnClickListener(this);
		close.setOnClickListener(this);
		logo.setOnClickListener(this);
		// mUser must be set before init(). The forum URL read here only decides visibility and
		// click handling, while the Intent re-reads the URL from mUser.
		picture_url = ZalleRen_SDK.mUser.getQuiteImgUrl();
		bbs_url=ZalleRen_SDK.mUser.getBBSUrl();
		HY_Log.d("pictrue_url:"+picture_url);
		HY_Log.d("bbs_url:"+bbs_url);
		if(TextUtils.isEmpty(bbs_url)){
			lines.setVisibility(View.GONE);
			bbs.setVisibility(View.GONE);
		}
		// A failure while loading the image is logged, and the dialog still shows without it.
		try {
			/* 设置图片 */
			HY_BitmapUtils mBitmapUtils = new HY_BitmapUtils();
			mBitmapUtils.display(logo,picture_url, 0);
		} catch (Exception e) {
			e.printStackTrace();
			HY_Log.e("退出背景图片设置异常:" + e.toString());
		}
	}

	@Override
	public void onClick(View view) {
		if (view == quite) {
			// The dialog is finished before the exit callback fires.
			mActivity.finish();
			ZalleRen_SDK.exitCallback.onExit();
		}
		if (view == bbs) {
			if(!TextUtils.isEmpty(bbs_url)){
				mActivity.finish();
				Intent intent = new Intent(mActivity, ZalleRen_FloatBBSActivity.class);
				intent.putExtra("url", ZalleRen_SDK.mUser.getBBSUrl());
				mActivity.startActivity(intent);
			}
		}
		// The logo acts as a second forum button, and does nothing when the forum URL is empty.
		if (view == logo) {
			if(!TextUtils.isEmpty(bbs_url)){
				mActivity.finish();
				Intent intent = new Intent(mActivity, ZalleRen_FloatBBSActivity.class);
				intent.putExtra("url", ZalleRen_SDK.mUser.getBBSUrl());
				mActivity.startActivity(intent);
			}
		}
		// Closing only finishes the dialog; no callback is sent.
		if (view == close) {
			mActivity.finish();
			HY_Log.d("继续游戏");
		}
	}
}
