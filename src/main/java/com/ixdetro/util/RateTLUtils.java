package com.ixdetro.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixdetro.picasso.dialog.CustomAlertDialog;
import com.xiaoyong.ltbz.R;

/**
 * Asks the user to rate the app in the market.
 */
public class RateTLUtils {
	private static final String KEY_RATED = "rate_tl_rated";

	/**
	 * The dialog is due on every call until the user has rated once (the stored KEY_RATED).
	 *
	 * @return whether the dialog was shown
	 */
	public static boolean showRateDialog(final Context context) {
		if (PrefUtil.getBoolean(context, KEY_RATED, false)) {
			return false;
		}
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
		builder.setTitle(R.string.rate_title);
		builder.setMessage(R.string.rate_content);
		builder.setPositiveButton(R.string.rate_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + context.getPackageName())));
			}
		});
		builder.setNegativeButton(R.string.rate_later, null);
		builder.show();
		return true;
	}

	/**
	 * The user left with the dialog up and came back: that counts as rated, and it is never asked
	 * again.
	 */
	public static void checkSuccess(Context context) {
		PrefUtil.putBoolean(context, KEY_RATED, true);
		ToastUtil.showToast(context, R.string.rate_thanks);
	}
}
