/*
 * Wraps one Android TextToSpeech engine set to Chinese. Text given before the engine reports
 * success is held and spoken once initialisation finishes. Only the latest early text is kept,
 * because each early play call overwrites it, and every spoken text interrupts whatever is
 * playing.
 */
package cn.velnorex.mobile.chat.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * 语音播报（系统 TextToSpeech，中文）。引擎未就绪时先记下文本，就绪后播放。
 */
public class TTSUtil {
	private static TTSUtil instance;
	private TextToSpeech tts;
	private boolean ready;
	private String pending;

	private TTSUtil(Context context) {
		tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					tts.setLanguage(Locale.CHINA);
					ready = true;
					// A failed init leaves ready false, so later calls keep replacing the pending
					// text.
					if (pending != null) {
						speak(pending);
						pending = null;
					}
				}
			}
		});
	}

	public static TTSUtil getInstance(Context context) {
		if (instance == null) {
			instance = new TTSUtil(context);
		}
		return instance;
	}

	/**
	 * 播放文本，打断正在播放的内容
	 */
	public void play(String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		if (ready) {
			speak(text);
		} else {
			pending = text;
		}
	}

	private void speak(String text) {
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}
}
