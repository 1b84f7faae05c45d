package com.milavan.oneshot.pro;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Started by the widget's shoot area. Takes SHOT_COUNT+1 pictures after TIMER ms at the BRIGHT
 * screen brightness, without showing a preview, saves them in the oneshot folder and asks the
 * widget to refresh.
 */
public class WithoutPreview extends Activity implements SurfaceHolder.Callback {
	private Camera mCamera;
	private TextView mText;
	private Handler mHandler = new Handler();
	private int mShotCount;
	private int mTaken = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_no_preview);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = Float.parseFloat(Setting.getSettingBright(this, Setting.BRIGHT));
		getWindow().setAttributes(lp);

		mText = (TextView) findViewById(R.id.text);
		// SHOT_COUNT is the button index, so repeat_1 is stored as 0.
		mShotCount = Setting.getSetting(this, Setting.SHOT_COUNT) + 1;

		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			mCamera = null;
		}
		if (mCamera == null) {
			Toast.makeText(this, R.string.camera_error, Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		// One pixel: the camera needs a surface, the user sees none.
		SurfaceView surface = new SurfaceView(this);
		surface.getHolder().addCallback(this);
		((FrameLayout) findViewById(R.id.frame)).addView(surface, 1, 1);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null)
			return;
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			releaseCamera();
			finish();
			return;
		}
		mCamera.startPreview();
		mHandler.postDelayed(mShoot, Setting.getSettingTimer(this, Setting.TIMER));
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	private Runnable mShoot = new Runnable() {
		public void run() {
			if (mCamera != null)
				mCamera.takePicture(null, null, mJpeg);
		}
	};

	private Camera.PictureCallback mJpeg = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			if (mCamera == null)
				return;
			save(data);
			mTaken++;
			mText.setText(mTaken + " / " + mShotCount);

			if (mTaken < mShotCount) {
				mCamera.startPreview();
				mCamera.takePicture(null, null, mJpeg);
			} else {
				releaseCamera();
				sendBroadcast(new Intent("com.milavan.MANUAL_REFRESH.pro"));
				finish();
			}
		}
	};

	private void save(byte[] data) {
		File dir = new File(Environment.getExternalStorageDirectory(), "oneshot");
		if (!dir.exists())
			dir.mkdirs();
		File file = new File(dir, "oneshot_" + System.currentTimeMillis() + "_" + mTaken + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private void releaseCamera() {
		mHandler.removeCallbacks(mShoot);
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}
}
