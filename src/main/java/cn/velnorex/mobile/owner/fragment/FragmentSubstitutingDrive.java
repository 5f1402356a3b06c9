/*
 * Opens a web page for a substitute-driver service, filled in with the user's current coordinates
 * and phone number. onViewCreated shows a progress message and starts two asynchronous jobs at
 * once: a location request and a member-record request. Each job stores its result in a field and
 * calls setWebView, which acts only once lat, lon and telephone are all set, so whichever job
 * finishes second opens the page. The locator is stopped after its first fix, and again when the
 * view is destroyed.
 */
package cn.velnorex.mobile.owner.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.UserInfoVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.GetBaiduMapLocation;
import cn.velnorex.mobile.owner.widget.WebViewView;
import cn.velnorex.yl.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSubstitutingDrive extends AbstractFragment {
    protected static final String TAG = null;
	/**
	 * Replaced wholesale by the parsed results list; only its first entry is read.
	 */
	private List<UserInfoVO> userList = new ArrayList<UserInfoVO>(); // 用户信息列表
	/**
	 * Zero in either coordinate means no fix has arrived yet.
	 */
	private double lat;
	private double lon;
    private GetBaiduMapLocation getBaiduMapLocation;
    /**
     * Stays null until the member record is parsed. An empty string still counts as set.
     */
    private String telephone; // 电话号码

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_substitutingdrive, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showProgress("正在加载位置和用户资料，请稍候！");
    	getLatLon();
        loadUserInfo();
	}
	/**
	 * 获取用户当前位置的百度经纬度坐标
	 */
	private void getLatLon(){
        getBaiduMapLocation = new GetBaiduMapLocation(mContext, baiduLocation);
        getBaiduMapLocation.start();
	}
	
	GetBaiduMapLocation.BaiduLocation baiduLocation = new GetBaiduMapLocation.BaiduLocation() {
		@Override
		public void BaiduLatLon(double _lat, double _lon) {
			// The locator is stopped on the first fix, so later position updates do not reload the
			// page.
			getBaiduMapLocation.onDestory();
			lat = _lat;
			lon = _lon;
			setWebView();
		}
		@Override
		public void BaiduAddress(String address) {
		}
    };
    
    /** 设置WebView */
    @SuppressWarnings("deprecation")
	private void setWebView(){
		// Gate for the two racing callbacks. The first one to arrive returns here with nothing
		// done and the progress message still shown.
		if((lat!=0) && (lon!=0) && (telephone!=null)){
			disShowProgress();
			WebViewView webView = new WebViewView();
			WebView webview = (WebView) getView().findViewById(R.id.webview);
			webView.setWebView(webview);
			webView.setContext(getActivity());
			webView.setJS(true); 
			String url = "http://h5.edaijia.cn/newapp/index.html?os=android&lng=%s&lat=%s&from=%s&phone=%s";
			// Longitude fills the lng slot before latitude. For example, lat 31.2 and lon 121.5
			// give lng=121.5&lat=31.2, and a blank phone gives an empty phone value.
			url = String.format(url, lon+"", lat+"", "test", telephone);
			Log.d(TAG, "url:"+url);
			webView.openUrl(url);
			webView.alarm404();	
		}
	}
    
	/**
	 * 加载用户信息
	 */
	private void loadUserInfo() {
		RequestParams params = new RequestParams();
		// This request is keyed by the stored custId preference.
		final String custId = UtilPreference.getStringValue(mContext, "custId");
		params.add("custId", custId); 
		String url = "http://api.example/sysapp/member/queryMemberData.json";
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {  
				try {
					JSONObject json = new JSONObject(response); 
					JSONObject obj = json.getJSONObject("body");
					if(obj.has("results")){
						String datas = obj.getString("results");
						Gson gson = new Gson();
						userList = gson.fromJson(
								datas,
								new TypeToken<List<UserInfoVO>>() {
								}.getType());
						// A blank phone becomes an empty string, so setWebView's null check
						// passes. An empty results list throws here and lands in the generic catch
						// below, leaving telephone null, so the page never opens.
						telephone = StringUtil.isBlank(userList.get(0).getPhone())?"":userList.get(0).getPhone();
						setWebView();
					}else if(obj.has("result")){
						disShowProgress();
						showErrorMsg(obj.getString("result"));
					}
				} catch (JSONException e) {
					disShowProgress();
					Log.e(TAG, "loadUserInfo() "+"Exception: "+e.getMessage());
				} catch (Exception e) {
					disShowProgress();
					Log.e(TAG, "loadUserInfo() "+"Exception: "+e.getMessage());
				}
			}
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("网络异常，请重新再试！");
			}
		});
	}
	

	@Override
	public void onDestroyView() {
		// Stops location updates when the view goes away. The field is set as soon as getLatLon
		// runs.
		if (getBaiduMapLocation != null) {
			getBaiduMapLocation.onDestory();
		}
		super.onDestroyView();
	}
}
