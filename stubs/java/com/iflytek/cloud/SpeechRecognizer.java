// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud), which is not served: the dictation engine.
// There is no microphone or speech server here: a session begins, hears nothing and ends with
// error 10118 ("no speech") after the vad_bos time, or at once when listening is stopped (NoSpeechSession).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer
{
	private final NoSpeechSession session = new NoSpeechSession();

	private SpeechRecognizer()
	{
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener)
	{
		SpeechRecognizer recognizer = new SpeechRecognizer();
		recognizer.session.init(listener);
		return recognizer;
	}

	public boolean setParameter(String key, String value)
	{
		return session.setParameter(key, value);
	}

	public boolean isListening()
	{
		return session.isActive();
	}

	public int startListening(final RecognizerListener listener)
	{
		return session.start(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onBeginOfSpeech();
			}
		}, new Runnable()
		{
			@Override
			public void run()
			{
				listener.onError(new SpeechError(SpeechError.NO_SPEECH));
			}
		});
	}

	public void stopListening()
	{
		session.stop();
	}

	public void cancel()
	{
		session.cancel();
	}

	public boolean destroy()
	{
		cancel();
		return true;
	}
}
