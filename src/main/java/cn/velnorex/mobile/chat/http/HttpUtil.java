/*
 * Adapts chat-module callers to the owner module's HttpUtil. get and post pass the URL and
 * parameters through unchanged, and they wrap the listener so the owner's callbacks reach the chat
 * RequestListener.
 */
package cn.velnorex.mobile.chat.http;

import com.loopj.android.http.RequestParams;

/**
 * 聊天模块的网络请求，经车主端 HttpUtil 发出（同一客户端、同一后台地址设置），回调在主线程执行
 */
public class HttpUtil {

	public interface RequestListener {
		void success(String response);

		void failed(Throwable error);
	}

	/**
	 * Each success or failure goes straight through with no parsing. The listener is captured, so
	 * a null one fails only when a callback fires.
	 */
	private static cn.velnorex.mobile.owner.http.HttpUtil.RequestListener wrap(final RequestListener listener) {
		return new cn.velnorex.mobile.owner.http.HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				listener.success(response);
			}

			@Override
			public void failed(Throwable error) {
				listener.failed(error);
			}
		};
	}

	public static void get(String url, RequestParams params, RequestListener listener) {
		cn.velnorex.mobile.owner.http.HttpUtil.get(url, params, wrap(listener));
	}

	public static void post(String url, RequestParams params, RequestListener listener) {
		cn.velnorex.mobile.owner.http.HttpUtil.post(url, params, wrap(listener));
	}
}
