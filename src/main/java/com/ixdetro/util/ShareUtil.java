package com.ixdetro.util;

import android.content.Context;
import android.content.Intent;

public class ShareUtil {

	/**
	 * Opens the system share sheet with the title as subject, the description and the url as text.
	 * The image url is not sent: the share is text only.
	 */
	public static void initShareWeb(Context context, String imageUrl, String title, String desc, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, desc + " " + url);
		context.startActivity(Intent.createChooser(intent, title));
	}
}
