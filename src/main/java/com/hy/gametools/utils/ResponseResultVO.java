package com.hy.gametools.utils;

/** The common fields of an answer of the HY server. */
public class ResponseResultVO {
	public String status;
	public String message;
	public String transType;
	public String responseCode;
	public String userId;

	@Override
	public String toString() {
		return "ResponseResultVO[status=" + status + ", message=" + message + "]";
	}
}
