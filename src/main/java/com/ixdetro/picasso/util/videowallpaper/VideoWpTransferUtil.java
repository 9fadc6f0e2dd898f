/*
 * Shows a notice dialog before a transfer and reports the user's choice to continue through
 * OnContinueListener.
 */
package com.ixdetro.picasso.util.videowallpaper;

import android.content.Context;
import android.content.DialogInterface;

import com.ixdetro.picasso.dialog.CustomAlertDialog;
import com.xiaoyong.ltbz.R;

/**
 * The notice shown before a video wallpaper is downloaded.
 */
public class VideoWpTransferUtil {

	/**
	 * Gets back the position that was given to showTransferDialog.
	 */
	public interface OnContinueListener {
		void onContinue(int position);
	}

	/**
	 * Continue calls listener.onContinue(position); cancel only closes the dialog.
	 */
	public static void showTransferDialog(Context context, final int position, final OnContinueListener listener) {
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(context);
		builder.setTitle(R.string.notice);
		builder.setMessage(R.string.transfer_content);
		builder.setPositiveButton(R.string.transfer_continue, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// position comes back as given, so the caller learns which item to continue;
				// listener must be non-null by the time this runs.
				listener.onContinue(position);
			}
		});
		// A null listener makes cancel just dismiss the dialog.
		builder.setNegativeButton(R.string.dialog_cancel, null);
		builder.show();
	}
}
