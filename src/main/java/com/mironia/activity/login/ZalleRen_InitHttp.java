/*
 * Builds a device-information request (MAC address, coordinates, phone number, carrier, and either
 * the model or an emulator marker) and posts it. On a zero status, it reconciles the IMEI and
 * device ID from the server reply, the stored data and text files. startWork passes itself to
 * ZalleRen_HttpUtils as the UrlRequestCallBack, and the helper then calls urlRequestStart and
 * later either urlRequestEnd or urlRequestException. urlRequestEnd gathers the candidate values
 * into fields, and initHYDevice then picks one of each and writes it back.
 */
package com.mironia.activity.login;

import android.content.Context;
import android.text.TextUtils;

import com.hy.gametools.utils.HY_SimResolve;
import com.mironia.manager.ZalleRen_HttpCallback;
import com.mironia.net.CallBackResult;
import com.mironia.net.ZalleRen_HttpUtils;
import com.mironia.net.HY_UserInfoParser;
import com.mironia.net.ResponseResultVO;
import com.mironia.net.UrlRequestCallBack;
import com.mironia.utils.HY_Constants;
import com.mironia.utils.HY_IsSimulator;
import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * @describe:初始化HTTP
 */
public class ZalleRen_InitHttp implements UrlRequestCallBack{
	/**
	 * Set true only in urlRequestStart and false when a request ends or fails, so startWork's
	 * guard blocks a second call only after the HTTP helper has reported the start.
	 */
	public boolean isRunning = false;
	private ZalleRen_HttpCallback httpCallback;
	// http请求
	private ZalleRen_HttpUtils mHttpUtils;
	// 是否是手机号
	private boolean isPhone;
	/**
	 * These six fields hold candidates from three sources (files, stored data, server reply); they
	 * start empty, and initHYDevice treats an empty value as absent.
	 */
	private String deviceFile = "";
	private String deviceStorage = "";
	private String deviceWeb = "";
	private String imeiFile = "";
	private String imeiStorage = "";
	private String imeiWeb = "";
	private String open_only_mobile_reg ="";
	private Context mActivity;
	public ZalleRen_InitHttp() {
		mHttpUtils = new ZalleRen_HttpUtils();
	}

	/**
	 * The callback and context are kept in fields because the response methods need them later.
	 */
	public void startWork(Context activity, String url,
			ZalleRen_HttpCallback httpCallback) {
		if (!isRunning) {
			this.httpCallback = httpCallback;
			mActivity = activity;
			HY_UserInfoParser parser = new HY_UserInfoParser();
			Map<String, String> map = ZalleRen_HttpUtils
					.getHYHttpRequest(mActivity);
			// 上传mac地址与经纬度给后台。
			map.put("mac", HY_SimResolve.macAddress);
			map.put("coordinate_lat", HY_SimResolve.latitude+"");
			map.put("coordinate_lng", HY_SimResolve.longitude+"");
			map.put("type", "0");
			// 传手机号码
			map.put("mobile", HY_SimResolve.phoneNum);
			// 运营商
			map.put("tel_op", HY_SimResolve.spType);
			// 判断是不是模拟器
			if (HY_IsSimulator.isEmulator(mActivity)
					|| HY_IsSimulator.isHasBlueTooth()
					|| HY_IsSimulator.isHasLightSensorManager(mActivity)
					|| HY_IsSimulator.isFeatures(mActivity)
					|| HY_IsSimulator.checkIsNotRealPhone()) {
				HY_Log.d("Device--->模拟器");
				// If any one of the five checks reports true, brand_desc carries this fixed marker
				// instead of the device model.
				map.put("brand_desc", "moniqi");
			}else{
				HY_Log.d("Device--->真机");
				map.put("brand_desc", HY_SimResolve.model);
			}
			// urlRequestEnd casts result.obj to ResponseResultVO, so the parser must produce one;
			// anything else fails the cast and is reported as code 9999.
			mHttpUtils.doPost(activity, url, map, this, parser);
		}

	}

	@Override
	public void urlRequestStart(CallBackResult result) {
		isRunning = true;
	}

	@Override
	public void urlRequestEnd(CallBackResult result) {
		HY_Log.d("result:" + result.toString());
		isRunning = false;
		try {
			if (result != null && result.obj != null) {
				ResponseResultVO vo = (ResponseResultVO) result.obj;
				// A non-zero status is passed through as text: status 3 gives onFailed("3",
				// message).
				if (vo.status != 0) {
					httpCallback.onFailed(vo.status + "", vo.message);
				} else {
					// Data that is not valid JSON throws here and ends as 9999. Each key below is
					// read in its own try, so a missing key only leaves that field at its earlier
					// value, which is empty on the first run.
					JSONObject json = new JSONObject(vo.data);
					try {
						// 获取网络设备号imei
						imeiWeb = json.getString("imei");
					} catch (Exception e) {
						HY_Log.e("imei号返回异常:" + e.toString());
					}
					try {
						// 获取网络设备号device
						deviceWeb = json.getString("device");
					} catch (Exception e) {
						HY_Log.e("device:返回异常:" + e.toString());
					}

					try {
						// 是否打开仅仅只能手机注册模块
						open_only_mobile_reg = json.getString("open_only_mobile_reg");
						HY_Constants.OPEN_ONLY_MOBILE_REG =open_only_mobile_reg;
					} catch (Exception e) {
						HY_Log.e("open_only_mobile_reg:返回异常:" + e.toString());
					}
					try {
						// 存储设备号
						deviceStorage = HY_Utils.getData(mActivity, "device", "");
						// 存储设备号imei
						imeiStorage = HY_Utils.getData(mActivity, "imei", "");
					} catch (Exception e) {
						e.printStackTrace();
						HY_Log.e("设备信息(存储)获取失败:" + e.toString());
					}
					// The APPID-suffixed name is tried only when imei.txt yields an empty string;
					// for example, APPID 100 gives imei_100.txt. The device file below uses the
					// same lookup.
					try {
						// 读取imei文件
						imeiFile = HY_Utils.getFile("imei.txt");
						if (TextUtils.isEmpty(imeiFile)) {
							imeiFile = HY_Utils.getFile("imei"+ "_" + HY_Constants.APPID + ".txt");
						}
					} catch (Exception e) {
						e.printStackTrace();
						HY_Log.e("Device--->imei文件读取失败:" + e.toString());
					}
					try {
						// 读取device文件
						deviceFile = HY_Utils.getFile("device.txt");
						if (TextUtils.isEmpty(deviceFile)) {
							deviceFile = HY_Utils.getFile("device"+ "_" + HY_Constants.APPID + ".txt");
						}
					} catch (Exception e) {
						e.printStackTrace();
						HY_Log.e("Device--->device文件读取失败:" + e.toString());
					}
					// 将信息存储到本地 (文件和参数里面)
					initHYDevice();
					HY_Log.d("hyimeiWeb:" + imeiWeb + "#hydeviceWeb:"+ deviceWeb);
					HY_Log.d("hyimeiStorage:" + imeiStorage + "#hydeviceStorage:"+ deviceStorage);
					HY_Log.d("hyimeiFile:" + imeiFile + "#hydeviceFile:"+ deviceFile);
					httpCallback.onSuccess(null, vo.message);
				}
				HY_Log.d("result:" + result.obj.toString());
			} else {
				// A null result or null result.obj gets the same fixed code 9999 as a thrown
				// exception or urlRequestException.
				httpCallback.onFailed("9999", "初始化异常");
			}
		} catch (Exception e) {
			HY_Log.e("网络异常，请稍后再试" + e.toString());
			httpCallback.onFailed("9999", "初始化异常");
		}
	}

	@Override
	public void urlRequestException(CallBackResult result) {
		isRunning = false;
		HY_Log.e("urlRequestException:" + result.url + "," + result.param + ","
				+ result.backString);
		httpCallback.onFailed("9999", "初始化异常");
	}

	/**
	 * The IMEI prefers file, then stored data, then server; the device ID prefers server, then
	 * stored data, then file. The chosen value always goes to the plain .txt file and to
	 * HY_SimResolve, and to stored data unless it came from there. Example: imeiFile empty,
	 * imeiStorage "A", imeiWeb "B" writes "A" to imei.txt and HY_SimResolve.imei. If all three
	 * sources are empty, nothing is written.
	 */
	private void initHYDevice() {
		// 如果文件里面的imei号不为空  用文件的 
		if (!TextUtils.isEmpty(imeiFile)) {
			HY_Utils.storageData(mActivity, "imei", imeiFile);
			// 文件一定要存进去的 
			HY_Utils.saveFile("imei.txt", imeiFile);
			HY_SimResolve.imei = imeiFile;
		// 如果存储里面的不为空
		} else if (!TextUtils.isEmpty(imeiStorage)) {
			// 文件一定要存的
			HY_Utils.saveFile("imei.txt", imeiStorage);
			HY_SimResolve.imei = imeiStorage;
		} else if (!TextUtils.isEmpty(imeiWeb)) {
			// 文件一定要存的
			HY_Utils.saveFile("imei.txt", imeiWeb);
			HY_Utils.storageData(mActivity, "imei", imeiWeb);
			HY_SimResolve.imei = imeiWeb;
		}
		// 如果有网络错就用  之前正确的。
		if (!TextUtils.isEmpty(deviceWeb)) {
			HY_Utils.saveFile("device.txt", deviceWeb);
			HY_Utils.storageData(mActivity, "device", deviceWeb);
			HY_SimResolve.deviceId = deviceWeb;
		} else if (!TextUtils.isEmpty(deviceStorage)) {
			HY_Utils.saveFile("device.txt", deviceStorage);
			HY_SimResolve.deviceId = deviceStorage;
		} else if (!TextUtils.isEmpty(deviceFile)) {
			HY_Utils.storageData(mActivity, "device", deviceFile);
			HY_Utils.saveFile("device.txt", deviceFile);
			HY_SimResolve.deviceId = deviceFile;
		}
	}
}
