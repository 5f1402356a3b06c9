// Stand-in for the Baidu map SDK's offline-map download state (com.baidu.mapapi.map.offline.MKOLUpdateElement):
// ratio in percent, status 1..9, serversize in bytes, update when a newer package exists.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {

	public int cityID;
	public String cityName;
	public int ratio;
	public int status;
	public int serversize;
	public boolean update;
}
