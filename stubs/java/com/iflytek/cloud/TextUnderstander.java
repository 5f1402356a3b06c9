// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud), which is not served: text understanding.
// There is no semantic server here, so the answer carries the typed text and no service:
// {"rc":4,"text":"<the text>"} (rc 4: no semantic scene matched), which leaves the routing to the
// app's own keywords; only a text naming one of the map stand-in's places (com.baidu.Places) is
// understood as a map request for it: {"rc":0,"service":"map","text":...,
// "semantic":{"slots":{"endLoc":{"poi":"<place>"}}}}. The answer arrives on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.Places;

import org.json.JSONObject;

public class TextUnderstander
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean understanding;

	private TextUnderstander()
	{
	}

	public static TextUnderstander createTextUnderstander(Context context, final InitListener listener)
	{
		TextUnderstander understander = new TextUnderstander();
		understander.handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onInit(0);
			}
		});
		return understander;
	}

	public boolean isUnderstanding()
	{
		return understanding;
	}

	public int understandText(String text, final TextUnderstanderListener listener)
	{
		understanding = true;
		String answer = "{\"rc\":4,\"text\":" + JSONObject.quote(text) + "}";
		for (Places.Place p : Places.all())
		{
			if (text != null && text.contains(p.name))
			{
				answer = "{\"rc\":0,\"service\":\"map\",\"text\":" + JSONObject.quote(text)
						+ ",\"semantic\":{\"slots\":{\"endLoc\":{\"poi\":" + JSONObject.quote(p.name) + "}}}}";
				break;
			}
		}
		final String result = answer;
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				understanding = false;
				listener.onResult(new UnderstanderResult(result));
			}
		});
		return 0;
	}

	public void cancel()
	{
		handler.removeCallbacksAndMessages(null);
		understanding = false;
	}

	public boolean destroy()
	{
		cancel();
		return true;
	}
}
