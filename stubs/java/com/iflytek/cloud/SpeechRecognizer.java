// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud), which is not served: the dictation engine.
// There is no microphone or speech server here: a session begins, hears nothing and ends with
// error 10118 ("no speech") after the vad_bos time, or at once when listening is stopped.
// Callbacks run on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class SpeechRecognizer
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<String, String> params = new HashMap<String, String>();
	private boolean listening;
	private Runnable finish;

	private SpeechRecognizer()
	{
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener)
	{
		SpeechRecognizer recognizer = new SpeechRecognizer();
		recognizer.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onInit(0);
			}
		});
		return recognizer;
	}

	public boolean setParameter(String key, String value)
	{
		params.put(key, value);
		return true;
	}

	public boolean isListening()
	{
		return listening;
	}

	public int startListening(final RecognizerListener listener)
	{
		listening = true;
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
				listening = false;
				finish = null;
				listener.onError(new SpeechError(SpeechError.NO_SPEECH));
			}
		};
		handler.postDelayed(finish, vadBos(params));
		return 0;
	}

	public void stopListening()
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
		listening = false;
	}

	public boolean destroy()
	{
		cancel();
		return true;
	}

	static long vadBos(HashMap<String, String> params)
	{
		try
		{
			return Long.parseLong(params.get("vad_bos"));
		} catch (NumberFormatException e)
		{
			return 5000;
		}
	}
}
