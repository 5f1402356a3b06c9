/*
 * Turns the distance between two corner points into a Baidu map zoom level using the metre scale
 * table.
 */
package cn.velnorex.mobile.owner.util;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {
	private double[] zoom = { 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000 };

	public int getZoom(double maxLat, double maxLon, double minLat, double minLon) {
		LatLng llA = new LatLng(maxLat, maxLon);
		LatLng llB = new LatLng(minLat, minLon);
		double distance = com.baidu.mapapi.utils.DistanceUtil.getDistance(llA, llB);
        // The first scale range wider than the distance decides the map zoom level
        for (int i = 0; i < zoom.length; i++) {
            // For 300 metres, 500 at index 3 is first, giving 18 - 3 + 3 = 18; under 50 metres
            // gives 21.
            if (zoom[i] - distance > 0) {
            	return 18 - i + 3;
            }
        }
        // Only distances of 2000000 metres or more reach here, giving 6.
        return 18 - (zoom.length - 1) + 3;
	}
}
