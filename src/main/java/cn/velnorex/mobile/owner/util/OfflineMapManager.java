/*
 * Lazily creates one MKOfflineMap and forwards each query or command to it by city id. Its init
 * listener ignores state events, so callers poll download progress through getUpdateInfo instead
 * of having it pushed. getInstance does no locking.
 */
package cn.velnorex.mobile.owner.util;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;

import java.util.ArrayList;

/**
 * 离线地图（单例），持有唯一的 MKOfflineMap。
 */
public class OfflineMapManager {
	private static OfflineMapManager instance;
	private MKOfflineMap mOffline;

	private OfflineMapManager() {
		mOffline = new MKOfflineMap();
		// init registers the listener on the map object before any other call reaches it.
		mOffline.init(new MKOfflineMapListener() {
			@Override
			public void onGetOfflineMapState(int type, int state) {
				// 下载进度通过 getUpdateInfo 查询
			}
		});
	}

	public static OfflineMapManager getInstance() {
		if (instance == null) {
			instance = new OfflineMapManager();
		}
		return instance;
	}

	/**
	 * 城市的下载记录；未下载过的城市返回 null。
	 */
	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return mOffline.getUpdateInfo(cityID);
	}

	/**
	 * 所有有下载记录的城市；没有时返回 null。
	 */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return mOffline.getAllUpdateInfo();
	}

	/**
	 * 可下载的省、市列表
	 */
	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return mOffline.getOfflineCityList();
	}

	/** 开始（或继续）下载 */
	public boolean start(int cityID) {
		// start, pause, update and remove all pass the SDK's boolean result back unchanged.
		return mOffline.start(cityID);
	}

	/** 暂停下载 */
	public boolean pause(int cityID) {
		return mOffline.pause(cityID);
	}

	/** 更新已下载的城市 */
	public boolean update(int cityID) {
		return mOffline.update(cityID);
	}

	/** 删除城市的离线包 */
	public boolean remove(int cityID) {
		return mOffline.remove(cityID);
	}
}
