package x1.oem.UI;

import android.app.Dialog;
import android.content.Context;

import x.bailing.alarm.R;

/**
 * A small "loading" dialog that the user cannot cancel; the caller shows and dismisses it.
 */
public class xLoadingDialog {

    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.progressdialog_loading);
        return dialog;
    }
}
