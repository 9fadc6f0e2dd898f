package com.ixdetro.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

public class GlideUtil {

	/**
	 * Loads the url as a bitmap and hands it to target.
	 */
	public static void loadImageViewTarget(Context context, String url, SimpleTarget<Bitmap> target) {
		Glide.with(context).load(url).asBitmap().into(target);
	}
}
