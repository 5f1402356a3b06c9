// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which is not served: WeChat's answer to a
// request. getType() is the request's command type (5: pay).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp
{
	public interface ErrCode
	{
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;

	public abstract int getType();
}
