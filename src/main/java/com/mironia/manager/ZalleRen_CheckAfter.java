/*
 * Generic listener: a T on success, a message and exception on failure.
 */
package com.mironia.manager;

public interface ZalleRen_CheckAfter<T> {
	void afterSuccess(T result);

	void afterFailed(String msg, Exception e);
}
