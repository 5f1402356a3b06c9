// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud), which is not served: a dictation result.
// Without a microphone or speech server the stand-in recognizer never produces one.
package com.iflytek.cloud;

public class RecognizerResult
{
	private String resultString;

	RecognizerResult(String resultString)
	{
		this.resultString = resultString;
	}

	public String getResultString()
	{
		return resultString;
	}
}
