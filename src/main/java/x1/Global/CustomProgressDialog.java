/*
 * Builds the stream-loading dialog through a single factory that applies the CustomProgressDialog
 * style and then the loading layout; the private constructor leaves that factory as the only way
 * to get one.
 */
package x1.Global;

import android.app.Dialog;
import android.content.Context;

import x.bailing.alarm.R;

/** The "loading" dialog shown while a video stream connects. */
public class CustomProgressDialog extends Dialog {

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.progressdialog_loading);
		return dialog;
	}
}
