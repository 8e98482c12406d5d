package com.alvatix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows the app's message dialogs. The confirming button of each dialog calls the listener's
 * onCompleted, when one is set.
 */
public class AlertDialogManager {

	private Context context;
	private DialogListener listener = null;

	public interface DialogListener {
		void onCompleted();
	}

	public AlertDialogManager(Context context) {
		this.context = context;
	}

	public void setDialogListener(DialogListener listener) {
		this.listener = listener;
	}

	/** "Evet" calls the listener, "Hayır" only closes. */
	public void ShowDialogYesNo(String message) {
		new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setPositiveButton("Evet", completing(null))
				.setNegativeButton("Hayır", null).show();
	}

	/** One "Tamam" button that calls the listener. */
	public void showdialogyes(String message) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("Tamam", completing(null)).show();
	}

	/** One "Tamam" button that calls the listener and then finishes the activity. */
	public void showdialogyesandexit(Activity activity, String message) {
		new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
				.setPositiveButton("Tamam", completing(activity)).show();
	}

	/** Like showdialogyes, opened and closed with the platform's dialog animation. */
	public void showdialogAnimation(String message) {
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("Tamam", completing(null)).create();
		dialog.getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
		dialog.show();
	}

	private DialogInterface.OnClickListener completing(final Activity finishing) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null)
					listener.onCompleted();
				if (finishing != null)
					finishing.finish();
			}
		};
	}
}
