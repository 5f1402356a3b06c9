// Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView), inflatable from XML. It
// renders no tiles: it draws its BaiduMap's overlays, my-location dot and info window plainly on a
// blank ground, pans when dragged, drags draggable markers, and reports taps on the info window,
// markers or the map to the BaiduMap's listeners.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private boolean scaleControl = true;
	private float lastX, lastY, downX, downY;
	private boolean moving;
	private Marker dragging;

	/**
	 * Only the XML-inflation constructor; the SDK also has MapView(Context) for building the view
	 * in code.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** The stand-in draws no zoom buttons either way. */
	public void showZoomControls(boolean show) {
	}

	public void showScaleControl(boolean show) {
		scaleControl = show;
		invalidate();
	}

	/** No tiles to load or release: the lifecycle calls only matter to onDestroy. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawMap(canvas);
	}

	void drawMap(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		Projection projection = map.getProjection();
		for (Overlay o : byZIndex()) {
			o.draw(canvas, this, projection);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		MyLocationData me = map.myLocationData;
		if (map.myLocationEnabled && me != null) {
			Point p = projection.toScreenLocation(new com.baidu.mapapi.model.LatLng(me.latitude, me.longitude));
			paint.setColor(0x332196F3);
			canvas.drawCircle(p.x, p.y, me.accuracy * projection.pixelsPerMetre(me.latitude), paint);
			paint.setColor(0xFF2196F3);
			canvas.drawCircle(p.x, p.y, 10, paint);
			paint.setStrokeWidth(4);
			double a = Math.toRadians(me.direction);
			canvas.drawLine(p.x, p.y, (float) (p.x + 24 * Math.sin(a)), (float) (p.y - 24 * Math.cos(a)), paint);
		}
		InfoWindow w = map.infoWindow;
		if (w != null) {
			RectF r = infoWindowBounds(w, projection);
			canvas.drawBitmap(w.image.bitmap(getContext()), r.left, r.top, paint);
		}
		if (scaleControl) {
			float metres = 100 / projection.pixelsPerMetre(map.status.target.latitude);
			paint.setColor(Color.DKGRAY);
			paint.setStrokeWidth(3);
			paint.setTextSize(22);
			int y = canvas.getHeight() - 20;
			canvas.drawLine(20, y, 120, y, paint);
			canvas.drawText(metres >= 1000 ? Math.round(metres / 1000) + "公里" : Math.round(metres) + "米", 20, y - 8, paint);
		}
	}

	private List<Overlay> byZIndex() {
		List<Overlay> list = new ArrayList<Overlay>(map.overlays);
		Collections.sort(list, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay a, Overlay b) {
				return a.zIndex - b.zIndex;
			}
		});
		return list;
	}

	private RectF infoWindowBounds(InfoWindow w, Projection projection) {
		Point p = projection.toScreenLocation(w.position);
		Bitmap b = w.image.bitmap(getContext());
		float left = p.x - b.getWidth() / 2f, bottom = p.y + w.yOffset;
		return new RectF(left, bottom - b.getHeight(), left + b.getWidth(), bottom);
	}

	/** The topmost marker under the point, or null. */
	private Marker markerAt(float x, float y) {
		Projection projection = map.getProjection();
		List<Overlay> list = byZIndex();
		for (int i = list.size() - 1; i >= 0; i--) {
			Overlay o = list.get(i);
			if (o instanceof Marker && ((Marker) o).bounds(this, projection).contains(x, y)) {
				return (Marker) o;
			}
		}
		return null;
	}

	/**
	 * Handles only one-finger pans, marker drags and taps; unlike the SDK's view, there is no
	 * pinch or double-tap zoom, rotation or overlook.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			moving = false;
			Marker m = markerAt(x, y);
			dragging = m != null && m.draggable ? m : null;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!moving && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				moving = true;
				if (dragging != null) {
					if (map.markerDragListener != null) {
						map.markerDragListener.onMarkerDragStart(dragging);
					}
				} else if (map.statusChangeListener != null) {
					map.statusChangeListener.onMapStatusChangeStart(map.status);
				}
			}
			if (moving) {
				Projection projection = map.getProjection();
				if (dragging != null) {
					dragging.setPosition(projection.fromScreen(x, y));
					if (map.markerDragListener != null) {
						map.markerDragListener.onMarkerDrag(dragging);
					}
				} else {
					map.status = new MapStatus(projection.fromScreen(getWidth() / 2f - (x - lastX), getHeight() / 2f - (y - lastY)),
							map.status.zoom);
					invalidate();
					if (map.statusChangeListener != null) {
						map.statusChangeListener.onMapStatusChange(map.status);
					}
				}
				lastX = x;
				lastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (moving) {
				if (dragging != null) {
					if (map.markerDragListener != null) {
						map.markerDragListener.onMarkerDragEnd(dragging);
					}
				} else if (map.statusChangeListener != null) {
					map.statusChangeListener.onMapStatusChangeFinish(map.status);
				}
			} else {
				tap(x, y);
			}
			return true;
		default:
			return super.onTouchEvent(e);
		}
	}

	private void tap(float x, float y) {
		Projection projection = map.getProjection();
		InfoWindow w = map.infoWindow;
		if (w != null && infoWindowBounds(w, projection).contains(x, y)) {
			if (w.listener != null) {
				w.listener.onInfoWindowClick();
			}
			return;
		}
		Marker m = markerAt(x, y);
		if (m != null) {
			if (map.markerClickListener != null) {
				map.markerClickListener.onMarkerClick(m);
			}
		} else if (map.mapClickListener != null) {
			map.mapClickListener.onMapClick(projection.fromScreen(x, y));
		}
	}
}
