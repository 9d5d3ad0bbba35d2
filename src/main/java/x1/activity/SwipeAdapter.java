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
 * Rows of SwipeListView: the message (time, what happened, mode) on the left, filling the list's
 * width, and a delete button of rightWidth on the right that the swipe reveals.
 */
public class SwipeAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<WXMessage> list;
	private int rightWidth;
	private onRightItemClickListener mListener = null;

	public SwipeAdapter(Context context, List<WXMessage> list, int rightWidth) {
		this.list = list;
		this.rightWidth = rightWidth;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.log_item, parent, false);
		}
		View left = convertView.findViewById(R.id.item_left);
		View right = convertView.findViewById(R.id.item_right);
		left.setLayoutParams(new LinearLayout.LayoutParams(parent.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
		right.setLayoutParams(new LinearLayout.LayoutParams(rightWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		convertView.scrollTo(0, 0);
		WXMessage msg = list.get(position);
		((TextView) convertView.findViewById(R.id.Log_time)).setText(msg.getTime());
		((TextView) convertView.findViewById(R.id.Log_action)).setText(msg.getSomething());
		((TextView) convertView.findViewById(R.id.log_mode)).setText(msg.getRealAddress());
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}
}
