// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud), which is not served: speech understanding.
// There is no microphone or speech server here: a session begins, hears nothing and ends with
// error 10118 ("no speech") after the vad_bos time, or at once when understanding is stopped (NoSpeechSession).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUnderstander
{
	private final NoSpeechSession session = new NoSpeechSession();

	private SpeechUnderstander()
	{
	}

	public static SpeechUnderstander createUnderstander(Context context, InitListener listener)
	{
		SpeechUnderstander understander = new SpeechUnderstander();
		understander.session.init(listener);
		return understander;
	}

	public boolean setParameter(String key, String value)
	{
		return session.setParameter(key, value);
	}

	public boolean isUnderstanding()
	{
		return session.isActive();
	}

	public int startUnderstanding(final SpeechUnderstanderListener listener)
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

	public void stopUnderstanding()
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
