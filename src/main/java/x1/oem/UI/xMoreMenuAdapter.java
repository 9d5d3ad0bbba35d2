/*
 * Adapter for a short menu. Each row shows a label from item and the icon at the same index in
 * itemImage, and row 1 can also show an update marker. Row views are recycled through an
 * ItemHolder stored in the view tag.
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

import x.bailing.alarm.R;

public class xMoreMenuAdapter extends BaseAdapter {
    /**
     * Icons are matched to labels by index, so item must have no more entries than this array
     * (three).
     */
    private int[] itemImage = {R.drawable.more1,R.drawable.more2,R.drawable.more3};
    String[] item;
    private Context context;
    boolean isUpdate;
    private LayoutInflater mGroupInflater;
	public xMoreMenuAdapter(Context c,String[] item,boolean isUpdate) {
		context = c;
		
		mGroupInflater =(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.item = item;
		this.isUpdate = isUpdate;
	}
	
	public int getCount() {
		// The row count follows item's length, so item must not be null.
		return item.length;

	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Only position 1 can show update_flag, and only when isUpdate was true at construction.
	 * Background resource 0 removes the marker from every other row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ItemHolder holder = null;
		if (convertView != null){
			view = convertView;
			holder = (ItemHolder) view.getTag();
		}else{
			view = mGroupInflater.inflate(R.layout.mo_i, null);
			holder = new ItemHolder();
			holder.nameText = (TextView)view.findViewById(R.id.t);
			holder.updateFlag = (ImageView)view.findViewById(R.id.u);
			holder.imageMore = (ImageView)view.findViewById(R.id.image_more);
			
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,	AbsListView.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(lp);
			view.setTag(holder);
		}
		// Text, icon and the update flag are set for every position, including on a
		// recycled view.
		if(position == 1 && isUpdate)holder.updateFlag.setBackgroundResource(R.drawable.update_flag);
		else holder.updateFlag.setBackgroundResource(0);
		holder.nameText.setText(item[position]);
		holder.imageMore.setImageResource(itemImage[position]);
		return view;
	}

}
