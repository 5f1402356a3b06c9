/*
 * Plays an animation-list XML resource once, by hand. Every item tag is parsed into a pair of
 * drawable id and duration. Then onStart runs, and showFrame shows each frame and posts itself for
 * the next after that frame's duration, calling onComplete once the list is used up. Frames after
 * the first run on the ImageView's message queue.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐帧动画：读取 animation-list 资源里的各帧（drawable、duration），
 * 在 ImageView 上依次显示一遍。onStart 在第一帧前、onComplete 在最后一帧后执行（可为 null）。
 */
public class MyAnimationDrawableUtil {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	public static void animateRawManuallyFromXML(int resourceId, final ImageView imageView,
			final Runnable onStart, final Runnable onComplete) throws Exception {
		Context context = imageView.getContext();
		final List<int[]> frames = new ArrayList<int[]>();
		XmlResourceParser parser = context.getResources().getXml(resourceId);
		try {
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					// Attributes are read in the android namespace. Items without a drawable are
					// skipped, and a missing duration defaults to 100 ms.
					int drawable = parser.getAttributeResourceValue(ANDROID_NS, "drawable", 0);
					int duration = parser.getAttributeIntValue(ANDROID_NS, "duration", 100);
					if (drawable != 0) {
						// For example, an item with drawable a and duration 200 becomes {a, 200}.
						frames.add(new int[] { drawable, duration });
					}
				}
				eventType = parser.next();
			}
		} finally {
			// The parser is closed even if parsing throws; the exception still propagates to the
			// caller.
			parser.close();
		}
		if (onStart != null) {
			onStart.run();
		}
		showFrame(imageView, frames, 0, onComplete);
	}

	private static void showFrame(final ImageView imageView, final List<int[]> frames,
			final int index, final Runnable onComplete) {
		// With no frames, onComplete runs at once, right after onStart.
		if (index >= frames.size()) {
			if (onComplete != null) {
				onComplete.run();
			}
			return;
		}
		int[] frame = frames.get(index);
		imageView.setImageResource(frame[0]);
		// Each frame waits its own duration. With durations 100 and 200, the second frame appears
		// at 100 ms and onComplete runs at 300 ms.
		imageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				showFrame(imageView, frames, index + 1, onComplete);
			}
		}, frame[1]);
	}
}
