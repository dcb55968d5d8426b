package com.hy.gametools.other;

/**
 * Callback of the QQ group and share calls, which this channel doesn't offer.
 */
public interface HY_HttpCallback {
}
