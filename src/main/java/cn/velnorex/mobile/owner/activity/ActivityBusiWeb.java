/*
 * Shows a WebView page titled from the "title" extra, with JavaScript, DOM storage, databases and
 * geolocation enabled. Because webUrl is unset when onCreate runs, creation calls loadUrl2.
 * loadUrl2 asks the server for the member's store by memberId, then opens the store details when a
 * store id comes back, or the store list when it is blank, and finishes this screen. loadUrl
 * instead fetches a page address by carId and loads it into the WebView.
 */
package cn.velnorex.mobile.owner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.yl.R;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityBusiWeb extends Container {

	private WebView webview;
	private final String TAG="ActivityBusiWeb";
	private String carId;
	/**
	 * Holds either the page address from loadUrl or the store id set by loadUrl2.
	 */
	private String webUrl;//网站地址/店铺ID

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.activity_web);
		MyActivityManager.getInstance().addActivity(this);
		Intent intent=getIntent();
		TextView tv_header=(TextView)findViewById(R.id.tv_header);
		tv_header.setText(intent.getStringExtra("title"));

		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		carId=UtilPreference.getStringValue(mContext, "carId");
		webview = (WebView) findViewById(R.id.webview);  
        //webSettings
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setGeolocationEnabled(true);
        
       //设置不使用默认浏览器
        webview.setWebViewClient(new WebViewClient() {  
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                // Loading every link in this same view and returning true keeps navigation out of
                // an external browser.
                view.loadUrl(url);  
                return true;  
            }  
        });
        //允许网页js脚本使用定位
		webview.setWebChromeClient(new WebChromeClient(){
			   @Override
			   public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			    // Grants location to any requesting origin; false means the grant is not
			    // remembered.
			    callback.invoke(origin, true, false);
			   }
		  });
		if(!StringUtil.isBlank(webUrl)){
			webview.loadUrl(webUrl); // 加载url地址  
		}else{
			loadUrl2();
		}
	}

	//获取URL
	private void loadUrl(){
		String url="http://api.carowner.example/mcardapp/customer/getOrgName";
		// Without a stored carId no request is made, and only the message is shown.
		if(StringUtil.isBlank(carId)){
			showErrorMsg("您还没有车辆");
		}else{
			RequestParams params=new RequestParams();
			params.add("carId", carId);
			HttpUtil.get(url, params, new RequestListener() {
				@Override
				public void success(String response) {
					try {
						JSONObject jo=new JSONObject(response);
						// getString throws when "url" is absent; the catch only logs, leaving the
						// view empty.
						String url=jo.getString("url");
						if(!StringUtil.isBlank(url)){
							webUrl=url;
							webview.loadUrl(webUrl); // 加载url地址  
						}
					} catch (JSONException e) {
						Log.e(TAG, e.getMessage());
						e.printStackTrace();
					}
				}
				@Override
				public void failed(Throwable error) {
					showErrorMsg("无法连接服务器");
					error.printStackTrace();
				}
			});
		}
	}

	/**
	 * 跳转链接，优先跳转到店铺详情页面
	 */
	private void loadUrl2(){
		String url = "http://api.carowner.example/mcardapp/customer/getOrgName";
		RequestParams params=new RequestParams();
		String memberId = UtilPreference.getStringValue(this, "memberId");
		params.add("memberId", memberId);
		showProgress("加载中...");
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Needs both "obj" and its nested "org"; anything else shows the error page.
					if (jsonObject.has("obj")&&jsonObject.getJSONObject("obj").has("org")) {
						JSONObject infoObj = jsonObject.getJSONObject("obj").getJSONObject("org");
						webUrl = infoObj.optString("id", "");//店铺ID
						String name = infoObj.optString("name", "");
						if (StringUtil.isBlank(webUrl)) {//没有认领店铺,跳到店铺列表
							startActivity(new Intent(mContext, ActivityStoreList.class));
							// Calling onBackPressed after starting the next screen removes this
							// page, so Back from the store screen skips it.
							onBackPressed();
						}else{
							startActivity(new Intent(mContext, ActivityStoreDetails.class)
									.putExtra("storeId", webUrl));
							onBackPressed();
						}
					} else {
						showE404();
					}
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
					e.printStackTrace();
					showE404();
				}
			}
			
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showE404();
			}
		});
	}
	
	
}
