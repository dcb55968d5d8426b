/*
 * Another name for HY_ToastUtils; show is inherited unchanged.
 */
package com.hy.gametools.utils;

public class ToastUtils extends HY_ToastUtils {
}
