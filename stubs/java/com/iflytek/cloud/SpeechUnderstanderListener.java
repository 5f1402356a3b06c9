// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud), which is not served: speech understanding callbacks.
package com.iflytek.cloud;

import android.os.Bundle;

public interface SpeechUnderstanderListener
{
	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onError(SpeechError error);

	void onResult(UnderstanderResult result);

	void onVolumeChanged(int volume, byte[] data);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
