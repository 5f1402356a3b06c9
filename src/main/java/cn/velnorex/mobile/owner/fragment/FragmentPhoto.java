/*
 * Shows one zoomable image, given as a path or URI in the fragment arguments, inside a PhotoView.
 * It uses the shared Universal Image Loader instance. If that instance has not been set up yet, it
 * is set up with default settings. A load failure shows a short toast naming the failure type.
 */
package cn.velnorex.mobile.owner.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.velnorex.mobile.owner.util.ToastUtil;
import cn.velnorex.yl.R;

import com.example.imagepicker.customviews.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class FragmentPhoto extends Fragment {

	private View view;

	private String path;

	/**
	 * Needed so the framework can recreate the fragment. The path then comes back from the saved
	 * arguments.
	 */
	public FragmentPhoto() {
	}

	/**
	 * Stores the path in the arguments rather than a field, so it survives recreation.
	 * onActivityCreated reads it from there.
	 */
	public FragmentPhoto(String path) {
		Bundle args = new Bundle();
		args.putString("path", path);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.photoview, null);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		path = getArguments().getString("path");
		PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview);
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// Sets up the loader on first use only; a later call reuses the existing configuration.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					getActivity()).build();
			ImageLoader.getInstance().init(config);
		}

		ImageLoader.getInstance().displayImage(path, photoView,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason failReason) {
						Log.e("FragmentPhoto", "图片加载出错");
						String message = "";
						// Maps each failure type to a toast text. A type not listed falls to
						// default and shows an empty toast.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "文件I/O错误";
							break;
						case DECODING_ERROR:
							message = "解码错误";
							break;
						case NETWORK_DENIED:
							message = "Downloads are denied";
							break;
						case OUT_OF_MEMORY:
							message = "内存不足";
							break;
						case UNKNOWN:
							message = "Unknown error";
							break;
						default:
							break;
						}
						
						ToastUtil.showS(getActivity(), message);
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {

					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
	}
}
