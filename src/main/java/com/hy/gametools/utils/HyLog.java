/*
 * Another name for HY_Log, with the same static methods and switch.
 */
package com.hy.gametools.utils;

public class HyLog extends HY_Log {
}
