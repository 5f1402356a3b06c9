package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Sets up a screen's WebView: pages and links open inside it, optional JavaScript, fit to the
 * screen, no cache, and (after alarm404) an error page instead of the browser's when a page cannot
 * be loaded.
 */
public class WebViewView {
	private static final String PAGE_404 = "<html><body style=\"text-align:center;padding-top:80px;color:#888888\">"
			+ "<p>网络异常，页面加载失败</p><p>请检查网络后重试</p></body></html>";
	private WebView webView;
	private Context context;
	private boolean show404 = false;

	public void setWebView(WebView webView) {
		this.webView = webView;
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (show404) {
					view.loadDataWithBaseURL(null, PAGE_404, "text/html", "utf-8", null);
					if (context != null) {
						Toast.makeText(context, "网络异常，请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setJS(boolean enabled) {
		webView.getSettings().setJavaScriptEnabled(enabled);
	}

	/** Lays the page out to the screen width. */
	public void setSelfAdaption() {
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}

	public void setNoCache() {
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	public void openUrl(String url) {
		webView.loadUrl(url);
	}

	/** From now on a page that fails to load is replaced by the network-error page. */
	public void alarm404() {
		show404 = true;
	}
}
