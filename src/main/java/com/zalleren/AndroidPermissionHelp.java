/*
 * Requests Android runtime permissions for an activity and offers a dialog that opens the app's
 * system settings page. requestPermission finds the first name in the array that is not granted,
 * stores the whole array in the shared field, and passes that name to singlePermissionCheck.
 * checkPermissionTipsDialog then picks one of two callbacks, and each one requests the full array
 * with request code 0, so the result arrives in the activity's onRequestPermissionsResult. A
 * boolean in the "sysfile" preferences records that an earlier request was made, and it is read on
 * later calls.
 */
package com.zalleren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.hy.gametools.utils.HY_Log;
import com.hy.gametools.utils.ToastUtils;
import com.mironia.utils.HY_Utils;

public class AndroidPermissionHelp {
    /**
     * Lazily created shared instance, so every caller of getInstance shares permissions and
     * isShowingDialog.
     */
    private static AndroidPermissionHelp androidPermissionHelp;
    /**
     * Set just before singlePermissionCheck runs, and both callbacks pass this entire array to the
     * system request, not only the name that was checked.
     */
    private String[] permissions;//待申请的权限集合
    /**
     * Preferences key whose true value means a request has already gone through the
     * canNotShowDialog path.
     */
    private String requestTag = "requestTag";
    /**
     * Stops showNormalDialog from stacking dialogs; each button handler and the cancel listener
     * clear it.
     */
    boolean isShowingDialog = false;
    public String fileName = "sysfile";

    public static AndroidPermissionHelp getInstance() {
        if (androidPermissionHelp == null) {
            androidPermissionHelp = new AndroidPermissionHelp();
        }
        return androidPermissionHelp;
    }

    /**
     * 传入activity，传入权限集合，则回调（onRequestPermissionsResult）给activity感知
     */
    public void requestPermission(Activity mActivity, String[] permissions) {
        HY_Log.i("qxsq","请求权限"+permissions.toString());
        // Below API 23 the method does nothing at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permissonsName : permissions) {//找到第一个未授予的权限
                // A permission counts as granted only if both checks return GRANTED. For example,
                // with {READ, WRITE, PHONE} and only READ granted, WRITE is handled and the method
                // returns. PHONE is then never checked here, though the system request still
                // includes it. If all three are granted, nothing happens.
                if (ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), permissonsName) != PackageManager.PERMISSION_GRANTED
                        || PermissionChecker.checkSelfPermission(mActivity.getApplicationContext(), permissonsName) != PackageManager.PERMISSION_GRANTED) {
                    this.permissions = permissions;
                    singlePermissionCheck(mActivity, permissonsName);
                    return;
                }
            }
        }
    }

    /**
     * 单个权限的检查
     */
    private void singlePermissionCheck(final Activity mActivity, final String permissonsName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissionTipsDialog(mActivity, permissonsName, new CheckPermissionDialogCallBack() {
                @Override
                public void canNotShowDialog() {//无法显示权限说明弹窗
                    HY_Log.d("qxsq","不能显示展示权限情况弹窗");
                    // Re-checked because the permission may have been granted since
                    // requestPermission looked.
                    if (ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), permissonsName) == PackageManager.PERMISSION_GRANTED
                            && PermissionChecker.checkSelfPermission(mActivity.getApplicationContext(), permissonsName) == PackageManager.PERMISSION_GRANTED) {
                        HY_Log.i("qxsq","用户已经有该权限：" + permissonsName);
                    } else {
                        // 申请权限
                        ActivityCompat.requestPermissions(mActivity, permissions, 0);//0是不用理的requestCode
                        if (getValueByKey(mActivity, requestTag, false)) {
                            //之前已申请过，提示用户去设置中开启
                            String stringId = HY_Utils.getStringId(mActivity, "zalleren_to_setting_permission");
                            ToastUtils.show(mActivity, stringId);
                        }
                        // Written on every pass through this branch, including the first.
                        setValueByKey(mActivity, requestTag, true);
                    }
                }

                @Override
                public void canShowDialog() {//可以弹框说明

                    HY_Log.d("qxsq","显示展示权限情况弹窗");
                    // This branch shows no explanation of its own; it only re-requests and leaves
                    // the stored flag unchanged.
                    if (ContextCompat.checkSelfPermission(mActivity.getApplicationContext(), permissonsName) == PackageManager.PERMISSION_GRANTED
                            && PermissionChecker.checkSelfPermission(mActivity.getApplicationContext(), permissonsName) == PackageManager.PERMISSION_GRANTED) {
                        HY_Log.i("qxsq","用户已经有该权限：" + permissonsName);
                    } else {
                        // 申请权限
                        ActivityCompat.requestPermissions(mActivity, permissions, 0);//0是不用理的requestCode
                    }
                }
            });
        }
    }

    interface CheckPermissionDialogCallBack {
        public void canShowDialog();

        public void canNotShowDialog();
    }

    /**
     * 判断权限申请的弹窗是否能拉起来
     */
    public void checkPermissionTipsDialog(final Activity activity, final String permissionName, final CheckPermissionDialogCallBack back) {
        // shouldShowRequestPermissionRationale returns false both before any request and after a
        // permanent denial, so canNotShowDialog covers both cases.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName)) {
            back.canNotShowDialog();
        } else {
            back.canShowDialog();
        }
    }

    /**
     * 显示前往设置开启权限的对话框
     */
    public void showNormalDialog(final Activity mActivity) {
        // Returns early while a dialog from this instance is still open.
        if (isShowingDialog)
            return;
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        String stringId = HY_Utils.getStringId(mActivity, "u9pay_confirm_btn");
        String stringId2 = HY_Utils.getStringId(mActivity, "u9pay_close_btn");
        builder.setMessage(HY_Utils.getStringId(mActivity, "zalleren_to_setting_permission"));
        // With cancelling disabled, the flag is normally cleared by the two buttons rather than by
        // onCancel.
        builder.setCancelable(false);
        builder.setPositiveButton(stringId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getAppDetailSettingIntent(mActivity);
                isShowingDialog = false;
            }
        });
        builder.setNegativeButton(stringId2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShowingDialog = false;
            }
        });
        // 对话框取消时重置显示状态
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isShowingDialog = false;
            }
        });
        builder.show();
        // Set after show(); the click handlers run later and reset it.
        isShowingDialog = true;
    }

    /**
     * 根据包名跳转设置界面
     */
    public Intent getAppDetailSettingIntent(Activity mActivity) {
        Intent localIntent = new Intent();
        // NEW_TASK launches the settings screen in its own task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // API 9 and up uses the application-details action with a package: URI, and older versions
        // target the settings app's InstalledAppDetails class, passing the package name as an
        // extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", mActivity.getPackageName());
        }
        // Starts the settings screen here and also returns the intent to the caller.
        mActivity.startActivity(localIntent);
        return localIntent;
    }

    /**
     * 从SharedPreferences读取boolean值
     */
    public Boolean getValueByKey(Context context, String key, Boolean defValue) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // If the key is absent, defValue is returned; requestPermission passes false.
        return prefs.getBoolean(key, defValue);
    }

    /**
     * 向SharedPreferences写入boolean值
     */
    public void setValueByKey(Context context, String key, Boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // commit writes synchronously, so the flag is stored before this method returns.
        editor.putBoolean(key, value).commit();
    }
}
