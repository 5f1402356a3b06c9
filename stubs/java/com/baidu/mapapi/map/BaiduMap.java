// Stand-in for the Baidu map SDK's map controller (com.baidu.mapapi.map.BaiduMap): keeps the overlays
// (markers, polylines, circles), the info window, the my-location data and the map status that its
// MapView draws; status changes and snapshots are reported later on the main looper.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.baidu.Places;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	static final float MIN_ZOOM = 3, MAX_ZOOM = 21;

	final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	MapStatus status = new MapStatus(Places.first().location, 12);
	InfoWindow infoWindow;
	boolean trafficEnabled;
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	OnMarkerClickListener markerClickListener;
	OnMapClickListener mapClickListener;
	OnMarkerDragListener markerDragListener;
	OnMapStatusChangeListener statusChangeListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.map = this;
		overlays.add(overlay);
		view.postInvalidate();
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		view.postInvalidate();
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		infoWindow = null;
		view.postInvalidate();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMapStatus(MapStatusUpdate update) {
		final MapStatus before = status;
		status = update.apply(status, view.getWidth() > 0 ? view.getWidth() : 480,
				view.getHeight() > 0 ? view.getHeight() : 800);
		view.postInvalidate();
		final MapStatus after = status;
		Places.post(new Runnable() {
			@Override
			public void run() {
				OnMapStatusChangeListener l = statusChangeListener;
				if (l != null) {
					l.onMapStatusChangeStart(before);
					l.onMapStatusChange(after);
					l.onMapStatusChangeFinish(after);
				}
			}
		});
	}

	/** The stand-in does not animate: the new status applies at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.postInvalidate();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.postInvalidate();
	}

	/** There is no traffic data; the flag is kept. */
	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.postInvalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		view.postInvalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener l) {
		markerDragListener = l;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
		statusChangeListener = l;
	}

	/** Draws the map view as it stands into a bitmap, delivered later on the main looper. */
	public void snapshot(final SnapshotReadyCallback callback) {
		Places.post(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
						Bitmap.Config.ARGB_8888);
				view.drawMap(new Canvas(bitmap));
				callback.onSnapshotReady(bitmap);
			}
		});
	}

	// Web Mercator: a world 256 * 2^zoom pixels wide; x and y below are fractions of it.
	static double worldX(double longitude) {
		return (longitude + 180) / 360;
	}

	static double worldY(double latitude) {
		double s = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	static double longitudeOf(double x) {
		return x * 360 - 180;
	}

	static double latitudeOf(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
	}

	static float clampZoom(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
