/*
 * Wraps one Baidu GeoCoder in a lazily created shared instance. Both geocode and reverse-geocode
 * requests are asynchronous, and their results go to whichever listener is set when they arrive.
 * onDestroy destroys the coder and clears the static field so the next getInstance builds a new
 * one; any reference kept to the old object then points at a destroyed coder.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 地理编码（单例）。结果交给到达时设置的监听；onDestroy 后下次 getInstance 重新创建。
 */
public class GeoCoderUtil {
	/**
	 * Created on first use without locking.
	 */
	private static GeoCoderUtil instance;
	private GeoCoder mSearch;
	private OnGeoCodeResultListener mListener;

	private GeoCoderUtil() {
		mSearch = GeoCoder.newInstance();
		// One SDK listener serves both query types; the caller tells them apart by which callback
		// method fires.
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (mListener != null) {
					mListener.onGeoCodeResult(result);
				}
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (mListener != null) {
					mListener.onReverseGeoCodeResult(result);
				}
			}
		});
	}

	public static GeoCoderUtil getInstance(Context context) {
		if (instance == null) {
			instance = new GeoCoderUtil();
		}
		return instance;
	}

	/**
	 * Only one listener is held; a new one replaces the old, and null drops results.
	 */
	public void setGeoCodeResulListener(OnGeoCodeResultListener listener) {
		mListener = listener;
	}

	/**
	 * 地址 → 坐标
	 */
	public void getGeoCoderResult(String city, String address) {
		// Nothing is returned here; the coordinates arrive later through onGeoCodeResult.
		mSearch.geocode(new GeoCodeOption().city(city).address(address));
	}

	/**
	 * 坐标 → 地址
	 */
	public void getReverseGeoCoderResult(LatLng latLng) {
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	public void onDestroy() {
		mListener = null;
		mSearch.destroy();
		// The static field is cleared only if it still points at this object, so a newer instance
		// is not lost.
		if (instance == this) {
			instance = null;
		}
	}

	public interface OnGeoCodeResultListener {
		void onGeoCodeResult(GeoCodeResult result);

		void onReverseGeoCodeResult(ReverseGeoCodeResult result);
	}
}
