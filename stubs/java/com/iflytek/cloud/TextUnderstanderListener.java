// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud), which is not served: text understanding callbacks.
package com.iflytek.cloud;

public interface TextUnderstanderListener
{
	void onResult(UnderstanderResult result);

	void onError(SpeechError error);
}
