/*
 * Fills each call-log row from a CallItem: RowAdapter inflates or reuses a phone_adapter row, and
 * bind writes the item's time text and answered text into its two text views.
 */
package x1.Global;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import x.bailing.alarm.R;

/** Rows of the video-call log: time and answered or not. */
public class PhoneAdapter extends RowAdapter<CallItem> {

	public PhoneAdapter(Context context, List<CallItem> list) {
		super(context, list, R.layout.phone_adapter);
	}

	@Override
	protected void bind(View row, CallItem item, int position) {
		((TextView) row.findViewById(R.id.call_time)).setText(item.getTimes());
		((TextView) row.findViewById(R.id.call_answer)).setText(item.getAnswer());
	}
}
