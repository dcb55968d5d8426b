/*
 * Runs form-encoded POSTs on a shared cached thread pool and reports back on the main thread
 * through a CallBackResult that both threads fill. doPost announces the start on the caller's
 * thread, and post records the url and form at once. The worker then sends, reads and, if a parser
 * is given, parses the answer. Afterwards one of two runnables is posted to the main looper.
 * getLoginInfoRequest builds the login form from an HY_UserInfoVo.
 */
package com.hy.gametools.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts form data to the server on a worker thread; the answer comes back on the main thread.
 */
public class HttpUtils {
	private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
	/**
	 * Milliseconds, used for both connecting and reading, so a request can wait up to 15 s on
	 * each.
	 */
	private static final int TIMEOUT = 15000;

	public void doPost(Context context, String url, Map<String, String> params, final UrlRequestCallBack callBack,
			BaseJsonParse parser) {
		final CallBackResult result = new CallBackResult();
		// Runs synchronously before the request is queued, while result is still empty.
		callBack.urlRequestStart(result);
		post(url, params, parser, result, new Runnable() {
			@Override
			public void run() {
				callBack.urlRequestEnd(result);
			}
		}, new Runnable() {
			@Override
			public void run() {
				callBack.urlRequestException(result);
			}
		});
	}

	/**
	 * Fills result from the answer, then runs onEnd on the main thread; a failed request or an
	 * answer the parser can't read runs onException instead.
	 */
	public static void post(final String url, Map<String, String> params, final BaseJsonParse parser,
			final CallBackResult result, final Runnable onEnd, final Runnable onException) {
		final String form = encode(params);
		result.url = url;
		result.param = form;
		final Handler main = new Handler(Looper.getMainLooper());
		WORKERS.execute(new Runnable() {
			@Override
			public void run() {
				Runnable answer = onEnd;
				try {
					result.backString = send(url, form);
					// Without a parser, obj is the raw text; a parse error lands in the catch with
					// backString already set.
					result.obj = parser == null ? result.backString : parser.parse(result.backString);
				} catch (Exception e) {
					HY_Log.e("HttpUtils", url + ":" + e);
					// Exactly one of the two runnables runs, on the main thread, whether or not
					// the request worked.
					answer = onException;
				}
				main.post(answer);
			}
		});
	}

	private static String send(String url, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
			// Any status other than 200, including 201, counts as a failure, e.g. "HTTP 500".
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1; ) {
					body.write(buffer, 0, n);
				}
				return body.toString("UTF-8");
			}
		} finally {
			connection.disconnect();
		}
	}

	private static String encode(Map<String, String> params) {
		StringBuilder form = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Null values are sent empty: {"a":"x y","b":null} encodes to a=x+y&b=, in the
				// map's iteration order.
				String value = entry.getValue() == null ? "" : entry.getValue();
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (Exception e) {
			HY_Log.e("HttpUtils", "encode:" + e);
		}
		return form.toString();
	}

	/** The channel user's login request to the HY server. */
	public static Map<String, String> getLoginInfoRequest(HY_UserInfoVo userInfo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channel_user_id", userInfo.getChannelUserId());
		params.put("channel_user_name", userInfo.getChannelUserName());
		params.put("token", userInfo.getToken());
		params.put("hy_uid", userInfo.getHYuid());
		return params;
	}
}
