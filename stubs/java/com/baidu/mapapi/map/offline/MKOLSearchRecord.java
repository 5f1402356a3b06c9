// Stand-in for the Baidu map SDK's offline-map city record (com.baidu.mapapi.map.offline.MKOLSearchRecord):
// cityType 0 country, 1 province (with childCities), 2 city; size in bytes.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {

	public int cityID;
	public int size;
	public String cityName;
	public int cityType;
	public ArrayList<MKOLSearchRecord> childCities;
}
