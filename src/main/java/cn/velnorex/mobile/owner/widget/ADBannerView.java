/*
 * Adds advert data to the paging banner. When no image list is passed, it fetches adverts from the
 * server, keeps each advert's id at the same index as its image URL, and hands the URLs to
 * setImages. A tap uses the page position to look up the id and opens the advert detail screen.
 * With autoPlay false the parent always receives GONE, so its automatic paging never starts.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.velnorex.mobile.owner.activity.Activity_Advertis_Detail;
import cn.velnorex.mobile.owner.config.ConfigApp;
import cn.velnorex.mobile.owner.http.HttpUtil;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's advert banner. With no image list given it loads the adverts from HC_GET_AD
 * ({"status":"success","obj":[{"id","imgPath"}]}); tapping an advert opens its detail screen.
 * autoPlay false keeps the banner on the page the user chose.
 */
public class ADBannerView extends ADCommonView {
	private static final String TAG = "ADBannerView";
	private final List<String> ids = new ArrayList<String>();
	private boolean autoPlay;

	public ADBannerView(Context context, boolean autoPlay, List<String> imgPaths) {
		super(context, imgPaths);
		this.autoPlay = autoPlay;
		if (imgPaths == null) {
			loadAds();
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// Reporting GONE keeps ADCommonView's shown flag false, so restart schedules no page
		// turns.
		super.onWindowVisibilityChanged(autoPlay ? visibility : GONE);
	}

	private void loadAds() {
		HttpUtil.get(ConfigApp.HC_GET_AD, new RequestParams(), new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject result = new JSONObject(response);
					if (!"success".equals(result.optString("status"))) {
						return;
					}
					JSONArray array = result.getJSONArray("obj");
					List<String> paths = new ArrayList<String>();
					// Cleared just before refilling, so each index lines up with the new paths
					// list.
					ids.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject ad = array.getJSONObject(i);
						ids.add(ad.optString("id"));
						// Image paths come back relative and get the store address prepended.
						paths.add(ConfigApp.SERVER_API_STORE + ad.optString("imgPath"));
					}
					setImages(paths);
				} catch (Exception e) {
					Log.e(TAG, "loadAds() Exception: " + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				Log.e(TAG, "loadAds() failed: " + error);
			}
		});
	}

	@Override
	protected void onImageClick(int position) {
		// Guards taps when ids is shorter than the image list, as when images were passed to the
		// constructor and ids stays empty.
		if (position < ids.size()) {
			Intent intent = new Intent(getContext(), Activity_Advertis_Detail.class);
			intent.putExtra("advertisId", ids.get(position));
			getContext().startActivity(intent);
		}
	}
}
