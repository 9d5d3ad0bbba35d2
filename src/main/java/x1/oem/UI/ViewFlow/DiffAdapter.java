package x1.oem.UI.ViewFlow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import x.bailing.alarm.R;

/** The two pages of the live-view control bar; their buttons call the activity's onClick handlers. */
public class DiffAdapter extends BaseAdapter
{
	private static final int[]	PAGES	= { R.layout.fx_bt_1, R.layout.fx_bt_2 };
	private Context				context;

	public DiffAdapter(Context context)
	{
		this.context = context;
	}

	public int getCount()
	{
		return PAGES.length;
	}

	public Object getItem(int position)
	{
		return PAGES[position];
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		return convertView != null ? convertView : LayoutInflater.from(context).inflate(PAGES[position], parent, false);
	}
}
