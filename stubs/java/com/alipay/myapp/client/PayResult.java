// Stand-in for the Alipay client library (com.alipay.myapp.client), which is not served: parses the
// pay result string "resultStatus={...};memo={...};result={...}". A null string gives no status.
package com.alipay.myapp.client;

public class PayResult
{
	private String resultStatus;

	public PayResult(String rawResult)
	{
		if (rawResult == null)
		{
			return;
		}
		for (String part : rawResult.split(";"))
		{
			if (part.startsWith("resultStatus="))
			{
				resultStatus = part.substring(part.indexOf('{') + 1, part.lastIndexOf('}'));
			}
		}
	}

	public String getResultStatus()
	{
		return resultStatus;
	}
}
