/*
 * Shows the details of one fault code passed in the "code" intent extra. onCreate registers the
 * screen with MyActivityManager and calls initView, which titles the page with the code and sends
 * a GET with the code and the stored "chePinPai" value. The shared listener fills four text views
 * from the first element of the response's "obj" array, or falls back to the error view when the
 * request fails or the JSON cannot be parsed.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故障详细信息
 */
public class ActivityFaultDetail extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fault_detail);
		MyActivityManager.getInstance().addActivity(this);
		initView();
	}

	/**
	 * The raw code string is used both as the page title and as the query value, so a missing
	 * extra gives a null title and a null "dtcCode".
	 */
	private void initView() {
		String code = getIntent().getStringExtra("code");
		initTitle(code);
		loadFaultCodeDetail(code);
	}

	private void loadFaultCodeDetail(String code) {
		String url = "http://server.example/carapp/travel/queryCarDtcDetail.json";
		RequestParams params = new RequestParams();
		params.add("dtcCode", code);
		params.add("dtcCarmodel", UtilPreference.getStringValue(mContext, "chePinPai"));
		HttpUtil.get(url, params, listener);
	}

	/**
	 * Built as a field initializer, so it already exists when onCreate reaches
	 * loadFaultCodeDetail.
	 */
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {
		@Override
		public void success(String response) {
			try {
				JSONObject result = new JSONObject(response);
				// getJSONArray throws when "obj" is missing or not an array, which leads to the
				// catch block; an empty array makes optJSONObject(0) return null instead.
				JSONObject obj = result.getJSONArray("obj").optJSONObject(0);
				if (obj == null) {
					// With no first element the views keep their layout defaults and no error is
					// shown.
					return;
				}
				// optString yields an empty string for a missing key, so an absent field blanks
				// its view rather than failing.
				textView(R.id.tv_chinese_name).setText(obj.optString("cnName"));
				textView(R.id.tv_english_name).setText(obj.optString("enName"));
				textView(R.id.tv_category).setText(obj.optString("dtcCategory"));
				textView(R.id.tv_desc).setText(obj.optString("dtcDesc"));
			} catch (JSONException e) {
				e.printStackTrace();
				ActivityFaultDetail.this.disShowProgress();
				ActivityFaultDetail.this.showE404();
			}
		}

		@Override
		public void failed(Throwable error) {
			ActivityFaultDetail.this.disShowProgress();
			ActivityFaultDetail.this.showE404();
		}
	};
}
