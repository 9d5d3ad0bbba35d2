package x1.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import x.bailing.alarm.R;

import x1.Studio.Ali.Bean.GridItem;

/** Cells of the alarm-host page's function grid: an icon and its title. */
public class GridViewAdapter extends BaseAdapter {
	private List<GridItem> list;
	private LayoutInflater layoutInflater;

	public GridViewAdapter(Context context, List<GridItem> list) {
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
			convertView = layoutInflater.inflate(R.layout.grid, parent, false);
		((ImageView) convertView.findViewById(R.id.item)).setImageResource(list.get(position).getImageId());
		((TextView) convertView.findViewById(R.id.itemName)).setText(list.get(position).getTitle());
		return convertView;
	}
}
