package x1.Global;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import x.bailing.alarm.R;

/** Rows of a plain text list in a dialog (e.g. the door states of the super-control screen). */
public class DialogAdapter extends BaseAdapter {
	private List<String> list;
	private LayoutInflater layoutInflater;

	public DialogAdapter(Context context, List<String> list) {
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
			convertView = layoutInflater.inflate(R.layout.dialog_items, parent, false);
		((TextView) convertView.findViewById(R.id.tv)).setText(list.get(position));
		return convertView;
	}
}
