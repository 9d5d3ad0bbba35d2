/*
 * Lists StudyCodeInfo entries by alias in menci_list_item rows, each row with an edit icon. The
 * row at selectPosition gets a different background. Every edit icon shares one click listener
 * supplied by the caller and carries its row position as its tag, so the listener can tell which
 * entry was tapped. setSelectPosition only stores the value; the list shows the change after the
 * caller redraws it.
 */
package x1.oem.UI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import x.bailing.alarm.R;

import x1.Studio.Core.StudyCodeInfo;

public class xMenciListAdapter extends BaseAdapter {
	public List<StudyCodeInfo> DataSource;
    private Context context;
    /**
     * Starts at 0, so the first row is highlighted until the caller picks another.
     */
    public int selectPosition = 0;
    private LayoutInflater mGroupInflater;
    private View.OnClickListener IconOnClickListener;
	public xMenciListAdapter(Context c, List<StudyCodeInfo> List,View.OnClickListener IconOnClickListener) {
		context = c;
		this.IconOnClickListener = IconOnClickListener;
		mGroupInflater =(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.DataSource = List;
	}
	
	public int getCount() {
		int count = 0;
		if(DataSource != null){
			 count = DataSource.size();
		}
		return count;

	}

	/**
	 * Returns null, so callers read entries from DataSource by position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		FileListItemHolder holder = null;
		if (convertView != null){
			view = convertView;
			holder = (FileListItemHolder) view.getTag();
		}else{
			view = mGroupInflater.inflate(R.layout.menci_list_item, null);
			holder = new FileListItemHolder();
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,	AbsListView.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			view.setTag(holder);
			holder.nameText = (TextView)view.findViewById(R.id.menci_name);
			holder.editIcon  = (ImageView)view.findViewById(R.id.menci_edit_icon);
			// Attaching once at inflation is enough because the same listener serves every row and
			// the position tag is refreshed on each bind.
			holder.editIcon.setOnClickListener(IconOnClickListener);
		}
		String name = null;
		if(DataSource != null){
			name = DataSource.get(position).getAlias();	
		}
		//update data
		if(name != null && holder != null){
			    holder.nameText.setText(name);
				holder.nameText.setTextColor(context.getResources().getColor(R.color.list_name));
		}
		
		// The background is set on every bind, so a recycled row drops an old highlight:
		// font_hint_color for the selected row, x_tab_title_selected for all others.
		if(selectPosition == position){
			holder.nameText.setBackgroundResource(R.color.font_hint_color);
		}else{
			holder.nameText.setBackgroundResource(R.color.x_tab_title_selected);
		}
		// Stored as an Integer tag, which the shared listener reads back from the clicked view.
		holder.editIcon.setTag(position);
		return view;
	}

	public void setSelectPosition(int position) {
		this.selectPosition = position;
	}
	
	public int getSelectPosition() {
		return selectPosition;
	}
	
	/**
	 * Per-row widget references kept in the row view's tag.
	 */
	public class FileListItemHolder { 
		public TextView nameText;
		public ImageView editIcon;
	}

}
