package com.ixdetro.picasso.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's alert dialog: the platform AlertDialog does the work.
 */
public class CustomAlertDialog {

	public static class Builder extends AlertDialog.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}
