/*
 * Shows one advertisement in a web view. It reads the id from the advertisId intent extra and
 * fetches the ad record with a GET request. The content field of the first result is loaded as a
 * URL.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Advertis_Detail extends Container {
	private final String TAG = "Activity_Advertis_Detail";
	private Context mContext;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_advertis_detail);
		MyActivityManager.getInstance().addActivity(this);

		((TextView) findViewById(R.id.tv_header)).setText("广告内容");
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		webView = (WebView) findViewById(R.id.wv_advertis);
		WebSettings ws = webView.getSettings();
		// Used for pages that do not declare their own character set.
		ws.setDefaultTextEncodingName("utf-8");

		String id = getIntent().getStringExtra("advertisId");
		this.loadData(id);

	}

	private void loadData(String id) {

		String url = "http://service.example/appReadAd.do";
		RequestParams params = new RequestParams();
		params.add("gId", id);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject result = new JSONObject(response);
					// A result key holds a message for the user. After showing it, the results
					// array is still checked.
					if (result.has("result")) {
						showErrorMsg(result.getString("result"));
					}
					if (result.has("results")) {
						JSONArray array = result.getJSONArray("results");
						// Only the first element is used. If the array is missing or empty, the
						// web view stays blank.
						if (array != null && array.length() > 0) {
							JSONObject data = array.getJSONObject(0);
							// Loads content as an address, not as inline HTML.
							webView.loadUrl(data.getString("content"));
						}
					}
				} catch (JSONException e) {
					Log.e(TAG, "loadAD() Exception: " + e.getMessage());
					showErrorMsg("数据异常，请重新再试！");
				} catch (Exception e) {
					Log.e(TAG, "loadAD() Exception: " + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				// A network failure only shows a message, and the web view stays empty.
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}
}
