/*
 * Builds short toasts from the custom context_toast layout, shown at the bottom of the screen. The
 * two makeText overloads differ only in taking the message as a string resource id or as a string.
 * The caller still has to call show() on the result.
 */
package x1.oem.UI;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import x.bailing.alarm.R;

public class xToast extends Toast {
    public xToast(Context context) { super(context); }
    public static xToast makeText(Context context, int resId) {
        xToast ValueToast = new xToast(context);
        // Bottom gravity with a y offset of 80 lifts the toast 80 pixels above the bottom edge of
        // the screen.
        ValueToast.setGravity(Gravity.BOTTOM, 0, 80);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.context_toast, null);
        TextView MsgTextView = (TextView) view.findViewById(R.id.tvMsg);
        MsgTextView.setText(resId);
        ValueToast.setView(view);
        ValueToast.setDuration(Toast.LENGTH_SHORT);

        return ValueToast;
    }

    public static xToast makeText(Context context, String Msg) {
        xToast ValueToast = new xToast(context);
        ValueToast.setGravity(Gravity.BOTTOM, 0, 80);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.context_toast, null);
        TextView MsgTextView = (TextView) view.findViewById(R.id.tvMsg);
        MsgTextView.setText(Msg);
        ValueToast.setView(view);
        ValueToast.setDuration(Toast.LENGTH_SHORT);

        return ValueToast;
    }
}
