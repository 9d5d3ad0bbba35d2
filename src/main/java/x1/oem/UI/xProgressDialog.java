package x1.oem.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One app-wide progress message: showMsg replaces any shown one, close takes it down.
 */
public class xProgressDialog {

    private static ProgressDialog dialog;

    public static void showMsg(String message, Context context, DialogInterface.OnCancelListener listener) {
        close();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setOnCancelListener(listener);
        dialog.show();
    }

    public static void close() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = null;
    }
}
