package x1.Global;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import x.bailing.alarm.R;

/** Rows of the APN picker: APN, user name, password and dial number of each operator. */
public class APNAdapter extends RowAdapter<AllOperators> {

	public APNAdapter(Context context, List<AllOperators> list) {
		super(context, list, R.layout.dialog_apn_item);
	}

	@Override
	protected void bind(View row, AllOperators item, int position) {
		((TextView) row.findViewById(R.id.apn_tv)).setText(item.getAPN());
		((TextView) row.findViewById(R.id.username_tv)).setText(item.getUserName());
		((TextView) row.findViewById(R.id.password_tv)).setText(item.getPassword());
		((TextView) row.findViewById(R.id.loginnumber_tv)).setText(item.getLoginNumber());
	}
}
