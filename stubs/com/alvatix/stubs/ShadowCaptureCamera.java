/*
 * Stand-in for the device's camera: a Robolectric shadow of android.hardware.Camera, registered in
 * robolectric.properties. The device has one back camera mounted at 90 degrees, and takePicture
 * hands the JPEG callback a real JPEG frame of the preview size (Robolectric's stock camera hands
 * it an empty array).
 */
package com.alvatix.stubs;

import android.hardware.Camera;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowCaptureCamera extends ShadowCamera {

	@RealObject
	private Camera camera;

	@Implementation
	protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		if (shutter != null)
			shutter.onShutter();
		Camera.Size size = getParameters().getPreviewSize();
		BufferedImage frame = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = frame.getGraphics();
		graphics.setColor(new Color(0x2E7D32));
		graphics.fillRect(0, 0, size.width, size.height);
		graphics.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(frame, "jpg", out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (jpeg != null)
			jpeg.onPictureTaken(out.toByteArray(), camera);
	}
}
