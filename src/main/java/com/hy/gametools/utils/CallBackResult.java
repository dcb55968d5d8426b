package com.hy.gametools.utils;

/**
 * One request: its url and params, the answer's text, and obj, what the parser made of the answer
 * (the text itself when there is no parser).
 */
public class CallBackResult {
	public String url;
	public String param;
	public String backString;
	public Object obj;

	@Override
	public String toString() {
		return "CallBackResult[url=" + url + ", backString=" + backString + "]";
	}
}
