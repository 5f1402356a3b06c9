// Stand-in for the Easemob chat SDK (com.easemob.chat), which is not served: connection state callbacks.
package com.easemob.chat;

public interface ConnectionListener
{
	void onConnected();

	void onDisConnected(String errorString);

	void onReConnected();

	void onReConnecting();

	void onConnecting(String progress);
}
