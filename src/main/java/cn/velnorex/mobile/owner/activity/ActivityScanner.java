/*
 * Scans a barcode or QR code with the camera and returns its text to the caller. Each preview
 * frame is handed to ZBar as a Y800 greyscale image. On the first hit the preview stops, a beep
 * and vibration play, and the decoded text goes back under the "Code" extra with RESULT_OK;
 * leaving through back, or failing to open the camera, returns an empty "Code" with
 * RESULT_FIRST_USER. Focus is kept by a loop in which each autofocus completion schedules the next
 * one a second later while previewing stays true, and the camera is released in onPause and
 * reopened in onResume, which rebuilds the preview around the new camera.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.mobile.owner.widget.CameraPreview;
import cn.velnorex.yl.R;

import java.io.IOException;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ActivityScanner extends Container{

	private final String TAG = "ActivityScanner";

	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler autoFocusHandler;
	private String tips;

	/**
	 * Created in onCreate only when the camera opened; a null scanner makes onResume skip
	 * reopening.
	 */
	ImageScanner scanner;
	private boolean playBeep = true;
	private MediaPlayer mediaPlayer;
	/**
	 * Cleared on release or after a hit so the autofocus loop stops calling into the camera.
	 */
	private boolean previewing = true;

	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;

	static {
		// Loads the native iconv library once, when the class is first loaded, before any scanner
		// is created.
		System.loadLibrary("iconv");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanner);
		//设置为竖向界面
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
		tips = getIntent().getStringExtra("tips");
		autoFocusHandler = new Handler();
		mCamera = getCameraInstance();

		/* Instance barcode scanner */
		if(mCamera == null){
			showErrorMsg("无法获取相机权限或服务！");
			// Leaves at once through onBackPressed, so the caller gets an empty Code.
			onBackPressed();
		}else{
			scanner = new ImageScanner();
			// Symbol type 0 applies the density to all symbologies; 3 scans every third line in
			// each direction.
			scanner.setConfig(0, Config.X_DENSITY, 3);
			scanner.setConfig(0, Config.Y_DENSITY, 3);
	
			mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
			FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
			preview.addView(mPreview);
			mCamera.setPreviewCallback(previewCb);
			mCamera.startPreview();
			
			previewing = true;
			mCamera.autoFocus(autoFocusCB);
			
			AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
			// Silent or vibrate mode turns off the beep only; playBeepSoundAndVibrate still
			// vibrates.
			if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
				playBeep = false;
			}
			initBeepSound();
			
			initScanLine();
			
			if(tips != null && tips.trim().length()>0){
				TextView tv_tips = (TextView) findViewById(R.id.scanText); //提示框
				tv_tips.setText(tips);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseCamera();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mCamera == null && scanner != null) {
			mCamera = getCameraInstance();
			if (mCamera != null) {
				FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
				// The old preview holds the released camera, so it is replaced by one built on the
				// new instance.
				preview.removeView(mPreview);
				mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
				preview.addView(mPreview);
				mCamera.setPreviewCallback(previewCb);
				mCamera.startPreview();
				previewing = true;
				mCamera.autoFocus(autoFocusCB);
			}
		}
	}

	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	private void releaseCamera() {
		if (mCamera != null) {
			previewing = false;
			// The callback is cleared before release so no frame arrives on a released camera.
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	@Override
	public void onBackPressed(){
		Log.i(TAG, "点击了返回键");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("Code", "");
		intent.putExtras(bundle);
		setResult(RESULT_FIRST_USER, intent);
		finish();
	}
	
	/**
	 * 启动扫描线条动画
	 */
	private void initScanLine() {
		// Delayed 500 ms so the views have been laid out and report their real heights.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				ImageView iv_scan = (ImageView) findViewById(R.id.iv_scan);
				ImageView iv_scan_line = (ImageView) findViewById(R.id.iv_scan_line);
				// The line slides from the top of iv_scan to its bottom edge; with iv_scan at 600
				// px and the line at 10 px it travels 0 to 590 px every 3000 ms.
				TranslateAnimation animation = new TranslateAnimation(0, 0, 0, iv_scan.getHeight() - iv_scan_line.getHeight());
				animation.setFillAfter(false); // true:图片停在动画结束位置
				animation.setDuration(3000);
				animation.setRepeatCount(TranslateAnimation.INFINITE);
				iv_scan_line.startAnimation(animation);
				
				Log.i(TAG, Thread.currentThread().getName() + " 正在扫描...");
			}
		}, 500);
	}

	Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Parameters parameters = camera.getParameters();
			
			Camera.Size size = parameters.getPreviewSize();
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			int result = scanner.scanImage(barcode); // 扫描是否成功
			// Stopping the callback and preview first keeps later frames from scanning again while
			// the activity finishes.
			if (result != 0) { // 返回0代表扫描失败
				previewing = false;
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();

				SymbolSet syms = scanner.getResults();
				playBeepSoundAndVibrate();
				for (Symbol sym : syms) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("Code", sym.getData());
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	};
	
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			// Each completion, successful or not, schedules the next focus a second later, which
			// keeps focusing for as long as previewing is true.
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};
	
	/**
	 * 初始化声音
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On a read failure the player is dropped, so later scans vibrate without a beep.
				mediaPlayer.release();
				mediaPlayer = null;
				try {
					file.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding lets the next start play the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};
	
	/**
	 * 播放提示音并振动
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}

		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(VIBRATE_DURATION);
	}
}
