package cn.velnorex.mobile.owner.widget;

import android.content.Context;

/**
 * The advert banner of the news page: the app's adverts, moving on by themselves.
 */
public class ADView extends ADBannerView {

	public ADView(Context context) {
		super(context, true, null);
	}
}
