package x1.Global;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import x.bailing.alarm.R;

/** Rows of the video-call log: time and answered or not. */
public class PhoneAdapter extends BaseAdapter {
	private List<CallItem> list;
	private LayoutInflater layoutInflater;

	public PhoneAdapter(Context context, List<CallItem> list) {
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
			convertView = layoutInflater.inflate(R.layout.phone_adapter, parent, false);
		((TextView) convertView.findViewById(R.id.call_time)).setText(list.get(position).getTimes());
		((TextView) convertView.findViewById(R.id.call_answer)).setText(list.get(position).getAnswer());
		return convertView;
	}
}
