/*
 * At startup, checks whether this app's expansion (OBB) files are on external storage and, if none
 * are found, opens the Unity downloader activity to fetch them. onCreate reads obb_setting.json
 * from assets and goes on only when useObb is 1. It then reads the package name and version code
 * and builds the obb directory path. Next it looks for a main or patch file named from those two
 * values. One shared instance holds the activity and these values, so onCreate must run before any
 * other step.
 */
package com.soldaren.obb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.soldaren.sdk.MoleLog;
import com.soldaren.sdk.MoleSDKData;
import com.soldaren.sdk.MoleUtil;
import com.unity3d.plugin.downloader.UnityDownloaderActivity;
import com.unity3d.plugin.downloader.UnityDownloaderService;

import java.io.File;

public class OBBHelper {
	/**
	 * Created on the first get_instance call and reused after that, so a later onCreate replaces
	 * the stored activity.
	 */
	private static OBBHelper _instance;
	private Activity activity;
	private String obb_package;
	/**
	 * Stays 0 if populateOBBData fails, and the file names it checks then use version 0.
	 */
	private int obb_version = 0;
	private final String BASE64_PUBLIC_KEY = "YOUR_BASE64_LICENSE_PUBLIC_KEY";
	
	public static OBBHelper get_instance() {
		if(_instance == null) {
			_instance = new OBBHelper();
		}
		return _instance;
	}
	
	public void onCreate(Activity _activity) {
		this.activity=_activity;
		Context context = _activity;
		MoleSDKData.BaseData sdk_config=new MoleSDKData.BaseData();
		String setting=MoleUtil.getFromAssets(context, "obb_setting.json");
		sdk_config.StringToData(setting);
		MoleLog.showLog = true;
		MoleLog.i("useObb:"+sdk_config.GetInt("useObb"));
		// Only the value 1 turns the expansion check on.
		int useObb=sdk_config.GetInt("useObb");
		if (useObb == 1) {
			populateOBBData();
			
			// Null when external storage is not mounted; that case shows a dialog and never starts
			// a download.
			String m_expansionFilePath = getExpansionFilePath();
			
			if(m_expansionFilePath == null) {
				new AlertDialog.Builder(context).setMessage("No external storage found")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					// The OK button does nothing beyond closing the dialog.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					} 
				}).create().show();
			} else {
				boolean expansionFilesDelivered = expansionFilesDelivered(m_expansionFilePath);
				if(!expansionFilesDelivered) {
					fetchOBB();
				}
			}
		}
		
	}
	private void populateOBBData() {
		try{
			Activity context = activity;
			obb_package = context.getPackageName();
			
			// The version code becomes part of the file name: version 12 with package pkg gives
			// main.12.pkg.obb.
			PackageInfo info = context.getPackageManager().getPackageInfo(obb_package, 0);
			obb_version = info.versionCode;
			MoleLog.i("APK OBB 包名:"+obb_package+" 版本:"+obb_version);
			// The key is handed to the downloader service here, before fetchOBB can start a
			// download.
			UnityDownloaderService.setPublicKey(BASE64_PUBLIC_KEY);
		}catch(Exception e){
			MoleLog.e("populateOBBData ERROR", e);
		}
	}
	
	private String getExpansionFilePath(){
		String str = null;
		// The path is built from the external storage root plus "/Android/obb/" and the package
		// name, e.g. root/Android/obb/pkg.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File file = Environment.getExternalStorageDirectory();
			String path = file.getPath();
			str = path + "/Android/obb/" + obb_package;
			MoleLog.i("getExpansionFilePath:"+str);
		}
		return str;
	}
	
	private String getMainOBBPath(String m_expansionFilePath){
		String str = null;
		if(m_expansionFilePath == null) return null;
		str = m_expansionFilePath + 
                      "/main." + obb_version + "." + obb_package + ".obb";
		
		MoleLog.i("getMainOBBPath:"+str);
		File file = new File(str);
		// A missing file returns null, which expansionFilesDelivered treats as not delivered.
		if(!file.exists()) {
			MoleLog.i("main OBB do not exist");
			return null;
		}
		return str;
	}
	
	private String getPatchOBBPath(String m_expansionFilePath){
		String str = null;
		if(m_expansionFilePath == null) return null;
		str = m_expansionFilePath + 
                "/patch." + obb_version + "." + obb_package + ".obb";
		MoleLog.i("getPatchOBBPath:"+str);
		File file = new File(str);
		if(!file.exists()) {
			MoleLog.i("patch OBB do not exist");
			return null;
		}
		return str;
	}
	
	private boolean expansionFilesDelivered(String m_expansionFilePath){
		String mainOBBPath = getMainOBBPath(m_expansionFilePath);
		String patchOBBPath = getPatchOBBPath(m_expansionFilePath);
		// Either file alone counts as delivered; only when both are missing does onCreate call
		// fetchOBB.
		return mainOBBPath != null ||patchOBBPath != null;
	}
	
	private void fetchOBB() {
		try{
			Activity context = activity;
			Intent intent = new Intent(context, UnityDownloaderActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// The launching activity's class name goes under the "unityplayer.Activity" key for
			// the downloader activity to read.
			intent.putExtra("unityplayer.Activity", context.getClass().getName());
			context.startActivity(intent);
			MoleLog.i("开始获取OBB包");
		}catch(Exception e){
			MoleLog.e("fetchOBB ERROR", e);
		}
	}
}
