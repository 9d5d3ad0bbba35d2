package x1.Global;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import x.bailing.alarm.R;

/** Rows of the APN picker: APN, user name, password and dial number of each operator. */
public class APNAdapter extends BaseAdapter {
	private List<AllOperators> list;
	private LayoutInflater layoutInflater;

	public APNAdapter(Context context, List<AllOperators> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = layoutInflater.inflate(R.layout.dialog_apn_item, parent, false);
		AllOperators item = list.get(position);
		((TextView) convertView.findViewById(R.id.apn_tv)).setText(item.getAPN());
		((TextView) convertView.findViewById(R.id.username_tv)).setText(item.getUserName());
		((TextView) convertView.findViewById(R.id.password_tv)).setText(item.getPassword());
		((TextView) convertView.findViewById(R.id.loginnumber_tv)).setText(item.getLoginNumber());
		return convertView;
	}
}
