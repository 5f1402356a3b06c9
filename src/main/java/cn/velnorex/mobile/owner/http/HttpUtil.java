/*
 * Sends GET and POST requests through one shared asynchronous client and passes the reply text or
 * the error to a two-method listener. Every URL first goes through getRequestUrl, which may
 * redirect it to another host. Every callback is built by one handler method that decodes the
 * body. Requests made with a context can later be cancelled together.
 */
package cn.velnorex.mobile.owner.http;

import android.content.Context;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 网络请求。回调在主线程执行。
 * 设置了系统属性 backend.url（如 http://127.0.0.1:8080）时，请求保留路径和参数，改发到该地址。
 */
public class HttpUtil {
	/** 后台地址的系统属性名 */
	public static final String BACKEND_PROPERTY = "backend.url";

	/**
	 * Single client used by every request method below.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		// 连接池里的连接已被关闭（InterruptedIOException）时换一个连接重试，与网络错误一样
		AsyncHttpClient.allowRetryExceptionClass(java.io.InterruptedIOException.class);
	}

	public interface RequestListener {
		void success(String response);

		void failed(Throwable error);
	}

	/**
	 * 按 backend.url 改写请求地址：去掉协议、主机和端口，接到该地址后面。未设置时原样返回。
	 */
	public static String getRequestUrl(String url) {
		String base = System.getProperty(BACKEND_PROPERTY);
		// A blank property or a null URL returns the input unchanged.
		if (base == null || base.trim().length() == 0 || url == null) {
			return url;
		}
		base = base.trim();
		// One trailing slash is dropped so the joined URL does not get a double slash.
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		int start = url.indexOf("://");
		// Without "://" the host is taken to start at index 0.
		start = start < 0 ? 0 : start + 3;
		int end = start;
		while (end < url.length() && url.charAt(end) != '/' && url.charAt(end) != '?') {
			end++;
		}
		String rest = url.substring(end);
		if (!rest.startsWith("/")) {
			rest = "/" + rest;
		}
		return base + rest;
	}

	private static AsyncHttpResponseHandler handler(final RequestListener listener) {
		// 绑定主线程 Looper，回调在主线程执行
		return new AsyncHttpResponseHandler(Looper.getMainLooper()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				// The raw body bytes are decoded with the handler's charset before they reach the
				// listener.
				listener.success(TextHttpResponseHandler.getResponseString(body, getCharset()));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				// Only the error reaches the listener; the status code and body are dropped.
				listener.failed(error);
			}
		};
	}

	public static void get(String url, RequestParams params, RequestListener listener) {
		client.get(getRequestUrl(url), params, handler(listener));
	}

	public static void post(String url, RequestParams params, RequestListener listener) {
		client.post(getRequestUrl(url), params, handler(listener));
	}

	/**
	 * 同 get，请求记在 context 名下，可用 onCancelRequest 取消
	 */
	public static void getVirtual(Context context, int vType, String url, RequestParams params,
			RequestListener listener) {
		// Passing the context lets the client group the request for cancelRequests.
		client.get(context, getRequestUrl(url), params, handler(listener));
	}

	/**
	 * 取消 context 名下未完成的请求
	 */
	public static void onCancelRequest(Context context) {
		// true asks the client to interrupt requests already running as well as pending ones.
		client.cancelRequests(context, true);
	}
}
