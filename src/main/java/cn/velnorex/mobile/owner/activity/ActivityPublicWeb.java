/*
 * Opens the web page named by the "url" extra in a WebViewView helper with JavaScript enabled,
 * under a title taken from the "title" extra.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.webkit.WebView;

import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.widget.WebViewView;
import cn.velnorex.yl.R;

/**
 * 通用网页：打开 extra "url"，标题取自 extra "title"。
 */
public class ActivityPublicWeb extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		MyActivityManager.getInstance().addActivity(this);
		String title = getIntent().getStringExtra("title");
		// A missing title extra becomes an empty header, so null is never passed to the title bar.
		initTitle(title == null ? "" : title);

		WebViewView webViewView = new WebViewView();
		webViewView.setWebView((WebView) findViewById(R.id.webview));
		webViewView.setContext(mContext);
		webViewView.setJS(true);
		webViewView.openUrl(getIntent().getStringExtra("url"));
		webViewView.alarm404();
	}
}
