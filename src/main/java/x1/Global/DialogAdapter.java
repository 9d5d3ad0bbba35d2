package x1.Global;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import x.bailing.alarm.R;

/** Rows of a plain text list in a dialog (e.g. the door states of the super-control screen). */
public class DialogAdapter extends RowAdapter<String> {

	public DialogAdapter(Context context, List<String> list) {
		super(context, list, R.layout.dialog_items);
	}

	@Override
	protected void bind(View row, String item, int position) {
		((TextView) row.findViewById(R.id.tv)).setText(item);
	}
}
