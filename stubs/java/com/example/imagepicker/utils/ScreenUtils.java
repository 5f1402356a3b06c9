// Stand-in for the imagepicker library (com.example.imagepicker), which is not served: the screen
// size, taken once from an activity.
package com.example.imagepicker.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils
{
	private static int screenW;
	private static int screenH;

	public static void initScreen(Activity activity)
	{
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		screenW = metrics.widthPixels;
		screenH = metrics.heightPixels;
	}

	public static int getScreenW()
	{
		return screenW;
	}

	public static int getScreenH()
	{
		return screenH;
	}
}
