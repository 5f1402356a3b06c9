/*
 * Bitmap helpers for uploads and map markers. fileTofile first decodes only the bounds to choose a
 * power-of-two sample size, then decodes the pixels and writes an 80-quality JPEG into the cache
 * directory; it falls back to the input path on any failure. createCoincideBitmap builds on
 * createRotatebitmap, painting the rotated base onto a new ARGB canvas of the rotated size and
 * centring the avatar over it.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 地图图标与上传图片的处理。
 */
public class BMapUtil {

	/** 上传前图片的最长边（像素） */
	private static final int MAX_SIDE = 1024;

	/**
	 * 把本地图片缩小、压缩成 JPEG 存到缓存目录，返回新文件路径；处理失败时返回原路径。
	 */
	public static String fileTofile(Context context, String path) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// If the bounds decode fails, outWidth and outHeight stay negative, so the loop never
			// runs and the null check below returns the original path.
			int side = Math.max(options.outWidth, options.outHeight);
			int sample = 1;
			// The sample doubles until the longest side fits. For a 3000x2000 image: 3000/1 and
			// 3000/2 exceed 1024, and 3000/4 = 750 does not, so the sample is 4.
			while (side / sample > MAX_SIDE) {
				sample *= 2;
			}
			// A fresh Options object resets inJustDecodeBounds, so this pass really decodes the
			// pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				return path;
			}
			// The timestamp prefix keeps repeated uploads of the same source file from overwriting
			// each other.
			File out = new File(context.getCacheDir(), "upload_" + System.currentTimeMillis() + "_"
					+ new File(path).getName() + ".jpg");
			FileOutputStream fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
			bitmap.recycle();
			return out.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return path;
		}
	}

	/**
	 * 按方位角旋转图标（顺时针，度）。
	 */
	public static Bitmap createRotatebitmap(Bitmap bitmap, int azimuth) {
		Matrix matrix = new Matrix();
		matrix.postRotate(azimuth);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 好友图标：车辆状态图按方位角旋转作底，头像缩放后居中叠在上面。
	 */
	public static Bitmap createCoincideBitmap(Context context, Bitmap avatar, Bitmap accBitmap, int azimuth) {
		// A matrix-rotated bitmap covers the rotated bounds, so for angles that are not multiples
		// of 90 the canvas is larger than accBitmap.
		Bitmap bottom = createRotatebitmap(accBitmap, azimuth);
		int width = bottom.getWidth();
		int height = bottom.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bottom, 0, 0, paint);
		if (avatar != null) {
			// The avatar is scaled into a centred square that is 3/5 of the shorter side. For a
			// 60x80 base, size is 36, left is 12 and top is 22.
			int size = Math.min(width, height) * 3 / 5;
			int left = (width - size) / 2;
			int top = (height - size) / 2;
			canvas.drawBitmap(avatar, null, new Rect(left, top, left + size, top + size), paint);
		}
		return result;
	}
}
