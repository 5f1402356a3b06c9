/*
 * Static share helper whose authorize and share2weibo calls never contact any service; both end by
 * showing a failure toast. isWeiboNull only reports whether initWeibo has been called. Callers may
 * set progressDialog so that share2weibo can dismiss it.
 */
package cn.velnorex.mobile.weibo.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * 新浪微博分享的替身：这里没有微博服务，授权和分享都提示无法使用。
 */
public class SinaWeiboHelper {
	public static ProgressDialog progressDialog;
	private static boolean inited;

	public static boolean isWeiboNull() {
		return !inited;
	}

	public static void initWeibo() {
		inited = true;
	}

	/**
	 * 分享到微博（在子线程调用）。没有微博服务，关闭进度框并提示失败。
	 */
	public static void share2weibo(final Activity context, String accessToken, String accessSecret,
			String content, String picPath) throws Exception {
		// The dialog and the toast must be touched on the UI thread, and this method is documented
		// for a worker thread, hence runOnUiThread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// progressDialog may never have been set, so it is checked before dismiss.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(context, "分享失败：无法连接新浪微博", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 微博授权。没有微博服务，提示无法授权。
	 */
	public static void authorize(Activity context, String shareMessage) {
		Toast.makeText(context, "暂时无法授权新浪微博", Toast.LENGTH_SHORT).show();
	}
}
