/*
 * Registers itself as its own surface callback, so the camera is open exactly while the preview
 * surface exists. surfaceCreated opens the default camera into the static mCamera, then binds,
 * orients and starts the preview; surfaceDestroyed stops, releases and clears it. setMyActivity
 * must be called before the surface is created, because orienting reads that activity's display
 * rotation. takeAPicture works only while mCamera is open.
 */
package com.alvatix.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Camera preview: opens the camera when its surface is created and releases it when the surface
 * is destroyed.
 */
public class CapturePreview extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Static, so other code, such as the tests, can reach the open camera. It is null whenever no
	 * surface exists.
	 */
	public static Camera mCamera;
	private Activity myActivity;

	public CapturePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setMyActivity(Activity activity) {
		myActivity = activity;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mCamera = Camera.open();
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		setCameraDisplayOrientation(myActivity, 0, mCamera);
		mCamera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public void takeAPicture(Camera.ShutterCallback shutter, Camera.PictureCallback jpeg) {
		mCamera.takePicture(shutter, null, jpeg);
	}

	/** Turns the preview to match the screen's rotation and the camera's mounting. */
	public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90: degrees = 90; break;
		case Surface.ROTATION_180: degrees = 180; break;
		case Surface.ROTATION_270: degrees = 270; break;
		}
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Front camera images are mirrored, so the sum is inverted: orientation 270 at
			// rotation 90 gives (360 - 0) % 360 = 0. Back cameras subtract the rotation:
			// orientation 90 gives 90 at rotation 0 and 0 at rotation 90.
			result = (360 - (info.orientation + degrees) % 360) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}
}
