/*
 * One shared entry point for the game. Account, payment, role and exit calls go to the channel
 * object that googlePlay_MethodManager.getInstance() returns, looked up on each call. Lifecycle
 * calls go to the HY_StateActivityStub this proxy owns. The QQ membership calls never reach the
 * channel and answer at once.
 */
package com.hy.gametools.manager;

import android.app.Activity;
import android.content.Intent;

import com.hy.gametool.other.HYQQ_Callback;
import com.zalleren.googlePlay_MethodManager;

import java.util.Map;

/**
 * What the game calls: account and payment calls go to the channel, lifecycle calls through
 * HY_StateActivityStub.
 */
public class HY_GameProxy {
	private static HY_GameProxy instance;

	private final HY_ActivityStub activityStub = new HY_StateActivityStub();

	public static HY_GameProxy getInstance() {
		if (instance == null) {
			instance = new HY_GameProxy();
		}
		return instance;
	}

	private HY_UserManagerBase channel() {
		return googlePlay_MethodManager.getInstance();
	}

	public void applicationInit(Activity activity, boolean isLandscape) {
		activityStub.applicationInit(activity, isLandscape);
	}

	public void onCreate(Activity activity) {
		activityStub.onCreate(activity);
	}

	public void setUserListener(Activity activity, HY_UserListener userListener) {
		channel().setUserListener(activity, userListener);
	}

	public void logon(Activity activity, HY_LoginCallBack loginCallBack) {
		channel().doLogin(activity, loginCallBack);
	}

	public void logoff(Activity activity, Object obj) {
		channel().doLogout(activity, obj);
	}

	/**
	 * Goes to the channel's doPay; in HY_UserManagerBase that first has the server check the user,
	 * and a failed check reaches payCallBack as retCode 1.
	 */
	public void startPay(Activity activity, HY_PayParams payParams, HY_PayCallBack payCallBack) {
		channel().doPay(activity, payParams, payCallBack);
	}

	public void setRoleData(Activity activity, HY_GameRoleInfo roleInfo) {
		channel().setRoleData(activity, roleInfo);
	}

	/** The role's values under the keys TypeId, RoleId, RoleName, ... (Balance and TypeId whole numbers). */
	public void setRoleData(Activity activity, Map<String, String> roleData) {
		HY_GameRoleInfo roleInfo = new HY_GameRoleInfo();
		// TypeId and Balance go through Integer.parseInt, so a missing key or a value such as
		// "12.5" throws NumberFormatException and nothing reaches the channel; other missing keys
		// just leave their field null.
		roleInfo.setTypeId(Integer.parseInt(roleData.get("TypeId")));
		// Writes the static HY_GameRoleInfo.roleId, which every role object shares.
		roleInfo.setRoleId(roleData.get("RoleId"));
		roleInfo.setRoleName(roleData.get("RoleName"));
		roleInfo.setRoleLevel(roleData.get("RoleLevel"));
		roleInfo.setZoneId(roleData.get("ZoneId"));
		roleInfo.setZoneName(roleData.get("ZoneName"));
		roleInfo.setBalance(Integer.parseInt(roleData.get("Balance")));
		roleInfo.setVip(roleData.get("Vip"));
		roleInfo.setPartyName(roleData.get("PartyName"));
		roleInfo.setCreateTime(roleData.get("CreateTime"));
		// Passes the filled object to the other overload, so both paths reach the channel the same
		// way.
		setRoleData(activity, roleInfo);
	}

	/**
	 * The channel answers through exitCallback: onChannelExit if the player left on its quit
	 * screen, onGameExit if the game must ask.
	 */
	public void exit(Activity activity, HY_ExitCallback exitCallback) {
		channel().doExit(activity, exitCallback);
	}

	public void applicationDestroy(Activity activity) {
		activityStub.applicationDestroy(activity);
	}

	public void onPause(Activity activity) {
		activityStub.onPause(activity);
	}

	public void onResume(Activity activity) {
		activityStub.onResume(activity);
	}

	public void onStop(Activity activity) {
		activityStub.onStop(activity);
	}

	public void onDestroy(Activity activity) {
		activityStub.onDestroy(activity);
	}

	public void onRestart(Activity activity) {
		activityStub.onRestart(activity);
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		activityStub.onActivityResult(activity, requestCode, resultCode, data);
	}

	/** This channel has no QQ membership: the answer is always "not a member". */
	public void checkQQVip(Activity activity, HYQQ_Callback callback) {
		callback.onFaile();
	}

	/** This channel has no QQ membership page: it is closed at once. */
	public void openQQVip(Activity activity, HYQQ_Callback callback) {
		callback.onFaile();
	}
}
