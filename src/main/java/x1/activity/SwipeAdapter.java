package x1.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import x.bailing.alarm.R;

/**
 * Alarm-log rows for SwipeListView: the entry fills the row, and its delete part of width
 * rightWidth lies beyond the right edge until the row is slid left.
 */
public class SwipeAdapter extends BaseAdapter {

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	private List<WXMessage> data;
	private int mRightWidth;
	private LayoutInflater layoutInflater;
	private onRightItemClickListener mListener;

	public SwipeAdapter(Context context, List<WXMessage> data, int rightWidth) {
		this.data = data;
		mRightWidth = rightWidth;
		layoutInflater = LayoutInflater.from(context);
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = layoutInflater.inflate(R.layout.log_item, parent, false);
		View left = convertView.findViewById(R.id.item_left);
		View right = convertView.findViewById(R.id.item_right);
		left.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		right.setLayoutParams(new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		WXMessage msg = data.get(position);
		((TextView) convertView.findViewById(R.id.Log_time)).setText(msg.getTime());
		((TextView) convertView.findViewById(R.id.Log_action)).setText(msg.getSomething());
		((TextView) convertView.findViewById(R.id.log_mode)).setText(msg.getMode());
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onRightItemClick(v, position);
			}
		});
		return convertView;
	}
}
