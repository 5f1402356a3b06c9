// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud), which is not served: engine initialisation callback.
package com.iflytek.cloud;

public interface InitListener
{
	void onInit(int code);
}
