// Stand-in for the Baidu map SDK's circle description (com.baidu.mapapi.map.CircleOptions): a circle
// of a radius in metres around a point, with outline and fill.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * A null centre is kept here; the SDK's center() throws at once, while this stub fails only when
 * the circle is drawn.
 */
public final class CircleOptions extends OverlayOptions {

	private LatLng center;
	private int radius;
	private Stroke stroke;
	private int fillColor;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(int metres) {
		radius = metres;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		this.stroke = stroke;
		return this;
	}

	public CircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	@Override
	Overlay newOverlay() {
		final LatLng c = center;
		final int r = radius, fill = fillColor;
		final Stroke s = stroke;
		return new Overlay() {
			@Override
			void draw(Canvas canvas, MapView view, Projection projection) {
				Point p = projection.toScreenLocation(c);
				float px = r * projection.pixelsPerMetre(c.latitude);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setColor(fill);
				canvas.drawCircle(p.x, p.y, px, paint);
				if (s != null) {
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(s.width);
					paint.setColor(s.color);
					canvas.drawCircle(p.x, p.y, px, paint);
				}
			}
		};
	}
}
