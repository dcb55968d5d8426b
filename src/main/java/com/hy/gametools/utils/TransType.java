package com.hy.gametools.utils;

/** What an answer of the HY server is for. */
public enum TransType {
	CREATE_USER
}
