// Stand-in for the imagepicker library (com.example.imagepicker), which is not served: the photo
// viewer's ImageView (the app only sets its scale type and loads a picture into it).
package com.example.imagepicker.customviews.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView
{
	public PhotoView(Context context)
	{
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
