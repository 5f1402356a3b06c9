// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud), which is not served: the listening session that
// SpeechRecognizer and SpeechUnderstander share. There is no microphone or speech server here: a session
// begins, hears nothing and ends with error 10118 ("no speech") after the vad_bos time, or at once when it is
// stopped. Callbacks run on the main looper.
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

class NoSpeechSession
{
	final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<String, String> params = new HashMap<String, String>();
	private boolean active;
	private Runnable finish;

	void init(final InitListener listener)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onInit(0);
			}
		});
	}

	boolean setParameter(String key, String value)
	{
		params.put(key, value);
		return true;
	}

	boolean isActive()
	{
		return active;
	}

	/** Posts begin now, then noSpeech when the vad_bos time has passed with nothing heard. */
	int start(Runnable begin, final Runnable noSpeech)
	{
		active = true;
		handler.post(begin);
		finish = new Runnable()
		{
			@Override
			public void run()
			{
				active = false;
				finish = null;
				noSpeech.run();
			}
		};
		long vadBos;
		try
		{
			vadBos = Long.parseLong(params.get("vad_bos"));
		} catch (NumberFormatException e)
		{
			vadBos = 5000;
		}
		handler.postDelayed(finish, vadBos);
		return 0;
	}

	void stop()
	{
		// Recording ends now; nothing was heard, so the session ends with "no speech" right away.
		if (finish != null)
		{
			handler.removeCallbacks(finish);
			handler.post(finish);
		}
	}

	void cancel()
	{
		handler.removeCallbacksAndMessages(null);
		finish = null;
		active = false;
	}
}
