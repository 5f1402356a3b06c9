// Stand-in for the Easemob chat SDK (com.easemob.chat), which is not served: the SDK entry point.
package com.easemob.chat;

public class EMChat
{
	private static EMChat instance = new EMChat();

	/** Set once the app has registered its listeners; until then the SDK would hold back events. */
	boolean appInited;

	private EMChat()
	{
	}

	public static EMChat getInstance()
	{
		return instance;
	}

	/** Called once by the Application; the stand-in keeps everything in memory, so there is nothing to open. */
	public void init(android.content.Context context)
	{
	}

	public void setAppInited()
	{
		appInited = true;
	}
}
