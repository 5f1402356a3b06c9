// Stand-in for the Baidu map SDK's icon image (com.baidu.mapapi.map.BitmapDescriptor): a bitmap, or a
// drawable resource turned into one when the map first draws it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {

	private Bitmap bitmap;
	private final int resId;

	BitmapDescriptor(Bitmap bitmap, int resId) {
		this.bitmap = bitmap;
		this.resId = resId;
	}

	Bitmap bitmap(Context context) {
		if (bitmap == null && resId != 0) {
			Drawable d = context.getResources().getDrawable(resId, context.getTheme());
			int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 48;
			int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 48;
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			d.setBounds(0, 0, w, h);
			d.draw(new Canvas(bitmap));
		}
		return bitmap;
	}
}
