/*
 * shareToQQ ignores its title and URL and only shows a short toast saying that sharing is
 * unavailable.
 */
package cn.velnorex.mobile.weibo.common;

import android.app.Activity;
import android.widget.Toast;

/**
 * 腾讯微博分享的替身：这里没有腾讯微博服务，提示无法分享。
 */
public class QQWeiboHelper {

	public static void shareToQQ(Activity context, String title, String url) {
		Toast.makeText(context, "暂时无法分享到腾讯微博", Toast.LENGTH_SHORT).show();
	}
}
