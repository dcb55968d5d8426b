package com.mironia.utils;

/** The ZalleRen SDK's log: the same as the HY channel's. */
public class HY_Log extends com.hy.gametools.utils.HY_Log {
}
