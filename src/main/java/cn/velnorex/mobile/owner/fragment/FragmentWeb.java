/*
 * Loads a fixed page of the app into the layout's WebView through the WebViewView helper once the
 * activity is created.
 */
package cn.velnorex.mobile.owner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.widget.WebViewView;
import cn.velnorex.yl.R;

/**
 * 网页标签：在页内 WebView 中打开应用的官网页面。
 */
public class FragmentWeb extends AbstractFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_web, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The helper receives its WebView, context and script setting before openUrl starts the
		// load, and alarm404 is called last.
		WebViewView webViewView = new WebViewView();
		webViewView.setWebView((WebView) fragment.findViewById(R.id.webview));
		webViewView.setContext(mContext);
		webViewView.setJS(true);
		webViewView.openUrl(ConfigApp.HC_DOWNLOAD_APP);
		webViewView.alarm404();
	}
}
