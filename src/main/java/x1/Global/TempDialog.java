/*
 * Shows a NumberPicker held to 0..99 that starts at 40; OK closes the dialog and passes the chosen
 * value to the listener, and exit only closes it.
 */
package x1.Global;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import x.bailing.alarm.R;

/** Picks an alarm temperature in whole degrees; OK hands its digits to the listener. */
public class TempDialog extends Dialog {

	public interface OnSureListener {
		void getDialogValue(String temp);
	}

	public TempDialog(Context context, final OnSureListener listener) {
		super(context);
		setContentView(R.layout.temp_dialog);
		final NumberPicker picker = (NumberPicker) findViewById(R.id.temp_picker);
		picker.setMinValue(0);
		picker.setMaxValue(99);
		picker.setValue(40);
		findViewById(R.id.temp_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The value goes out as decimal digits with no padding, so a picked 5 arrives as
				// "5" and 45 as "45"; dismiss has already run when the listener is called.
				listener.getDialogValue(String.valueOf(picker.getValue()));
			}
		});
		findViewById(R.id.temp_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
