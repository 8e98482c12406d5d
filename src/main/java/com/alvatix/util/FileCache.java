package com.alvatix.util;

import android.content.Context;

import java.io.File;

/**
 * The app's one folder for cached data, photos and queued uploads.
 */
public class FileCache {

	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "anket");
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	public File getCacheDir() {
		return cacheDir;
	}
}
