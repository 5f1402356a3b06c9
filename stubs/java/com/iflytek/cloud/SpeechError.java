// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud), which is not served: an engine error.
// The stand-in engines only ever report 10118, "no speech".
package com.iflytek.cloud;

public class SpeechError
{
	/** 没有检测到说话 */
	static final int NO_SPEECH = 10118;

	private int errorCode;

	SpeechError(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getPlainDescription(boolean withCode)
	{
		String desc = errorCode == NO_SPEECH ? "您好像没有说话哦" : "未知错误";
		return withCode ? desc + "(错误码:" + errorCode + ")" : desc;
	}
}
