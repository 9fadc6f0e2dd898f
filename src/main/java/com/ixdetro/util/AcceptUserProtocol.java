/*
 * Asks the user to accept the protocol in a two-button dialog and remembers acceptance in
 * PrefUtil; needShowUserProtocol stays true until accept has been pressed once, and rejecting
 * stores nothing.
 */
package com.ixdetro.util;

import android.content.Context;
import android.content.DialogInterface;

import com.ixdetro.picasso.dialog.CustomAlertDialog;
import com.xiaoyong.ltbz.R;

/**
 * The user protocol is asked for until the user accepts it once.
 */
public class AcceptUserProtocol {
	private static final String KEY_ACCEPTED = "user_protocol_accepted";

	public interface OperationListener {
		void accept();

		void reject();
	}

	public static boolean needShowUserProtocol(Context context) {
		// The flag reads false until written, so a fresh install must show the dialog.
		return !PrefUtil.getBoolean(context, KEY_ACCEPTED, false);
	}

	public static void showUserProtocol(final Context context, final OperationListener listener) {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
		builder.setTitle(R.string.user_protocol_title);
		builder.setMessage(R.string.user_protocol_content);
		builder.setPositiveButton(R.string.user_protocol_accept, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stored before the listener runs, so needShowUserProtocol already reads false
				// inside accept.
				PrefUtil.putBoolean(context, KEY_ACCEPTED, true);
				listener.accept();
			}
		});
		builder.setNegativeButton(R.string.user_protocol_reject, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Nothing is stored, so the dialog is due again next time.
				listener.reject();
			}
		});
		builder.show();
	}
}
