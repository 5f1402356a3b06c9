/*
 * Takes one photo with no visible preview. It opens the default camera, points the preview at an
 * off-screen SurfaceTexture, and calls takePicture. The picture callback releases the camera,
 * decodes the JPEG at reduced size and hands the Bitmap to CarmeraCallback. Failures are reported
 * by toast, and the camera is released on both the success path and the error path.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;

/**
 * 直接用相机拍一张照片（无预览界面），拍好后把缩小的 Bitmap 交给回调。
 */
public class Camera {
	private Context mContext;
	private CarmeraCallback callback;

	public Camera(Context context, CarmeraCallback callback) {
		this.mContext = context;
		this.callback = callback;
	}

	public void performCamera() {
		android.hardware.Camera camera = null;
		try {
			camera = android.hardware.Camera.open();
			if (camera == null) {
				ToastUtil.showS(mContext, "没有可用的相机");
				return;
			}
			// takePicture needs a running preview, and a preview needs a target; this texture is
			// never drawn on screen.
			camera.setPreviewTexture(new SurfaceTexture(0));
			camera.startPreview();
			camera.takePicture(null, null, new android.hardware.Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, android.hardware.Camera c) {
					// The camera stays open until the picture arrives, so it is released here and
					// the instance must not be used afterwards.
					c.stopPreview();
					c.release();
					if (data == null) {
						ToastUtil.showS(mContext, "拍照失败");
						return;
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A sample size of 4 decodes a quarter of each side, for example 4000x3000
					// becomes 1000x750.
					options.inSampleSize = 4;
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
					if (bitmap != null && callback != null) {
						callback.carmeraCallback(bitmap);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// If open succeeded but a later step threw, the camera is released here so it is not
			// left held.
			if (camera != null) {
				camera.release();
			}
			ToastUtil.showS(mContext, "打开相机失败");
		}
	}

	public interface CarmeraCallback {
		void carmeraCallback(Bitmap bitmap);
	}
}
