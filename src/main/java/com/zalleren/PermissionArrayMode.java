package com.zalleren;

import android.Manifest;

public class PermissionArrayMode {
    /**
     * requestPermission asks for this entire array in one system request.
     */
    public interface PermissionGroup {
        //需要申请的权限：存储读写与手机状态
        String[] HY_ALL_PERMISSION = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
    }
}
