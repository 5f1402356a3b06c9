/*
 * Sends form-encoded POST requests, each on a new background thread, after the address is
 * rewritten with HttpUtil.getRequestUrl. request reports the result on the main thread through
 * onSuccess or onFail. requestWithNoSync posts a Bundle message to the caller's handler and only
 * logs failures. Both go through post, which builds the body, sets 10 s timeouts and treats a
 * non-2xx status as an error.
 */
package cn.velnorex.mobile.owner.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.velnorex.mobile.owner.http.HttpUtil;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 表单 POST 请求（后台线程执行），地址按 HttpUtil 的后台设置改写
 */
public class UtilNetwork {
	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static UtilNetwork instance;

	/**
	 * Bound to the main looper, so request's callbacks run on the UI thread whichever thread
	 * started them.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface OnReceive {
		void onSuccess(String response);

		void onFail(String error);
	}

	private UtilNetwork() {
	}

	public static synchronized UtilNetwork getInstance() {
		if (instance == null) {
			instance = new UtilNetwork();
		}
		return instance;
	}

	/**
	 * 结果在主线程回调
	 */
	public void request(final String url, final List<NameValuePair> params, final OnReceive onReceive) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = null;
				String error = null;
				try {
					response = post(url, params);
				} catch (Exception e) {
					// A successful post returns a non-null string, so a null result is what
					// selects onFail. A null exception message arrives as the text "null".
					error = String.valueOf(e.getMessage());
				}
				final String result = response;
				final String message = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							onReceive.onSuccess(result);
						} else {
							onReceive.onFail(message);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 成功时向 handler 发送消息，msg.obj 为 Bundle，返回内容在 "Text"
	 */
	public void requestWithNoSync(final String url, final List<NameValuePair> params, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Bundle bundle = new Bundle();
					// post runs before any message is obtained, so on an exception nothing reaches
					// the handler and the caller gets no failure signal.
					bundle.putString("Text", post(url, params));
					Message msg = handler.obtainMessage();
					msg.obj = bundle;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Log.error("UtilNetwork", url + " " + e.getMessage());
				}
			}
		}).start();
	}

	private String post(String url, List<NameValuePair> params) throws Exception {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				// Pairs are joined with '&' between entries only. For example, [(a,1),(b,x y)]
				// becomes a=1&b=x+y, and a null value gives a=.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtil.getRequestUrl(url)).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Integer division groups the status by hundreds: 200 and 204 give 2 and pass, while
			// 302 and 404 give 3 and 4 and raise an exception carrying the code.
			if (conn.getResponseCode() / 100 != 2) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the stream; the loop also stops on a 0-byte read.
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs in finally, so the connection is released on error paths as well.
			conn.disconnect();
		}
	}
}
