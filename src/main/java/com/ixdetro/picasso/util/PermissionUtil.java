package com.ixdetro.picasso.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
	private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;

	/**
	 * @return true when the storage permission is granted; otherwise asks for it (from an
	 * activity) and returns false
	 */
	public static boolean requestWriteExternalStorage(Context context) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		if (context instanceof Activity) {
			ActivityCompat.requestPermissions((Activity) context,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE);
		}
		return false;
	}
}
