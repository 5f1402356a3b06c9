package cn.velnorex.mobile.owner.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

/**
 * Shares an image or a link to WeChat (chat or moments) or QQ through those apps' own share
 * screens. When the app is not installed the user is told so.
 */
public class LoginAuth {
	private static final String WECHAT = "com.tencent.mm";
	private static final String WECHAT_SESSION = "com.tencent.mm.ui.tools.ShareImgUI";
	private static final String WECHAT_TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
	private static final String QQ = "com.tencent.mobileqq";
	private static final String QQ_SHARE = "com.tencent.mobileqq.activity.JumpActivity";
	private Activity activity;

	public LoginAuth init(Activity activity) {
		this.activity = activity;
		return this;
	}

	/** scene 0: a WeChat chat; 1: WeChat moments. */
	public void doWeChatShareImage(int scene, String path) {
		// Any scene other than 0 goes to moments, not only 1.
		share(WECHAT, scene == 0 ? WECHAT_SESSION : WECHAT_TIMELINE, imageIntent(path), "微信");
	}

	public void doWeChatShareWebpage(int scene, String url) {
		share(WECHAT, scene == 0 ? WECHAT_SESSION : WECHAT_TIMELINE, textIntent(url), "微信");
	}

	public void doQQShareImage(String path) {
		share(QQ, QQ_SHARE, imageIntent(path), "QQ");
	}

	public void doQQShareImageText(String text) {
		share(QQ, QQ_SHARE, textIntent(text), "QQ");
	}

	private Intent imageIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		return intent;
	}

	private Intent textIntent(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return intent;
	}

	private void share(String pkg, String cls, Intent intent, String appName) {
		intent.setComponent(new ComponentName(pkg, cls));
		// resolveActivity returns null when no installed activity matches this exact component,
		// which covers the app being absent.
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			Toast.makeText(activity, "未安装" + appName + "，无法分享", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.startActivity(intent);
	}
}
