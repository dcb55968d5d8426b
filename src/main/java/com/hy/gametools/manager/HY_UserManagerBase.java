/*
 * Common base of a channel. It stores the game's user listener, puts a server check of the user in
 * front of each doPay, and maps doExit to the channel's doExitQuit. The lifecycle is left to the
 * channel as abstract methods. Activity results, new intents, application init and the QQ group
 * and share calls have empty defaults that a channel may override.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.hy.gametools.other.HY_HttpCallback;
import com.hy.gametools.start.CheckAfter;

/**
 * Base of a channel: keeps the game's user listener, runs the pre-pay check before a payment and
 * leaves to the channel what it does itself.
 */
public abstract class HY_UserManagerBase implements HY_UserManager, HY_ActivityStub {

	/**
	 * Null until setUserListener is called; the Activity passed there isn't kept.
	 */
	private HY_UserListener mUserListener;

	@Override
	public void setUserListener(Activity context, HY_UserListener userListener) {
		mUserListener = userListener;
	}

	public HY_UserListener getUserListener() {
		return mUserListener;
	}

	/**
	 * The server checks the user first (HY_GameCheckUser); only then does the channel pay. A failed
	 * check reports a failed payment.
	 */
	@Override
	public void doPay(final Activity activity, final HY_PayParams payParams, final HY_PayCallBack payCallBack) {
		// Makes a new checker for each payment; doStartPay runs only from afterSuccess, so this
		// path starts the channel's payment only after the check has passed.
		new HY_GameCheckUser(activity).play(payParams, payCallBack, new CheckAfter<String>() {
			@Override
			public void afterSuccess(String result) {
				doStartPay(activity, payParams, payCallBack);
			}

			@Override
			public void afterFailed(String msg, Exception e) {
				// retCode 1 means "failed" in HY_PayCallBack; the check's message becomes
				// retStatus, and the exception isn't passed on.
				payCallBack.onPayCallback(1, msg);
			}
		});
	}

	@Override
	public void doExit(Activity activity, HY_ExitCallback exitCallback) {
		// Does no work of its own: whether a quit screen is shown is up to the channel's
		// doExitQuit.
		doExitQuit(activity, exitCallback);
	}

	/**
	 * Does the channel's actual payment; in this class it is called only after the user check
	 * passes.
	 */
	public abstract void doStartPay(Activity activity, HY_PayParams payParams, HY_PayCallBack payCallback);

	public abstract void doExitQuit(Activity activity, HY_ExitCallback exitCallback);

	public abstract void onConfigurationChanged(Configuration newConfig);

	@Override
	public abstract void applicationInit(Activity activity, boolean isLandscape);

	@Override
	public abstract boolean isChannelQuitUI();

	@Override
	public abstract void onCreate(Activity activity);

	@Override
	public abstract void onStop(Activity activity);

	@Override
	public abstract void onResume(Activity activity);

	@Override
	public abstract void onPause(Activity activity);

	@Override
	public abstract void onRestart(Activity activity);

	@Override
	public abstract void onDestroy(Activity activity);

	@Override
	public abstract void applicationDestroy(Activity activity);

	/**
	 * Empty default, so a channel that has no use for Activity results can leave it as is.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void initApplication(Application application) {
	}

	/**
	 * The QQ calls do nothing here and no callback follows, since HY_HttpCallback declares no
	 * methods.
	 */
	@Override
	public void qqCheckBindGroup(Activity activity, String appid, String openid, String groupid, HY_HttpCallback callback) {
	}

	@Override
	public void qqGameBindGroup(Activity activity, String appid, String openid, String groupid, String zoneid,
			String gamelogo, HY_HttpCallback callback) {
	}

	@Override
	public void qqGameJoinGroup(Activity activity, String appid, String openid, String groupid, HY_HttpCallback callback) {
	}

	@Override
	public void qqGameMakeFriend(Activity activity, String appid, String openid, String friend, HY_HttpCallback callback) {
	}

	@Override
	public void qqUnBindGroup(Activity activity, String appid, String openid, String groupid, HY_HttpCallback callback) {
	}

	@Override
	public void qqVip(Activity activity, String openid, HY_HttpCallback callback) {
	}

	@Override
	public void qqShareImg(Activity activity, HY_HttpCallback callback) {
	}

	@Override
	public void qqShareTextImg(Activity activity, String img, HY_HttpCallback callback) {
	}

	@Override
	public void qqShareToQzone(Activity activity, String img, HY_HttpCallback callback) {
	}
}
