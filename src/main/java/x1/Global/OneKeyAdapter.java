package x1.Global;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import x.bailing.alarm.R;

/**
 * Device ids with a check box each, for the one-key arm/disarm screen. Which rows are checked is
 * kept in one static map keyed by position; a new adapter starts with none checked.
 */
public class OneKeyAdapter extends BaseAdapter {
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private ArrayList<String> list;
	private LayoutInflater layoutInflater;

	public OneKeyAdapter(Context context, ArrayList<String> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++)
			isSelected.put(i, false);
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = layoutInflater.inflate(R.layout.all_id_item, parent, false);
		((TextView) convertView.findViewById(R.id.tv)).setText(list.get(position));
		final CheckBox box = (CheckBox) convertView.findViewById(R.id.checkBox1);
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSelected.put(position, box.isChecked());
			}
		});
		box.setChecked(isSelected.get(position));
		return convertView;
	}
}
