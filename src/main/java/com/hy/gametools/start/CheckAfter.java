/*
 * Same contract as ZalleRen_CheckAfter; doPay implements afterSuccess and afterFailed.
 */
package com.hy.gametools.start;

import com.mironia.manager.ZalleRen_CheckAfter;

public interface CheckAfter<T> extends ZalleRen_CheckAfter<T> {
}
