package com.alvatix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class Utils {

	/**
	 * Callable from any thread: the prompt is shown on the UI thread, and its button opens url.
	 */
	public static void showVersionUpgrade(final Activity activity, final String version,
			final String url) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
						.setMessage("Yeni sürüm (" + version
								+ ") yayınlandı. Devam etmek için lütfen uygulamayı güncelleyiniz.")
						.setPositiveButton("Güncelle", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							}
						}).show();
			}
		});
	}
}
