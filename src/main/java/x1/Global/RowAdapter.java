package x1.Global;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** Rows of a list, each inflated from one layout and filled from its item (and its position) by bind. */
public abstract class RowAdapter<T> extends BaseAdapter {
	private final List<T> list;
	private final LayoutInflater layoutInflater;
	private final int layout;

	protected RowAdapter(Context context, List<T> list, int layout) {
		this.list = list;
		this.layout = layout;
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
			convertView = layoutInflater.inflate(layout, parent, false);
		bind(convertView, list.get(position), position);
		return convertView;
	}

	/** Fills the row's views from the item at the position. */
	protected abstract void bind(View row, T item, int position);
}
