/*
 * Drives one Baidu LocationClient created on the application context. Each startLocation call
 * replaces the options, and either starts the client or asks an already running client for a fresh
 * fix. Every fix passes through onLocation, which stops the client in one-shot mode, builds a
 * LocationVO, saves it to preferences only when it has an address, and then notifies the listener.
 * The continuous flag from the last startLocation call decides whether the client is stopped.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;

import cn.velnorex.mobile.owner.model.LocationVO;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 手机定位（单例）。每次定位结果交给当前设置的监听（在结果到达时才取监听，
 * 所以先 startLocation 后 setLocationListener 也能收到），并把成功的定位存入
 * locationLat、locationLon、locationAddress、locationCity、locationProvince。
 * 地址为空表示定位失败。
 */
public class LocationUtil {
	private static LocationUtil instance;
	private Context mContext;
	private LocationClient mLocationClient;
	private OnLocationListener mListener;
	/** true：持续定位；false：取到一次结果即停止 */
	private boolean continuous;

	private LocationUtil(Context context) {
		mContext = context;
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				onLocation(location);
			}
		});
	}

	public static LocationUtil getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context means the long-lived singleton holds no Activity.
			instance = new LocationUtil(context.getApplicationContext());
		}
		return instance;
	}

	public void setLocationListener(OnLocationListener listener) {
		mListener = listener;
	}

	/**
	 * 开始定位。continuous 为 false 时只取一次位置。
	 */
	public void startLocation(boolean continuous) {
		this.continuous = continuous;
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll is Baidu's own coordinate system, the one Baidu maps use.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		// A scan span of 5000 ms repeats the fix every 5 seconds; 0 asks for a single fix.
		option.setScanSpan(continuous ? 5000 : 0);
		mLocationClient.setLocOption(option);
		// A running client picks up the new options and gets a new fix via requestLocation,
		// without being restarted.
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
	}

	/**
	 * 停止定位
	 */
	public void onStop() {
		if (mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	private void onLocation(BDLocation location) {
		// The client stops before the listener runs, so the listener can call startLocation again
		// and start it afresh.
		if (!continuous) {
			onStop();
		}
		LocationVO vo = new LocationVO();
		// A null location still reaches the listener, as a LocationVO with default fields.
		if (location != null) {
			vo.setLatitude(location.getLatitude());
			vo.setLontitude(location.getLongitude());
			vo.setAddress(location.getAddrStr());
			vo.setCity(location.getCity());
			vo.setProvince(location.getProvince());
			// A fix without an address counts as a failure and does not overwrite the last saved
			// values; the saved values are stored as strings, for example latitude via
			// String.valueOf.
			if (!StringUtil.isBlank(location.getAddrStr())) {
				UtilPreference.saveString(mContext, "locationLat", String.valueOf(location.getLatitude()));
				UtilPreference.saveString(mContext, "locationLon", String.valueOf(location.getLongitude()));
				UtilPreference.saveString(mContext, "locationAddress", location.getAddrStr());
				UtilPreference.saveString(mContext, "locationCity", location.getCity());
				UtilPreference.saveString(mContext, "locationProvince", location.getProvince());
			}
		}
		if (mListener != null) {
			mListener.onLocationResult(vo);
		}
	}

	public interface OnLocationListener {
		void onLocationResult(LocationVO locationResult);
	}
}
