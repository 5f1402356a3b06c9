/*
 * A SurfaceView showing the preview of a camera the caller owns. Once the surface exists, the
 * camera is pointed at it. On every surface change the preview is stopped, rotated 90 degrees,
 * rebound with the frame callback, restarted, and asked to autofocus once. Errors are only logged,
 * and the view does not release the camera.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's preview (portrait) and, whenever the surface changes, restarts the preview
 * with the scanner's frame callback and an auto-focus request.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "CameraPreview";
	private Camera mCamera;
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback autoFocusCallback;

	@SuppressWarnings("deprecation")
	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb,
			Camera.AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;
		getHolder().addCallback(this);
		// Push-buffer surfaces are what camera preview needs on older platform versions; newer
		// versions set the type automatically.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e(TAG, "surfaceCreated() Exception: " + e.getMessage());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// With no surface there is nothing to draw to, so the preview is left as it is.
		if (holder.getSurface() == null) {
			return;
		}
		try {
			// Stopping first lets the orientation and display be reset before startPreview runs
			// again.
			mCamera.stopPreview();
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(holder);
			mCamera.setPreviewCallback(previewCallback);
			mCamera.startPreview();
			// autoFocus is requested only after startPreview, and its callback fires once per
			// request.
			mCamera.autoFocus(autoFocusCallback);
		} catch (Exception e) {
			Log.e(TAG, "surfaceChanged() Exception: " + e.getMessage());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The activity releases the camera in onPause.
	}
}
