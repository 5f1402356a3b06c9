/*
 * Holds appSid, a single static mutable string shared across the process.
 */
package cn.velnorex.mobile.chat.http;

public class HttpUtilKey {
	public static String appSid="";
}
