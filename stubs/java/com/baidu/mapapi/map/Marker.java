// Stand-in for the Baidu map SDK's marker (com.baidu.mapapi.map.Marker): an icon at a point, drawn by
// the MapView with its anchor on the point; tappable, and draggable when set so.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private LatLng position;
	private BitmapDescriptor icon;
	private final float anchorX, anchorY;
	private final String title;
	boolean draggable;

	Marker(MarkerOptions o) {
		position = o.position;
		icon = o.icon;
		anchorX = o.anchorX;
		anchorY = o.anchorY;
		title = o.title;
		zIndex = o.zIndex;
		setExtraInfo(o.extraInfo);
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		if (map != null) {
			map.view.postInvalidate();
		}
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		if (map != null) {
			map.view.postInvalidate();
		}
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public int getZIndex() {
		return zIndex;
	}

	/** Where the icon lies in the view; an icon-less marker is a 24 px dot. */
	RectF bounds(MapView view, Projection projection) {
		Point p = projection.toScreenLocation(position);
		Bitmap b = icon == null ? null : icon.bitmap(view.getContext());
		float w = b == null ? 24 : b.getWidth(), h = b == null ? 24 : b.getHeight();
		float left = p.x - anchorX * w, top = p.y - anchorY * h;
		return new RectF(left, top, left + w, top + h);
	}

	@Override
	void draw(Canvas canvas, MapView view, Projection projection) {
		RectF r = bounds(view, projection);
		Bitmap b = icon == null ? null : icon.bitmap(view.getContext());
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (b != null) {
			canvas.drawBitmap(b, r.left, r.top, paint);
		} else {
			paint.setColor(Color.RED);
			canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, paint);
		}
		if (title != null) {
			paint.setColor(Color.BLACK);
			paint.setTextSize(24);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(title, r.centerX(), r.bottom + 24, paint);
		}
	}
}
