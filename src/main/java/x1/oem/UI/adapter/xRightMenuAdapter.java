package x1.oem.UI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import x.bailing.alarm.R;

/** A drop-down or side menu: one text row per item. */
public class xRightMenuAdapter extends BaseAdapter
{
	private Context	context;
	private List	items;

	public xRightMenuAdapter(Context context, List items)
	{
		this.context = context;
		this.items = items;
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.rightdown_i, parent, false);
		((TextView) convertView.findViewById(R.id.list_menu_text)).setText(String.valueOf(items.get(position)));
		return convertView;
	}
}
