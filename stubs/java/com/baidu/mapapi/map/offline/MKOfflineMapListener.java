// Stand-in for the Baidu map SDK's offline-map listener: told the city of each download step.
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
