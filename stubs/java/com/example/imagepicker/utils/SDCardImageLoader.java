// Stand-in for the imagepicker library (com.example.imagepicker), which is not served: loads image
// files into ImageViews off the main thread, scaled down to the screen and then by the given rate,
// and keeps them in a memory cache. A view gets the image only while its tag is still that path
// (list rows are recycled).
package com.example.imagepicker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class SDCardImageLoader
{
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory()
	{
		@Override
		public Thread newThread(Runnable r)
		{
			Thread thread = new Thread(r, "SDCardImageLoader");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> cache;
	private final int screenW;
	private final int screenH;

	public SDCardImageLoader(int screenW, int screenH)
	{
		this.screenW = screenW;
		this.screenH = screenH;
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8))
		{
			@Override
			protected int sizeOf(String key, Bitmap value)
			{
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public void loadImage(final int smallRate, final String filePath, final ImageView imageView)
	{
		Bitmap cached = cache.get(filePath);
		if (cached != null)
		{
			imageView.setImageBitmap(cached);
			return;
		}
		EXECUTOR.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final Bitmap bitmap = decode(filePath, smallRate);
				if (bitmap == null)
				{
					return;
				}
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						cache.put(filePath, bitmap);
						if (filePath.equals(imageView.getTag()))
						{
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap decode(String filePath, int smallRate)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int sample = 1;
		while (screenW > 0 && screenH > 0
				&& (options.outWidth / sample > screenW || options.outHeight / sample > screenH))
		{
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample * Math.max(1, smallRate);
		return BitmapFactory.decodeFile(filePath, options);
	}
}
