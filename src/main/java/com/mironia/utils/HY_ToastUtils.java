/*
 * The HY channel's toast helpers, unchanged, under this SDK's package.
 */
package com.mironia.utils;

public class HY_ToastUtils extends com.hy.gametools.utils.HY_ToastUtils {
}
