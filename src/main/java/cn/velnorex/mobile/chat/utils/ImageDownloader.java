/*
 * Loads drawables from URLs on a new thread for each request and caches them in a static map of
 * soft references keyed by URL, shared by all instances. On a cache hit the callback runs at once
 * on the caller's thread and the drawable is returned. On a miss the method returns null, and the
 * result, or null on failure, is later posted to the main thread.
 */
package cn.velnorex.mobile.chat.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步下载网络图片，带内存缓存；下载完成后在主线程回调。
 */
public class ImageDownloader {
	private static final Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 缓存中有则立即回调并返回该图片；否则返回 null，下载完成后在主线程回调（失败时回调 null）。
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
		synchronized (imageCache) {
			SoftReference<Drawable> ref = imageCache.get(imageUrl);
			if (ref != null && ref.get() != null) {
				Drawable drawable = ref.get();
				callback.imageLoaded(drawable);
				return drawable;
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				// Failed loads are not cached, so the next request for that URL downloads again.
				if (drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The callback always runs on the main looper, whether the load succeeded
						// or not.
						callback.imageLoaded(drawable);
					}
				});
			}
		}.start();
		return null;
	}

	private static Drawable loadImageFromUrl(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return Drawable.createFromStream(in, "src");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable);
	}
}
