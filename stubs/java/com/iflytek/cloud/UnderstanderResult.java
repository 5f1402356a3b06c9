// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud), which is not served: a semantic result,
// a JSON string such as {"rc":4,"text":"..."} (rc 4: no semantic service matched the text).
package com.iflytek.cloud;

public class UnderstanderResult
{
	private String resultString;

	UnderstanderResult(String resultString)
	{
		this.resultString = resultString;
	}

	public String getResultString()
	{
		return resultString;
	}
}
