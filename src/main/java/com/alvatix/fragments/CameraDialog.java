/*
 * Shows a full-screen, non-cancelable camera preview dialog that saves one photo as a JPEG in the
 * app's file cache. The file name comes from the arguments bundle. While the dialog is up, the
 * preview view is registered with MainActivity, and either button clears it again with
 * setMyPreview(null). The capture button takes a picture, scales it down to about 640x480, rotates
 * it in portrait, writes it, then calls the listener and dismisses the dialog.
 */
package com.alvatix.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alvatix.anket.MainActivity;
import com.alvatix.anket.R;
import com.alvatix.util.CapturePreview;
import com.alvatix.util.FileCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CameraDialog extends DialogFragment {
	private int year, month, day;
	Camera.PictureCallback jpeg = null;
	FragmentActivity mainActivity;
	/**
	 * Optional; when set, it is told after the save attempt has finished, just before the dialog
	 * closes.
	 */
	DialogListener listener = null;
	private CapturePreview capture;
	private String file_name="";
	public interface DialogListener {
		void onCompleted();
	}
	public void setDialogListener(DialogListener listener){
		this.listener=listener;
	}

	DatePickerDialog.OnDateSetListener ondateSet;

	public CameraDialog() {
	}

	public void setCallBack(DatePickerDialog.OnDateSetListener ondate) {
		ondateSet = ondate;
	}

	/**
	 * Reads the capture parameters whenever a bundle is set. Only filename is used in this class,
	 * and it names the JPEG written to the cache directory.
	 */
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		year = args.getInt("year");
		month = args.getInt("month");
		day = args.getInt("day");
		file_name = args.getString("filename");
	}

	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog myDialog = new Dialog(getActivity(), R.style.DialogSlideAnimFull);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		myDialog.setContentView(R.layout.picture_dialog);

		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		System.out.println("width=" + width + "\nheigth=" + height);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(myDialog.getWindow().getAttributes());

		// The preview view gets the activity and, when the host is MainActivity, is registered
		// with it until a button is pressed.
		capture = (CapturePreview) myDialog.findViewById(R.id.surface);
		capture.setMyActivity(getActivity());
		mainActivity=getActivity();
		if ( mainActivity instanceof MainActivity)
			((MainActivity) mainActivity).setMyPreview(capture);
		myDialog.getWindow().setAttributes(lp);
		// Back and outside taps do not close the dialog, so only the capture or cancel button ends
		// it.
		myDialog.setCancelable(false);
		TextView view = (TextView) myDialog.findViewById(R.id.popupyestext);

		Button cek = (Button) myDialog.findViewById(R.id.btn_cek);
		cek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) mainActivity).setMyPreview(null);
				// Plays a navigation sound effect when the shutter fires.
				Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
					 
					public void onShutter() {
						AudioManager mgr = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
						mgr.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_RIGHT);
					}
				};
				 
				/** Handles data for jpeg picture */
				Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
					 
					// Decodes twice: first only the bounds, then the pixels at the chosen sample
					// size. This avoids loading the full-size photo into memory.
					public void onPictureTaken(byte[] data, Camera camera) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// Read the image size first so the sample size can be worked out
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeByteArray(data, 0, data.length, options);
						// Targets about 640x480; calculateInSampleSize picks the reduction factor
						// from one side only.
						options.inSampleSize = calculateInSampleSize(options, 640,  480); 
						options.inJustDecodeBounds = false;
					    Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length,options);
					    System.out.println("bitmap:h:"+mBitmap.getHeight()+"w:"+mBitmap.getWidth());
					    OutputStream out = null;
					    try {
					    	FileCache fileCache=new FileCache(getActivity());
					    	File storagePath = fileCache.getCacheDir();
							// Opening FileOutputStream replaces any earlier file with this name in
							// the FileCache directory.
							out = new FileOutputStream(new File(storagePath ,file_name)); 
							
							// Portrait: rotate the picture by 90 degrees
							if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
							{
							int w = mBitmap.getWidth();
							int h = mBitmap.getHeight();
							Matrix mtx = new Matrix();
							 
							mtx.postRotate(90);
							// Rotating Bitmap
							try{
							// If rotation fails, the unrotated bitmap is saved instead.
							mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, w, h, mtx, true);
							}catch (Exception e )
							{
								e.printStackTrace();
							}
							}
						    // JPEG at quality 80. The stream is closed here on success, or in the
						    // catch below on failure.
						    mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
						    out.close();
						    mBitmap.recycle();
						    System.gc();
						} catch (Exception e) {
							e.printStackTrace();
							try {
								if (out != null)
									out.close();
							} catch (Exception e2) {
							}
						}
					   
						// Reached whether or not saving succeeded, so the listener fires and the
						// dialog closes in both cases.
						if ( listener != null )
							listener.onCompleted();
						if (myDialog != null && myDialog.isShowing()) {
									myDialog.dismiss();
						}
					}
				};
				capture.takeAPicture(shutterCallback, mPictureCallback);
			}
		});

		// Cancel only unregisters the preview and closes the dialog; no picture is taken and the
		// listener is not called.
		Button iptal = (Button) myDialog.findViewById(R.id.btn_iptal);
		iptal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) mainActivity).setMyPreview(null);
				if (myDialog != null && myDialog.isShowing()) {
					myDialog.dismiss();
				}
			}
		});

		return myDialog;
	}
	
	/**
	 * Returns the power-free reduction factor for BitmapFactory. If neither side exceeds the
	 * request it is 1. Otherwise it is the shorter side divided by its requested size and rounded.
	 * Example: 2592x1944 is landscape, and 1944/480 = 4.05 rounds to 4, which decodes at about
	 * 648x486.
	 */
	public int calculateInSampleSize(
	            BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	 
	    if (height > reqHeight || width > reqWidth) {
	 
	        // Calculate ratios of height and width to requested height and width
	        if ( width > height ) // Landscape
	        {
	        // A short side under half the request rounds to 0; BitmapFactory treats any value
	        // below 1 as 1.
	        final int heightRatio = Math.round((float) height / (float) reqHeight);
	        inSampleSize = heightRatio;
	        }
	        else {
		        final int widthRatio = Math.round((float) width / (float) reqWidth); //Portrait
		        inSampleSize = widthRatio;
	        }

	    }
	    return inSampleSize;
	}

	

}
