package com.mironia.net;

/** An answer of the SDK server: status 0 is good; data is the "data" member as JSON text. */
public class ResponseResultVO {
	public int status;
	public String message;
	public String data;

	@Override
	public String toString() {
		return "ResponseResultVO[status=" + status + ", message=" + message + "]";
	}
}
