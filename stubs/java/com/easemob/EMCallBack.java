// Stand-in for the Easemob chat SDK (com.easemob), which is not served: result callback of a call.
package com.easemob;

public interface EMCallBack
{
	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
