// Stand-in for the Alipay client library (com.alipay.myapp.client), which is not served: the
// merchant's signing key and account, filled in by the app from its server.
package com.alipay.myapp.client;

public class Keys
{
	public static String RSA_PRIVATE = "";
	public static String PARTNER = "";
	public static String SELLER = "";
}
