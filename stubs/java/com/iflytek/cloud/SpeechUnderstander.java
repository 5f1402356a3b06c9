// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud), which is not served: speech understanding.
// There is no microphone or speech server here: a session begins, hears nothing and ends with
// error 10118 ("no speech") after the vad_bos time, or at once when understanding is stopped.
// Callbacks run on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SpeechUnderstander
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<String, String> params = new HashMap<String, String>();
	private boolean understanding;
	private Runnable finish;

	private SpeechUnderstander()
	{
	}

	public static SpeechUnderstander createUnderstander(Context context, final InitListener listener)
	{
		SpeechUnderstander understander = new SpeechUnderstander();
		understander.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onInit(0);
			}
		});
		return understander;
	}

	public boolean setParameter(String key, String value)
	{
		params.put(key, value);
		return true;
	}

	public boolean isUnderstanding()
	{
		return understanding;
	}

	public int startUnderstanding(final SpeechUnderstanderListener listener)
	{
		understanding = true;
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onBeginOfSpeech();
			}
		});
		finish = new Runnable()
		{
			@Override
			public void run()
			{
				understanding = false;
				finish = null;
				listener.onError(new SpeechError(SpeechError.NO_SPEECH));
			}
		};
		handler.postDelayed(finish, SpeechRecognizer.vadBos(params));
		return 0;
	}

	public void stopUnderstanding()
	{
		// Recording ends now; nothing was heard, so the session ends with "no speech" right away.
		if (finish != null)
		{
			handler.removeCallbacks(finish);
			handler.post(finish);
		}
	}

	public void cancel()
	{
		handler.removeCallbacksAndMessages(null);
		finish = null;
		understanding = false;
	}

	public boolean destroy()
	{
		cancel();
		return true;
	}
}
