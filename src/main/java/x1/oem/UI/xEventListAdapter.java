/*
 * Renders EventInfo entries as alarmlog rows showing message, time and address, recycling rows
 * through an ItemHolder kept in the view tag. Text colour depends on the entry. Entries titled
 * "Oplog" are shown in black. Other entries are black when getState() is true and reds when it is
 * false. DataSource is public and read on every call, so replacing it takes effect on the next
 * redraw.
 */
package x1.oem.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import x.bailing.alarm.R;

import x1.Studio.Ali.Bean.EventInfo;

public class xEventListAdapter extends BaseAdapter {
	/**
	 * May be null; getCount then reports zero rows and getView leaves the row's content as it was.
	 */
	public List<EventInfo> DataSource;
    private Context context;
    private LayoutInflater mGroupInflater;

	public xEventListAdapter(Context c, List<EventInfo> DataSource) {
		context = c;
		mGroupInflater =(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.DataSource = DataSource;
	}
	
	public int getCount() {
		int count = 0;
		if(DataSource != null){
			 count = DataSource.size();
		}
		return count;

	}

	/**
	 * Returns null, so callers must read entries from DataSource by position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ItemHolder holder = null;
		// A recycled view already carries the ItemHolder attached when it was first inflated
		// below.
		if (convertView != null){
			view = convertView;
			holder = (ItemHolder) view.getTag();
		}else{
			view = mGroupInflater.inflate(R.layout.alarmlog, null);
			holder = new ItemHolder();
			// Inflating with a null parent drops the root's layout params, so the row is given
			// full width and content height here.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,	AbsListView.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			view.setTag(holder);
			holder.actionText = (TextView)view.findViewById(R.id.log_action);
			holder.timeText = (TextView)view.findViewById(R.id.log_time);
			holder.dAddress = (TextView)view.findViewById(R.id.log_address);
		}
		EventInfo info = null;
		if(DataSource != null){
			info = DataSource.get(position);	
		}
		//update data
		if(info != null && holder != null){
			holder.actionText.setText(info.getMessage());
			holder.timeText.setText(info.getTime());
			holder.dAddress.setText(info.getAddress());
			// getTitle() must not be null here. A colour is set in every branch, so a recycled row
			// never keeps the previous entry's colour.
			if(!info.getTitle().equals("Oplog")){
				if(info.getState()){
					holder.actionText.setTextColor(context.getResources().getColor(R.color.black));
					holder.timeText.setTextColor(context.getResources().getColor(R.color.black));
					holder.dAddress.setTextColor(context.getResources().getColor(R.color.black));
				}else{
					holder.actionText.setTextColor(context.getResources().getColor(R.color.reds));	
					holder.timeText.setTextColor(context.getResources().getColor(R.color.reds));	
					holder.dAddress.setTextColor(context.getResources().getColor(R.color.reds));	
				}
			}else{
				holder.actionText.setTextColor(context.getResources().getColor(R.color.black));
				holder.timeText.setTextColor(context.getResources().getColor(R.color.black));
				holder.dAddress.setTextColor(context.getResources().getColor(R.color.black));
			}
		}
		return view;
	}

}
