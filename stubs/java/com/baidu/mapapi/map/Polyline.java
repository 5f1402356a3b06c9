// Stand-in for the Baidu map SDK's polyline (com.baidu.mapapi.map.Polyline): a line through points,
// in one colour or coloured per segment from a texture list.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {

	private final List<LatLng> points;
	private final int color, width;
	private final boolean visible;
	private final List<BitmapDescriptor> textures;
	private final List<Integer> textureIndex;

	Polyline(PolylineOptions o) {
		// The points are copied: callers reuse and clear their list after adding the line.
		points = new ArrayList<LatLng>(o.points);
		color = o.color;
		width = o.width;
		visible = o.visible;
		textures = o.textures;
		textureIndex = o.textureIndex;
	}

	@Override
	void draw(Canvas canvas, MapView view, Projection projection) {
		if (!visible) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		for (int i = 0; i + 1 < points.size(); i++) {
			paint.setColor(segmentColor(i, view));
			Point a = projection.toScreenLocation(points.get(i));
			Point b = projection.toScreenLocation(points.get(i + 1));
			canvas.drawLine(a.x, a.y, b.x, b.y, paint);
		}
	}

	/** A textured segment takes the colour at the centre of its texture. */
	private int segmentColor(int segment, MapView view) {
		if (textures != null && textureIndex != null && segment < textureIndex.size()) {
			Bitmap b = textures.get(textureIndex.get(segment)).bitmap(view.getContext());
			if (b != null) {
				return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
			}
		}
		return color;
	}
}
