package com.mironia.net;

/**
 * A request's progress: start on the caller's thread, end or exception on the main thread.
 */
public interface UrlRequestCallBack {
	void urlRequestStart(CallBackResult result);

	void urlRequestEnd(CallBackResult result);

	void urlRequestException(CallBackResult result);
}
