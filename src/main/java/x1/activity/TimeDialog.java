package x1.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Locale;

import x.bailing.alarm.R;

/** Picks a time of day; OK hands it to the listener as "HH:MM". */
public class TimeDialog extends Dialog {

	public interface OnOKListener {
		void getDialogValue(String value);
	}

	public TimeDialog(Context context, final OnOKListener listener) {
		super(context);
		setContentView(R.layout.time_dialog);
		final NumberPicker hour = (NumberPicker) findViewById(R.id.hourpicker);
		final NumberPicker minute = (NumberPicker) findViewById(R.id.minuteicker);
		hour.setMinValue(0);
		hour.setMaxValue(23);
		minute.setMinValue(0);
		minute.setMaxValue(59);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.getDialogValue(String.format(Locale.US, "%02d:%02d", hour.getValue(), minute.getValue()));
			}
		});
		findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
